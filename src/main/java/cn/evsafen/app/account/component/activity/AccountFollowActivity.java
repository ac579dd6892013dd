/*
 * Lists the users the account follows, page by page, with a horizontal filter bar for region,
 * industry type and question type. Each filter cell opens a selection window. The window's done or
 * clear button comes back through onRecycleItemClick, which updates the label, stores regionIds,
 * industryTypeId or catId, and calls onRefreshLoadData. Every request goes through
 * presenter.getFollowsPageList with the current three filters and pageNo, and onLoadPageData
 * receives the result, using isLoadMore to choose between appending a page and replacing the list.
 * pageNo, isLoadMore and objects are shared by the refresh, load-more and filter paths.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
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
import cn.evsafen.app.account.adapter.AccountUserFollowListAdapter;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.account.model.UserFollowsList;
import cn.evsafen.app.common.adapter.delegate.CommonFilterDelegate;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.api.CommonApiPresenter;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.model.CommonFilter;
import cn.evsafen.app.common.model.CommonSelectAble;
import cn.evsafen.app.common.model.CommonSelectAbleWrapper;
import cn.evsafen.app.common.model.CommonSelection;
import cn.evsafen.app.common.model.CommonSelectionWrapper;
import cn.evsafen.app.common.model.IndustryType;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.IndustryTypeSelectionWindow;
import cn.evsafen.app.common.widget.QuestionTypeSelectionWindow;
import cn.evsafen.app.common.widget.RegionSelectionWindow;
import cn.evsafen.app.question.model.QuestionCat;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AccountFollowActivity extends BaseActivity implements AccountView.UserFollowsView, RefreshLayout.OnRefreshListener,
        LoadMoreDelegate.OnLoadMoreDelegateListener, OnRecycleItemListener {

    @BindView(R.id.tbar_account_follow)
    Toolbar tbarAccountFollow;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.rv_common_filter)
    RecyclerView rvCommonFilter;

    private AccountUserFollowListAdapter mAdapter;
    private LoadMoreDelegationAdapter cAdapter;
    private AccountPresenter presenter;
    /**
     * The page to request, starting at 1. Load-more raises it before the request, and
     * onLoadPageData lowers it again if that page comes back null.
     */
    public int pageNo;
    /**
     * Collects items only for first-page loads; every refresh path clears it before setting pageNo
     * back to 1.
     */
    private List<Object> objects = new ArrayList<>();

    /**
     * Comma-joined region ids taken from the region window, or null for no region filter.
     */
    private String regionIds;
    /**
     * Null or 0 means no industry filter; otherwise it holds the id of the right-hand pick in the
     * industry window.
     */
    private Integer industryTypeId;
    /**
     * Null or 0 means no question-type filter; otherwise it holds the id of the pick in the
     * question-type window.
     */
    private Integer catId;

    private IndustryTypeSelectionWindow industryTypeSelectionWindow;
    /**
     * The filter cell hands these label views over when it is clicked, so a window's done or clear
     * button relabels the view captured by the last click on its cell.
     */
    private TextView tvCommonFilterIndustryType;
    private CommonSelectionWrapper classifySelection;
    private CommonSelectionWrapper questionTypeSelection;
    private TextView tvCommonFilterRegion;
    private CommonSelectAbleWrapper regionSelection;
    private TextView tvCommonFilterQuestionType;
    private String regionName = "全部地区";
    private String industryTypeName = "产业类型";
    private String catName = "问题类型";
    private CommonApiPresenter commonApiPresenter;
    private RegionSelectionWindow regionSelectionWindow;
    /**
     * false for a first-page load (refresh or filter change) and true for load-more;
     * onLoadPageData uses it to decide between replacing the list and appending to it.
     */
    private boolean isLoadMore;
    private QuestionTypeSelectionWindow questionTypeSelectionWindow;
    private List<QuestionCat> questionCatList = new ArrayList<>();

    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountFollowActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_follow;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountFollow);
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new AccountUserFollowListAdapter(this, this);
        // A grid with a span count of 1 lays the follows out in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);

        presenter = new AccountPresenter(this, this);
        commonApiPresenter = new CommonApiPresenter(this);

        // The windows are created here, before the first request in onProcessLogic, and their
        // lists are filled later when the two type requests return.
        initCommonFilter();
        initRegionSelectionWindow();
        initIndustryTypeSelectionWindow();
        initQuestionTypeSelectionWindow();
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        showLoadingDialog();
        // dataLoadCompleted stays false until a non-null page arrives in onLoadPageData.
        dataLoadCompleted = false;
        pageNo = 1;
        presenter.getFollowsPageList(regionIds, industryTypeId, catId, "", pageNo, Constant.PAGE_SIZE);
    }


    private void initCommonFilter() {
        // The filter bar holds a single CommonFilter item drawn by CommonFilterDelegate, which
        // reports clicks on its cells to this activity as its OnRecycleItemListener.
        cAdapter = new LoadMoreDelegationAdapter(false, null);
        cAdapter.delegateManager.addDelegate(new CommonFilterDelegate(mContext, this));
        rvCommonFilter.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvCommonFilter.setAdapter(cAdapter);

        List<Object> cAdapterDatas = new ArrayList<Object>();
        cAdapterDatas.add(new CommonFilter());
        cAdapter.updateItems(cAdapterDatas);
    }

    private void initRegionSelectionWindow() {
        if (regionSelectionWindow == null) {
            regionSelectionWindow = new RegionSelectionWindow(this, this);
        }
    }

    private void initIndustryTypeSelectionWindow() {
        if (industryTypeSelectionWindow == null) {
            industryTypeSelectionWindow = new IndustryTypeSelectionWindow(this, this);
        }
        // Each IndustryType is copied into a CommonSelection, with its category turned into a
        // string key, before the window receives the list.
        commonApiPresenter.getIndustryTypeList(0, 0, new PresenterCallbackImpl<List<IndustryType>>(this, false) {
            @Override
            public void onSuccess(List<IndustryType> data) {
                super.onSuccess(data);
                List<CommonSelection> lists = new ArrayList<>();
                int dataSize = data.size();
                for (int i = 0; i < dataSize; i++) {
                    IndustryType industryType = data.get(i);
                    CommonSelection item = new CommonSelection();
                    item.setId(industryType.getId());
                    item.setName(industryType.getName());
                    item.setKey(String.valueOf(industryType.getCategory()));
                    item.setType(industryType.getType());
                    item.setParentId(industryType.getParentId());
                    lists.add(item);
                }
                industryTypeSelectionWindow.setData(lists);
            }
        });
    }

    private void initQuestionTypeSelectionWindow() {
        if (questionTypeSelectionWindow == null) {
            questionTypeSelectionWindow = new QuestionTypeSelectionWindow(this, this);
        }
        commonApiPresenter.getQuestionCat(0, new PresenterCallbackImpl<List<QuestionCat>>(this, false) {
            @Override
            public void onSuccess(List<QuestionCat> data) {
                super.onSuccess(data);
                // The full list is kept so that setQuestionTypeData can filter it again whenever
                // the industry selection changes; 1 is the category used at start.
                questionCatList = data;
                setQuestionTypeData(1);
            }
        });
    }

    /**
     * Rebuilds the question-type window's list from questionCatList. A fixed entry with id 0 (the
     * value treated here as no filter) always comes first, followed by each category whose
     * getCategory equals the argument, or every category when the argument is 0 or below. For
     * example, with categories 1, 2, 1 and an argument of 1, the window gets the id-0 entry plus
     * the two matching items; with 0 it gets all four.
     */
    private void setQuestionTypeData(Integer category) {
        List<CommonSelection> lists = new ArrayList<>();
        int dataSize = questionCatList.size();
        CommonSelection commonSelection = new CommonSelection();
        commonSelection.setId(0);
        commonSelection.setName("全部类型");
        lists.add(commonSelection);
        for (int i = 0; i < dataSize; i++) {
            QuestionCat questionCat = questionCatList.get(i);
            if (category <= 0 || category.equals(questionCat.getCategory())) {
                CommonSelection item = new CommonSelection();
                item.setId(questionCat.getId());
                item.setName(questionCat.getName());
                item.setKey(String.valueOf(questionCat.getCategory()));
                item.setType(questionCat.getType());
                item.setParentId(questionCat.getParentId());
                lists.add(item);
            }
        }
        questionTypeSelectionWindow.setData(lists);
    }


    @Override
    public void onLoadPageData(UserFollowsList data) {
        cancelLoadingDialog();
        refreshLayout.setRefreshing(false);
        if (data != null) {
            // A getMore above zero tells the adapter that another page exists, which keeps
            // load-more available.
            mAdapter.hasNextPage(data.getPagination().getMore() > 0);
            if (isLoadMore) {
                // On load-more only the new page is passed along with pageNo, objects is left
                // untouched, and the list scrolls toward its end.
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                refreshLayout.setRefreshing(false);
                // For a first page the items go into objects, which the refresh paths have just
                // emptied, and the whole list is shown from the top.
                objects.addAll(data.getData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }
            // A null response closes the loading dialog and the spinner, and steps pageNo back
            // after a load-more. dataLoadCompleted stays false.
            dataLoadCompleted = true;
        } else if (isLoadMore) {
            // Undoes the increment made in onLoadMore, so the next attempt asks for the same page
            // again.
            pageNo--;
        }
    }

    @Override
    public void onRefresh() {
        // Follows the same steps as onRefreshLoadData: start again at page 1 with the current
        // filters.
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getFollowsPageList(regionIds, industryTypeId, catId, "", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // pageNo is raised before the request; if the page comes back null, onLoadPageData steps
        // it back.
        pageNo++;
        isLoadMore = true;
        presenter.getFollowsPageList(regionIds, industryTypeId, catId, "", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @OnClick({R.id.tv_nav_back, R.id.tv_nav_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.tv_nav_search:
                AccountUserSearchActivity.startActivity(this, "foolow");
                break;
        }
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {
        // Filter cells pass the TextView to relabel as o, while the window buttons pass their
        // selection wrapper, so each cast depends on which id was clicked.
        switch (v.getId()) {
            case R.id.ll_common_filter_region:
                tvCommonFilterRegion = (TextView) o;
                regionSelectionWindow.show();
                break;
            case R.id.ll_common_filter_industry_type:
                tvCommonFilterIndustryType = (TextView) o;
                industryTypeSelectionWindow.show();
                break;
            case R.id.ll_common_filter_question_type:
                tvCommonFilterQuestionType = (TextView) o;
                questionTypeSelectionWindow.show();
                break;
            case R.id.btn_region_selection_clear:
                // Clearing the region always reloads, even when no region filter was set.
                tvCommonFilterRegion.setText("全部地区");
                regionIds = null;
                onRefreshLoadData();
                break;
            case R.id.btn_region_selection_done:
                regionSelection = (CommonSelectAbleWrapper) o;
                boolean isRegionAll = false;
                // A null wrapper leaves the label and regionIds as they were, but the list still
                // reloads below.
                if (regionSelection != null) {
                    List<CommonSelectAble> selectAbleList = regionSelection.getData();
                    int selectAbleListSize = selectAbleList.size();
                    if (selectAbleListSize == 0) {
                        isRegionAll = true;
                    } else {
                        regionName = regionSelection.getLastNameWithoutAll();
                        tvCommonFilterRegion.setText(regionName);
                        regionIds = regionSelection.getIdCommasWithoutAll();
                        // A last id of -1L is handled like an empty selection: the label and ids
                        // just set are replaced by the default label and null.
                        if (regionSelection.getLastIdWithoutAll() == -1L) {
                            isRegionAll = true;
                        } else {
                            isRegionAll = false;
                        }
                    }
                }

                if (isRegionAll) {
                    regionName = "全部地区";
                    tvCommonFilterRegion.setText(regionName);
                    regionIds = null;
                }
                onRefreshLoadData();
                break;
            case R.id.btn_industry_type_selection_clear:
                // Acts only when an industry filter is set, so a second clear makes no request. It
                // also restores the question types to category 1.
                if (industryTypeId != null && industryTypeId != 0) {
                    tvCommonFilterIndustryType.setText("产业类型");
                    industryTypeId = 0;
                    setQuestionTypeData(1);
                    onRefreshLoadData();
                }
                break;
            case R.id.btn_industry_type_selection_done:
                classifySelection = (CommonSelectionWrapper) o;
                // Both the top and right picks are needed. The label becomes the top name, a dash
                // and the right name; the right id becomes the industry filter and the top id
                // filters the question types. For example, picks A (id 3) and B (id 7) show "A-B",
                // set industryTypeId to 7 and keep only question categories whose category is 3.
                if (classifySelection != null && classifySelection.getTop() != null && classifySelection.getRight() != null) {
                    tvCommonFilterIndustryType.setText(classifySelection.getTop().getName() + "-" + classifySelection.getRight().getName());
                    industryTypeId = classifySelection.getRight().getId();
                    setQuestionTypeData(classifySelection.getTop().getId());
                } else {
                    // Without a full pick the industry filter goes back to 0 and the list still
                    // reloads; the question-type list is not filtered again here.
                    tvCommonFilterIndustryType.setText("产业类型");
                    industryTypeId = 0;
                }
                onRefreshLoadData();
                break;
            case R.id.btn_question_type_selection_done:
                questionTypeSelection = (CommonSelectionWrapper) o;
                // A top pick sets catId from its id, which is 0 for the fixed first entry.
                if (questionTypeSelection != null && questionTypeSelection.getTop() != null) {
                    tvCommonFilterQuestionType.setText(questionTypeSelection.getTop().getName());
                    catId = questionTypeSelection.getTop().getId();
                } else {
                    tvCommonFilterQuestionType.setText("问题类型");
                    if (catId != null && catId != 0) {
                        catId = 0;
                    } else {
                        // With no pick and no question-type filter already set, nothing has
                        // changed, so it returns without reloading.
                        return;
                    }
                }
                onRefreshLoadData();
                break;
        }
    }

    /**
     * Used by every filter change: it drops the collected items and requests page 1 with the
     * current filters, so onLoadPageData replaces the list.
     */
    public void onRefreshLoadData() {
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getFollowsPageList(regionIds, industryTypeId, catId, "", pageNo, Constant.PAGE_SIZE);
    }

}
