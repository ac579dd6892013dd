/*
 * Shows one blog entry and its comments, and turns clicks inside that entry into requests through
 * BlogApiPresenter. onIntentExtras stores the blog id, and onProcessLogic then loads the detail.
 * Only when that succeeds does it request comment page pageNo, 30 at a time. Comment results are
 * handed to the view holder of the single adapter item, not added as adapter rows. Click handlers
 * store the clicked item's payload in blogCallbackData, which later callbacks read back, and they
 * share one confirm dialog and one comment input window.
 */
package cn.evsafen.app.blog.component.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountLoginActivity;
import cn.evsafen.app.blog.adapter.delegate.BlogListItemDelegate;
import cn.evsafen.app.blog.api.BlogApiPresenter;
import cn.evsafen.app.blog.api.BlogView;
import cn.evsafen.app.blog.component.window.BlogCommentWindow;
import cn.evsafen.app.blog.model.Blog;
import cn.evsafen.app.blog.model.BlogCommentPublish;
import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.component.dialog.CommonConfirmDialog;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.model.CommentList;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.ytx.common.dialog.ECListDialog;
import cn.evsafen.app.ytx.common.dialog.ECProgressDialog;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description 日志详情界面
 **/
public class BlogDetailActivity extends BaseActivity implements BlogView.BlogDetailView, LoadMoreDelegate.OnLoadMoreDelegateListener, OnRecycleItemListener {

    /**
     * Extra key written by both launch helpers and read back in onIntentExtras.
     */
    private static final String PARAMS_ID_KEY = "params:blogId";

