/*
 * Lists fans page by page and lets the list be narrowed by region, industry type and question
 * type. A horizontal strip holding one filter item sends header taps to onRecycleItemClick, which
 * opens the matching selection window. Clicks carrying the windows' done and clear ids come back
 * through the same method, which stores the chosen ids in regionIds, industryTypeId and catId,
 * updates the header label and reloads from page 1. Industry types and question types are
 * requested once during setup, and choosing an industry narrows the question types to its top
 * item's category. Pages arrive through onLoadPageData, which appends or replaces depending on
 * isLoadMore.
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
import cn.evsafen.app.account.adapter.AccountUserFansListAdapter;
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
import cn.evsafen.app.common.net.NetClientManager;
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

/**
 * Acts as the account presenter's view, the refresh and load-more listener, and the item listener
 * handed to the filter strip and to the three selection windows.
 */
public class AccountFansActivity extends BaseActivity
        implements AccountView.UserFollowsView,
        RefreshLayout.OnRefreshListener,
        LoadMoreDelegate.OnLoadMoreDelegateListener,
        OnRecycleItemListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tbar_account_fans)
    Toolbar tbarAccountFans;
    @BindView(R.id.rv_common_filter)
    RecyclerView rvCommonFilter;

    private AccountUserFansListAdapter mAdapter;
    /**
     * Left at 0 until onProcessLogic sets it to 1 for the first request.
     */
    public int pageNo;

    private AccountPresenter presenter;
    private CommonApiPresenter commonApiPresenter;

    private boolean isLoadMore;

    /**
     * Collects the first page of the current filters; load-more pages go straight to the adapter.
     */
    private List<Object> objects = new ArrayList<>();

    /**
     * Adapter of the horizontal filter strip, which holds a single CommonFilter item.
     */
    private LoadMoreDelegationAdapter cAdapter;

    /**
     * Region filter ids taken from the region selection; null is sent when no region or all
     * regions are chosen.
     */
    private String regionIds;
    /**
     * Industry filter id; null before any choice and 0 after a reset, and the clear case treats
     * both as unset.
     */
    private Integer industryTypeId;
    /**
     * Question category filter id, following the same null-or-0 convention as industryTypeId.
     */
    private Integer catId;

    private CommonSelectionWrapper classifySelection;
    private CommonSelectionWrapper questionTypeSelection;
    private CommonSelectAbleWrapper regionSelection;

    private RegionSelectionWindow regionSelectionWindow;
    private IndustryTypeSelectionWindow industryTypeSelectionWindow;
    private QuestionTypeSelectionWindow questionTypeSelectionWindow;

    /**
     * Header labels captured from the strip's click; a window's done or clear case relabels the
     * one stored by the header tap that opened it, so a header tap must come first.
     */
    private TextView tvCommonFilterRegion;
    private TextView tvCommonFilterIndustryType;
    private TextView tvCommonFilterQuestionType;

    /**
     * Current filter label texts; only regionName is rewritten after start.
     */
    private String regionName = "全部地区";
    private String industryTypeName = "产业类型";
    private String catName = "问题类型";

    /**
     * Full question category list from the server; setQuestionTypeData filters it into the
     * question type window.
     */
    private List<QuestionCat> questionCatList = new ArrayList<>();

    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountFansActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_fans;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {

        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);

        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountFans);
        refreshLayout.setOnRefreshListener(this);

        mAdapter = new AccountUserFansListAdapter(this, this);
        // A one-column grid lays the fans out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);

        this.presenter = new AccountPresenter(this, this);
        this.commonApiPresenter = new CommonApiPresenter(this);

        // The strip and windows are set up after both presenters exist, because the industry and
        // question windows start requests on commonApiPresenter.
        this.initCommonFilter();
        this.initRegionSelectionWindow();
        this.initIndustryTypeSelectionWindow();
        this.initQuestionTypeSelectionWindow();
    }

    private void initCommonFilter() {

        cAdapter = new LoadMoreDelegationAdapter(false, null);

        // CommonFilterDelegate renders the strip's one item and is given this activity as its
        // listener.
        cAdapter.delegateManager.addDelegate(new CommonFilterDelegate(mContext, this));

        rvCommonFilter.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvCommonFilter.setAdapter(cAdapter);

        List<Object> cAdapterDatas = new ArrayList<>();
        cAdapterDatas.add(new CommonFilter());
        cAdapter.updateItems(cAdapterDatas);
    }

    private void initRegionSelectionWindow() {
        // Each window is created once; the null check keeps a repeated call from replacing one
        // already built.
        if (this.regionSelectionWindow == null) {
            this.regionSelectionWindow = new RegionSelectionWindow(this, this);
        }
    }

    private void initIndustryTypeSelectionWindow() {

        if (this.industryTypeSelectionWindow == null) {
            this.industryTypeSelectionWindow = new IndustryTypeSelectionWindow(this, this);
        }

        // Each industry type becomes a CommonSelection with the same id, name, type and parent id
        // and with its category turned into the string key; the window receives the list when the
        // request succeeds.
        this.commonApiPresenter.getIndustryTypeList(0, 0, new PresenterCallbackImpl<List<IndustryType>>(this, false) {
            @Override
            public void onSuccess(List<IndustryType> data) {
                super.onSuccess(data);

                List<CommonSelection> lists = new ArrayList<>();
                final int dataSize = data.size();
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
        if (this.questionTypeSelectionWindow == null) {
            this.questionTypeSelectionWindow = new QuestionTypeSelectionWindow(this, this);
        }

        // On success the full list is kept and the window is filled with category 1 types only;
        // before that, nothing from this call reaches the window.
        commonApiPresenter.getQuestionCat(0, new PresenterCallbackImpl<List<QuestionCat>>(this, false) {
            @Override
            public void onSuccess(List<QuestionCat> data) {
                super.onSuccess(data);

                questionCatList = data;
                setQuestionTypeData(1);
            }
        });
    }

    /**
     * Always starts with an all-types entry of id 0, then adds every category when category is 0
     * or less, or only those whose category equals it; for example category 3 with categories 1, 3
     * and 3 gives the all entry plus the two category 3 types.
     */
    private void setQuestionTypeData(Integer category) {
        List<CommonSelection> lists = new ArrayList<>();
        final int dataSize = questionCatList.size();

        CommonSelection commonSelection = new CommonSelection();
        commonSelection.setId(0);
        commonSelection.setName("全部类型");
        lists.add(commonSelection);

        for (int i = 0; i < dataSize; i++) {
            QuestionCat questionCat = questionCatList.get(i);
            if (category > 0) {
                if (category.equals(questionCat.getCategory())) {
                    CommonSelection item = new CommonSelection();
                    item.setId(questionCat.getId());
                    item.setName(questionCat.getName());
                    item.setKey(String.valueOf(questionCat.getCategory()));
                    item.setType(questionCat.getType());
                    item.setParentId(questionCat.getParentId());
                    lists.add(item);
                }
            } else {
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
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {

        // The loading dialog is closed in onLoadPageData whether or not a page comes back.
        showLoadingDialog();

        dataLoadCompleted = false;
        this.pageNo = 1;
        // The first request goes out with every filter unset and an empty keyword.
        presenter.getFansPageList(regionIds, industryTypeId, catId, "", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadPageData(UserFollowsList data) {

        cancelLoadingDialog();
        if (data != null) {
            // A positive more count in the pagination is passed to the adapter as whether a next
            // page exists.
            mAdapter.hasNextPage(data.getPagination().getMore() > 0);
            if (isLoadMore) {
                // Load-more pages hand only their new items to the adapter along with pageNo, and
                // the view scrolls to the end.
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                refreshLayout.setRefreshing(false);
                // Page 1 goes through objects, which every reset clears before the request.
                objects.addAll(data.getData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }
            // Set only for a non-null page; a null page leaves this flag as it was.
            dataLoadCompleted = true;
        } else if (isLoadMore) {
            // For example, a failed load of page 3 puts pageNo back to 2, so the next load more
            // asks for page 3 again.
            pageNo--;
        } else {
            // A failed first page only stops the refresh indicator and leaves the list as it was.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 with the current filters but, unlike onRefreshLoadData,
        // leaves requests already under way alone.
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getFansPageList(regionIds, industryTypeId, catId, "", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // pageNo is raised before the request, and the current filter fields are sent unchanged.
        pageNo++;
        isLoadMore = true;
        presenter.getFansPageList(regionIds, industryTypeId, catId, "", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    /**
     * Same reset as onRefresh, called after a filter change so the new values apply from page 1.
     * A page still loading under the old filter is cancelled so it can't land in the new list.
     */
    public void onRefreshLoadData() {
        NetClientManager.getInstance().cancelAll();
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getFansPageList(regionIds, industryTypeId, catId, "", pageNo, Constant.PAGE_SIZE);
    }

    @OnClick({R.id.tv_nav_back, R.id.tv_nav_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.tv_nav_search:
                // Fan search opens the shared user search screen, passing "fans" as its argument.
                AccountUserSearchActivity.startActivity(this, "fans");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {
        // Set only by the region done case, where it decides whether the label and ids go back to
        // all regions.
        boolean isRegionAll = false;
        switch (v.getId()) {
            case R.id.ll_common_filter_region:
                // The strip passes the header TextView as the item, and the done and clear cases
                // later relabel it.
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

            // An empty selection list or a last id of -1 sets isRegionAll, which overwrites the
            // label and ids just set with the all-regions label and null; a null wrapper skips
            // both branches and only reloads.
            case R.id.btn_region_selection_done:

                regionSelection = (CommonSelectAbleWrapper) o;
                if (regionSelection != null) {
                    List<CommonSelectAble> selectAbleList = regionSelection.getData();
                    final int selectAbleListSize = selectAbleList.size();
                    if (selectAbleListSize == 0) {
                        isRegionAll = true;
                    } else {
                        regionName = regionSelection.getLastNameWithoutAll();
                        tvCommonFilterRegion.setText(regionName);
                        regionIds = regionSelection.getIdCommasWithoutAll();
                        if (regionSelection.getLastIdWithoutAll() == -1) {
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

            // Clearing always reloads, even when no region was chosen; regionName itself keeps its
            // previous value.
            case R.id.btn_region_selection_clear:
                tvCommonFilterRegion.setText("全部地区");
                regionIds = null;

                onRefreshLoadData();
                break;

            // A full choice needs both a top and a right item: the label joins both names with a
            // dash, the right item's id filters the list and the top item's id narrows the
            // question types; anything less resets the label and sets id 0, and the list reloads
            // either way.
            case R.id.btn_industry_type_selection_done:
                classifySelection = (CommonSelectionWrapper) o;
                if (classifySelection != null && classifySelection.getTop() != null && classifySelection.getRight() != null) {
                    tvCommonFilterIndustryType.setText(classifySelection.getTop().getName() + "-" + classifySelection.getRight().getName());
                    industryTypeId = classifySelection.getRight().getId();

                    setQuestionTypeData(classifySelection.getTop().getId());
                } else {
                    tvCommonFilterIndustryType.setText("产业类型");
                    industryTypeId = 0;
                }
                onRefreshLoadData();
                break;

            case R.id.btn_industry_type_selection_clear:
                // With no industry set there is nothing to clear, so no reload is made.
                if (industryTypeId == null || industryTypeId == 0) {
                    break;
                }

                tvCommonFilterIndustryType.setText("产业类型");
                industryTypeId = 0;
                // Question types go back to category 1, the same set loaded at start; catId itself
                // is kept.
                setQuestionTypeData(1);
                onRefreshLoadData();
                break;

            case R.id.btn_question_type_selection_done:
                questionTypeSelection = (CommonSelectionWrapper) o;
                // A chosen top item sets catId; without one the label is reset, and the reload is
                // skipped when catId was already unset.
                if (questionTypeSelection != null && questionTypeSelection.getTop() != null) {
                    tvCommonFilterQuestionType.setText(questionTypeSelection.getTop().getName());
                    catId = questionTypeSelection.getTop().getId();
                } else {
                    tvCommonFilterQuestionType.setText("问题类型");
                    if (catId == null || catId == 0) {
                        break;
                    }
                    catId = 0;
                }
                onRefreshLoadData();
                break;

            default:
                break;
        }
    }
}
