/*
 * Lists the user's service orders in a single-column RecyclerView, filtered by order-type tabs and
 * loaded page by page. onProcessLogic, onRefresh, onLoadMore, tab clicks and a return from the
 * service log form all request pages through getOrderPageData with isExpert, orderType and pageNo.
 * Results come back in onLoadPageData. A separate count request puts per-type totals on the tabs.
 * Item buttons open the service log form or the evaluation screen for a result, and a finished
 * evaluation updates that row in place without reloading.
 */
package cn.evsafen.app.account.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.adapter.AccountOrderListAdapter;
import cn.evsafen.app.account.adapter.delegate.AccountOrderListItemDelegate;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.account.model.OrderList;
import cn.evsafen.app.account.model.ServiceOrder;
import cn.evsafen.app.account.model.ServiceOrderCount;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.StateView;
import cn.evsafen.app.launcher.NfbApplication;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AccountOrderActivity extends BaseActivity implements AccountView.AccountOrderView,
        LoadMoreDelegate.OnLoadMoreDelegateListener, RefreshLayout.OnRefreshListener, OnRecycleItemListener {

    /**
     * Request codes that onActivityResult uses to tell a return from the service log form apart
     * from a return from the evaluation screen.
     */
    private static final int REQ_SERVICE_LOG_WRITE_DONE = 10000;
    private static final int REQ_ORDER_EVALUATE = 20000;
    /**
     * Extra key that carries isExpert from startActivity to onIntentExtras.
     */
    private static final String PARAMS_IS_EXPERT = "params:isExpert";

    public static void startActivity(Context context, boolean isExpert) {
        Intent i = new Intent(context, AccountOrderActivity.class);
        i.putExtra(PARAMS_IS_EXPERT, isExpert);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    @BindView(R.id.tbar_account_order)
    Toolbar tbarAccountOrder;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_order_type_all)
    TextView tvOrderTypeAll;
    @BindView(R.id.tv_order_type_tel)
    TextView tvOrderTypeTel;
    @BindView(R.id.tv_order_type_video)
    TextView tvOrderTypeVideo;

    private AccountOrderListAdapter mAdapter;
    private boolean isExpert;
    private AccountPresenter presenter;
    private boolean isLoadMore;
    private int pageNo = 1;
    /**
     * Rows gathered for a page-1 load. They are cleared before every page-1 request and handed
     * whole to the adapter when the response is not a load-more.
     */
    private List<Object> objects = new ArrayList<>();
    /**
     * 0 is all orders, 1 telephone and 2 video, as set by the tab clicks. The value is sent with
     * every page request.
     */
    private int orderType = 0;
    /**
     * Tab views in the order all, telephone, video. reLoadData walks them to highlight the tapped
     * one.
     */
    private List<TextView> layoutArray;
    private int layoutArraySize;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_order;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        // A missing extra makes this a non-expert view.
        isExpert = extras.getBoolean(PARAMS_IS_EXPERT, false);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountOrder);
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new AccountOrderListAdapter(this, isExpert, this, this);
        // A span count of 1 lays the grid out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);
        presenter = new AccountPresenter(this);
        layoutArray = new ArrayList<>();
        layoutArray.add(tvOrderTypeAll);
        layoutArray.add(tvOrderTypeTel);
        layoutArray.add(tvOrderTypeVideo);
        layoutArraySize = layoutArray.size();
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        dataLoadCompleted = false;
        showLoadingDialog();
        // The first load uses orderType 0 and pageNo 1 from the field initialisers, and the tab
        // counts are requested alongside.
        presenter.getOrderPageData(isExpert, orderType, pageNo, Constant.PAGE_SIZE);
        getServiceOrderCount();
    }

    @Override
    public void onLoadPageData(OrderList data) {
        if (data != null) {
            // The adapter is told whether the server reports more pages, using getMore() > 0.
            mAdapter.hasNextPage(data.getPagination().getMore() > 0);
            if (isLoadMore) {
                // A load-more passes only the new page's rows along with its page number, then
                // scrolls to the end of the list.
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                refreshLayout.setRefreshing(false);
                // A page-1 load adds the rows to the cleared objects list and hands over the whole
                // list, then scrolls to the top.
                objects.addAll(data.getData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }
            dataLoadCompleted = true;
        } else if (isLoadMore) {
            // A failed load-more rolls pageNo back. If page 3 fails, pageNo returns to 2, so the
            // next load-more asks for page 3 again.
            pageNo--;
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    private void getServiceOrderCount() {
        presenter.getServiceOrderCount(isExpert, new PresenterCallbackImpl<ServiceOrderCount>(this, false) {
            @Override
            public void onSuccess(ServiceOrderCount data) {
                super.onSuccess(data);
                // Each tab label shows a count only when that count is above zero. A zero keeps
                // the label text from the layout.
                if(data.getAll()>0) {
                    tvOrderTypeAll.setText("全部订单 (" + data.getAll() + ")");
                }

                if(data.getTel()>0) {
                    tvOrderTypeTel.setText("电话订单 (" + data.getTel() + ")");
                }

                if(data.getVideo()>0) {
                    tvOrderTypeVideo.setText("视频订单 (" + data.getVideo() + ")");
                }


            }
        });
    }

    @Override
    public void onRefresh() {
        // Requests still in flight are dropped before starting over at page 1 with an empty list.
        NetClientManager.getInstance().cancelAll();
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getOrderPageData(isExpert, orderType, pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // pageNo advances before the request and is rolled back in onLoadPageData if no data
        // arrives.
        pageNo += 1;
        isLoadMore = true;
        presenter.getOrderPageData(isExpert, orderType, pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @Override
    public void showNetRetryView(StateView.OnRetryClickListener listener) {

    }

    @OnClick({R.id.tv_nav_back, R.id.tv_order_type_all, R.id.tv_order_type_tel, R.id.tv_order_type_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.tv_order_type_all:
                orderType = 0;
                reLoadData(view.getId());
                break;
            case R.id.tv_order_type_tel:
                orderType = 1;
                reLoadData(view.getId());
                break;
            case R.id.tv_order_type_video:
                orderType = 2;
                reLoadData(view.getId());
                break;
        }
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {
        switch (v.getId()) {
            case R.id.ll_order_record://查看/编辑记录点击事件
                ServiceOrder item = (ServiceOrder) o;
                if (item != null) {
                    Intent i = AccountServiceLogWriteFormActivity.getIntent(v.getContext(), item.getId());
                    // The form is opened for a result so that a finished edit can reload the list.
                    startActivityForResult(i, REQ_SERVICE_LOG_WRITE_DONE);
                }
                break;
            case R.id.tv_evaluate_go://评价点击事件
                ServiceOrder evaluateServiceOrder = (ServiceOrder) o;
                if (evaluateServiceOrder != null) {
                    Intent evaluateIntent = AccountOrderEvaluateActivity.getIntent(this, evaluateServiceOrder.getId());
                    startActivityForResult(evaluateIntent, REQ_ORDER_EVALUATE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_SERVICE_LOG_WRITE_DONE://服务日志编辑功能返回才刷新数据
                    Bundle args = data.getExtras();
                    // A result without extras is ignored.
                    if (args != null) {
                        // The reload from page 1 is posted 500 ms later on the RecyclerView.
                        recyclerView.postDelayed(() -> {
                            objects.clear();
                            pageNo = 1;
                            isLoadMore = false;
                            showLoadingDialog();
                            presenter.getOrderPageData(isExpert, orderType, pageNo, Constant.PAGE_SIZE);
                        }, 500);
                    }
                    break;
                case REQ_ORDER_EVALUATE://订单评价成功返回
                    Bundle protectionArgs = data.getExtras();
                    if (protectionArgs != null) {
                        // The evaluated row is found by the position stored in
                        // NfbApplication.adapterPosition. If that row is not currently bound, no
                        // holder is returned and nothing is updated.
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(NfbApplication.adapterPosition);
                        if (viewHolder instanceof AccountOrderListItemDelegate.ItemViewHolder) {
                            AccountOrderListItemDelegate.ItemViewHolder itemHolder = (AccountOrderListItemDelegate.ItemViewHolder) viewHolder;
                            itemHolder.evaluateDone();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void reLoadData(int viewId) {
        // Walks the three tabs. The tapped one gets the bottom-border background and the other two
        // get plain white.
        for (int i = 0; i < layoutArraySize; i++) {
            TextView currentLayout = layoutArray.get(i);
            if (currentLayout.getId() == viewId) {
                currentLayout.setBackgroundResource(R.drawable.classify_border_bottom);
            } else {
                currentLayout.setBackgroundResource(R.color.colorWhite);
            }
        }
        // Then drops pending requests and reloads page 1 for the newly chosen orderType.
        NetClientManager.getInstance().cancelAll();
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        showLoadingDialog();
        presenter.getOrderPageData(isExpert, orderType, pageNo, Constant.PAGE_SIZE);
    }
}
