/*
 * Drives the home screen as a two-column list. The list starts with a header (banner, four
 * function tiles and a filter bar) and continues with paged question items. onProcessLogic
 * requests the ad data, and onHomeAd builds the header and requests page 1. onGetHomeData then
 * renders the page in one of three ways, chosen by the isLbsLoad and isLoadMore flags. The region,
 * industry and question-type popups send their results back through onRecycleItemClick, keyed by
 * button id. Those handlers update the filter names and ids and call onRefreshLoadData, which
 * rebuilds datas from the cached header in bannerAndFuncDatas and reloads page 1.
 */
package cn.evsafen.app.home.component.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.activity.AccountLoginActivity;
import cn.evsafen.app.account.component.activity.AccountMessageListActivity;
import cn.evsafen.app.account.component.dialog.AccountCreditDialog;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.api.CommonApiPresenter;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.fragment.BaseFragment;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.model.BannerWrapper;
import cn.evsafen.app.common.model.CommonFilter;
import cn.evsafen.app.common.model.CommonGoldIncome;
import cn.evsafen.app.common.model.CommonSelectAble;
import cn.evsafen.app.common.model.CommonSelectAbleWrapper;
import cn.evsafen.app.common.model.CommonSelection;
import cn.evsafen.app.common.model.CommonSelectionWrapper;
import cn.evsafen.app.common.model.IndustryType;
import cn.evsafen.app.common.util.L;
import cn.evsafen.app.common.util.ScrimUtil;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.IndustryTypeSelectionWindow;
import cn.evsafen.app.common.widget.QuestionTypeSelectionWindow;
import cn.evsafen.app.common.widget.RegionSelectionWindow;
import cn.evsafen.app.common.widget.StateView;
import cn.evsafen.app.home.adapter.HomeAdapter;
import cn.evsafen.app.home.api.HomeApiPresenter;
import cn.evsafen.app.home.api.HomeView;
import cn.evsafen.app.home.component.activity.MapActivity;
import cn.evsafen.app.home.component.dialog.CallHotlineTelDialog;
import cn.evsafen.app.home.component.dialog.CallHotlineTelSuccessDialog;
import cn.evsafen.app.home.model.HomeAd;
import cn.evsafen.app.home.model.HomeFuncIndicator;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.question.model.QuestionCat;
import cn.evsafen.app.question.model.QuestionList;
import cn.evsafen.app.question.model.ServiceOrderCreate;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment registers itself as the listener for the adapter, the presenters and the three
 * selection windows. Every click and callback therefore comes back to this class.
 */
