/*
 * Shows a paged list of questions fetched through the presenter's my-publish call, with
 * pull-to-refresh and load-more. onInitial wires the refresh layout, adapter and presenter,
 * onProcessLogic asks for page 1, and each presenter result comes back through onLoadPageData.
 * pageNo and isLoadMore are shared state: onRefresh and onLoadMore set them before each request so
 * the callback knows whether to replace the list or append a page. objects accumulates items only
 * for the refresh path.
 */
package cn.evsafen.app.question.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.question.adapter.QuestionUserPublishListAdapter;
import cn.evsafen.app.question.api.QuestionApiPresenter;
import cn.evsafen.app.question.api.QuestionView;
import cn.evsafen.app.question.model.QuestionList;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class QuestionUserPublishActivity extends BaseActivity implements
        QuestionView.QuestionListView,
        RefreshLayout.OnRefreshListener,
        LoadMoreDelegate.OnLoadMoreDelegateListener,
        OnRecycleItemListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tbar_account_question)
    Toolbar tbarAccountQuestion;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;

    private QuestionUserPublishListAdapter mAdapter;
    private QuestionApiPresenter presenter;

    private int pageNo = 1;
    private boolean isLoadMore;
    private List<Object> objects = new ArrayList<>();

    /**
     * Launches this screen; CLEAR_TOP with SINGLE_TOP brings an existing instance forward,
     * clearing activities above it, instead of stacking a second copy.
     */
    public static void startActivity(Context context) {
        Intent i = new Intent(context, QuestionUserPublishActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_activity_user_mypublish;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountQuestion);

        refreshLayout.setOnRefreshListener(this);
        mAdapter = new QuestionUserPublishListAdapter(this, false, this, this);
        // A span count of 1 makes the grid behave as a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);
        presenter = new QuestionApiPresenter(this, this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // First load: pageNo is 1 and isLoadMore is false, so the result takes the refresh branch
        // of onLoadPageData.
        presenter.getMyPublishPageData("", pageNo, Constant.PAGE_SIZE);
    }


    /**
     * Presenter callback for each page request; a null result is ignored, leaving the refresh
     * indicator and dataLoadCompleted as they were.
     */
    @Override
    public void onLoadPageData(QuestionList data) {
        if (data != null) {
            // Any positive pagination more count tells the adapter another page can be requested.
            mAdapter.hasNextPage(data.getPagination().getMore() > 0);
            if (isLoadMore) {
                // Load-more passes only the new page's items together with pageNo, then scrolls to
                // the end so the appended rows come into view.
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                refreshLayout.setRefreshing(false);
                // The refresh path accumulates into objects, which onRefresh empties first, so
                // after a pull-to-refresh the adapter receives just page 1.
                objects.addAll(data.getData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }
            // Inherited flag, set on every non-null result.
            dataLoadCompleted = true;
        }
    }

    /**
     * Pull-to-refresh resets paging: after two load-mores pageNo is 3, and this sets it back to 1,
     * drops the accumulated items and marks the next result as a replacement.
     */
    @Override
    public void onRefresh() {
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getMyPublishPageData("", pageNo, Constant.PAGE_SIZE);

    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // Advances to the next page before requesting it, and flags the result as an append.
        pageNo++;
        isLoadMore = true;
        presenter.getMyPublishPageData("", pageNo, Constant.PAGE_SIZE);

    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @Override
    public void onRecycleItemClick(View v, Object o) {

    }

    /**
     * Only the back control is bound here; it closes the screen.
     */
    @OnClick(R.id.tv_nav_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
        }
    }

}
