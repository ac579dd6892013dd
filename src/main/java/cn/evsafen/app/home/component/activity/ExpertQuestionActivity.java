/*
 * Shows a paged, refreshable list of questions fetched per expert id through
 * HomeApiPresenter.getQuestionExpertIsReplyPageData, with the id read from the launching intent.
 * onRefresh and onLoadMore set pageNo and isLoadMore before each request, and onLoadPageData uses
 * isLoadMore to either append one page or replace the list with the accumulated objects.
 */
package cn.evsafen.app.home.component.activity;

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
import cn.evsafen.app.home.adapter.ExpertDetailAdapter;
import cn.evsafen.app.home.api.HomeApiPresenter;
import cn.evsafen.app.home.api.HomeView;
import cn.evsafen.app.home.model.ExpertDetail;
import cn.evsafen.app.question.model.QuestionList;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpertQuestionActivity extends BaseActivity implements HomeView.ExpertDetailView, RefreshLayout.OnRefreshListener, LoadMoreDelegate.OnLoadMoreDelegateListener,OnRecycleItemListener {
    protected static final String PARAMS_ID_KEY = "params:expertId";
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tbar_already_answer)
    Toolbar toolbar;
    protected Integer id;
    protected int pageNo = 1;
    protected boolean isLoadMore;
    protected List<Object> objects = new ArrayList<>();
    private ExpertDetailAdapter mAdapter;
    private HomeApiPresenter presenter;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance at the top of the task instead of
     * stacking another copy.
     */
    public static void startActivity(Context context, Integer id) {
        Intent intent = new Intent(context, ExpertQuestionActivity.class);
        intent.putExtra(PARAMS_ID_KEY, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//启动模式单一顶部
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_expert_question;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        // A missing id reads as 0, which is then sent as the request id.
        id = extras.getInt(PARAMS_ID_KEY, 0);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorToolBar);//状态栏变背景色
        StatusBarUtil.addStatusBarHeightMarginTop(toolbar);// 为状态栏设置高度
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new ExpertDetailAdapter(this, this,this);
        // A grid with a span count of 1 renders as a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);
        presenter = new HomeApiPresenter(this, this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        dataLoadCompleted = false;
        // The first request always asks for page 1, matching the initial pageNo.
        presenter.getQuestionExpertIsReplyPageData(id, 1, Constant.PAGE_SIZE);
    }

    @Override
    public void onDetailData(ExpertDetail data) {

    }

    /**
     * A null page changes nothing. The load-more branch passes only the new page's items, while
     * the refresh branch appends the multi-layout items to objects, which onRefresh clears first,
     * and passes the whole list.
     */
    @Override
    public void onLoadPageData(QuestionList data) {
        if (data != null) {
            // A more count above 0 keeps the load-more footer active.
            mAdapter.hasNextPage(data.getPagination().getMore() > 0);
            if (isLoadMore) {
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                refreshLayout.setRefreshing(false);
                objects.addAll(data.getMultiLayoutData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Clearing objects before the page-1 request stops the append in onLoadPageData from
        // duplicating rows.
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getQuestionExpertIsReplyPageData(id, pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // pageNo is raised before the request, so the response is handled with the page number it
        // belongs to.
        pageNo++;
        isLoadMore = true;
        presenter.getQuestionExpertIsReplyPageData(id, pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @OnClick({R.id.tv_nav_back})
    public void onViewClicked(View view) {
        // Because the condition also accepts the back button's id, back always finishes the screen
        // even before the data has loaded.
        if (dataLoadCompleted || view.getId() == R.id.tv_nav_back) {
            switch (view.getId()) {
                case R.id.tv_nav_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRecycleItemClick(View view, Object object) {
    }
}
