/*
 * Shows a paged, filterable list of experts, optionally scoped by a ynsId and titled with a
 * ynsName taken from the launching intent. The filter chip row and the three pop-up selection
 * windows all report back through onRecycleItemClick, which updates the filter fields (regionIds,
 * industryTypeId, catId). It then resets paging and asks HomeApiPresenter for page 1 again.
 * Results come back in onLoadPageData. Pull-to-refresh and load-more share the same pageNo,
 * isLoadMore and objects state, so every request path must set those three consistently before
 * calling getExpertPageData.
 */
package cn.evsafen.app.home.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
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
import cn.evsafen.app.home.adapter.ExpertListAdapter;
import cn.evsafen.app.home.api.HomeApiPresenter;
import cn.evsafen.app.home.api.HomeView;
import cn.evsafen.app.home.model.ExpertList;
import cn.evsafen.app.question.model.QuestionCat;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpertListActivity extends BaseActivity
        implements HomeView.ExpertListView, RefreshLayout.OnRefreshListener,
        LoadMoreDelegate.OnLoadMoreDelegateListener, OnRecycleItemListener {
    /**
     * Intent extra keys read back in onIntentExtras; both startActivity overloads and the extras
     * reader must use the same strings.
     */
    private static final String PARAMS_ID_KEY = "params:ynsId";
    private static final String PARAMS_NAME_KEY = "params:ynsName";
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_nav_title)
    TextView tvNavTitle;
    @BindView(R.id.rv_common_filter)
    RecyclerView rvCommonFilter;
    @BindView(R.id.tbar_home_expert)
    Toolbar tbarHomeExpert;
    private HomeApiPresenter presenter;
    private ExpertListAdapter mAdapter;
    /**
     * Page number sent with each request; reset to 1 on refresh or any filter change and
     * incremented before each load-more request.
     */
    private int pageNo = 1;
    /**
     * Chooses the branch in onLoadPageData: true appends only the new page, false replaces the
     * list with objects.
     */
    private boolean isLoadMore;
    /**
     * Accumulated first-page items handed to the adapter on the non-load-more path; it must be
     * cleared before every page-1 request or the append in onLoadPageData would duplicate rows.
     */
    private List<Object> objects = new ArrayList<>();
    private String ynsId;
    private String ynsName;
    private LoadMoreDelegationAdapter commonFilterAdapter;
    /**
     * Label of the single chip built in initCommonFilter; a completed region selection overwrites
     * it with the chosen name.
     */
    private String regionName = "全部地区";
    private RegionSelectionWindow regionSelectionWindow;
    /**
     * Region filter sent to the server; null means no region filter and is restored whenever "all
     * regions" is chosen or the region is cleared.
     */
    private String regionIds;
    private TextView tvCommonFilterRegion;
    private TextView tvCommonFilterIndustryType;
    private TextView tvCommonFilterQuestionType;

    private CommonApiPresenter commonApiPresenter;
    private IndustryTypeSelectionWindow industryTypeSelectionWindow;
    private QuestionTypeSelectionWindow questionTypeSelectionWindow;
    /**
     * Both null (never chosen) and 0 (cleared) count as unset in the clear handler's early return.
     */
    private Integer industryTypeId;
    /**
     * Same null-or-0 convention as industryTypeId; set from the chosen question type's id, so the
     * prepended "all" entry yields 0.
     */
    private Integer catId;
    private List<QuestionCat> questionCatList = new ArrayList<>();
    private CommonSelectionWrapper classifySelection;
    private CommonSelectionWrapper questionTypeSelection;

    private CommonSelectAbleWrapper regionSelection;

    /**
     * CLEAR_TOP together with SINGLE_TOP makes Android reuse an existing instance in the task and
     * drop activities above it instead of stacking a new copy.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ExpertListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//启动模式单一顶部
        context.startActivity(intent);
    }

    /**
     * The id is passed unchanged to every page request and to the search screen; the name becomes
     * the toolbar title when non-empty.
     */
    public static void startActivity(Context context, String ynsId, String ynsName) {
        Intent intent = new Intent(context, ExpertListActivity.class);
        intent.putExtra(PARAMS_ID_KEY, ynsId);
        intent.putExtra(PARAMS_NAME_KEY, ynsName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//启动模式单一顶部
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_expert_list;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        // Missing keys fall back to an empty string, so later code sees "" rather than null from
        // these reads.
        ynsId = extras.getString(PARAMS_ID_KEY, "");
        ynsName = extras.getString(PARAMS_NAME_KEY, "");
    }

    /**
     * The order matters: commonApiPresenter must exist before the industry and question windows
     * are initialised, because both immediately issue requests through it.
     */
    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);//状态栏变背景色
        StatusBarUtil.addStatusBarHeightMarginTop(tbarHomeExpert);// 为状态栏设置高度
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new ExpertListAdapter(this, this);
        // A grid with a span count of 1 lays items out as a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);
        presenter = new HomeApiPresenter(this, this);
        commonApiPresenter = new CommonApiPresenter(this);
        initCommonFilter();
        initRegionSelectionWindow();
        initIndustryTypeSelectionWindow();
        initQuestionTypeSelectionWindow();
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(ynsName))
            tvNavTitle.setText(ynsName);
        // The inherited dataLoadCompleted flag is cleared here and set back to true in
        // onLoadPageData once a non-null page arrives.
        dataLoadCompleted = false;
        showLoadingDialog();
        // On first entry every filter is still unset (regionIds, industryTypeId and catId are
        // null), so this fetches page 1 of the unfiltered list within ynsId.
        presenter.getExpertPageData(regionIds, industryTypeId, catId, ynsId, "", pageNo, Constant.PAGE_SIZE);
    }

    /**
     * Builds a horizontal, non-paging list holding one CommonFilter item labelled with regionName.
     * The delegate receives this activity as its listener, so taps on the chip's region, industry
     * or question areas arrive in onRecycleItemClick with the tapped TextView as the object.
     */
    private void initCommonFilter() {
        commonFilterAdapter = new LoadMoreDelegationAdapter(false, null);
        commonFilterAdapter.delegateManager.addDelegate(new CommonFilterDelegate(getApplicationContext(), this));
        rvCommonFilter.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvCommonFilter.setAdapter(commonFilterAdapter);
        List<Object> commonFilterDatas = new ArrayList<>();
        commonFilterDatas.add(new CommonFilter(regionName));
        commonFilterAdapter.updateItems(commonFilterDatas);
    }

    private void initRegionSelectionWindow() {
        // The null guard means repeated calls keep the same window and its selection state.
        if (regionSelectionWindow == null) {
            regionSelectionWindow = new RegionSelectionWindow(this, this, 4);
            regionSelectionWindow.setIsAddAdditionItem(true);
        }
    }

    private void initIndustryTypeSelectionWindow() {
        if (industryTypeSelectionWindow == null) {
            industryTypeSelectionWindow = new IndustryTypeSelectionWindow(this, this);
        }
        // The IndustryType list is converted one-to-one into CommonSelection items, with the
        // numeric category stored as a string key. If the request does not succeed, the window is
        // never given data.
        commonApiPresenter.getIndustryTypeList(0, 0, new PresenterCallbackImpl<List<IndustryType>>(this, false) {
            @Override
            public void onSuccess(List<IndustryType> data) {
                super.onSuccess(data);
                List<CommonSelection> lists = new ArrayList<>();
                for (int i = 0, dataSize = data.size(); i < dataSize; i++) {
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
        // The fetched list is kept in questionCatList so setQuestionTypeData can refilter it later
        // when the industry selection changes without another request; the initial view is
        // filtered to category 1.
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
     * Always starts with an id-0 "all types" entry, then adds each category whose category equals
     * the argument. An argument of 0 or less keeps every entry. Example: with categories [1, 2, 2]
     * and argument 2, the window gets the "all" entry plus the two category-2 items.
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
            if (category > 0 && !category.equals(questionCat.getCategory()))
                continue;
            CommonSelection item = new CommonSelection();
            item.setId(questionCat.getId());
            item.setName(questionCat.getName());
            item.setKey(String.valueOf(questionCat.getCategory()));
            item.setType(questionCat.getType());
            item.setParentId(questionCat.getParentId());
            lists.add(item);
        }
        questionTypeSelectionWindow.setData(lists);
    }

    /**
     * A null page leaves the list and the dataLoadCompleted flag untouched.
     */
    @Override
    public void onLoadPageData(ExpertList data) {
        if (data != null) {
            // A more count above 0 tells the adapter another page exists, which keeps the
            // load-more footer active.
            mAdapter.hasNextPage(data.getPagination().getMore() > 0);
            if (isLoadMore) {
                // On load-more only the new page is passed along with pageNo; the adapter is
                // relied on to append it after the earlier pages.
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                refreshLayout.setRefreshing(false);
                // The refresh path appends to objects, which every page-1 trigger has just
                // cleared, and then passes the whole list with pageNo 1.
                objects.addAll(data.getData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }
            dataLoadCompleted = true;
        }
    }

    /**
     * The same three-step reset (clear objects, pageNo = 1, isLoadMore = false) is repeated before
     * every page-1 request in this class, and the current filters are kept.
     */
    @Override
    public void onRefresh() {
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getExpertPageData(regionIds, industryTypeId, catId, ynsId, "", pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // pageNo is raised before the request, so onLoadPageData sees the number of the page being
        // delivered.
        pageNo++;
        isLoadMore = true;
        presenter.getExpertPageData(regionIds, industryTypeId, catId, ynsId, "", pageNo, Constant.PAGE_SIZE);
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
            // Search opens with the same ynsId and ynsName, so it stays in this list's scope.
            case R.id.tv_nav_search:
                ExpertSearchActivity.startActivity(this, ynsId, ynsName);
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches clicks from the filter chip and the three selection windows by view id. The
     * tvCommonFilter* fields are assigned only in the chip cases, so the clear and done cases rely
     * on the matching chip having been tapped first to open its window.
     */
    @Override
    public void onRecycleItemClick(View view, Object object) {
        switch (view.getId()) {
            // Clearing the region always reloads, even when no region was set.
            case R.id.btn_region_selection_clear:
                tvCommonFilterRegion.setText("全部地区");
                regionIds = null;
                objects.clear();
                pageNo = 1;
                isLoadMore = false;
                presenter.getExpertPageData(regionIds, industryTypeId, catId, ynsId, "", pageNo, Constant.PAGE_SIZE);
                break;
            case R.id.btn_region_selection_done:
                // An empty selection list, or a last id of -1, is treated as all regions. A null
                // wrapper leaves regionIds and the label as they were, but the list still reloads.
                boolean isRegionAll = false;
                regionSelection = (CommonSelectAbleWrapper) object;
                if (regionSelection != null) {
                    List<CommonSelectAble> selectAbleList = regionSelection.getData();
                    int selectAbleListSize = selectAbleList.size();
                    if (selectAbleListSize == 0) {
                        isRegionAll = true;
                    } else {
                        regionName = regionSelection.getLastNameWithoutAll();
                        tvCommonFilterRegion.setText(regionName);
                        // regionIds takes the wrapper's comma-joined id string; the -1 check below
                        // can then override it back to null.
                        regionIds = regionSelection.getIdCommasWithoutAll();
                        if (regionSelection.getLastIdWithoutAll() == -1) {
                            isRegionAll = true;
                        } else {
                            isRegionAll = false;
                        }
                    }
                }
                if (isRegionAll) {
                    tvCommonFilterRegion.setText("全部地区");
                    regionIds = null;
                }
                objects.clear();
                pageNo = 1;
                isLoadMore = false;
                presenter.getExpertPageData(regionIds, industryTypeId, catId, ynsId, "", pageNo, Constant.PAGE_SIZE);
                break;
            case R.id.ll_common_filter_region:
                tvCommonFilterRegion = (TextView) object;
                regionSelectionWindow.show();
                break;
            case R.id.ll_common_filter_industry_type:
                tvCommonFilterIndustryType = (TextView) object;
                industryTypeSelectionWindow.show();
                break;
            case R.id.ll_common_filter_question_type:
                tvCommonFilterQuestionType = (TextView) object;
                questionTypeSelectionWindow.show();
                break;
            case R.id.btn_industry_type_selection_clear:
                // The early return skips a needless reload when no industry is set. Otherwise the
                // question list is also restored to category 1, matching the initial state.
                if (industryTypeId == null || industryTypeId == 0) return;
                tvCommonFilterIndustryType.setText("产业类型");
                industryTypeId = 0;
                setQuestionTypeData(1);
                objects.clear();
                pageNo = 1;
                isLoadMore = false;
                presenter.getExpertPageData(regionIds, industryTypeId, catId, ynsId, "", pageNo, Constant.PAGE_SIZE);
                break;
            case R.id.btn_industry_type_selection_done:
                classifySelection = (CommonSelectionWrapper) object;
                // A selection missing either level resets the filter to 0. A full one shows
                // "top-right", filters by the right item's id and narrows the question types to
                // the top item's id. Example: top id 3 lists "all" plus the category-3 question
                // types.
                if (classifySelection == null || classifySelection.getTop() == null || classifySelection.getRight() == null) {
                    tvCommonFilterIndustryType.setText("产业类型");
                    industryTypeId = 0;
                } else {
                    tvCommonFilterIndustryType.setText(classifySelection.getTop().getName() + "-" + classifySelection.getRight().getName());
                    industryTypeId = classifySelection.getRight().getId();
                    setQuestionTypeData(classifySelection.getTop().getId());
                }
                objects.clear();
                pageNo = 1;
                isLoadMore = false;
                presenter.getExpertPageData(regionIds, industryTypeId, catId, ynsId, "", pageNo, Constant.PAGE_SIZE);
                break;
            case R.id.btn_question_type_selection_done:
                questionTypeSelection = (CommonSelectionWrapper) object;
                // With no top item the label is reset, and the method returns without reloading if
                // no question type was set. Otherwise catId becomes 0 and the list reloads from
                // page 1.
                if (questionTypeSelection == null || questionTypeSelection.getTop() == null) {
                    tvCommonFilterQuestionType.setText("问题类型");
                    if (catId == null || catId == 0) return;
                    catId = 0;
                } else {
                    tvCommonFilterQuestionType.setText(questionTypeSelection.getTop().getName());
                    catId = questionTypeSelection.getTop().getId();
                }
                objects.clear();
                pageNo = 1;
                isLoadMore = false;
                presenter.getExpertPageData(regionIds, industryTypeId, catId, ynsId, "", pageNo, Constant.PAGE_SIZE);
                break;
            default:
                break;
        }
    }
}
