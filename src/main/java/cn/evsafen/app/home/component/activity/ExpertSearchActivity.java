/*
 * Screen for searching experts by keyword, shown on top of a panel of saved search-history chips.
 * A keyword can come from the keyboard's send or enter action, the submit button or a tapped chip.
 * Each one goes through search(), which records the word, swaps the history panel for the results
 * panel, resets paging and asks the presenter for page 1. Results come back through
 * onLoadPageData, and the isLoadMore flag decides whether a page replaces the list or is appended
 * to it. Refresh and load-more only adjust pageNo and isLoadMore before calling the presenter
 * again. The history is written back to local storage when leaving through the nav-back button or
 * the hardware back key.
 */
package cn.evsafen.app.home.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.model.SearchWord;
import cn.evsafen.app.common.model.SearchWordWrapper;
import cn.evsafen.app.common.util.DeviceUtil;
import cn.evsafen.app.common.util.LocalDataHelper;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.util.Utils;
import cn.evsafen.app.common.widget.ClearEditText;
import cn.evsafen.app.common.widget.FlowLayout;
import cn.evsafen.app.home.adapter.ExpertListAdapter;
import cn.evsafen.app.home.api.HomeApiPresenter;
import cn.evsafen.app.home.api.HomeView;
import cn.evsafen.app.home.model.ExpertList;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpertSearchActivity extends BaseActivity implements HomeView.ExpertListView,
        LoadMoreDelegate.OnLoadMoreDelegateListener, RefreshLayout.OnRefreshListener {
    /**
     * Intent extra keys, shared between startActivity and onIntentExtras so the two stay in step.
     */
    private static final String PARAMS_ID_KEY = "params:ynsId";
    private static final String PARAMS_NAME_KEY = "params:ynsName";

    private ExpertListAdapter mAdapter;
    private HomeApiPresenter presenter;
    /**
     * One-based page index: set to 1 by each new search, refresh or clear, and raised by one in
     * onLoadMore.
     */
    private int pageNo = 1;
    private SearchWordWrapper searchWordWrapper;
    /**
     * Holds the items of the first page only, because it is cleared before every page-1 request
     * and load-more pages go straight to the adapter.
     */
    private List<Object> objects = new ArrayList<>();
    /**
     * Last submitted keyword, reused by refresh and load-more so later pages match the current
     * query; set to an empty string after the input is cleared.
     */
    private String searchKeyword = "";
    /**
     * Tells onLoadPageData whether the incoming page is appended (true) or replaces the list
     * (false).
     */
    private boolean isLoadMore;
    private String ynsId;
    private String ynsName;
    private Integer industryTypeId;
    private Integer catId;
    private String regionIds;

    @BindView(R.id.et_search_keyword_input)
    ClearEditText etSearchKeywordInput;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.flow_layout_search)
    FlowLayout flowLayoutSearch;
    @BindView(R.id.ll_search_keyword)
    LinearLayout llSearchKeyword;
    @BindView(R.id.ll_search_result)
    LinearLayout llSearchResult;
    @BindView(R.id.ll_home_expert_search_top_bar)
    LinearLayout llHomeExpertSearchTopBar;


    public static void startActivity(Context context, String ynsId, String ynsName) {
        Intent i = new Intent(context, ExpertSearchActivity.class);
        i.putExtra(PARAMS_ID_KEY, ynsId);
        i.putExtra(PARAMS_NAME_KEY, ynsName);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of this screen in the task and
        // drops activities above it, instead of stacking a second search screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_expert_search;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        // Missing extras fall back to an empty string, so ynsId is passed to the presenter as ""
        // rather than null.
        ynsId = extras.getString(PARAMS_ID_KEY, "");
        ynsName = extras.getString(PARAMS_NAME_KEY, "");
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(llHomeExpertSearchTopBar);
        refreshLayout.setOnRefreshListener(this);

        mAdapter = new ExpertListAdapter(this, this);
        // Results are laid out in a two-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(mAdapter);

        //获取缓存的搜索记录
        searchWordWrapper = LocalDataHelper.getSearchHistoryWord(this, "params:expertSearchHistoryWord");
        presenter = new HomeApiPresenter(this, this);

    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // The chips are built once here, from the history loaded in onInitial, so words searched
        // later only show up the next time the screen opens.
        intHistorySearch();
        etSearchKeywordInput.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // Fires on IME send or any enter key; with an IME action the event may be null, and
            // that case is treated as a key-up.
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // IME actions may arrive without a key event
                switch (event != null ? event.getAction() : KeyEvent.ACTION_UP) {
                    // Only key-up starts a search, so one enter press (down then up) runs a single
                    // search; the ACTION_DOWN half is consumed by the default branch.
                    case KeyEvent.ACTION_UP:
                        String keyword = etSearchKeywordInput.getText().toString().trim();
                        if (TextUtils.isEmpty(keyword)) {
                            showToast(getString(R.string.search_not_input_keyword));
                            // An empty keyword leaves the switch before handled is set, so the
                            // listener returns false and the editor keeps its default handling.
                            break;
                        } else {
                            Utils.closeKeyboard(etSearchKeywordInput, etSearchKeywordInput.getContext());
                            search(keyword);
                        }
                        handled = true;
                        break;
                    default:
                        handled = true;
                        break;
                }
            }
            return handled;
        });
        // Clearing the input returns to the history panel, but still resets paging and requests
        // page 1 with an empty keyword so the results list behind it is reloaded.
        etSearchKeywordInput.setOnClearListener(text -> {
            llSearchKeyword.setVisibility(View.VISIBLE);
            llSearchResult.setVisibility(View.GONE);
            objects.clear();
            pageNo = 1;
            isLoadMore = false;
            searchKeyword = "";
            presenter.getExpertPageData(regionIds, industryTypeId, catId, ynsId, searchKeyword, pageNo, Constant.PAGE_SIZE);
        });
    }


    @OnClick({R.id.iv_search_history_clear, R.id.tv_nav_back, R.id.tv_search_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search_history_clear:
                // Replaces both the in-memory and the stored history with fresh empty wrappers,
                // then removes the chips already on screen.
                searchWordWrapper = new SearchWordWrapper();
                LocalDataHelper.saveSearchHistoryWord(this, "params:expertSearchHistoryWord", new SearchWordWrapper());
                flowLayoutSearch.removeAllViews();
                break;
            case R.id.tv_nav_back:
                // History is saved before finish() so words added during this visit are kept.
                LocalDataHelper.saveSearchHistoryWord(this, "params:expertSearchHistoryWord", searchWordWrapper);
                finish();
                break;
            case R.id.tv_search_submit:
                String keyword = etSearchKeywordInput.getText().toString().trim();
                // The empty-keyword check is left to search().
                search(keyword);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check saves the history once per press, even if the back key is held
        // down.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            LocalDataHelper.saveSearchHistoryWord(this, "params:expertSearchHistoryWord", searchWordWrapper);
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds one chip per stored word, in stored order; it returns early when there is no wrapper
     * or it is empty.
     */
    private void intHistorySearch() {
        if (searchWordWrapper == null || searchWordWrapper.getData().isEmpty()) {
            return;
        }
        List<SearchWord> datas = new ArrayList<>();
        for (SearchWord searchWord : searchWordWrapper.getData()) {
            datas.add(searchWord);
        }
        if (datas.isEmpty()) {
            return;
        }
        ViewGroup.MarginLayoutParams lp;
        int datasSize = datas.size();
        TextView btn;
        for (int i = 0; i < datasSize; i++) {
            // Each chip wraps its text width, is 40dp tall and has 10dp top and right margins so
            // the flow layout spaces rows and columns.
            lp = new ViewGroup.MarginLayoutParams
                    (ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                            DeviceUtil.dpToPx(this, 40));
            lp.setMargins(0, DeviceUtil.dpToPx(this, 10), DeviceUtil.dpToPx(this, 10), 0);
            btn = createFlowButton(this, datas.get(i));
            flowLayoutSearch.addView(btn, lp);
        }
    }

    private TextView createFlowButton(Context context, SearchWord searchWord) {
        TextView textView = new TextView(this);
        textView.setPadding(DeviceUtil.dpToPx(context, 25), 0, DeviceUtil.dpToPx(context, 25), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorGrayLight));
        textView.setBackgroundResource(R.drawable.common_border_radius_gray);
        textView.setText(searchWord.getWord());
        // The word's id is kept as the view tag; the word text is what gets searched.
        textView.setTag(searchWord.getId());
        textView.setClickable(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a chip fills the input and searches at once, and search() records the
                // word in the history again.
                etSearchKeywordInput.setText(searchWord.getWord());
                search(searchWord.getWord());
            }
        });
        return textView;
    }

    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.search_not_input_keyword));
        } else {
            // The newest keyword is inserted at index 0, so the saved history lists recent
            // searches first.
            searchWordWrapper.add(0, keyword);
            llSearchKeyword.setVisibility(View.GONE);
            llSearchResult.setVisibility(View.VISIBLE);
            objects.clear();
            pageNo = 1;
            isLoadMore = false;
            searchKeyword = keyword;
            // regionIds, industryTypeId and catId are passed exactly as the fields hold them; only
            // the keyword and page change between calls.
            presenter.getExpertPageData(regionIds, industryTypeId, catId, ynsId, searchKeyword, pageNo, Constant.PAGE_SIZE);
        }
    }

    @Override
    public void onLoadPageData(ExpertList data) {
        // A null result changes nothing: the list, paging state and refresh indicator stay as they
        // are.
        if (data != null) {
            // A positive "more" count in the pagination tells the adapter that another page
            // exists.
            mAdapter.hasNextPage(data.getPagination().getMore() > 0);
            if (isLoadMore) {
                // On load-more only the new page's items go to the adapter with their page number,
                // and the list scrolls to its end.
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                // On a page-1 load the refresh spinner stops, objects receives the page, and the
                // list is replaced and scrolled back to the top.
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
        // The page number is raised before the request, so after page 1 the next call asks for
        // page 2 with the same keyword.
        pageNo++;
        isLoadMore = true;
        presenter.getExpertPageData(regionIds, industryTypeId, catId, ynsId, searchKeyword, pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 with the current keyword and drops the items already
        // collected.
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getExpertPageData(regionIds, industryTypeId, catId, ynsId, searchKeyword, pageNo, Constant.PAGE_SIZE);
    }
}
