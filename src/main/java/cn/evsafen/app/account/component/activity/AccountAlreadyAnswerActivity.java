/*
 * Lists the questions the logged-in user has already answered, page by page, with pull-to-refresh
 * and load-more. onProcessLogic reads the user id and asks AccountPresenter for page 1; the
 * presenter answers through onLoadPageData, which either appends a page to the adapter or
 * redisplays the accumulated objects list. pageNo, isLoadMore and objects are shared by onRefresh,
 * onLoadMore and onLoadPageData, so each request sets them before it is sent. An EventBus
 * subscription, registered in onInitial and unregistered in onDestroy, lets other screens remove a
 * row.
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
import cn.evsafen.app.account.adapter.AccountAlreadyAnswerAdapter;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.event.RefreshRecyclerViewEvent;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.question.model.QuestionList;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AccountAlreadyAnswerActivity extends BaseActivity implements AccountView.AlreadyAnswerView, RefreshLayout.OnRefreshListener, LoadMoreDelegate.OnLoadMoreDelegateListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;


    private AccountAlreadyAnswerAdapter mAdapter;
    private AccountPresenter presenter;
    protected Integer id;

    /**
     * Page requested last; 1 for the first load and after a refresh, raised by one before each
     * load-more request.
     */
    protected int pageNo = 1;
    /**
     * Items collected for the refresh path; onRefresh clears it before page 1 is asked for again.
     */
    protected List<Object> objects = new ArrayList<Object>();
    @BindView(R.id.tbar_already_answer)
    Toolbar tbarAlreadyAnswer;

    /**
     * Set by the request sent last, false for the first load and refresh and true for load-more;
     * onLoadPageData uses it to choose how results are shown.
     */
    protected boolean isLoadMore;

    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountAlreadyAnswerActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_already_answer;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAlreadyAnswer);
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new AccountAlreadyAnswerAdapter(this, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);
        presenter = new AccountPresenter(this, this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        id = LoginStatus.getInstance(this).getUid();
        // The first page is requested while isLoadMore is still false, so its result takes the
        // refresh branch of onLoadPageData.
        presenter.getExpertAlreadyAnswerPageData(id, 1, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadPageData(QuestionList data) {
        if (null == data) {
            data = new QuestionList();
        }
        // A more count above zero keeps load-more enabled; zero turns it off.
        mAdapter.hasNextPage(data.getPagination().getMore() > 0);
        // Load-more hands the adapter only the new page with its page number and scrolls to the
        // end; the first load or a refresh stops the spinner, adds the page to objects and shows
        // it from the top.
        if (isLoadMore) {
            mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
            recyclerView.scrollToPosition(mAdapter.getItemCount());
        } else {
            refreshLayout.setRefreshing(false);
            objects.addAll(data.getData());
            mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
            recyclerView.scrollToPosition(0);
        }

    }

    @Override
    public void onRefresh() {
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getExpertAlreadyAnswerPageData(id, pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // pageNo is raised before the request; for example, after page 1 the first load-more asks
        // for page 2.
        ++pageNo;
        isLoadMore = true;
        presenter.getExpertAlreadyAnswerPageData(id, pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {
    }

    @OnClick(R.id.tv_nav_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
        }
    }

    @Subscribe
    public void onRefreshRecyclerViewEvent(RefreshRecyclerViewEvent event) {
        if (event != null) {
            switch (event.getType()) {
                // Type 4 removes the row at the adapter position carried by the event; all other
                // types are ignored here.
                case 4:
                    mAdapter.removeItem(event.getAdapterPosition());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onInitial, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