    @BindView(R.id.tbar_blog_detail)
    Toolbar tbarBlogDetail;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_nav_delete)
    TextView tvNavDelete;

    /**
     * Holds exactly one item, the Blog; onProcessLogic replaces the whole list with it.
     */
    private LoadMoreDelegationAdapter mAdapter;
    private BlogApiPresenter presenter;
    /**
     * Blog id from the launching intent, used for the detail, comment list and delete requests.
     */
    private int id;
    /**
     * Cached view holder of adapter position 0; it stays null until a lookup finds a bound
     * BlogListItemDelegate holder there.
     */
    private BlogListItemDelegate.ItemViewHolder itemHolder;
    private RecyclerView rlBlogCommentBox;

    /**
     * 获取日志评论列表页码
     */
    private int pageNo = 1;

    private CommonConfirmDialog commonConfirmDialog;
    private ECProgressDialog mPostingdialog;
    private BlogCommentWindow blogCommentWindow;
    /**
     * Payload of the last like, reply or comment click; the praise and comment-remove callbacks
     * read this field when they complete.
     */
    private BlogListItemDelegate.CallbackData blogCallbackData;
    /**
     * 是否是加载更多评论
     */
    private boolean isLoadMore;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and clears activities above
     * it instead of stacking another copy.
     */
    public static void startActivity(Context context, Integer id) {
        Intent intent = new Intent(context, BlogDetailActivity.class);
        intent.putExtra(PARAMS_ID_KEY, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as startActivity but returns it, so the caller decides how to launch
     * it.
     */
    public static Intent getIntent(Context context, Integer id) {
        Intent intent = new Intent(context, BlogDetailActivity.class);
        intent.putExtra(PARAMS_ID_KEY, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blog_activity_detail;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        // A missing extra yields 0, and that 0 is then sent as the blog id.
        id = extras.getInt(PARAMS_ID_KEY, 0);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarBlogDetail);
        mAdapter = new LoadMoreDelegationAdapter(false, null);
        mAdapter.delegateManager.addDelegate(new BlogListItemDelegate(this, this, this));
        // A one-column grid lays the single item out like a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);
        presenter = new BlogApiPresenter(this, this);
        // Built once and reused by both the blog-delete and comment-delete flows; each flow sets
        // its own click listener before show.
        commonConfirmDialog = new CommonConfirmDialog(mContext, R.style.Dialog_full);
        Window dialogWaCoinWindow = commonConfirmDialog.getWindow();
        WindowManager.LayoutParams dialogWaCoinWindowLp = dialogWaCoinWindow.getAttributes();
        // Writes back the attributes it just read, unchanged; only the gravity call below alters
        // the window.
        commonConfirmDialog.getWindow().setAttributes(dialogWaCoinWindowLp);
        dialogWaCoinWindow.setGravity(Gravity.CENTER);
        // One input window serves both top-level comments and replies; parent id and blog id are
        // set before each show.
        blogCommentWindow = new BlogCommentWindow(mContext, this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        /**
         * 获取详情
         */
        presenter.getDetail(id, new PresenterCallbackImpl<Blog>(this) {

            @Override
            public void onSuccess(Blog data) {
                super.onSuccess(data);
                // Shows the delete action only when the signed-in uid equals the blog author's id.
                if (LoginStatus.getInstance(mContext).getUid().equals(data.getUserId())) {
                    tvNavDelete.setVisibility(View.VISIBLE);
                } else {
                    tvNavDelete.setVisibility(View.GONE);
                }
                List<Object> items = new ArrayList<>();
                items.add(data);
                mAdapter.updateItems(items);
                // On first load pageNo is 1 and isLoadMore is false, so this fetches the first 30
                // comments.
                presenter.getCommentList(id, pageNo, 30);

            }
        });
    }

    @Override
    public void onDetailCommentList(CommentList data) {
        // A null result is dropped, and dataLoadCompleted is left unchanged.
        if (data != null) {
            if (rlBlogCommentBox == null) {
                rlBlogCommentBox = (RecyclerView) findViewById(R.id.rl_blog_comment_box);
            }
            // If no holder is bound at position 0 yet, this page is not shown and itemHolder stays
            // null, so the next result tries the lookup again.
            if (itemHolder == null) {
                // 列表只有详情一项，其ViewHolder位置为0
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
                if (viewHolder instanceof BlogListItemDelegate.ItemViewHolder) {
                    itemHolder = (BlogListItemDelegate.ItemViewHolder) viewHolder;
                    // The holder receives the page number and load-more flag along with the data.
                    itemHolder.setCommentList(data, pageNo, isLoadMore);
                }
            } else {
                itemHolder.setCommentList(data, pageNo, isLoadMore);
            }
            // Inherited flag; this is the only place this class sets it.
            dataLoadCompleted = true;
        }
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // Advances the page before requesting, so the first scroll after page 1 asks for page 2.
        pageNo++;
        isLoadMore = true;
        presenter.getCommentList(id, pageNo, 30);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    /**
     * Back closes the screen. Delete first rebinds the shared confirm dialog so its OK runs
     * delete() rather than an earlier comment removal.
     */
    @OnClick({R.id.tv_nav_back, R.id.tv_nav_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.tv_nav_delete:
                commonConfirmDialog.setOnClickListener(() -> {
                    commonConfirmDialog.dismiss();
                    delete();
                });
                commonConfirmDialog.setContentText("是否确认删除日志？");
                commonConfirmDialog.show();
                break;
        }
    }

    @Override
    public void onRecycleItemClick(View view, Object data) {
        switch (view.getId()) {
            // Submitting a comment has no login check here, unlike the branches below.
            case R.id.btn_bolg_comment_commit:
                blogCommentCreate(data);
                break;
            case R.id.ll_blog_like:
                // Like, reply and comment taps need a login; otherwise the login screen opens and
                // blogCallbackData is left unchanged.
                if (!LoginStatus.getInstance(this).isLogin()) {
                    AccountLoginActivity.startActivity(this);
                    return;
                }
                blogCallbackData = (BlogListItemDelegate.CallbackData) data;
                if (blogCallbackData != null) {
                    blogPraise();
                }
                break;
            case R.id.ll_reply_comment:
                if (!LoginStatus.getInstance(this).isLogin()) {
                    AccountLoginActivity.startActivity(this);
                    return;
                }
                blogCallbackData = (BlogListItemDelegate.CallbackData) data;
                if (blogCallbackData != null) {
                    // A null parent makes the comment top-level, on the blog whose id the clicked
                    // item carries.
                    blogCommentWindow.setParentId(null);
                    blogCommentWindow.setBlogId(blogCallbackData.getId());
                    blogCommentWindow.show();
                }
                break;
            case R.id.tv_comment_text:
                if (!LoginStatus.getInstance(this).isLogin()) {
                    AccountLoginActivity.startActivity(this);
                    return;
                }
                blogCallbackData = (BlogListItemDelegate.CallbackData) data;
                if (blogCallbackData != null) {
                    // The comment's author gets a copy/delete menu; anyone else gets the reply
                    // window.
                    if (LoginStatus.getInstance(NfbApplication.getInstance()).getUid().equals(blogCallbackData.getUserId())) {
                        ECListDialog dialog = new ECListDialog(view.getContext(), new String[]{"复制", "删除"});
                        dialog.setOnDialogItemClickListener(new ECListDialog.OnDialogItemClickListener() {
                            @Override
                            public void onDialogItemClick(Dialog d, int position) {
                                if (position == 0) {
                                    // Position 0 copies the comment text to the system clipboard
                                    // through the application context.
                                    ClipboardManager cbm = (ClipboardManager) NfbApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                                    cbm.setText(blogCallbackData.getContent());
                                    showToast("复制成功!");
                                }
                                if (position == 1) {
                                    // Rebinds the shared confirm dialog so its OK removes this
                                    // comment instead of deleting the blog.
                                    commonConfirmDialog.setOnClickListener(() -> {
                                        commonConfirmDialog.dismiss();
                                        presenter.commentRemove(blogCallbackData.getId(), new PresenterCallbackImpl<Boolean>(BlogDetailActivity.this) {
                                            @Override
                                            public void onSuccess(Boolean data) {
                                                super.onSuccess(data);
                                                // Uses the same lazy holder lookup as
                                                // onDetailCommentList, then drops the comment at its
                                                // stored position without reloading the list.
                                                if (itemHolder == null) {
                                                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
                                                    if (viewHolder instanceof BlogListItemDelegate.ItemViewHolder) {
                                                        itemHolder = (BlogListItemDelegate.ItemViewHolder) viewHolder;
                                                        itemHolder.commentRemoveItem(blogCallbackData.getPosition());
                                                    }
                                                } else {
                                                    itemHolder.commentRemoveItem(blogCallbackData.getPosition());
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
                    } else {
                        // A long press on someone else's comment does nothing. A tap replies with
                        // the comment id as parent and the hint "回复" plus the author's nickname.
                        if (!blogCallbackData.isLongClick()) {
                            blogCommentWindow.setParentId(blogCallbackData.getId());
                            blogCommentWindow.setBlogId(blogCallbackData.getBlogId());
                            blogCommentWindow.setHintText("回复" + blogCallbackData.getUserNickName() + "：");
                            blogCommentWindow.show();
                        }
                    }
                }

                break;
        }

    }

    /**
     * On success it sets result -1 (Activity.RESULT_OK) with a true extra under the key "-1", then
     * goes back, letting the caller drop the entry.
     */
    private void delete() {
        presenter.delete(id, new PresenterCallbackImpl<Boolean>(this) {
            @Override
            public void onSuccess(Boolean data) {
                super.onSuccess(data);
                Intent intent = new Intent();
                intent.putExtra(String.valueOf(-1), true);
                setResult(-1, intent);
                onBackPressed();
            }
        });
    }

    /**
     * Each call builds a new progress dialog and keeps it in mPostingdialog so
     * dismissCommonPostingDialog can close it.
     */
    public void showCommonProcessDialog() {
        mPostingdialog = new ECProgressDialog(this, "请稍后...");
        mPostingdialog.show();
    }

    public void dismissCommonPostingDialog() {
        // Returns early when nothing is showing, so several callbacks can each call this. After
        // dismissing it clears the field.
        if (mPostingdialog == null || !mPostingdialog.isShowing()) {
            return;
        }
        mPostingdialog.dismiss();
        mPostingdialog = null;
    }

    /**
     * Sends the item's id and its current isPraise flag. Success, close-loading, need-login and
     * failure each dismiss the progress dialog first.
     */
    private void blogPraise() {
        showCommonProcessDialog();
        presenter.blogPraise(blogCallbackData.getId(), blogCallbackData.isPraise(), new PresenterCallbackImpl<Boolean>(this, false) {
            @Override
            public void onSuccess(Boolean data) {
                dismissCommonPostingDialog();
                // The returned Boolean goes to the item's own callback, if one is set. onSuccess
                // does not call super.
                if (blogCallbackData.getCallback() != null) {
                    blogCallbackData.getCallback().onPraise(data);
                }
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
            public void onFailure(int errorNo, String errorMsg) {
                dismissCommonPostingDialog();
                super.onFailure(errorNo, errorMsg);
            }
        });
    }

    private void blogCommentCreate(Object data) {
        // data comes from the commit-button branch, so here it is a BlogCommentPublish.
        BlogCommentPublish commentPublish = (BlogCommentPublish) data;
        if (commentPublish != null) {
            // Empty content only shows a prompt and sends no request.
            if (TextUtils.isEmpty(commentPublish.getContent())) {
                showToast("请输入评论内容");
            } else {
                showCommonProcessDialog();
                presenter.commentCreate(commentPublish, new PresenterCallbackImpl<Comment>(this, false) {
                    @Override
                    public void onSuccess(Comment data) {
                        dismissCommonPostingDialog();
                        blogCommentWindow.resetHintText();
                        blogCommentWindow.dismiss();
                        // Resets to page 1 and reloads, so the new comment appears.
                        pageNo = 1;
                        presenter.getCommentList(id, pageNo, 30);
                        // The toast reads "回复评论成功" when the comment had a parent id, otherwise
                        // "评论成功".
                        showToast((NumericUtil.isEmpty(commentPublish.getParentId()) ? "" : "回复") + "评论成功");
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
                    public void onFailure(int errorNo, String errorMsg) {
                        dismissCommonPostingDialog();
                        super.onFailure(errorNo, errorMsg);
                    }
                });
            }
        }
    }
}
