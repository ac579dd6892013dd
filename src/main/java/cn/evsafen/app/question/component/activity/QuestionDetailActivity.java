/*
 * Shows one question with its answers and lets the user act on both. Loading is chained:
 * onProcessLogic asks the presenter for the detail, onDetailData puts the question in the adapter
 * and asks for an answer page, and onDetailAnswerList appends that page. Clicks inside the list
 * come back through onRecycleItemClick and lead to reply, delete, like, comment and evaluate
 * requests; on success each one patches the visible item or the adapter. The shared position and
 * callbackData fields carry the clicked item from the click into callbacks that run later. The
 * inherited dataLoadCompleted flag gates the toolbar actions until the question is loaded.
 */
package cn.evsafen.app.question.component.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.component.activity.ShareActivity;
import cn.evsafen.app.common.component.dialog.CommonConfirmDialog;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.enums.ResourceTypeEnum;
import cn.evsafen.app.common.event.RefreshRecyclerViewEvent;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.model.Favorite;
import cn.evsafen.app.common.model.Ids;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.question.adapter.QuestionDetailAdapter;
import cn.evsafen.app.question.adapter.delegate.QuestionDetailItemDelegate;
import cn.evsafen.app.question.api.QuestionApiPresenter;
import cn.evsafen.app.question.api.QuestionView;
import cn.evsafen.app.question.component.window.QuestionAnswerReplyWindow;
import cn.evsafen.app.question.model.Answer;
import cn.evsafen.app.question.model.AnswerCommentPublish;
import cn.evsafen.app.question.model.AnswerList;
import cn.evsafen.app.question.model.Question;
import cn.evsafen.app.question.model.QuestionDetail;
import cn.evsafen.app.ytx.common.dialog.ECListDialog;
import cn.evsafen.app.ytx.common.dialog.ECProgressDialog;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Passes itself to the presenter as its view, to the refresh layout and adapter as listener, and
 * to the reply window, so results and clicks from all of them return to this activity.
 */