public class HomeMainFragment extends BaseFragment implements
        HomeView.HomeMainView, LoadMoreDelegate.OnLoadMoreDelegateListener,
        RefreshLayout.OnRefreshListener, OnRecycleItemListener, StateView.OnRetryClickListener {
    @BindView(R.id.tbar_home)
    Toolbar tBarHome;
    @BindView(R.id.view_gradient)
    View vGradient;
    @BindView(R.id.tv_unread_msg_number)
    TextView tvUnreadMsgNumber;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private HomeAdapter mAdapter;
    /**
     * These are the filter-bar labels handed over by the adapter when a filter is tapped. The
     * selection handlers later rewrite them, and they stay null until the matching filter has been
     * tapped once.
     */
    private TextView tvCommonFilterRegion, tvCommonFilterIndustryType, tvCommonFilterQuestionType;
    private HomeApiPresenter presenter;
    /**
     * This is the page number for the next or current getHomeData request, starting at 1. Every
     * full reload sets it back to 1.
     */
    private int pageNo = 1;
    /**
     * When true, onGetHomeData appends the response to the list instead of replacing it.
     */
    private boolean isLoadMore;
    /**
     * When true, onGetHomeData rebuilds the list from the cached header and uses a diff update.
     * The flag is cleared after one response.
     */
    private boolean isLbsLoad;
    /**
     * Holds the whole list handed to the adapter on the normal reload path: header, filter bar,
     * then questions. onHomeAd only appends to it, so callers clear it first.
     */
    private List<Object> datas = new ArrayList<>();
    /**
     * Holds the banner and function tiles without the filter bar. Reloads reuse them so the ad
     * request does not have to run again.
     */
    private List<Object> bannerAndFuncDatas = new ArrayList<>();
    private RegionSelectionWindow regionSelectionWindow;
    private IndustryTypeSelectionWindow industryTypeSelectionWindow;
    private QuestionTypeSelectionWindow questionTypeSelectionWindow;
    private CommonSelectAbleWrapper regionSelection;
    private CommonSelectionWrapper classifySelection, questionTypeSelection;
    //筛选栏显示的名称
    private String regionName = "全部地区", industryTypeName = "产业类型", catName = "问题类型";
    //分页数据请求的筛选条件
    private String regionIds;
    /**
     * Both are null until a selection is made. After a clear or reset they become 0, which means
     * no filter.
     */
    private Integer industryTypeId, catId;
    private CallHotlineTelDialog callHotlineTelDialog;
    private CallHotlineTelSuccessDialog callHotlineTelSuccessDialog;
    private CommonApiPresenter commonApiPresenter;
    /**
     * The full category list is kept so that setQuestionTypeData can filter it again whenever the
     * industry selection changes.
     */
    private List<QuestionCat> questionCatList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_main;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.addStatusBarHeightMarginTop(tBarHome);
        StatusBarUtil.addStatusBarHeightPaddingTop(vGradient);
        ScrimUtil.setViewGradient(vGradient, R.color.colorPrimary, 2, Gravity.TOP);
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new HomeAdapter(getContext(), this, this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(mAdapter);

        presenter = new HomeApiPresenter(getContext(), this, this);
        commonApiPresenter = new CommonApiPresenter(getContext());
        // The windows are created now, but the industry and question-type lists fill in
        // asynchronously. A window opened before its response arrives shows no choices.
        initRegionSelectionWindow();
        initIndustryTypeSelectionWindow();
        initQuestionTypeSelectionWindow();
    }

    private void initRegionSelectionWindow() {
        if (regionSelectionWindow == null) {
            regionSelectionWindow = new RegionSelectionWindow(getContext(), this);
            regionSelectionWindow.setIsAddAdditionItem(true);
        }
    }

    private void initIndustryTypeSelectionWindow() {
        if (industryTypeSelectionWindow == null) {
            industryTypeSelectionWindow = new IndustryTypeSelectionWindow(getContext(), this);
        }
        // Each industry type becomes a CommonSelection, and its category is stored as a string
        // key.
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
            questionTypeSelectionWindow = new QuestionTypeSelectionWindow(getContext(), this);
        }
        // The response is stored, and the window is filled with category 1 until an industry
        // selection narrows it further.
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
     * Builds the question-type choices. The list always starts with an "all types" entry with id
     * 0. A category above 0 keeps only the entries with that category; 0 or below keeps them all.
     * For example, category 2 with entries of categories [1, 2, 2] gives "all" plus the two
     * category-2 entries.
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
            if (category > 0 && !category.equals(questionCat.getCategory())) {
                continue;
            }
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

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        showLoadingDialog();
        presenter.getHomeAd(1, this);
    }

    @Override
    public void onHomeAd(HomeAd data) {
        // The banner goes into both lists. bannerAndFuncDatas is cleared first, so the cached
        // header is never duplicated.
        BannerWrapper bannerWrapper = new BannerWrapper(data.getBanner());
        datas.add(bannerWrapper);
        bannerAndFuncDatas.clear();
        bannerAndFuncDatas.add(bannerWrapper);
        List<HomeFuncIndicator> funcIndicators = new ArrayList<>();
        // Background and icon arrays are matched by index 0 to 3, one pair for each of the four
        // tiles below.
        int[] bgImageResIds = {R.drawable.home_function_01, R.drawable.home_function_02, R.drawable.home_function_03, R.drawable.home_function_04};
        int[] smallImageResIds = {R.mipmap.home_function_0, R.mipmap.home_function_1, R.mipmap.home_function_2, R.mipmap.home_function_3};

        HomeFuncIndicator indicator = new HomeFuncIndicator("expert", "专家库", bgImageResIds[0], smallImageResIds[0]);
        funcIndicators.add(indicator);
        HomeFuncIndicator indicator1 = new HomeFuncIndicator("tel", "12316免费热线", bgImageResIds[1], smallImageResIds[1]);
        funcIndicators.add(indicator1);
        HomeFuncIndicator indicator2 = new HomeFuncIndicator("video", "与专家视频", bgImageResIds[2], smallImageResIds[2]);
        funcIndicators.add(indicator2);
        HomeFuncIndicator indicator3 = new HomeFuncIndicator("question", "快速提问", bgImageResIds[3], smallImageResIds[3]);
        funcIndicators.add(indicator3);
        datas.addAll(funcIndicators);
        bannerAndFuncDatas.addAll(funcIndicators);

        // The filter bar is placed after the tiles in datas only, using the current label names.
        // Page 1 is then requested with whatever filters are in effect.
        CommonFilter commonFilter = new CommonFilter(regionName, industryTypeName, catName);
        datas.add(commonFilter);
        presenter.getHomeData(regionIds, industryTypeId, catId, pageNo, Constant.PAGE_SIZE, this);
    }

    /**
     * 首页问答列表数据
     */
    @Override
    public void onGetHomeData(QuestionList data) {
        // Paging continues only while the response says more > 0.
        cancelLoadingDialog();
        mAdapter.hasNextPage(data.getPagination().getMore() > 0);
        // This is the location-driven reload. A fresh list is built from the cached header, a new
        // filter bar and this page's items, then diffed in. datas is not changed on this path.
        if (isLbsLoad) {
            List<Object> objectList = new ArrayList<>(bannerAndFuncDatas);
            CommonFilter commonFilter = new CommonFilter(regionName, industryTypeName, catName);
            objectList.add(commonFilter);
            objectList.addAll(data.getData());
            refreshLayout.setRefreshing(false);
            mAdapter.updateDiffItems(objectList);
            recyclerView.scrollToPosition(0);
            isLbsLoad = false;
            dataLoadCompleted = true;
        } else {
            if (isLoadMore) {
                // Load-more passes pageNo so the adapter can append this page to the items it
                // already shows.
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                // datas already holds the header and filter bar, because onHomeAd or
                // onRefreshLoadData put them there. This step appends the page and replaces the
                // adapter contents.
                refreshLayout.setRefreshing(false);
                datas.addAll(data.getMultiLayoutData());
                mAdapter.updateItems(datas);
                recyclerView.scrollToPosition(0);
            }
            // This flag unlocks onRecycleItemClick, which ignores clicks until a page has arrived.
            dataLoadCompleted = true;
        }
    }

    //重试按钮
    @Override
    public void onRetryClickListener(View v) {
        // Both lists are cleared because onHomeAd appends to datas; without the clear, a retry
        // would repeat the header. isLbsLoad is also reset so the response takes the normal path.
        datas.clear();
        bannerAndFuncDatas.clear();
        pageNo = 1;
        isLoadMore = false;
        isLbsLoad = false;
        presenter.getHomeAd(1, this);
    }

    /**
     * 加载更多
     *
     * @param recyclerView
     */
    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // The page number goes up before the request, and the response is appended because
        // isLoadMore is set.
        pageNo++;
        isLoadMore = true;
        presenter.getHomeData(regionIds, industryTypeId, catId, pageNo, Constant.PAGE_SIZE, this);
    }

    /**
     * 点击加载更多
     */
    @Override
    public void onLoadMoreClickRetry() {
        // The retry click is only logged; no new request is made here.
        L.i("onLoadMoreClickRetry");
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // This works like retry: the header is rebuilt through getHomeAd and page 1 is reloaded.
        datas.clear();
        bannerAndFuncDatas.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getHomeAd(1, this);
    }

    /**
     * lbs定位选择地区刷新数据接口
     */
    public void onLbsRefreshHomeData() {
        // After a 500 ms delay on the view's thread, page 1 is requested with the current filters.
        // isLbsLoad is set so that onGetHomeData rebuilds the list from the cached header and
        // scrolls to the top.
        recyclerView.postDelayed(() -> {
            pageNo = 1;
            isLbsLoad = true;
            isLoadMore = false;
            presenter.getHomeData(regionIds, industryTypeId, catId, pageNo, Constant.PAGE_SIZE, HomeMainFragment.this);
        }, 500);
    }

    /**
     * 延迟刷新数据接口
     */
    public void onRefreshHomeData() {
        // After a 500 ms delay, the full filter reload below runs.
        recyclerView.postDelayed(() -> {
            pageNo = 1;
            onRefreshLoadData();
        }, 500);
    }

    /**
     * 地区，行业，问题类型变更刷新数据
     */
    public void onRefreshLoadData() {
        // datas is rebuilt as the cached header plus a filter bar that carries the current names.
        // The normal path in onGetHomeData then appends page 1. If onHomeAd has not yet filled
        // bannerAndFuncDatas, the list begins with the filter bar.
        datas.clear();
        datas.addAll(bannerAndFuncDatas);
        CommonFilter commonFilter = new CommonFilter(regionName, industryTypeName, catName);
        datas.add(commonFilter);
        isLoadMore = false;
        pageNo = 1;
        presenter.getHomeData(regionIds, industryTypeId, catId, pageNo, Constant.PAGE_SIZE, HomeMainFragment.this);
    }

    @OnClick({R.id.tv_nav_map, R.id.tv_nav_message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_map:
                MapActivity.startActivity(getContext());
                break;
            case R.id.tv_nav_message:
                // Opening the message list requires a login; otherwise the login screen opens
                // instead.
                if (!LoginStatus.getInstance(getContext()).isLogin()) {
                    AccountLoginActivity.startActivity(getContext());
                    return;
                }
                AccountMessageListActivity.startActivity(getContext());
                break;
        }
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {
        if (!dataLoadCompleted) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_common_filter_region:
                // For the filter taps, o is the label TextView supplied by the adapter. It is kept
                // so the matching done or clear handler can rewrite its text.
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
            // Tapping the hotline tile opens the hotline dialog. The dialog and its confirm
            // handler are created only once.
            case R.id.v_cover_gradient:
                if (callHotlineTelDialog == null) {
                    callHotlineTelDialog = new CallHotlineTelDialog(v.getContext());
                    // On confirm, the dialog closes, a type-1 service order is submitted, and the
                    // success dialog opens once the server returns success.
                    callHotlineTelDialog.setOnClickListener(view -> {
                        callHotlineTelDialog.dismiss();
                        showLoadingDialog();
                        ServiceOrderCreate entity = new ServiceOrderCreate();
                        entity.setType(1);//拨打电话
                        presenter.hotlineTel(entity, new PresenterCallbackImpl<Boolean>(this) {
                            @Override
                            public void onSuccess(Boolean data) {
                                super.onSuccess(data);
                                cancelLoadingDialog();
                                if (callHotlineTelSuccessDialog == null) {
                                    callHotlineTelSuccessDialog = new CallHotlineTelSuccessDialog(getContext());
                                }
                                callHotlineTelSuccessDialog.show();
                            }
                        });
                    });
                }
                // The phone number is read again from the login state each time, so the dialog
                // reflects the current account.
                callHotlineTelDialog.setContent(LoginStatus.getInstance(v.getContext()).getPhone());
                callHotlineTelDialog.show();
                break;
            // Clearing the region sets the label back to "all regions" and the ids to null, then
            // reloads.
            case R.id.btn_region_selection_clear:
                regionName = "全部地区";
                tvCommonFilterRegion.setText(regionName);
                regionIds = null;
                onRefreshLoadData();
                break;
            case R.id.btn_region_selection_done:
                // Region falls back to "all" when the selection is empty or its last id (ignoring
                // "all") is -1. For example, a non-empty selection whose last id is -1 resets the
                // label to "全部地区" and the ids to null. If o is null, the filters stay as they are
                // but the list still reloads.
                boolean isRegionAll = false;
                regionSelection = (CommonSelectAbleWrapper) o;
                if (regionSelection != null) {
                    List<CommonSelectAble> selectAbleList = regionSelection.getData();
                    int selectAbleListSize = selectAbleList.size();
                    if (selectAbleListSize > 0) {
                        regionName = regionSelection.getLastNameWithoutAll();
                        tvCommonFilterRegion.setText(regionName);
                        regionIds = regionSelection.getIdCommasWithoutAll();
                        if (regionSelection.getLastIdWithoutAll() == -1) {
                            isRegionAll = true;
                        }
                    } else {
                        isRegionAll = true;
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
                // Nothing happens unless a non-zero industry is set. Clearing resets it to 0 and
                // restores the category-1 question list, while catId stays as it is.
                if (industryTypeId != null && industryTypeId != 0) {
                    industryTypeName = "产业类型";
                    industryTypeId = 0;
                    tvCommonFilterIndustryType.setText(industryTypeName);
                    setQuestionTypeData(1);
                    onRefreshLoadData();
                }
                break;

            case R.id.btn_industry_type_selection_done:
                classifySelection = (CommonSelectionWrapper) o;
                // A partial selection, missing either the top or the right level, resets the
                // industry filter to 0.
                if (classifySelection == null || classifySelection.getTop() == null || classifySelection.getRight() == null) {
                    industryTypeName = "产业类型";
                    industryTypeId = 0;
                    tvCommonFilterIndustryType.setText(industryTypeName);
                } else {
                    // For example, top "A" (id 3) and right "B" (id 17) give the label "A-B" and
                    // industryTypeId 17. The question-type choices are then narrowed to category
                    // 3.
                    industryTypeName = classifySelection.getTop().getName() + "-" + classifySelection.getRight().getName();
                    industryTypeId = classifySelection.getRight().getId();
                    tvCommonFilterIndustryType.setText(industryTypeName);
                    setQuestionTypeData(classifySelection.getTop().getId());
                }
                onRefreshLoadData();
                break;

            case R.id.btn_question_type_selection_done:
                questionTypeSelection = (CommonSelectionWrapper) o;
                // No choice, or the "all types" entry (id 0), resets the label. The list reloads
                // only if a non-zero catId was set before; otherwise the break skips the reload.
                if (questionTypeSelection == null || questionTypeSelection.getTop() == null || questionTypeSelection.getTop().getId() <= 0) {
                    catName = "问题类型";
                    tvCommonFilterQuestionType.setText(catName);
                    if (catId != null && catId != 0) {
                        catId = 0;
                    } else {
                        break;
                    }
                } else {
                    catName = questionTypeSelection.getTop().getName();
                    tvCommonFilterQuestionType.setText(catName);
                    catId = questionTypeSelection.getTop().getId();
                }
                onRefreshLoadData();
                break;

        }
    }


    /**
     * A count above 99 shows the capped string resource, 1 to 99 shows the number, and 0 or less
     * hides the badge. For example, 120 shows the resource text and 5 shows "5".
     */
    public void setUnreadMsgNumber(int count) {
        if (count > 0) {
            tvUnreadMsgNumber.setVisibility(View.VISIBLE);
            if (count > 99) {
                tvUnreadMsgNumber.setText(getResources().getString(R.string.unread_count_overt_100));
            } else {
                tvUnreadMsgNumber.setText(String.valueOf(count));
            }
        } else {
            tvUnreadMsgNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private AccountCreditDialog accountCreditDialog;

    /**
     * The daily login is recorded only when the user is logged in. The reward dialog appears only
     * if credit1 is above 0.
     */
    public void userLoginLog() {
        if (LoginStatus.getInstance(NfbApplication.getInstance()).isLogin()) {
            commonApiPresenter.userLoginLog(new PresenterCallbackImpl<CommonGoldIncome>(this, false) {
                @Override
                public void onSuccess(CommonGoldIncome data) {
                    super.onSuccess(data);
                    if (data == null || data.getCredit1() <= 0) {
                        return;
                    }
                    if (accountCreditDialog == null) {
                        // The text is set only when the dialog is first created, so later shows
                        // display the amount from that first call.
                        accountCreditDialog = new AccountCreditDialog(getContext(), () -> {
                        });
                        accountCreditDialog.setText("恭喜！", "每日登陆奖励", "+" + data.getCredit1());
                    }
                    accountCreditDialog.show();
                }
            });
        }

    }
}
