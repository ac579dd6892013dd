/*
 * Lists the user's favorite questions in a paged RecyclerView, with pull-to-refresh and load-more.
 * A first request for page 1 is sent from onProcessLogic, pull-to-refresh starts again from page
 * 1, and load-more asks for pageNo + 1. Every page the AccountPresenter returns arrives in
 * onLoadPageData, which appends it or replaces the list depending on isLoadMore.
 */
package cn.evsafen.app.account.component.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.common.component.fragment.BaseFragment;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.widget.StateView;
import cn.evsafen.app.question.adapter.QuestionAdapter;
import cn.evsafen.app.question.model.QuestionList;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AccountFavoriteQuestionFragment extends BaseFragment implements AccountView.AccountFavoriteQuestion, RefreshLayout.OnRefreshListener, LoadMoreDelegate.OnLoadMoreDelegateListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;

    private AccountPresenter presenter;
    /**
     * Page numbers start at 1. Refresh resets the value to 1, and each successful load-more
     * response increments it.
     */
    private int pageNo = 1;
    private QuestionAdapter mAdapter;
    /**
     * Set true by onLoadMore and false by onRefresh; its false default sends the first response
     * down the replace path.
     */
    private boolean isLoadMore;
    /**
     * Collects the page-1 items passed to the adapter on the replace path; later pages are not
     * kept here, and onRefresh empties it before reloading.
     */
    private List<Object> objects = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_favorite_question;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new QuestionAdapter(getContext(),this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(mAdapter);
        presenter = new AccountPresenter(getContext(), this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        dataLoadCompleted = false;
        // The first request uses page 1 and an empty first argument, matching what onRefresh
        // sends.
        presenter.getFavoriteQuestionPageList("",pageNo,Constant.PAGE_SIZE);
    }

    @Override
    public void showNetRetryView(StateView.OnRetryClickListener listener) {

    }

    @Override
    public void onLoadPageData(QuestionList data) {
        if (data != null) {
            // Load-more stays enabled only while the pagination reports more > 0.
            mAdapter.hasNextPage(data.getPagination().getMore() > 0 ? true : false);
            if (isLoadMore) {
                // Example: with pageNo 2, page 3 was requested, and the response sets pageNo to 3
                // so the next load-more asks for page 4.
                pageNo += 1;
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                // The replace path stops the refresh spinner and scrolls back to the first item.
                refreshLayout.setRefreshing(false);
                objects.addAll(data.getData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }
            dataLoadCompleted = true;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting all three values before the request makes the response start a fresh list at
        // page 1.
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getFavoriteQuestionPageList("",pageNo,Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // The next page is requested here; pageNo is advanced only when its response arrives.
        isLoadMore = true;
        presenter.getFavoriteQuestionPageList("", pageNo + 1, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }
}