public class QuestionDetailActivity extends BaseActivity implements
        QuestionView.QuestionDetailView,
        RefreshLayout.OnRefreshListener,
        LoadMoreDelegate.OnLoadMoreDelegateListener,
        OnRecycleItemListener {

    /**
     * Intent extra keys that startActivity writes and onIntentExtras reads back; both sides must
     * use the same strings.
     */
    protected static final String PARAMS_ID_KEY = "params:questionId";
    protected static final String PARAMS_IS_ALLOW_EVALUATE_KEY = "params:isAllowEvaluate";

    /**
     * Request codes that onActivityResult uses to tell the answer-editor result apart from the
     * evaluation result.
     */
    private final static int REQ_QUESTION_ANSWER_DONE = 10000;
    private final static int REQ_QUESTION_EVALUATE = 20000;

    @BindView(R.id.tbar_account_question_detail)
    protected Toolbar tbarAccountQuestionDetail;
    @BindView(R.id.tv_nav_favorite)
    protected TextView tvFavorite;
    @BindView(R.id.refresh_layout)
    protected RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;
    /**
     * These two views may be absent from the layout, so initData checks both for null before
     * showing the answer bar.
     */
    @Nullable
    @BindView(R.id.layout_bottom)
    protected RelativeLayout layoutBottom;
    @Nullable
    @BindView(R.id.btn_answer)
    protected Button btnAnswer;

    /**
     * Set when the evaluate button is clicked and read in onActivityResult, because the evaluation
     * result arrives only after the other activity returns.
     */
    protected QuestionDetailItemDelegate.CallbackData callbackData;

    /**
     * Read once, when initView builds the adapter; changing it later has no effect on the existing
     * adapter.
     */
    protected boolean mAdapterIsLoadMore = true;
    protected int pageNo = 1;
    /**
     * The adapter's first item; onDetailData replaces it with a fresh list that holds only the
     * question.
     */
    protected List<Object> objects = new ArrayList<>();

    protected QuestionDetailAdapter mAdapter;

    /**
     * Adapter position of the most recently clicked answer. Async callbacks read it when they
     * finish, so they act on whichever position the latest click stored.
     */
    protected Integer position;

    /**
     * Question id from the extras; 0 when the extra is missing. It is reused for every detail,
     * answer-list and answer-editor request.
     */
    protected Integer id;
    protected boolean isAllowEvaluate = false;

    /**
     * Chooses how onDetailAnswerList inserts a page: diffed by page number when true, appended as
     * layout data when false.
     */
    protected boolean isLoadMore = false;

    /**
     * Becomes true after the first non-empty answer page arrives and stays true after that.
     */
    protected boolean answerLoadCompleted = false;

    protected QuestionDetail questionDetail;
    protected Question question;

    // presenter
    protected QuestionApiPresenter presenter;
    private CommonConfirmDialog commonConfirmDialog;
    private QuestionAnswerReplyWindow questionAnswerReplyWindow;

    private ECProgressDialog mPostingdialog;

    /**
     * Default share image. initData replaces it for type 1 questions that carry an addition list.
     */
    protected String shareImageUrl = "http://app.example/spweb/share/icon/wxshare.png";

    public static void startActivity(Context context, Integer id, boolean isAllowEvaluate) {
        Intent i = new Intent(context, QuestionDetailActivity.class);
        i.putExtra(PARAMS_ID_KEY, id);
        i.putExtra(PARAMS_IS_ALLOW_EVALUATE_KEY, isAllowEvaluate);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance in the task has the activities above
        // it finished and is reused instead of being stacked again.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_activity_question_detail;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        id = extras.getInt(PARAMS_ID_KEY, 0);
        isAllowEvaluate = extras.getBoolean(PARAMS_IS_ALLOW_EVALUATE_KEY, false);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        // Makes the status bar translucent and pushes the toolbar down by the status bar height,
        // so the toolbar does not sit under it.
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountQuestionDetail);
        // The adapter must exist before any presenter result arrives, because onDetailData writes
        // into it.
        initView();
        presenter = new QuestionApiPresenter(this, this);
        // One confirm dialog is shared by answer deletion and reply deletion. Each flow sets its
        // own click listener before showing it. The window attributes are read and written back,
        // and the window is centred.
        commonConfirmDialog = new CommonConfirmDialog(mContext, R.style.Dialog_full);
        Window dialogWaCoinWindow = commonConfirmDialog.getWindow();
        WindowManager.LayoutParams dialogWaCoinWindowLp = dialogWaCoinWindow.getAttributes();
        commonConfirmDialog.getWindow().setAttributes(dialogWaCoinWindowLp);
        dialogWaCoinWindow.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // Clearing the flag before the request means favorite and share taps are ignored until
        // onDetailData sets it again.
        dataLoadCompleted = false;
        presenter.getDetail(id);
    }

    protected void initView() {
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new QuestionDetailAdapter(this,
                mAdapterIsLoadMore,
                this,
                this,
                isAllowEvaluate
        );
        // A grid with a span count of 1 lays items out as a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);
        questionAnswerReplyWindow = new QuestionAnswerReplyWindow(this, this);
    }

    protected void initData(Question data) {
        // Wraps the question in a QuestionDetail that carries its favorite id and favorite state.
        questionDetail = new QuestionDetail();
        questionDetail.setDetail(data);
        questionDetail.setFavoriteId(data.getFavoriteId());
        questionDetail.setFavorite(data.isFavorite());
        this.question = data;

        // For type 1 the addition is a comma list, and its first entry becomes the share image:
        // "a.png,b.png" gives "a.png". The length check matters because a string of commas only,
        // such as ",,", splits into an empty array.
        switch (question.getType()) {
            case 1:
                if (!TextUtils.isEmpty(question.getAddition())) {
                    String[] stringArray = question.getAddition().split(",");
                    if (stringArray.length > 0) {
                        shareImageUrl = stringArray[0];
                    }
                }
                break;
            default:
                break;
        }

        // The filled star is set only for favorited questions; otherwise the icon from the layout
        // stays.
        if (question.isFavorite()) {
            Drawable drawable = ContextCompat.getDrawable(tvFavorite.getContext(), R.drawable.star_default);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvFavorite.setCompoundDrawables(drawable, null, null, null);
        }

        LoginStatus loginStatus = LoginStatus.getInstance(NfbApplication.getInstance());
        // The answer bar is shown only to a logged-in expert. The button reads "begin" when the
        // question has no answerId yet and "continue" otherwise.
        if (layoutBottom != null && btnAnswer != null && loginStatus.isLogin() && loginStatus.isExpert()) {
            btnAnswer.setText(NumericUtil.isEmpty(question.getAnswerId()) ? R.string.question_detail_begin_answer : R.string.question_detail_continue_answer);
            layoutBottom.setVisibility(View.VISIBLE);
            btnAnswer.setOnClickListener(v -> {
                // The editor's result comes back through onActivityResult under
                // REQ_QUESTION_ANSWER_DONE.
                Intent i = QuestionAnswerActivity.getIntent(this, id);
                startActivityForResult(i, REQ_QUESTION_ANSWER_DONE);
            });
        }
    }

    @Override
    public void onDetailData(Question data) {
        initData(data);
        objects = new ArrayList<>();
        objects.add(question);
        mAdapter.updateItems(objects);
        presenter.getAnswerList(id, pageNo, Constant.PAGE_SIZE);
        dataLoadCompleted = true;
    }

    @Override
    public void onDetailAnswerList(AnswerList data) {
        // A null response becomes an empty AnswerList. Like any empty page, it leaves the adapter
        // and the scroll position unchanged.
        if (data == null) {
            data = new AnswerList();
        }


        if (data.getData() != null && !data.getData().isEmpty()) {
            // The pagination value "more" drives the load-more footer: a value above 0 means
            // another page exists.
            mAdapter.hasNextPage((data.getPagination().getMore()) > 0);
            if (isLoadMore) {
                // Load-more path: the raw answers are merged for pageNo and the list scrolls to
                // the end. Otherwise the multi-layout items are appended after the question and
                // the list scrolls to the top.
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                List<Object> layoutData = data.getMultiLayoutData();
                mAdapter.appendMoreItems(layoutData);
                recyclerView.scrollToPosition(0);
            }

            if (!answerLoadCompleted) {
                answerLoadCompleted = true;
            }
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

    @OnClick({R.id.tv_nav_back, R.id.tv_nav_favorite, R.id.tv_nav_share})
    public void onViewClicked(View view) {
        // Before the detail loads only back works, because favorite and share read the question
        // field.
        if (dataLoadCompleted || view.getId() == R.id.tv_nav_back) {
            switch (view.getId()) {
                case R.id.tv_nav_back:
                    finish();
                    break;
                case R.id.tv_nav_favorite:
                    favorite(view);
                    break;
                case R.id.tv_nav_share:
                    // Shares the question title and description with the chosen image and a link
                    // built from the question id.
                    ShareActivity.startActivity(this, question.getTitle(), question.getDescription(), shareImageUrl, "http://app.example/spweb/share/question/?id=" + question.getId());
                    break;
            }
        }
    }

    /**
     * A new progress dialog is created on each call and replaces the reference. Dismissing only
     * clears the reference when the dialog is showing.
     */
    public void showCommonProcessDialog() {
        mPostingdialog = new ECProgressDialog(this, "请稍后...");
        mPostingdialog.show();
    }

    public void dismissCommonPostingDialog() {
        if(mPostingdialog != null && mPostingdialog.isShowing()){
            mPostingdialog.dismiss();
            mPostingdialog = null;
        }
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {
        switch (v.getId()) {
            case R.id.tv_question_answer_reply:
                position = (Integer) o;
                if (position != null) {
                    Answer answer = (Answer) mAdapter.getItem(position);
                    if (answer != null) {
                        // The reply window is told which answer it replies to before it opens;
                        // position stays set for the comment callback later.
                        questionAnswerReplyWindow.setAnswerId(answer.getId());
                        questionAnswerReplyWindow.show();
                    }
                }
                break;
            case R.id.tv_question_answer_delete:
                position = (Integer) o;
                if (position != null) {
                    Answer delAnswer = (Answer) mAdapter.getItem(position);
                    if (delAnswer != null) {
                        // Setting the listener replaces the one left by an earlier delete, so the
                        // dialog acts on the answer captured here.
                        commonConfirmDialog.setOnClickListener(() -> {
                            commonConfirmDialog.dismiss();
                            presenter.answerRemove(delAnswer.getId(), new PresenterCallbackImpl<Integer>(this) {
                                @Override
                                public void onSuccess(Integer data) {
                                    super.onSuccess(data);
                                    mAdapter.removeItem(position);
                                    // When the server returns a count of 0 or less, a sticky
                                    // RefreshRecyclerViewEvent carrying
                                    // NfbApplication.adapterPosition is posted. A subscriber
                                    // registered later still receives it.
                                    if (data <= 0) {
                                        RefreshRecyclerViewEvent refreshUserAnswerViewEvent = new RefreshRecyclerViewEvent(4);
                                        refreshUserAnswerViewEvent.setAdapterPosition(NfbApplication.adapterPosition);
                                        EventBus.getDefault().postSticky(refreshUserAnswerViewEvent);
                                    }
                                    showToast("删除成功!");
                                }
                            });
                        });
                        commonConfirmDialog.setContentText("是否确认删除？");
                        commonConfirmDialog.show();
                    }
                }
                break;
            case R.id.ll_question_activity_detail_answer_reply_item:
                QuestionDetailItemDelegate.CallbackData callbackData = (QuestionDetailItemDelegate.CallbackData) o;
                if (callbackData != null) {
                    // Only the author of a reply gets the copy/delete menu: the logged-in uid must
                    // equal the comment's userId.
                    if (LoginStatus.getInstance(NfbApplication.getInstance()).getUid().equals(callbackData.getComment().getUserId())) {
                        showECListDialog(callbackData);
                    }
                }

                break;
            case R.id.ll_question_answer_like:
                praise(v, o);
                break;
            case R.id.btn_question_answer_reply_commit:
                answerCommentCreate(o);
                break;
            case R.id.btn_question_evaluate:
                // Kept in a field rather than a local, because onActivityResult needs it to notify
                // the item after evaluation.
                this.callbackData = (QuestionDetailItemDelegate.CallbackData) o;
                if (this.callbackData != null) {
                    int evaluateAnswerPosition = this.callbackData.getPosition();
                    Answer evaluateAnswer = (Answer) mAdapter.getItem(evaluateAnswerPosition);
                    if (evaluateAnswer != null) {
                        Intent i = QuestionEvaluateActivity.getIntent(this, evaluateAnswer.getId(), evaluateAnswer.getUserId());
                        startActivityForResult(i, REQ_QUESTION_EVALUATE);
                    }
                }
                break;
        }
    }

    private void showECListDialog(QuestionDetailItemDelegate.CallbackData callbackData) {
        // The list index maps to its action: 0 copies the reply text and 1 deletes the reply after
        // confirmation.
        ECListDialog dialog = new ECListDialog(mContext, new String[]{ "复制","删除"});
        dialog.setOnDialogItemClickListener(new ECListDialog.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(Dialog d, int index) {
                if (index == 0) {
                    // Copies the reply's content to the system clipboard through the application
                    // context.
                    ClipboardManager cm = (ClipboardManager) NfbApplication.getInstance().getSystemService(NfbApplication.getInstance().CLIPBOARD_SERVICE);
                    cm.setText(callbackData.getComment().getContent());
                    showToast("复制成功!");
                }
                if (index == 1) {
                    commonConfirmDialog.setOnClickListener(() -> {
                        commonConfirmDialog.dismiss();
                        presenter.answerCommentRemove(callbackData.getComment().getId(), new PresenterCallbackImpl<Boolean>(QuestionDetailActivity.this) {
                            @Override
                            public void onSuccess(Boolean data) {
                                super.onSuccess(data);
                                // The list itself does not change here; removing the row is left
                                // to the item's callback, which receives the reply's position.
                                if(callbackData.getCallback() != null) {
                                    callbackData.getCallback().onAnswerReplyRemove(callbackData.getPosition());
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
        dialog.setTitleVisibility(View.GONE);
        dialog.show();

    }

    private void praise(View v, Object o) {
        // The like view's selected state tells whether the answer is already liked: unselected
        // sends a like, selected sends an unlike.
        position = (Integer) o;
        if (position != null) {
            Answer answer = (Answer) mAdapter.getItem(position);
            if (answer != null) {
                if (!v.isSelected()) {
                    answerPraise(answer);
                } else {
                    answerUnPraise(answer);
                }
            }
        }
    }

    private void answerPraise(Answer answer) {
        showCommonProcessDialog();
        // Every terminal callback (success, loading closed, login needed, failure) dismisses the
        // progress dialog, so it never stays on screen after the request ends.
        presenter.answerPraise(answer.getId(), new PresenterCallbackImpl<Boolean>(this, false) {
            @Override
            public void onSuccess(Boolean data) {
                // The holder is looked up at the stored position. If that row is off screen there
                // is no holder, and only the dialog and toast run.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder instanceof QuestionDetailItemDelegate.ItemViewHolder) {
                    QuestionDetailItemDelegate.ItemViewHolder itemHolder = ((QuestionDetailItemDelegate.ItemViewHolder) viewHolder);
                    itemHolder.praise();
                }
                dismissCommonPostingDialog();
                showToast("点赞成功");
            }


            @Override
            public void onCloseLoading() {
                dismissCommonPostingDialog();
                super.onCloseLoading();
            }

            @Override
            public void onNeedLogin() {
                dismissCommonPostingDialog();
                super.onNeedLogin();
            }

            @Override
            public void onFailure(int code, String error) {
                dismissCommonPostingDialog();
                super.onFailure(code, error);
            }
        });
    }

    private void answerUnPraise(Answer answer) {
        showCommonProcessDialog();
        presenter.answerUnPraise(answer.getId(), new PresenterCallbackImpl<Boolean>(this, false) {
            @Override
            public void onSuccess(Boolean data) {
                // Unlike uses the same holder method as like; the holder decides how the row
                // changes.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder instanceof QuestionDetailItemDelegate.ItemViewHolder) {
                    QuestionDetailItemDelegate.ItemViewHolder itemHolder = ((QuestionDetailItemDelegate.ItemViewHolder) viewHolder);
                    itemHolder.praise();
                }
                dismissCommonPostingDialog();
                showToast("取消点赞成功");
            }


            @Override
            public void onCloseLoading() {
                dismissCommonPostingDialog();
                super.onCloseLoading();
            }

            @Override
            public void onNeedLogin() {
                dismissCommonPostingDialog();
                super.onNeedLogin();
            }

            @Override
            public void onFailure(int code, String error) {
                dismissCommonPostingDialog();
                super.onFailure(code, error);
            }
        });
    }

    private void answerCommentCreate(Object o) {
        AnswerCommentPublish commentPublish = (AnswerCommentPublish) o;
        if (commentPublish != null) {
            // Empty reply text stops here with a prompt, and no request is sent.
            if (TextUtils.isEmpty(commentPublish.getContent())) {
                showToast("请输入回复内容");
            } else {
                showCommonProcessDialog();
                presenter.answerCommentCreate(commentPublish, new PresenterCallbackImpl<Comment>(this, false) {
                    @Override
                    public void onSuccess(Comment data) {
                        // The server's comment is filled with the current user's avatar and
                        // nickname before it is added to the row, so the new reply shows its
                        // author.
                        data.setUserAvatar(LoginStatus.getInstance(mContext).getAvatar());
                        data.setUserNickName(LoginStatus.getInstance(mContext).getNickname());
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                        if (viewHolder instanceof QuestionDetailItemDelegate.ItemViewHolder) {
                            QuestionDetailItemDelegate.ItemViewHolder itemHolder = ((QuestionDetailItemDelegate.ItemViewHolder) viewHolder);
                            itemHolder.setQuestionAnswerReplyAdd(data);
                        }
                        dismissCommonPostingDialog();
                        showToast("回复成功");
                        // The reply window closes only on success, so failed text stays in it for
                        // a retry.
                        questionAnswerReplyWindow.dismiss();
                    }

                    @Override
                    public void onCloseLoading() {
                        dismissCommonPostingDialog();
                        super.onCloseLoading();
                    }

                    @Override
                    public void onNeedLogin() {
                        dismissCommonPostingDialog();
                        super.onNeedLogin();
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        dismissCommonPostingDialog();
                        super.onFailure(code, error);
                    }
                });

            }
        }
    }

    protected void favorite(View textView) {
        // question.isFavorite decides between removing and adding; the dataLoadCompleted gate
        // ensures question is set.
        TextView tvFavorite = (TextView) textView;
        if (tvFavorite != null) {
            if (question.isFavorite()) {
                favoriteRemove(tvFavorite);
            } else {
                favoriteAdd(tvFavorite);
            }
        }
    }

    protected void favoriteAdd(TextView tvFavorite) {
        if (tvFavorite != null && question != null) {
            presenter.favoriteCreate(question.getId(), ResourceTypeEnum.QUESTION.getValue(), new PresenterCallbackImpl<Favorite>(this) {
                @Override
                public void onSuccess(Favorite data) {
                    super.onSuccess(data);
                    Drawable drawable = ContextCompat.getDrawable(tvFavorite.getContext(), R.drawable.star_default);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvFavorite.setCompoundDrawables(drawable, null, null, null);
                    // Updating the local state makes the next tap take the opposite branch in
                    // favorite.
                    question.setFavorite(true);
                    question.setFavoriteId(data.getId());
                    showToast("收藏成功!");
                }
            });
        }
    }

    protected void favoriteRemove(TextView tvFavorite) {
        if (tvFavorite != null && question != null) {
            // Removal goes by the stored favorite id wrapped in Ids. After success the id is reset
            // to 0 and the outline star is restored.
            Ids ids = new Ids();
            ids.add(question.getFavoriteId());
            presenter.favoriteRemove(ids, new PresenterCallbackImpl<Boolean>(this) {
                @Override
                public void onSuccess(Boolean data) {
                    super.onSuccess(data);
                    Drawable drawable = ContextCompat.getDrawable(tvFavorite.getContext(), R.drawable.icon_star_bg_green);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvFavorite.setCompoundDrawables(drawable, null, null, null);
                    question.setFavorite(false);
                    question.setFavoriteId(0);
                    showToast("取消收藏成功!");
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; only RESULT_OK reaches the switch.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_QUESTION_ANSWER_DONE:
                    Bundle args = data.getExtras();
                    if (args != null) {
                        // After a 500 ms delay the detail is fetched again, which relocks the
                        // toolbar, rebuilds the list from the question and reloads the answers.
                        recyclerView.postDelayed(() -> {
                            dataLoadCompleted = false;
                            presenter.getDetail(id);
                        }, 500);
                    }
                    // falls through
                case REQ_QUESTION_EVALUATE:
                    // Reached both for evaluation results and, by fall-through, for the
                    // answer-editor result. If the stored callbackData has a callback,
                    // onEvaluateSuccess is called on it.
                    args = data.getExtras();
                    if(args != null) {
                        if(callbackData != null && callbackData.getCallback() != null) {
                            callbackData.getCallback().onEvaluateSuccess();
                        }
                    }
                    break;
            }
        }
    }

}
