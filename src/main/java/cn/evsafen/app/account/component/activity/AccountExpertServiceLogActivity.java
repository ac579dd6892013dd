/*
 * Shows a paged list of the expert's service records, with pull-to-refresh and load-more. pageNo,
 * isLoadMore and objects are shared between the request side (onProcessLogic, onRefresh,
 * onLoadMore) and onLoadPageData, which receives the results. A refresh clears the list and
 * restarts at page 1. Load-more advances pageNo before the request, and onLoadPageData rolls it
 * back when the response is null. The pagination's more value decides whether the adapter offers
 * another page.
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
import cn.evsafen.app.account.adapter.AccountExpertServiceLogAdapter;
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

public class AccountExpertServiceLogActivity extends BaseActivity implements AccountView.AccountServiceRecordListView, RefreshLayout.OnRefreshListener, LoadMoreDelegate.OnLoadMoreDelegateListener {

    @BindView(R.id.tbar_account_service_log)
    Toolbar tbarAccountServiceLog;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private AccountPresenter presenter;
    private AccountExpertServiceLogAdapter mAdapter;


    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountExpertServiceLogActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_expert_service_log;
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
        mAdapter = new AccountExpertServiceLogAdapter(this, this);
        // A grid with span count 1 lays the records out in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);
        // The activity is given as both context and view, so page results come back to
        // onLoadPageData.
        presenter = new AccountPresenter(this, this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        showLoadingDialog();
        // isLoadMore starts false, so the first result takes the refresh branch in onLoadPageData.
        dataLoadCompleted = false;
        pageNo = 1;
        presenter.getExpertServiceRecordPageList("", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadPageData(ServiceRecordList data) {
        cancelLoadingDialog();
        // A null response only closes the dialog and the refresh indicator and restores pageNo:
        // the list is untouched and dataLoadCompleted stays false.
        if (data == null) {
            if (isLoadMore) {
                // Example: a load-more from page 2 bumps pageNo to 3; if that response is null,
                // pageNo drops back to 2, so the next load-more asks for 3 again.
                pageNo--;
            } else {
                refreshLayout.setRefreshing(false);
            }
        }
        if (data != null) {
            // A more value above 0 tells the adapter another page can be loaded; 0 or less ends
            // paging.
            mAdapter.hasNextPage(data.getPagination().getMore() > 0);
            if (isLoadMore) {
                // For load-more, only the new page's rows are passed, tagged with that page's
                // number.
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                refreshLayout.setRefreshing(false);
                // On refresh, the rows go into objects (cleared by onRefresh), and the full list
                // is passed with pageNo, which is 1 at this point.
                objects.addAll(data.getData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }
            dataLoadCompleted = true;
        }
    }

    @OnClick({R.id.tv_nav_back, R.id.tv_nav_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.tv_nav_search:
                AccountExpertServiceLogSearchActivity.startActivity(this);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The list is cleared and paging reset before the request, so the refresh result in
        // onLoadPageData starts from an empty list.
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getExpertServiceRecordPageList("", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // Incremented before the request, so the presenter is asked for the next page.
        pageNo++;
        isLoadMore = true;
        presenter.getExpertServiceRecordPageList("", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    private List<Object> objects = new ArrayList<>();
    private boolean isLoadMore;
    /**
     * The page last requested; it is set to 1 on the first load and on refresh, and raised by one
     * on each load-more.
     */
    public int pageNo;
}
