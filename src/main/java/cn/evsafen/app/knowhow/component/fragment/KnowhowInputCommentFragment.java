/*
 * Drives the bottom comment bar of a knowhow detail screen: it shows comment and praise counts,
 * toggles the praise state and builds a comment or reply for publishing. A global layout listener
 * compares the root view with the window's visible frame to detect the soft keyboard, swapping the
 * comment and like buttons for the publish button while it is up. Reply mode, entered through
 * setFocusable, stores a parent comment id and hint that are cleared once the visible frame
 * returns to its reference bottom. The host supplies the Knowhow and counts before onProcessLogic
 * runs and receives user actions through Callback.
 */
package cn.evsafen.app.knowhow.component.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.component.fragment.BaseFragment;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.util.DeviceUtil;
import cn.evsafen.app.common.util.ToastManager;
import cn.evsafen.app.common.util.Utils;
import cn.evsafen.app.common.widget.StateView;
import cn.evsafen.app.knowhow.model.Knowhow;
import cn.evsafen.app.knowhow.model.KnowhowCommentPublish;
import cn.evsafen.app.launcher.NfbApplication;

/**
 * 输入评论
 */
public class KnowhowInputCommentFragment extends BaseFragment {
    private Callback callback;
    private Knowhow knowhow;
    /**
     * Stays false until the input gains focus or setFocusable runs; until then the layout listener
     * ignores every layout pass, so the bar keeps its comment and like buttons.
     */
    private boolean init;
    private long commentTotal;
    private long praiseTotal;
    @BindView(R.id.et_comment_content)
    EditText etCommentContent;
    @BindView(R.id.tv_comment_count)
    TextView tvCommentCount;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.tv_praise_count)
    TextView tvPraiseCount;
    @BindView(R.id.ll_input_comment_root)
    LinearLayout llInputCommentRoot;
    @BindView(R.id.ll_comment)
    LinearLayout llComment;
    @BindView(R.id.ll_like)
    LinearLayout llLike;
    @BindView(R.id.tv_public_comment)
    TextView tvPublicComment;
    /**
     * Bottom of the visible window frame captured in onProcessLogic, used as the keyboard-closed
     * position.
     */
    private int defaultRootBottom = Integer.MIN_VALUE;
    /**
     * Reference bottom for clearing reply state in isKeyboardShown; Integer.MIN_VALUE never equals
     * a real frame bottom, so setFocusable uses it to keep the reply target until the keyboard is
     * detected open and this is set back to defaultRootBottom.
     */
    private int rootBottom = Integer.MIN_VALUE;

    /**
     * Hint reapplied each time the keyboard is detected open; setFocusable replaces it with the
     * reply text and isKeyboardShown restores the default.
     */
    private String etCommentContentHint = NfbApplication.getInstance().getString(R.string.knowhow_detail_input_comment_hint);
    /**
     * Id of the comment being replied to, or null for a top-level comment; copied into the publish
     * request.
     */
    private Integer parentId;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Must be called before onProcessLogic, which reads the praise flag, and before publishing,
     * which reads the id.
     */
    public void setDetailInfo(Knowhow knowhow) {
        this.knowhow = knowhow;
    }

    public long getCommentTotal() {
        return commentTotal;
    }

    /**
     * Only stores the value; the label is drawn from it in onProcessLogic or through
     * setCommentCountText.
     */
    public void setCommentTotal(long commentTotal) {
        this.commentTotal = commentTotal;
    }

    public long getPraiseTotal() {
        return praiseTotal;
    }

    public void setPraiseTotal(long praiseTotal) {
        this.praiseTotal = praiseTotal;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.knowhow_fragment_input_comment;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        setCommentCountText(commentTotal);
        setPraiseTotalText(praiseTotal);
        // The tag on llLike records the current state, "1" for praised and "0" for not, and
        // onViewClicked reads it to choose between adding and removing a praise.
        if (knowhow.getIsPraise() > 0) {
            llLike.setTag("1");
            ivLike.setImageDrawable(ContextCompat.getDrawable(ivLike.getContext(), R.drawable.comment_fabuious_un));
        } else {
            llLike.setTag("0");
            ivLike.setImageDrawable(ContextCompat.getDrawable(ivLike.getContext(), R.drawable.comment_fabuious));
        }
        // Captured once here, so it serves as the keyboard-closed reference only if the keyboard
        // is hidden when this logic runs.
        Rect r = new Rect();
        etCommentContent.getRootView().getWindowVisibleDisplayFrame(r);
        rootBottom = r.bottom;
        defaultRootBottom = rootBottom;
        // Tapping the field switches to publish mode at once, without waiting for the layout pass
        // that detects the keyboard.
        etCommentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llComment.setVisibility(View.GONE);
                llLike.setVisibility(View.GONE);
                tvPublicComment.setVisibility(View.VISIBLE);
            }
        });
        etCommentContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    init = true;
                }
            }
        });
        // Runs on every layout of the bar; once init is set, each pass re-derives the button state
        // from keyboard visibility, and a shown keyboard also restores rootBottom so a later close
        // can clear the reply state.
        llInputCommentRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (init) {
                    if (isKeyboardShown(etCommentContent.getRootView())) {
                        llComment.setVisibility(View.GONE);
                        llLike.setVisibility(View.GONE);
                        tvPublicComment.setVisibility(View.VISIBLE);
                        rootBottom = defaultRootBottom;
                        etCommentContent.setHint(etCommentContentHint);
                        if (callback != null) {
                            callback.onKeyboardShown();
                        }
                    } else {
                        llComment.setVisibility(View.VISIBLE);
                        llLike.setVisibility(View.VISIBLE);
                        tvPublicComment.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Increments the stored total by one and redraws the label from it.
     */
    public void setCommentCountText() {
        commentTotal+=1;
        setCommentCountText(commentTotal);
    }
    public void setCommentCountText(long commentTotal) {
        String s = null;
        // Totals over 999 keep the full number and append a plus, so 1500 shows as "1500+" while
        // 999 shows as "999".
        if (commentTotal > 999) {
            s = commentTotal + "+";
        } else {
            s = commentTotal + "";
        }
        tvCommentCount.setText(s);
    }

    public void setPraiseTotalText(long praiseTotal) {
        String s = null;
        if (praiseTotal > 999) {
            s = praiseTotal + "+";
        } else {
            s = praiseTotal + "";
        }
        tvPraiseCount.setText(s);
    }

    /**
     * Treats the keyboard as shown when the root view extends more than 128 dp below the visible
     * frame; a root bottom of 2000 and a frame bottom of 1200 give an 800 px gap, which is
     * compared with 128 dp converted to pixels. As a side effect, a frame bottom equal to
     * rootBottom resets the hint and drops the reply target.
     */
    private boolean isKeyboardShown(View rootView) {
        Rect r = new Rect();        //r will be populated with the coordinates of your view that area still visible.
        rootView.getWindowVisibleDisplayFrame(r);
        int heightDiff = rootView.getBottom() - r.bottom;
        if (rootBottom == r.bottom) {
            etCommentContent.setHint(R.string.knowhow_detail_input_comment_hint);
            etCommentContentHint = NfbApplication.getInstance().getString(R.string.knowhow_detail_input_comment_hint);
            parentId = null;
        }
        return heightDiff > DeviceUtil.dpToPx(getContext(), 128); // if more than 128 dp, it's probably a keyboard...
    }

    @Override
    protected boolean isAddRootLayout() {
        return false;
    }

    @OnClick({R.id.ll_comment, R.id.tv_nav_back, R.id.ll_like, R.id.tv_public_comment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_comment:
                if (callback != null) {
                    callback.onCommentGoto();
                }
                break;
            case R.id.ll_like:
                if (callback != null) {
                    // A "0" tag means not yet praised, so the callback is asked to create a
                    // praise, and "1" asks it to remove one; the tag changes only in
                    // onPraiseSuccess.
                    boolean isCreate = "0".equals(view.getTag().toString());
                    callback.onPraise(isCreate);
                }
                break;
            case R.id.tv_public_comment:
                // parentId is null for a top-level comment or the target id set by setFocusable;
                // empty text stops here with a toast before the callback is reached.
                KnowhowCommentPublish commentPublish = new KnowhowCommentPublish();
                commentPublish.setParentId(parentId);
                commentPublish.setKnowhowId(knowhow.getId());
                commentPublish.setContent(etCommentContent.getText().toString());
                if (TextUtils.isEmpty(commentPublish.getContent())) {
                    ToastManager.getInstance(getContext()).showToast("请输入评论内容!");
                    return;
                }
                if (callback != null) {
                    callback.onCommentAdd(commentPublish);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enters reply mode: stores the target id and hint, sets rootBottom to Integer.MIN_VALUE so
     * layout passes cannot clear them before the keyboard is up, then focuses the field and opens
     * the keyboard.
     */
    public void setFocusable(String text, int parentId) {
        init = true;
        this.parentId = parentId;
        rootBottom = Integer.MIN_VALUE;
        etCommentContentHint = text;
        etCommentContent.setHint(text);
        etCommentContent.setFocusable(true);
        etCommentContent.setFocusableInTouchMode(true);
        etCommentContent.requestFocus();
        Utils.openKeyboard(etCommentContent, etCommentContent.getContext());
    }

    /**
     * Clears the text and restores the default hint and buttons; the comment count is changed only
     * through setCommentCountText.
     */
    public void onCommentAddSuccess(Comment data) {
        etCommentContent.setHint(R.string.knowhow_detail_input_comment_hint);
        etCommentContent.setText("");
        llComment.setVisibility(View.VISIBLE);
        llLike.setVisibility(View.VISIBLE);
        tvPublicComment.setVisibility(View.GONE);
    }

    /**
     * Moves the count by one in the direction of isCreate and flips the tag and icon together, so
     * the next click on llLike asks for the opposite action.
     */
    public void onPraiseSuccess(boolean isCreate) {

        if (isCreate) {
            praiseTotal++;
            llLike.setTag("1");
            ivLike.setImageDrawable(ContextCompat.getDrawable(ivLike.getContext(), R.drawable.comment_fabuious_un));
        } else {
            praiseTotal--;
            llLike.setTag("0");
            ivLike.setImageDrawable(ContextCompat.getDrawable(ivLike.getContext(), R.drawable.comment_fabuious));
        }
        setPraiseTotalText(praiseTotal);
    }

    @Override
    public void showNetRetryView(StateView.OnRetryClickListener listener) {

    }

    /**
     * Implemented by the host to receive keyboard, publish, comment-list and praise events; each
     * call is skipped while no callback is set.
     */
    public interface Callback {
        void onKeyboardShown();

        void onCommentAdd(KnowhowCommentPublish commentPublish);

        void onCommentGoto();

        void onPraise(boolean isCreate);
    }
}
