/*
 * Shows the knowhow home page: a horizontal row of categories headed by a fixed "全部" entry, and a
 * paged item list with pull-to-refresh and load-more. The presenter fetches both, and its results
 * return through onClassify and onLoadPageData. The fields pageNo, isLoadMore, cid and objects
 * carry the paging state: refresh and category clicks reset them to page one, while load-more only
 * advances the page. The subscribe button requires login, and categories are fetched again on each
 * resume.
 */
package cn.evsafen.app.knowhow.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountLoginActivity;
import cn.evsafen.app.common.component.fragment.BaseFragment;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.StateView;
import cn.evsafen.app.knowhow.adapter.KnowhowAdapter;
import cn.evsafen.app.knowhow.adapter.delegate.KnowhowClassifyItemDelegate;
import cn.evsafen.app.knowhow.api.KnowhowClassifyView;
import cn.evsafen.app.knowhow.api.KnowhowPresenter;
import cn.evsafen.app.knowhow.api.KnowhowView;
import cn.evsafen.app.knowhow.component.activity.KnowhowSearchActivity;
import cn.evsafen.app.knowhow.component.activity.KnowhowSubscibeActivity;
import cn.evsafen.app.knowhow.model.Classify;
import cn.evsafen.app.knowhow.model.KnowhowList;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 专业知识 首页
 */
public class KnowhowMainFragment extends BaseFragment implements KnowhowView.MainView, KnowhowClassifyView, LoadMoreDelegate.OnLoadMoreDelegateListener, RefreshLayout.OnRefreshListener, StateView.OnRetryClickListener {
    private LoadMoreDelegationAdapter cAdapter;
    /**
     * Request code used when opening the subscription screen for a result.
     */
    private static final int REQ_MODIFY_SUBSCIBE = 10000;

    @BindView(R.id.rv_classify)
    RecyclerView rvClassify;
    @BindView(R.id.tbar_knowhow_main)
    Toolbar tBarKnowhowMain;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tv_nav_subscibe)
    TextView tvNavSubscibe;
    @BindView(R.id.tv_nav_search)
    TextView tvNavSearch;
    /**
     * True while the pending request is a following page, so onLoadPageData appends instead of
     * replacing.
     */
    private boolean isLoadMore;
    private int pageNo = 1;
    /**
     * Items gathered for a first-page load; cleared on refresh and category change, while
     * load-more pages go to the adapter directly and are not added here.
     */
    List<Object> objects = new ArrayList<>();
    private KnowhowAdapter mAdapter;
    private KnowhowPresenter presenter;
    /**
     * Category id sent with every page request; null until a category is clicked, and the 全部 entry
     * sends 0.
     */
    private Integer cid;

    @Override
    protected int getLayoutId() {
        return R.layout.knowhow_fragment_main;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.addStatusBarHeightMarginTop(tBarKnowhowMain);
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new KnowhowAdapter(getContext(), this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(mAdapter);
        presenter = new KnowhowPresenter(getContext(), this, this);
        initClassify();
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // Requests categories and the first page together; setClassifyData(null) shows the lone 全部
        // entry until categories arrive.
        showLoadingDialog();
        dataLoadCompleted = false;
        presenter.getClassify();
        setClassifyData(null);
        presenter.getPageData(cid, "", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onRetryClickListener(View v) {
        // Retries with the current cid and pageNo, so after load-more has advanced the page the
        // same later page is requested again rather than page one.
        dataLoadCompleted = false;
        presenter.getClassify();
        presenter.getPageData(cid, "", pageNo, Constant.PAGE_SIZE);
    }

    /**
     * 分类
     */
    private void initClassify() {
        cAdapter = new LoadMoreDelegationAdapter(false, null);
        cAdapter.delegateManager.addDelegate(new KnowhowClassifyItemDelegate(this));
        rvClassify.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false));
        rvClassify.setAdapter(cAdapter);
    }

    @OnClick({R.id.tv_nav_subscibe, R.id.tv_nav_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_subscibe:
                // Logged-out users are sent to login instead; otherwise the subscription screen
                // opens for a result.
                if (!LoginStatus.getInstance(getContext()).isLogin()) {
                    AccountLoginActivity.startActivity(getContext());
                } else {
                    Intent i = KnowhowSubscibeActivity.getIntent(getContext());
                    startActivityForResult(i, REQ_MODIFY_SUBSCIBE);
                }
                break;
            case R.id.tv_nav_search:
                KnowhowSearchActivity.startActivity(getContext());
                break;
        }
    }

    @Override
    public void onClassify(List<Classify> data) {
        // A null or empty result leaves the current row, which holds at least 全部, unchanged.
        if (data != null && !data.isEmpty()) {
            setClassifyData(data);
        }
    }

    /**
     * 知道首页分类数据
     *
     * @param data
     */
    private void setClassifyData(List<Classify> data) {
        // Rebuilds the row with 全部 (id 0) first, so a fetched list of three categories yields four
        // items.
        List<Classify> datas = new ArrayList<>();
        Classify classify = new Classify();
        classify.setId(0);
        classify.setName("全部");
        datas.add(classify);
        if (data != null) {
            datas.addAll(data);
        }
        cAdapter.updateItems(datas);
    }

    @Override
    public void onLoadPageData(KnowhowList data) {
        if (data != null) {
            // A pagination more value above zero enables load-more on the adapter.
            mAdapter.hasNextPage(data.getPagination().getMore() > 0);
            // Load-more hands only the new page to the adapter with its page number and scrolls to
            // the end; the first-page path adds to objects, hands the whole list, stops the
            // refresh spinner and scrolls to the top. Null data leaves dataLoadCompleted false.
            if (isLoadMore) {
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                refreshLayout.setRefreshing(false);
                objects.addAll(data.getData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }
            dataLoadCompleted = true;
        }
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // Advances the page before requesting it and reuses the same cid, so the list stays within
        // one category.
        pageNo++;
        isLoadMore = true;
        presenter.getPageData(cid, "", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @Override
    public void onRefresh() {
        // Clearing objects and resetting pageNo and isLoadMore makes the next result replace the
        // list from page one.
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getPageData(cid, "", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onClassifyClick(Classify classify) {
        // Same reset as onRefresh plus a switch of the category used by later requests; a null
        // classify is ignored.
        if (classify != null) {
            objects.clear();
            pageNo = 1;
            isLoadMore = false;
            cid = classify.getId();
            presenter.getPageData(cid, "", pageNo, Constant.PAGE_SIZE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQ_MODIFY_SUBSCIBE:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on the list with a 300 ms delay, so categories are requested again each time the
        // fragment resumes.
        recyclerView.postDelayed(() -> presenter.getClassify(), 300);
    }

    @Override
    public void onDestroy() {
        mAdapter = null;
        recyclerView = null;
        refreshLayout = null;
        super.onDestroy();
    }
}
