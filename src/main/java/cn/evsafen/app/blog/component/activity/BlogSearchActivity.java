/*
 * Searches blogs by keyword, shows past keywords as tappable chips and pages the results into a
 * list. Every search path (keyboard action, submit button, history chip) goes through search(). It
 * records the word, switches from the history panel to the results panel, resets paging and asks
 * the presenter for page 1. onLoadPageData renders responses, while onLoadMore and onRefresh move
 * through pages of the same keyword. History is loaded once and saved through LocalDataHelper
 * under one key when leaving by the back button or back key, and cleared by saving an empty
 * wrapper.
 */
package cn.evsafen.app.blog.component.activity;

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
import cn.evsafen.app.blog.adapter.BlogAdapter;
import cn.evsafen.app.blog.api.BlogApiPresenter;
import cn.evsafen.app.blog.api.BlogView;
import cn.evsafen.app.blog.model.BlogList;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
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

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BlogSearchActivity extends BaseActivity
        implements BlogView.BlogListView,
        LoadMoreDelegate.OnLoadMoreDelegateListener,
        RefreshLayout.OnRefreshListener,
        OnRecycleItemListener {

    @BindView(R.id.ll_search_keyword)
    LinearLayout                    llSearchKeyword;
    @BindView(R.id.et_search_keyword_input)
    ClearEditText                   etSearchKeywordInput;
    @BindView(R.id.flow_layout_search)
    FlowLayout                      flowLayoutSearch;
    @BindView(R.id.ll_search_result)
    LinearLayout                    llSearchResult;
    @BindView(R.id.recyclerView)
    RecyclerView                    recyclerView;
    @BindView(R.id.refresh_layout)
    RefreshLayout                   refreshLayout;
    @BindView(R.id.ll_blog_search_top_bar)
    LinearLayout                    llBlogSearchTopBar;
    private BlogAdapter               mAdapter;
    /**
     * These three filters are not assigned in this class, so every request passes null for them.
     */
    private String                  regionIds;
    private Integer                 catId;
    private Integer                 type;
    private BlogApiPresenter           presenter;
    /**
     * Page being requested: reset to 1 by a new search, a refresh or clearing the input, and
     * raised by one in onLoadMore.
     */
    private int                     pageNo = 1;
    /**
     * Tells onLoadPageData whether a response is an extra page to append or a first page to show
     * from the objects list.
     */
    private boolean                 isLoadMore;
    /**
     * Holds first-page items for the adapter; cleared before every new first-page request.
     */
    private List<Object>            objects = new ArrayList<>();
    /**
     * Last searched keyword, reused by onLoadMore and onRefresh so paging stays on the same query.
     */
    private String                  searchKeyword = "";
    private SearchWordWrapper searchWordWrapper;

    public static void startActivity(Context context) {
        Intent i = new Intent(context, BlogSearchActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blog_activity_search;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {}

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(llBlogSearchTopBar);
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new BlogAdapter(this, this, this);
        // A grid with a span count of 1 lays the results out in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);
        // The same key is used in every save below, and it must match for history to persist.
        searchWordWrapper = LocalDataHelper.getSearchHistoryWord(this, "params:blogSearchHistoryWord");
        presenter = new BlogApiPresenter(this, this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        intHistorySearch();

        // Fires on the IME search action or the Enter key. Only ACTION_UP, or a search action with
        // no key event, runs the search. Other actions are consumed so the search runs once per
        // press. An empty keyword shows a toast and returns false.
        etSearchKeywordInput.setOnEditorActionListener((v, actionId, event) -> {
            boolean b = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // the soft keyboard's search action may come without a key event
                switch (event != null ? event.getAction() : KeyEvent.ACTION_UP) {
                    case KeyEvent.ACTION_UP:
                        String keyword = etSearchKeywordInput.getText().toString().trim();
                        if (TextUtils.isEmpty(keyword)) {
                            showToast(getString(R.string.search_not_input_keyword));
                        } else {
                            Utils.closeKeyboard(etSearchKeywordInput, etSearchKeywordInput.getContext());
                            search(keyword);
                            b = true;
                        }
                        break;
                    default://make system not call back
                        b = true;
                        break;
                }
            }
            return b;
        });

        // Clearing the input returns to the history panel and reloads page 1 with an empty
        // keyword, which refills the now hidden results list.
        etSearchKeywordInput.setOnClearListener(text -> {
            llSearchKeyword.setVisibility(View.VISIBLE);
            llSearchResult.setVisibility(View.GONE);
            objects.clear();
            pageNo = 1;
            isLoadMore = false;
            searchKeyword = "";
            presenter.getPageData(regionIds, catId, type, searchKeyword, pageNo, Constant.PAGE_SIZE);
        });
    }

    @OnClick({R.id.tv_nav_back, R.id.tv_search_submit, R.id.iv_search_history_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                // History is saved before finishing so words added in search() persist.
                LocalDataHelper.saveSearchHistoryWord(this, "params:blogSearchHistoryWord", searchWordWrapper);
                finish();
                break;
            case R.id.tv_search_submit:
                // Unlike the keyboard path, the keyboard is not closed here; search() handles an
                // empty keyword.
                String keyword = etSearchKeywordInput.getText().toString().trim();
                search(keyword);
                break;
            case R.id.iv_search_history_clear:
                // The field is replaced and a separate empty wrapper is saved, so both memory and
                // storage are emptied, and the chips are removed.
                searchWordWrapper = new SearchWordWrapper();
                LocalDataHelper.saveSearchHistoryWord(this, "params:blogSearchHistoryWord", new SearchWordWrapper());
                flowLayoutSearch.removeAllViews();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press (repeat count 0) saves history, so a held key
        // does not save repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            LocalDataHelper.saveSearchHistoryWord(this, "params:blogSearchHistoryWord", searchWordWrapper);
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds history chips once, when the screen opens. Words searched later reach the chips only
     * the next time the screen is opened. Null or empty history adds nothing.
     */
    private void intHistorySearch(){
        if(searchWordWrapper == null || searchWordWrapper.getData().isEmpty())
            return;
        List<SearchWord> datas = new ArrayList<>();
        for(SearchWord searchWord : searchWordWrapper.getData()){
            datas.add(searchWord);
        }
        if (datas.isEmpty())
            return;
        // One params object, 40dp high with 10dp top and right margins, is shared by every chip.
        ViewGroup.MarginLayoutParams lp =
                new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtil.dpToPx(this, 40));
        lp.setMargins(0, DeviceUtil.dpToPx(this, 10), DeviceUtil.dpToPx(this, 10), 0);
        final int datasSize = datas.size();
        for (int i = 0; i < datasSize; i ++){
            flowLayoutSearch.addView(createFlowButton(this, datas.get(i)), lp);
        }
    }

    private TextView createFlowButton(Context context, final SearchWord searchWord) {
        TextView textView = new TextView(this);
        textView.setPadding(DeviceUtil.dpToPx(context, 25), 0, DeviceUtil.dpToPx(context, 25), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorGrayLight));
        textView.setBackgroundResource(R.drawable.common_border_radius_gray);
        textView.setText(searchWord.getWord());
        textView.setTag(searchWord.getId());
        textView.setClickable(true);
        // Tapping a chip fills the input and searches the word, which search() adds to the history
        // again.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchKeywordInput.setText(searchWord.getWord());
                search(searchWord.getWord());
            }
        });
        return textView;
    }

    /**
     * Non-empty keyword: add it through add(0, keyword), show the results panel, drop old items
     * and request page 1. Empty keyword: only a toast.
     */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.search_not_input_keyword));
        } else {
            searchWordWrapper.add(0, keyword);
            llSearchKeyword.setVisibility(View.GONE);
            llSearchResult.setVisibility(View.VISIBLE);
            objects.clear();
            pageNo = 1;
            isLoadMore = false;
            searchKeyword = keyword;
            presenter.getPageData(regionIds, catId, type, searchKeyword, pageNo, Constant.PAGE_SIZE);
        }
    }

    @Override
    public void onLoadPageData(BlogList data) {
        if (data == null)
            return;
        // The adapter is told more pages exist whenever the pagination's more count is above 0.
        mAdapter.hasNextPage(data.getPagination().getMore() > 0);
        // Example: a search requests page 1 with isLoadMore false, so items go into objects, the
        // list scrolls to the top and the refresh spinner stops. Scrolling to the end calls
        // onLoadMore, which requests page 2 with isLoadMore true. That response passes only its
        // own items with pageNo 2 and scrolls to the end.
        if (isLoadMore) {
            mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
            recyclerView.scrollToPosition(mAdapter.getItemCount());
        } else {
            refreshLayout.setRefreshing(false);
            objects.addAll(data.getData());
            mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
            recyclerView.scrollToPosition(0);
        }
        // Sets the dataLoadCompleted flag inherited from BaseActivity.
        dataLoadCompleted = true;
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        pageNo++;
        isLoadMore = true;
        presenter.getPageData(regionIds, catId, type, searchKeyword, pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {}

    /**
     * Reloads page 1 for the current keyword, replacing the listed items.
     */
    @Override
    public void onRefresh() {
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getPageData(regionIds, catId, type, searchKeyword, pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {} 
}
