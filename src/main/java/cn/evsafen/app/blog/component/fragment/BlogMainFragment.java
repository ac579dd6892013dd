/*
 * Shows a paged, filterable blog feed and handles posting, searching, liking, commenting and
 * comment deletion for its items. The presenter sends page results back to onLoadPageData and
 * category data to onClassify. The three filter popups and the feed rows send their clicks to
 * onRecycleItemClick, which tells them apart by view id. Each filter change clears the accumulated
 * list, resets pageNo to 1 and clears isLoadMore before requesting page 1 again with the current
 * regionIds, catId and type. blogCallbackData holds the last clicked feed item, and the praise,
 * comment and delete callbacks read it when their response arrives.
 */
package cn.evsafen.app.blog.component.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import cn.evsafen.app.blog.adapter.BlogAdapter;
import cn.evsafen.app.blog.adapter.delegate.BlogListItemDelegate;
import cn.evsafen.app.blog.api.BlogApiPresenter;
import cn.evsafen.app.blog.api.BlogClassifyView;
import cn.evsafen.app.blog.api.BlogView;
import cn.evsafen.app.blog.component.activity.BlogPublishActivity;
import cn.evsafen.app.blog.component.activity.BlogSearchActivity;
import cn.evsafen.app.blog.component.window.BlogCommentWindow;
import cn.evsafen.app.blog.model.BlogCommentPublish;
import cn.evsafen.app.blog.model.BlogList;
import cn.evsafen.app.common.adapter.delegate.CommonFilterDelegate;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.dialog.CommonConfirmDialog;
import cn.evsafen.app.common.component.fragment.BaseFragment;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.model.CommonFilter;
import cn.evsafen.app.common.model.CommonSelectAble;
import cn.evsafen.app.common.model.CommonSelectAbleWrapper;
import cn.evsafen.app.common.model.CommonSelection;
import cn.evsafen.app.common.model.CommonSelectionWrapper;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.QuestionTypeSelectionWindow;
import cn.evsafen.app.common.widget.RegionSelectionWindow;
import cn.evsafen.app.common.widget.StateView;
import cn.evsafen.app.knowhow.model.Classify;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.ytx.common.dialog.ECListDialog;
import cn.evsafen.app.ytx.common.dialog.ECProgressDialog;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BlogMainFragment extends BaseFragment implements BlogView.BlogListView, BlogClassifyView,
        RefreshLayout.OnRefreshListener, LoadMoreDelegate.OnLoadMoreDelegateListener, OnRecycleItemListener, StateView.OnRetryClickListener {
    /**
     * One-based page index sent with every request; onLoadMore raises it and every refresh or
     * filter change resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Rows gathered for the refresh path only; onLoadPageData appends to it, so each caller clears
     * it first to avoid duplicate rows.
     */
    private List<Object> objects = new ArrayList<>();
    private BlogAdapter mAdapter;
    private BlogApiPresenter presenter;
    private QuestionTypeSelectionWindow classifySelectionWindow;
    private QuestionTypeSelectionWindow questionTypeSelectionWindow;
    private RegionSelectionWindow regionSelectionWindow;
    private Integer type; // 0-全部，1-图文，2-视频 3-音频
    private Integer catId; // 0-全部，n-分类id，-1-全部用户，-2全部专家
    /**
     * Comma-joined region ids from the region popup; null means no region filter.
     */
    private String regionIds;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    private String regionName = "全部地区";
    /**
     * Chooses which branch onLoadPageData takes for the next response: true only after onLoadMore,
     * false after a refresh or filter change.
     */
    private boolean isLoadMore;
    private LoadMoreDelegationAdapter cAdapter;
    @BindView(R.id.rv_common_filter)
    RecyclerView rvCommonFilter;
    /**
     * Label of the filter cell that was tapped, captured in onRecycleItemClick so a later
     * selection result can rewrite its text.
     */
    private TextView tvCommonFilterRegion;
    private CommonSelectAbleWrapper regionSelection;
    private TextView tvCommonFilterIndustryType;
    private CommonSelectionWrapper classifySelection;
    private CommonSelectionWrapper questionTypeSelection;
    private TextView tvCommonFilterQuestionType;
    private BlogCommentWindow blogCommentWindow;
    /**
     * Item passed with the most recent comment, reply or like click; later dialog and network
     * callbacks act on whatever it holds at that moment.
     */
    private BlogListItemDelegate.CallbackData blogCallbackData;
    private Integer position;
    private ECProgressDialog mPostingdialog;
    private CommonConfirmDialog commonConfirmDialog;
    @BindView(R.id.tbar_blog)
    Toolbar tbarBlog;


    @Override
    protected int getLayoutId() {
        return R.layout.blog_fragment_main;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        // Pushes the toolbar down by the status bar height so it is not drawn under the status
        // bar.
        StatusBarUtil.addStatusBarHeightMarginTop(tbarBlog);
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new BlogAdapter(getContext(), this, this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(mAdapter);
        // The fragment is passed in both view roles, so list results and category results both
        // come back to this object.
        presenter = new BlogApiPresenter(getContext(), this, this);
        initCommonFilter();
        initRegionSelectionWindow();
        initClassifySelectionWindow();
        initQuestionTypeSelectionWindow();
        blogCommentWindow = new BlogCommentWindow(getContext(), this);
        // The confirm dialog is built once here and reused for every comment deletion; only its
        // listener and text change per use.
        commonConfirmDialog = new CommonConfirmDialog(getContext(), R.style.Dialog_full);
        // The dialog's own layout params are read and written back unchanged, and the window is
        // then centred on screen.
        Window dialogWaCoinWindow = commonConfirmDialog.getWindow();
        WindowManager.LayoutParams dialogWaCoinWindowLp = dialogWaCoinWindow.getAttributes();
        commonConfirmDialog.getWindow().setAttributes(dialogWaCoinWindowLp);
        dialogWaCoinWindow.setGravity(Gravity.CENTER);
    }

    private void initRegionSelectionWindow() {
        // Lazy guard: the region popup is created only once, even if this method is called again.
        if (regionSelectionWindow == null) {
            regionSelectionWindow = new RegionSelectionWindow(getContext(), this);
            regionSelectionWindow.setIsAddAdditionItem(true);
        }
    }

    private void initClassifySelectionWindow() {
        classifySelectionWindow = new QuestionTypeSelectionWindow(getContext(), this);
        classifySelectionWindow.setTitle("选择服务类型");
        // Turns a selection in this popup into a click carrying the done-button id, so
        // onRecycleItemClick handles it in the same branch as other category results.
        classifySelectionWindow.setOnRecycleItemListener((v, o) -> {
            View view = new View(getContext());
            view.setId(R.id.btn_industry_type_selection_done);
            onRecycleItemClick(view, o);
        });
    }

    private void initQuestionTypeSelectionWindow() {
        questionTypeSelectionWindow = new QuestionTypeSelectionWindow(getContext(), this);
        questionTypeSelectionWindow.setTitle("选择日志类型");
        // The ids 0 to 3 are the values written to type when one of these entries is picked.
        List<CommonSelection> lists = new ArrayList<>();
        CommonSelection item = new CommonSelection();
        item.setId(0);
        item.setName("全部");
        lists.add(item);

        CommonSelection item1 = new CommonSelection();
        item1.setId(1);
        item1.setName("图文");
        lists.add(item1);

        CommonSelection item2 = new CommonSelection();
        item2.setId(2);
        item2.setName("视频");
        lists.add(item2);

        CommonSelection item3 = new CommonSelection();
        item3.setId(3);
        item3.setName("音频");
        lists.add(item3);
        questionTypeSelectionWindow.setData(lists);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // First load: categories and page 1 are requested together. regionIds, catId and type are
        // still null here, so no filter is applied.
        showLoadingDialog();
        presenter.getClassify();
        presenter.getPageData(regionIds, catId, type, "", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onClassify(List<Classify> data) {
        List<CommonSelection> lists = new ArrayList<>();
        int dataSize = data.size();

        // Id 0 means no category filter; the -1 and -2 entries use the special catId values
        // described beside the field.
        CommonSelection commonSelection = new CommonSelection();
        commonSelection.setId(0);
        commonSelection.setName("全部类型");
        lists.add(commonSelection);

        CommonSelection commonSelection1 = new CommonSelection();
        commonSelection1.setId(-1);
        commonSelection1.setName("全部用户");
        lists.add(commonSelection1);

        CommonSelection commonSelection2 = new CommonSelection();
        commonSelection2.setId(-2);
        commonSelection2.setName("全部专家");
        lists.add(commonSelection2);

        for (int i = 0; i < dataSize; i++) {
            Classify classify = data.get(i);
            CommonSelection item = new CommonSelection();
            item.setId(classify.getId());
            item.setName(classify.getName());
            item.setKey(classify.getKey());
            item.setType(classify.getType());
            lists.add(item);
        }
        classifySelectionWindow.setData(lists);
    }


    @Override
    public void onClassifyClick(Classify classify) {

    }

    @Override
    public void onLoadPageData(BlogList data) {
        // A null response changes nothing, so the refresh spinner and the dataLoadCompleted flag
        // stay as they were.
        if (data != null) {
            // The more-pages flag comes from the server's pagination count; any value above zero
            // allows another onLoadMore.
            mAdapter.hasNextPage(data.getPagination().getMore() > 0);
            if (isLoadMore) {
                // Load-more path: only the new page's rows are handed to the adapter with the page
                // number, and the list then scrolls to the end.
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                // Refresh path: the spinner is stopped only here. The new rows are appended to the
                // cleared objects list, and the whole list goes to the adapter as page 1.
                refreshLayout.setRefreshing(false);
                objects.addAll(data.getData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }
            dataLoadCompleted = true;
        }

    }

    @Override
    public void onRetryClickListener(View v) {
        // 重新加载数据
        presenter.getClassify();
        presenter.getPageData(regionIds, catId, type, "", pageNo, Constant.PAGE_SIZE);
    }

    private void initCommonFilter() {
        // The filter bar is a horizontal list that holds a single CommonFilter item with the
        // region, service-type and log-type labels.
        cAdapter = new LoadMoreDelegationAdapter(false, null);
        cAdapter.delegateManager.addDelegate(new CommonFilterDelegate(getActivity().getApplicationContext(), this));
        rvCommonFilter.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvCommonFilter.setAdapter(cAdapter);

        //set cAdapterDatas.
        ArrayList cAdapterDatas = new ArrayList();
        // The region label starts from regionName, so it shows whatever regionName holds when the
        // bar is built.
        cAdapterDatas.add(new CommonFilter(regionName, "服务类型", "日志类型"));
        //update
        cAdapter.updateItems(cAdapterDatas);
    }

    @Override
    public void onRefresh() {
        // Clearing before the request matters: onLoadPageData appends into objects, so stale rows
        // would otherwise be repeated.
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getPageData(regionIds, catId, type, "", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // pageNo is raised before the request; for example, after page 1 has loaded, scrolling to
        // the end asks for page 2 with the same filters.
        pageNo++;
        isLoadMore = true;
        presenter.getPageData(regionIds, catId, type, "", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @OnClick({R.id.btn_publish, R.id.tv_nav_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_publish:
                // Publishing requires a signed-in user; otherwise the login screen opens and
                // nothing else happens.
                if (!LoginStatus.getInstance(getContext()).isLogin()) {
                    AccountLoginActivity.startActivity(getContext());
                    return;
                }
                Intent i = BlogPublishActivity.getIntent(getContext());
                startActivityForResult(i, REQ_BLOG_PUBLISH);
                break;
            case R.id.tv_nav_search:
                BlogSearchActivity.startActivity(getContext());
                break;
            default:
                break;
        }
    }


    /**
     * Request code that links the publish screen's result back to onActivityResult.
     */
    private static final int REQ_BLOG_PUBLISH = 10000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result whose intent has extras triggers a reload; a cancel leaves the
        // list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_BLOG_PUBLISH:
                    Bundle args = data.getExtras();
                    if (args != null) {
                        // The refresh is posted on the list view and runs 500 ms after the result
                        // arrives.
                        recyclerView.postDelayed(() -> onRefresh(), 500);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A new dialog is created on every call; dismissCommonPostingDialog closes it and clears the
     * field, so the two calls are meant to come in pairs.
     */
    public void showCommonProcessDialog() {
        mPostingdialog = new ECProgressDialog(getContext(), "请稍后...");
        mPostingdialog.show();
    }

    public void dismissCommonPostingDialog() {
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
            mPostingdialog = null;
        }
    }

    /**
     * Sends the current praise state of blogCallbackData's item; every callback path closes the
     * progress dialog before passing control to the base callback.
     */
    private void blogPraise(){
        showCommonProcessDialog();
        presenter.blogPraise(blogCallbackData.getId(), blogCallbackData.isPraise(), new PresenterCallbackImpl<Boolean>(this, false) {
            @Override
            public void onSuccess(Boolean data) {
                dismissCommonPostingDialog();
                // The server's result is passed to the item's own callback so the row can update
                // its like state.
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
            public void onFailure(int code, String error) {
                dismissCommonPostingDialog();
                super.onFailure(code, error);
            }
        });
    }
    /**
     * Handles the comment window's submit. Null input or a missing target item does nothing; empty
     * content only shows a prompt and sends no request.
     */
    private void blogCommentCreate(Object o){
        BlogCommentPublish commentPublish = (BlogCommentPublish) o;
        if (commentPublish != null && blogCallbackData != null) {
            if (TextUtils.isEmpty(commentPublish.getContent())) {
                showToast("请输入评论内容");
            } else {
                showCommonProcessDialog();
                presenter.commentCreate(commentPublish, new PresenterCallbackImpl<Comment>(this, false) {
                    @Override
                    public void onSuccess(Comment data) {
                        dismissCommonPostingDialog();
                        // The window is reset and closed, and the success prompt shown, only when
                        // the item has a callback; otherwise the new comment is only acknowledged
                        // by closing the progress dialog.
                        if (blogCallbackData.getCallback() != null) {
                            blogCommentWindow.resetHintText();
                            blogCommentWindow.dismiss();
                            blogCallbackData.getCallback().onComment(data);
                            showToast("评论成功");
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
                    public void onFailure(int code, String error) {
                        dismissCommonPostingDialog();
                        super.onFailure(code, error);
                    }
                });
            }
        }
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {
        switch (v.getId()) {
            case R.id.ll_common_filter_region:
                // For the three filter cells the click argument is the cell's label view, not a
                // data item; it is stored so the matching done branch can change its text.
                tvCommonFilterRegion = (TextView) o;
                regionSelectionWindow.show();
                break;
            case R.id.ll_common_filter_industry_type:
                tvCommonFilterIndustryType = (TextView) o;
                classifySelectionWindow.show();
                break;
            case R.id.ll_common_filter_question_type:
                tvCommonFilterQuestionType = (TextView) o;
                questionTypeSelectionWindow.show();
                break;
            // A tap on a comment: the author of the comment gets copy and delete options, and
            // anyone else gets a reply box aimed at that comment.
            case R.id.tv_comment_text:
                if (!LoginStatus.getInstance(getContext()).isLogin()) {
                    AccountLoginActivity.startActivity(getContext());
                    return;
                }
                blogCallbackData = (BlogListItemDelegate.CallbackData) o;
                if (blogCallbackData != null) {
                    // Ownership is decided by comparing the signed-in user's id with the comment's
                    // user id; this branch is taken whether or not the tap was a long press.
                    if (LoginStatus.getInstance(NfbApplication.getInstance()).getUid().equals(blogCallbackData.getUserId())) {
                        ECListDialog dialog = new ECListDialog(v.getContext(), new String[]{"复制", "删除"});
                        dialog.setOnDialogItemClickListener(new ECListDialog.OnDialogItemClickListener() {
                            @Override
                            public void onDialogItemClick(Dialog d, int index) {
                                // Index 0 is the first dialog option: the comment text is copied
                                // to the system clipboard.
                                if(index == 0){
                                    ClipboardManager cm = (ClipboardManager) NfbApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                                    cm.setText(blogCallbackData.getContent());
                                    showToast("复制成功!");

                                }
                                if (index == 1) {
                                    // Deletion asks for confirmation first; only after confirming
                                    // is the removal request sent, and on success the item's
                                    // callback gets the row position to remove.
                                    commonConfirmDialog.setOnClickListener(() -> {
                                        commonConfirmDialog.dismiss();
                                        // 请求删除评论
                                        presenter.commentRemove(blogCallbackData.getId(), new PresenterCallbackImpl<Boolean>(BlogMainFragment.this) {
                                            @Override
                                            public void onSuccess(Boolean data) {
                                                super.onSuccess(data);
                                                if (blogCallbackData.getCallback() != null) {
                                                    blogCallbackData.getCallback().onCommentRemove(blogCallbackData.getPosition());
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
                        // For other users' comments a long press does nothing; a plain tap sets
                        // the comment's id as parent and its blog id before opening the reply box.
                        if(!blogCallbackData.isLongClick()){
                            blogCommentWindow.setParentId(blogCallbackData.getId());
                            blogCommentWindow.setBlogId(blogCallbackData.getBlogId());
                            blogCommentWindow.setHintText("回复" + blogCallbackData.getUserNickName() + "：");
                            blogCommentWindow.show();
                        }
                    }
                }
                break;
            case R.id.ll_reply_comment:
                if (!LoginStatus.getInstance(getContext()).isLogin()) {
                    AccountLoginActivity.startActivity(getContext());
                    return;
                }
                blogCallbackData = (BlogListItemDelegate.CallbackData) o;
                if (blogCallbackData != null) {
                    // A reply on the blog itself: the item's id is used as the blog id, and the
                    // parent id of an earlier reply is cleared.
                    blogCommentWindow.setParentId(null);
                    blogCommentWindow.setBlogId(blogCallbackData.getId());
                    blogCommentWindow.show();
                }
                break;
            case R.id.ll_blog_like:
                if (!LoginStatus.getInstance(getContext()).isLogin()) {
                    AccountLoginActivity.startActivity(getContext());
                    return;
                }
                // Liking, like commenting, first requires login and then acts on the clicked item.
                blogCallbackData = (BlogListItemDelegate.CallbackData) o;
                if (blogCallbackData != null) {
                    blogPraise();
                }
                break;
            case R.id.btn_industry_type_selection_done:
                // A chosen category sets catId to its id, for example -2 for the all-experts
                // entry; an empty result clears the filter back to 0.
                classifySelection = (CommonSelectionWrapper) o;
                if (classifySelection != null && classifySelection.getTop() != null) {
                    tvCommonFilterIndustryType.setText(classifySelection.getTop().getName());
                    catId = classifySelection.getTop().getId();
                } else {
                    tvCommonFilterIndustryType.setText("服务类型");
                    // When an empty result arrives and no category filter was set (catId null or
                    // 0), the method returns without reloading; for example, catId 5 cleared
                    // becomes 0 and page 1 is fetched again.
                    if (catId == null || catId == 0) {
                        return;
                    }
                    catId = 0;
                }
                objects.clear();
                pageNo = 1;
                isLoadMore = false;
                presenter.getPageData(regionIds, catId, type, "", pageNo, Constant.PAGE_SIZE);
                break;

            case R.id.btn_question_type_selection_done:
                // Same pattern for the log type: a chosen entry sets type to its 0–3 id, and an
                // empty result resets type to 0, reloading only if a type had been set.
                questionTypeSelection = (CommonSelectionWrapper) o;
                if (questionTypeSelection != null && questionTypeSelection.getTop() != null) {
                    tvCommonFilterQuestionType.setText(questionTypeSelection.getTop().getName());
                    type = questionTypeSelection.getTop().getId();
                } else {
                    tvCommonFilterQuestionType.setText("日志类型");
                    if (type == null || type == 0) {
                        return;
                    }
                    type = 0;
                }
                objects.clear();
                pageNo = 1;
                isLoadMore = false;
                presenter.getPageData(regionIds, catId, type, "", pageNo, Constant.PAGE_SIZE);
                break;
            case R.id.btn_region_selection_done:
                regionSelection = (CommonSelectAbleWrapper) o;
                // Decides between applying the picked regions and clearing the region filter; a
                // null wrapper leaves both false and unchanged, so page 1 is reloaded with the
                // previous regionIds.
                boolean isRegionAll = false;

                if (regionSelection != null) {
                    List<CommonSelectAble> selectAbleList = regionSelection.getData();
                    int selectAbleListSize = selectAbleList.size();
                    // An empty selection list means all regions.
                    if (selectAbleListSize == 0) {
                        isRegionAll = true;
                    } else {
                        // For a non-empty selection, the label, regionName and regionIds all come
                        // from the wrapper with any all-regions entries left out.
                        regionName = regionSelection.getLastNameWithoutAll();
                        tvCommonFilterRegion.setText(regionName);
                        regionIds = regionSelection.getIdCommasWithoutAll();
                        // A last id of -1 also counts as all regions; the label and regionIds set
                        // just above are then overwritten in the block below.
                        if (regionSelection.getLastIdWithoutAll() == -1) {
                            isRegionAll = true;
                        }else{
                            isRegionAll = false;
                        }
                    }
                }
                // Clearing to all regions resets the label and sends no region filter, but
                // regionName keeps its last value.
                if (isRegionAll) {
                    tvCommonFilterRegion.setText("全部地区");
                    regionIds = null;
                }
                objects.clear();
                pageNo = 1;
                isLoadMore = false;
                presenter.getPageData(regionIds, catId, type, "", pageNo, Constant.PAGE_SIZE);
                break;
            case R.id.btn_region_selection_clear:
                // The clear button resets only the region filter; catId and type are kept for the
                // reload.
                tvCommonFilterRegion.setText("全部地区");
                regionIds = null;
                objects.clear();
                pageNo = 1;
                isLoadMore = false;
                presenter.getPageData(regionIds, catId, type, "", pageNo, Constant.PAGE_SIZE);
                break;
            case R.id.btn_bolg_comment_commit:
                // The comment window's submit carries the comment to post as the click argument.
                blogCommentCreate(o);
                break;
            default:
                break;
        }
    }

}
