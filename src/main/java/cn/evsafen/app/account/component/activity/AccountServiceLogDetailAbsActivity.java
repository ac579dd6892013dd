/*
 * Base screen for the detail of one service record: it loads the record by id, then pages through
 * the record's related entries. onIntentExtras reads the id. onInitial calls the subclass hook
 * onPreInitial before building the adapter, and onProcessLogic requests the detail. onDetailData
 * lets the subclass add leading items through onAfterDetailData, picks either userId or expertId
 * depending on isExpert, and requests the first page. onServiceRecordDetailList then merges pages
 * as the simple list screen does. Refresh restarts from the detail request, while load-more
 * repeats only the page request with the saved ids.
 */
package cn.evsafen.app.account.component.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.adapter.AccountServiceLogDetailAdapter;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.account.model.ServiceRecordDetailList;
import cn.evsafen.app.account.model.ServiceUserDetail;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.util.StatusBarUtil;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class AccountServiceLogDetailAbsActivity extends BaseActivity implements
        AccountView.AccountServiceUserDetailView,
        OnRecycleItemListener, RefreshLayout.OnRefreshListener,
        LoadMoreDelegate.OnLoadMoreDelegateListener {

    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    protected AccountPresenter presenter;
    protected AccountServiceLogDetailAdapter mAdapter;
    protected List<Object> objects = new ArrayList<>();
    /**
     * Holds 0 when the intent carries no id.
     */
    protected Integer id;
    protected int pageNo = 1;
    protected boolean isLoadMore;
    protected Integer userId;
    protected Integer expertId;
    /**
     * Read when the adapter is built and again in onDetailData. It stays false unless a subclass
     * sets it in onPreInitial.
     */
    protected boolean isExpert;
    /**
     * Extra name shared with subclasses' startActivity methods.
     */
    protected static final String PARAMS_ID_KEY = "params:logId";

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        id = extras.getInt(PARAMS_ID_KEY, 0);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        // Runs before the listener and adapter are set up, so a subclass can set isExpert or add
        // its own view setup in time.
        onPreInitial(savedInstanceState);
        refreshLayout.setOnRefreshListener(this);

        mAdapter = new AccountServiceLogDetailAdapter(this, this, isExpert);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        presenter = new AccountPresenter(this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // Cleared before the request. It is set true once a page of entries arrives.
        dataLoadCompleted = false;
        presenter.getServiceUserDetail(id);
    }

    @Override
    public void onDetailData(ServiceUserDetail data) {
        // Runs before the page request, so items the subclass adds to objects come ahead of the
        // first page.
        onAfterDetailData(data);
        // Exactly one id is sent. If isExpert is true, the list is fetched for the detail's user
        // id with expertId null; otherwise userId is null and the expert's user id is used.
        if (isExpert) {
            userId = data.getUserInfo().getId();
            expertId = null;
        } else {
            userId = null;
            expertId = data.getExpertInfo().getUserId();
        }

        // pageNo is 1 here on the first load and after a refresh.
        presenter.getServiceRecordDetailPageList(userId, expertId, pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onServiceRecordDetailList(ServiceRecordDetailList data) {
        cancelLoadingDialog();
        if (data != null) {
            mAdapter.hasNextPage(data.getPagination().getMore() > 0);
            if (isLoadMore) {
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getMultiLayoutData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                refreshLayout.setRefreshing(false);
                // objects may already hold subclass header items. For example, one header plus 10
                // entries gives 11 items, passed with pageNo 1.
                objects.addAll(data.getMultiLayoutData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }

            dataLoadCompleted = true;
        } else if (isLoadMore) {
            // Undoes the increment from onLoadMore, so a retry requests the same page.
            pageNo--;
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // Reuses the userId and expertId saved by the last onDetailData.
        isLoadMore = true;
        pageNo++;
        presenter.getServiceRecordDetailPageList(userId, expertId, pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @Override
    public void onRecycleItemClick(View v, Object o) {

    }

    @Override
    public void onRefresh() {
        // Re-requests the detail rather than the list. The header items and ids are then rebuilt
        // before page 1 loads.
        pageNo = 1;
        isLoadMore = false;
        objects.clear();
        presenter.getServiceUserDetail(id);
    }

    @OnClick(R.id.tv_nav_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
        }
    }

    /**
     * Receives the detail before any page request, and may add leading items to objects.
     */
    protected abstract void onAfterDetailData(ServiceUserDetail data);

    /**
     * Called inside onInitial after the status-bar setup, before the refresh listener and adapter
     * exist.
     */
    protected abstract void onPreInitial(@Nullable Bundle savedInstanceState);
}
