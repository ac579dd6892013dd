/*
 * Shows one knowhow item and its comments in a single RecyclerView, and lets the user comment,
 * reply, praise, favorite, share, copy or delete comments. onProcessLogic asks the presenter for
 * the detail; onDetailData makes it the first adapter item and only then requests comment page 1.
 * onDetailCommentList adds the comments, and on its first call it attaches the input fragment,
 * whose callback sends comment, praise and scroll requests back through the presenter. Click
 * handlers store the tapped comment's adapter position in commentPosition, which
 * onDetailCommentAdd and the delete callback read later. NfbApplication.adapterPosition is static
 * state that a reply tap sets and the keyboard callback consumes.
 */
package cn.evsafen.app.knowhow.component.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountLoginActivity;
import cn.evsafen.app.blog.adapter.delegate.BlogListItemDelegate;
import cn.evsafen.app.common.adapter.holder.CommentStyleItemViewHolder;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.component.activity.ShareActivity;
import cn.evsafen.app.common.component.dialog.CommonConfirmDialog;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.enums.ResourceTypeEnum;
import cn.evsafen.app.common.event.KeyBoardToUiUp;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.model.CommentList;
import cn.evsafen.app.common.model.Favorite;
import cn.evsafen.app.common.model.Ids;
import cn.evsafen.app.common.util.FragmentSwitcher;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.util.ToastManager;
import cn.evsafen.app.knowhow.adapter.KnowhowDetailAdapter;
import cn.evsafen.app.knowhow.api.KnowhowPresenter;
import cn.evsafen.app.knowhow.api.KnowhowView;
import cn.evsafen.app.knowhow.component.fragment.KnowhowInputCommentFragment;
import cn.evsafen.app.knowhow.model.Knowhow;
import cn.evsafen.app.knowhow.model.KnowhowCommentPublish;
import cn.evsafen.app.knowhow.model.KnowhowDetail;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.ytx.common.dialog.ECListDialog;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter's DetailView callbacks and the adapter's row click listener, so both
 * the presenter and KnowhowDetailAdapter report back into this activity.
 */
