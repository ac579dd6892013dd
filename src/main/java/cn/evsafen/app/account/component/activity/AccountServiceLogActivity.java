/*
 * Shows a paged list of service records, with pull-to-refresh and load-more. onProcessLogic loads
 * page 1 behind a loading dialog. onRefresh clears the accumulated items and reloads page 1, and
 * onLoadMore requests the next page. All replies come back through onLoadPageData, which uses
 * isLoadMore to decide whether the page goes straight to the adapter or is merged into the
 * accumulated list first. pageNo and isLoadMore form the state shared between each request and its
 * reply. The search button opens the search screen.
 */
package cn.evsafen.app.account.component.activity;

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
import cn.evsafen.app.account.adapter.AccountServiceLogAdapter;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.account.model.ServiceRecordList;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.util.StatusBarUtil;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AccountServiceLogActivity extends BaseActivity implements AccountView.AccountServiceRecordListView,
        RefreshLayout.OnRefreshListener, LoadMoreDelegate.OnLoadMoreDelegateListener {

    @BindView(R.id.tbar_account_service_log)
    Toolbar tbarAccountServiceLog;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private AccountPresenter presenter;
    private AccountServiceLogAdapter mAdapter;
    /**
     * Accumulates items for first-load and refresh replies, and onRefresh empties it. Load-more
     * pages skip it and go straight to the adapter.
     */
    private List<Object> objects = new ArrayList<>();
    /**
     * Page number of the latest request. It is stepped back by one when a load-more reply is null.
     */
    public int pageNo;
    /**
     * False until the first onLoadMore and reset by onRefresh. That is why the first load takes
     * the refresh branch of onLoadPageData.
     */
    private boolean isLoadMore;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AccountServiceLogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_service_log;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountServiceLog);
        refreshLayout.setOnRefreshListener(this);

        mAdapter = new AccountServiceLogAdapter(this, this);
        // A grid with one span lays items out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);

        presenter = new AccountPresenter(this, this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        showLoadingDialog();
        // Cleared before the first request. onLoadPageData sets it true again only when a page
        // arrives.
        dataLoadCompleted = false;
        pageNo = 1;
        presenter.getServiceRecordPageList("", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadPageData(ServiceRecordList data) {
        cancelLoadingDialog();
        // On null data the list and flags stay unchanged; the refresh indicator stops and pageNo
        // steps back after a load-more.
        if (data != null) {
            // A pagination "more" value above zero tells the adapter another page can be loaded.
            mAdapter.hasNextPage(data.getPagination().getMore() > 0);
            if (isLoadMore) {
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                refreshLayout.setRefreshing(false);
                // For example, a first load of 10 items leaves 10 in objects, and they are passed
                // with pageNo 1.
                objects.addAll(data.getData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }
            dataLoadCompleted = true;
        } else if (isLoadMore) {
            pageNo--;
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Cleared before the request so the refreshed page does not pile onto the old items.
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getServiceRecordPageList("", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // Incremented before the request. onLoadPageData undoes it on a null reply, so the next
        // load-more asks for the same page again.
        pageNo++;
        isLoadMore = true;
        presenter.getServiceRecordPageList("", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }


    @OnClick({R.id.tv_nav_back, R.id.tv_nav_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_search:
                AccountServiceLogSearchActivity.startActivity(this);
                break;
            case R.id.tv_nav_back:
                finish();
                break;
        }
    }
}