public class KnowhowDetailActivity extends BaseActivity
        implements KnowhowView.DetailView,
        RefreshLayout.OnRefreshListener,
        LoadMoreDelegate.OnLoadMoreDelegateListener,
        OnRecycleItemListener {

    /**
     * Intent extra key that startActivity writes and onIntentExtras reads.
     */
    private static final String PARAMS_ID_KEY = "params:knowhowId";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Id of the knowhow being shown; 0 when the extra is absent, because of the default in
     * onIntentExtras.
     */
    private Integer id;
    private KnowhowPresenter presenter;
    /**
     * Wrapper that becomes the adapter's only item at position 0; built in onDetailData.
     */
    private KnowhowDetail knowhowDetail;
    /**
     * Loaded record whose favorite flag and favorite id are updated after server success;
     * favorite() reads the flag to choose add or remove.
     */
    private Knowhow knowhow;
    @BindView(R.id.tbar_knowhow_subscibe)
    Toolbar tbarKnowhowSubscibe;

    /**
     * Chooses how onDetailCommentList merges a comment page: diffed into page pageNo when true,
     * appended after the detail when false.
     */
    private boolean isLoadMore;
    private int pageNo = 1;
    /**
     * Set once the first comment page has created the input fragment, so later pages do not create
     * another one.
     */
    private boolean commentLoadCompleted;

    private CommonConfirmDialog commonConfirmDialog;
    /**
     * Input bar fragment; null until the first comment page arrives, and onDetailCommentAdd and
     * the reply taps call it directly.
     */
    private KnowhowInputCommentFragment inputCommentFragment;

    @BindView(R.id.tv_nav_favorite)
    TextView tvFavorite;

    /**
     * Adapter position of the comment last tapped for reply or delete; read when a reply comes
     * back or a delete succeeds.
     */
    private int commentPosition;
    /**
     * Data of the last tapped nested reply, kept so the delete success callback can ask that
     * reply's owner row to remove it.
     */
    private BlogListItemDelegate.CallbackData blogCallbackData;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context such as
     * the application.
     */
    public static void startActivity(Context context, Integer id) {

        Intent i = new Intent(context, KnowhowDetailActivity.class);
        i.putExtra(PARAMS_ID_KEY, id);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(i);
    }

    private KnowhowDetailAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.knowhow_activity_detail;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

        // A missing extra yields 0, which is then passed unchanged to getDetail.
        id = extras.getInt(PARAMS_ID_KEY, 0);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {

        KeyBoardToUiUp.assistActivity(this);

        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        // The status bar is translucent, so the toolbar gets a top margin equal to the status bar
        // height and does not draw under it.
        StatusBarUtil.addStatusBarHeightMarginTop(tbarKnowhowSubscibe);

        mAdapter = new KnowhowDetailAdapter(this, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        // The presenter reports results back through the DetailView methods below.
        presenter = new KnowhowPresenter(this, this);

        // One confirm dialog is created here and reused for every delete; showECListDialog
        // replaces its click listener each time it is used.
        commonConfirmDialog = new CommonConfirmDialog(mContext, R.style.Dialog_full);
        Window dialogWaCoinWindow = commonConfirmDialog.getWindow();
        WindowManager.LayoutParams dialogWaCoinWindowLp = dialogWaCoinWindow.getAttributes();
        commonConfirmDialog.getWindow().setAttributes(dialogWaCoinWindowLp);
        dialogWaCoinWindow.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {

        // While dataLoadCompleted is false, onViewClicked ignores favorite and share taps, because
        // both read knowhow.
        dataLoadCompleted = false;
        presenter.getDetail(id);
    }

    @Override
    public void onDetailData(Knowhow data) {
        // Copies the favorite id and flag from the loaded record into the wrapper the adapter
        // displays.
        knowhowDetail = new KnowhowDetail();
        knowhowDetail.setDetail(data);
        knowhowDetail.setFavoriteId(data.getFavoriteId());
        knowhowDetail.setFavorite(data.isFavorite());

        knowhow = data;

        // Only the favorited case changes the icon here; an unfavorited item keeps the icon from
        // the layout.
        if (knowhow.isFavorite()) {
            Drawable drawable = ContextCompat.getDrawable(tvFavorite.getContext(), R.drawable.star_default);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvFavorite.setCompoundDrawables(drawable, null, null, null);
        }

        List<Object> objects = new ArrayList<>();
        objects.add(knowhowDetail);
        // The detail replaces the adapter's contents as a single item, so it sits at position 0
        // and every comment row follows it.
        mAdapter.updateItems(objects);

        // Comments are requested only after the detail has arrived, because onDetailCommentList
        // reads knowhowDetail when it builds the input fragment.
        presenter.getCommentList(id, 1, Constant.PAGE_SIZE);

        // Enables the favorite and share buttons now that knowhow is set.
        dataLoadCompleted = true;
    }

    @Override
    public void onDetailCommentList(CommentList data) {

        // A null result is replaced with an empty CommentList before its pagination is read.
        if (data == null) {
            data = new CommentList();
        }

        // The footer offers another page only when the pagination's more value is positive; for
        // example, more = 0 means no next page.
        mAdapter.hasNextPage(data.getPagination().getMore() > 0);
        if (isLoadMore) {
            mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
            // After a loaded page, the list jumps to its last row so the new comments are in view.
            recyclerView.scrollToPosition(mAdapter.getItemCount());
        } else {
            // First-page rows are appended after the detail item, and the list returns to the top.
            List<Object> layoutData = data.getMultiLayoutData();
            mAdapter.appendMoreItems(layoutData);
            recyclerView.scrollToPosition(0);
        }

        // Runs only on the first comment page: the comment total comes from that page's pagination
        // and the praise total from the detail record.
        if (!commentLoadCompleted) {
            FragmentSwitcher switcher = new FragmentSwitcher(getSupportFragmentManager());
            inputCommentFragment = new KnowhowInputCommentFragment();
            inputCommentFragment.setDetailInfo(knowhowDetail.getDetail());
            inputCommentFragment.setCommentTotal(data.getPagination().getTotal());
            inputCommentFragment.setPraiseTotal(knowhowDetail.getDetail().getPraises().intValue());

            inputCommentFragment.setCallback(new KnowhowInputCommentFragment.Callback() {

                @Override
                public void onKeyboardShown() {

                    // A reply tap stores the tapped row's position; once the keyboard is up, that
                    // row is pinned to the top, and the value is reset to -1 so later keyboard
                    // openings do not scroll.
                    if (NfbApplication.adapterPosition>=0) {
                        recyclerViewScrollToPosition(NfbApplication.adapterPosition);
                        NfbApplication.adapterPosition = -1;
                    }
                }

                @Override
                public void onCommentAdd(KnowhowCommentPublish commentPublish) {
                    // Publishes a new comment or reply; the server result arrives in
                    // onDetailCommentAdd.
                    presenter.commentCreate(KnowhowDetailActivity.this, knowhow.getId(), commentPublish);
                }

                @Override
                public void onPraise(boolean isCreate) {
                    // true adds a praise and false cancels it; the fragment's praise state changes
                    // only in the success callbacks.
                    if (isCreate) {
                        presenter.praiseCreate(knowhow.getId(), new PresenterCallbackImpl<Boolean>(KnowhowDetailActivity.this) {

                            @Override
                            public void onSuccess(Boolean data) {
                                super.onSuccess(data);

                                inputCommentFragment.onPraiseSuccess(true);
                                showToast("点赞成功!");
                            }
                        });
                    } else {
                        presenter.praiseCancel(knowhow.getId(), new PresenterCallbackImpl<Boolean>(KnowhowDetailActivity.this) {

                            @Override
                            public void onSuccess(Boolean data) {
                                super.onSuccess(data);

                                inputCommentFragment.onPraiseSuccess(false);
                                showToast("点赞已取消!");
                            }
                        });
                    }
                }

                @Override
                public void onCommentGoto() {

                    // Position 1 is the first row after the detail item at position 0.
                    int position = 1;
                    recyclerViewScrollToPosition(position);
                }
            });
            switcher.switchFragment(R.id.fly_input_comment_container, inputCommentFragment, "comment");

            commentLoadCompleted = true;
        }
    }

    /**
     * scrollToPosition alone only brings the row into view; scrollToPositionWithOffset with offset
     * 0 then aligns it with the top edge. The cast relies on the LinearLayoutManager set in
     * onInitial.
     */
    private void recyclerViewScrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
        LinearLayoutManager mLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }
    @Override
    public void onDetailCommentAdd(Comment data) {

        // The fragment is told about every successful add, whether it is a top-level comment or a
        // reply.
        inputCommentFragment.onCommentAddSuccess(data);
        ToastManager.getInstance(this).showToast("评论发布成功!");

        // An empty parentId marks a top-level comment. It is inserted at position 2, after the
        // detail at 0 and the row at 1, so the newest comment appears first. The header then shows
        // the fragment's total in parentheses, for example 5 gives "(5)".
        if (!"".equals(data.getContent()) && NumericUtil.isEmpty(data.getParentId())) {

            mAdapter.addItem(2, data);
            int position = 1;
            recyclerViewScrollToPosition(position);

            inputCommentFragment.setCommentCountText();
            // The header row may not be bound on screen, so a missing view is skipped.
            TextView tvCommentHeadCount = (TextView) findViewById(R.id.tv_comment_head_count);
            if (tvCommentHeadCount != null) {
                tvCommentHeadCount.setText(String.format("(%s)", inputCommentFragment.getCommentTotal()));
            }
        }

        // A non-empty parentId marks a reply to the comment at commentPosition. The row is updated
        // only if its holder is currently bound; the new reply takes over the parent's existing
        // reply list before the holder adds it.
        if (!"".equals(data.getContent()) && !NumericUtil.isEmpty(data.getParentId())) {

            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(commentPosition);
            if (viewHolder instanceof CommentStyleItemViewHolder) {
                CommentStyleItemViewHolder itemHolder = (CommentStyleItemViewHolder) viewHolder;
                Comment item = (Comment) mAdapter.getItem(commentPosition);

                data.setCommentList(item.getCommentList());
                itemHolder.setCommentAdd(data);
            }
        }

        // Closes the soft keyboard after a successful publish.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @OnClick({R.id.tv_nav_favorite, R.id.tv_nav_share, R.id.tv_nav_back})
    public void onViewClicked(View view) {

        // Until the detail has loaded, only the back button responds.
        if (!dataLoadCompleted && (view.getId() != R.id.tv_nav_back)) {
            return;
        }

        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.tv_nav_favorite:
                favorite(view);
                break;
            case R.id.tv_nav_share:
                // Shares the title and description, plus a fixed icon address and a share page
                // address that ends with this knowhow's id.
                ShareActivity.startActivity(this, knowhow.getTitle(), knowhow.getDescription(), "http://app.example/spweb/share/icon/wxshare.png", "http://app.example/spweb/share/knowhow/?id="+knowhow.getId());
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {

    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    /**
     * Logged-out users are sent to login in both cases. For tv_comment_content, o is the tapped
     * comment's adapter position. Tapping your own comment opens the copy/delete menu; tapping
     * someone else's focuses the input with a reply prefix and stores the position for the
     * keyboard scroll.
     */
    @Override
    public void onRecycleItemClick(View v, final Object o) {
        switch (v.getId()) {
            case R.id.tv_comment_content:
                if (!LoginStatus.getInstance(this).isLogin()) {
                    AccountLoginActivity.startActivity(this);
                } else {
                    commentPosition = (int) o;
                    Comment comment = (Comment) mAdapter.getItem(commentPosition);
                    if (null != comment) {
                        if (LoginStatus.getInstance(NfbApplication.getInstance()).getUid().equals(comment.getUserId())) {
                            showECListDialog(comment.getId(), comment.getContent(), v);
                        } else {
                            inputCommentFragment.setFocusable("回复" + comment.getUserNickName() + "：", comment.getId());
                            NfbApplication.adapterPosition = commentPosition;
                        }
                    }
                }
                break;
            case R.id.tv_comment_text:
                if (!LoginStatus.getInstance(this).isLogin()) {
                    AccountLoginActivity.startActivity(this);
                } else {
                    // For tv_comment_text, o is a nested reply's data. Your own reply opens the
                    // menu on any tap. For someone else's reply, only a normal tap starts a reply,
                    // and commentPosition becomes the containing row so the result can update that
                    // row.
                    blogCallbackData = (BlogListItemDelegate.CallbackData) o;
                    if (null != blogCallbackData) {
                        if (LoginStatus.getInstance(NfbApplication.getInstance()).getUid().equals(blogCallbackData.getUserId())) {
                            showECListDialog(blogCallbackData.getId(), blogCallbackData.getContent(), v);
                        } else {
                            if (!blogCallbackData.isLongClick()) {
                                RecyclerView.ViewHolder rowHolder = recyclerView.findContainingViewHolder(v);
                                if (rowHolder != null) {
                                    commentPosition = rowHolder.getAdapterPosition();
                                }
                                inputCommentFragment.setFocusable("回复" + blogCallbackData.getUserNickName() + "：", blogCallbackData.getId());
                            }
                        }
                    }

                }
                break;
        }
    }

    /**
     * Index 0 copies the content and index 1 asks for confirmation before deleting. After a
     * successful delete, the tapped view's id picks the removal path: a top-level comment leaves
     * the adapter at commentPosition, and a nested reply is removed through its owner's callback
     * at its own position.
     */
    private void showECListDialog(final int id, final String content, final View v) {
        final ECListDialog dialog = new ECListDialog(mContext, new String[]{"复制", "删除"});
        dialog.setOnDialogItemClickListener(new ECListDialog.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(Dialog d, int index) {

                if (index == 0) {
                    // Uses the text-only clipboard API, so the content is copied as plain text.
                    ClipboardManager cm = (ClipboardManager) NfbApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(content);
                    showToast("复制成功!");
                }
                if (index == 1) {
                    commonConfirmDialog.setOnClickListener(() -> {
                        commonConfirmDialog.dismiss();
                        presenter.commentRemove(id, new PresenterCallbackImpl<Boolean>(KnowhowDetailActivity.this) {
                            @Override
                            public void onSuccess(Boolean data) {
                                super.onSuccess(data);
                                switch (v.getId()) {
                                    case R.id.tv_comment_content:
                                        mAdapter.removeItem(commentPosition);
                                        break;
                                    case R.id.tv_comment_text:
                                        if (blogCallbackData.getCallback() != null) {
                                            blogCallbackData.getCallback().onCommentRemove(blogCallbackData.getPosition());
                                        }
                                        break;
                                }

                                showToast("删除成功!");
                            }
                        });
                    });
                    commonConfirmDialog.setContentText("是否确认删除？");
                    commonConfirmDialog.show();
                }
            }

        });

        // The menu is shown without a title, listing only its two actions.
        dialog.setTitleVisibility(View.GONE);
        dialog.show();
    }

    // 收藏
    private void favorite(View view) {

        // The choice depends on knowhow's favorite flag, which changes only after the server
        // confirms, so a repeated tap before the reply repeats the same request.
        TextView tvFavorite = (TextView) view;
        if (tvFavorite != null) {
            if (knowhow.isFavorite()) {
                favoriteRemove(tvFavorite);
            } else {
                favoriteAdd(tvFavorite);
            }
        }
    }

    /**
     * On success the icon switches to star_default, and the returned favorite id is stored because
     * favoriteRemove needs it.
     */
    private void favoriteAdd(TextView tvFavorite) {

        if (tvFavorite != null && knowhow != null) {
            presenter.favoriteCreate(knowhow.getId(), ResourceTypeEnum.KNOWHOW.getValue(), new PresenterCallbackImpl<Favorite>(this) {

                @Override
                public void onSuccess(Favorite data) {
                    super.onSuccess(data);

                    Drawable drawable = ContextCompat.getDrawable(tvFavorite.getContext(), R.drawable.star_default);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvFavorite.setCompoundDrawables(drawable, null, null, null);
                    knowhow.setFavorite(true);
                    knowhow.setFavoriteId(data.getId());

                    showToast("收藏成功!");
                }
            });
        }
    }

    /**
     * Sends the stored favorite id in an Ids list. On success the icon switches to the green star,
     * and the id is reset to 0.
     */
    private void favoriteRemove(TextView tvFavorite) {

        if (tvFavorite != null && knowhow != null) {
            Ids ids = new Ids();
            ids.add(knowhow.getFavoriteId());
            presenter.favoriteRemove(ids, new PresenterCallbackImpl<Boolean>(this) {

                @Override
                public void onSuccess(Boolean data) {
                    super.onSuccess(data);

                    Drawable drawable = ContextCompat.getDrawable(tvFavorite.getContext(), R.drawable.icon_star_bg_green);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvFavorite.setCompoundDrawables(drawable, null, null, null);
                    knowhow.setFavorite(false);
                    knowhow.setFavoriteId(0);

                    showToast("取消收藏成功!");
                }
            });
        }
    }
}
