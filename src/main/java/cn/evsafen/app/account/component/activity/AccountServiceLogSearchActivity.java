/*
 * Searches service-log records by keyword, shows saved history words as tappable chips, and pages
 * the results into a list. A search can start from the keyboard's send or enter key, the submit
 * button, or a chip. Each one goes through search, which puts the word into the history wrapper,
 * swaps the keyword panel for the result panel, resets paging and asks the presenter for page 1;
 * the reply comes back through onLoadPageData. Pull-to-refresh restarts at page 1 with the current
 * keyword. Load-more raises pageNo and sets isLoadMore so the reply is appended. History is kept
 * in memory and written under one fixed key when leaving by the back button or back key, or at
 * once when cleared.
 */
package cn.evsafen.app.account.component.activity;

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
import cn.evsafen.app.account.adapter.AccountServiceLogAdapter;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.account.model.ServiceRecordList;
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

public class AccountServiceLogSearchActivity extends BaseActivity implements AccountView.AccountServiceRecordListView, RefreshLayout.OnRefreshListener, LoadMoreDelegate.OnLoadMoreDelegateListener {

    @BindView(R.id.et_search_keyword_input)
    ClearEditText etSearchKeywordInput;
    @BindView(R.id.flow_layout_search)
    FlowLayout flowLayoutSearch;
    @BindView(R.id.ll_account_service_log_search_top_bar)
    LinearLayout llAccountServiceLogSearchTopBar;
    @BindView(R.id.ll_search_keyword)
    LinearLayout llSearchKeyword;

    @BindView(R.id.ll_search_result)
    LinearLayout llSearchResult;

    /**
     * Page last requested, starting at 1. A new search, a refresh or clearing the input sets it
     * back to 1, load-more raises it, and a failed load-more lowers it again.
     */
    public int pageNo = 1;

    /**
     * Holds only first-page rows. It is cleared before each fresh query and handed whole to the
     * adapter; load-more pages go to the adapter directly and are not added here.
     */
    private List<Object> objects = new ArrayList<>();

    /**
     * Tells onLoadPageData whether a reply is an extra page to append or a first page that
     * replaces the list.
     */
    private boolean isLoadMore;

    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private AccountServiceLogAdapter mAdapter;

    private AccountPresenter presenter;

    /**
     * Keyword sent with every page request, including refresh and load-more; clearing the input
     * sets it back to empty.
     */
    private String searchKeyword = "";
    private SearchWordWrapper searchWordWrapper;


    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance of this screen instead of stacking a
     * second one.
     */
    public static void startActivity(Context from) {
        Intent intent = new Intent(from, AccountServiceLogSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_service_log_search;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle bundle, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {

        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(llAccountServiceLogSearchTopBar);

        refreshLayout.setOnRefreshListener(this);
        mAdapter = new AccountServiceLogAdapter(this, this);
        // A grid with one span lays the records out as a plain single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);

        // The history key must match the one used when saving in onViewClicked and onKeyDown, or
        // saved words would not come back.
        searchWordWrapper = LocalDataHelper.getSearchHistoryWord(this, "params:serviceLogSearchHistoryWord");
        presenter = new AccountPresenter(this, this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {

        // Chips are built from the history loaded in onInitial, so onInitial must run first.
        intHistorySearch();
        etSearchKeywordInput.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // Matches the IME send action, or a hardware enter key that comes with an event.
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // IME actions arrive without a key event; treat them like a key release
                switch (event != null ? event.getAction() : KeyEvent.ACTION_UP) {
                    case KeyEvent.ACTION_UP: {
                        String keyword = etSearchKeywordInput.getText().toString().trim();
                        // Input made only of spaces trims to empty, so it shows a toast and
                        // returns false, leaving the event unconsumed.
                        if (TextUtils.isEmpty(keyword)) {
                            showToast(getString(R.string.search_not_input_keyword));
                        } else {
                            Utils.closeKeyboard(etSearchKeywordInput, etSearchKeywordInput.getContext());
                            search(keyword);
                            handled = true;
                        }
                        break;
                    }

                    // The enter key's ACTION_DOWN lands here and is consumed without searching, so
                    // one press searches once, on release.
                    default:
                        handled = true;
                        break;
                }
            }
            return handled;
        });

        // Clearing the input shows the history panel again and fetches page 1 with an empty
        // keyword into the hidden result panel.
        etSearchKeywordInput.setOnClearListener(text -> {

            llSearchKeyword.setVisibility(View.VISIBLE);
            llSearchResult.setVisibility(View.GONE);
            objects.clear();
            pageNo = 1;
            isLoadMore = false;
            searchKeyword = "";
            presenter.getServiceRecordPageList(searchKeyword, pageNo, Constant.PAGE_SIZE);
        });
    }


    @OnClick({R.id.iv_search_history_clear, R.id.tv_nav_back, R.id.tv_search_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Replaces the in-memory history and also stores an empty wrapper at once, so the
            // clear holds even if the screen is left another way.
            case R.id.iv_search_history_clear:
                searchWordWrapper = new SearchWordWrapper();
                LocalDataHelper.saveSearchHistoryWord(this, "params:serviceLogSearchHistoryWord", new SearchWordWrapper());
                flowLayoutSearch.removeAllViews();
                break;
            // Writes the in-memory history, including words added by this session's searches,
            // before closing.
            case R.id.tv_nav_back:
                LocalDataHelper.saveSearchHistoryWord(this, "params:serviceLogSearchHistoryWord", searchWordWrapper);
                finish();
                break;
            case R.id.tv_search_submit:
                // An empty keyword is not checked here; search itself shows the toast.
                String keyword = etSearchKeywordInput.getText().toString().trim();
                search(keyword);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event saves history; events with a repeat count above 0 skip the
        // save but still reach super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            LocalDataHelper.saveSearchHistoryWord(this, "params:serviceLogSearchHistoryWord", searchWordWrapper);
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds one chip per history word, in the wrapper's order, into the flow layout. Each chip is
     * 40dp high with 10dp top and right margins. A null or empty wrapper adds nothing.
     */
    private void intHistorySearch() {

        if (!(searchWordWrapper == null || searchWordWrapper.getData().isEmpty())) {
            List<SearchWord> searchWords = new ArrayList<>();
            for (SearchWord searchWord : searchWordWrapper.getData()) {
                searchWords.add(searchWord);
            }
            if (!searchWords.isEmpty()) {
                int datasSize = searchWords.size();
                for (int i = 0; i < datasSize; i++) {
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtil.dpToPx(AccountServiceLogSearchActivity.this, 40));
                    layoutParams.setMargins(0, DeviceUtil.dpToPx(this, 10), DeviceUtil.dpToPx(this, 10), 0);
                    flowLayoutSearch.addView(createFlowButton(this, searchWords.get(i)), layoutParams);
                }
            }
        }
    }

    /**
     * Builds a one-line grey bordered chip with 25dp side padding and 18sp text, tagged with the
     * word's id. Tapping it fills the input with the word and runs search.
     */
    private TextView createFlowButton(Context context, final SearchWord searchWord) {
        TextView textView = new TextView(this);
        textView.setPadding(DeviceUtil.dpToPx(context, 25), 0, DeviceUtil.dpToPx(context, 25), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorGrayLight));
        textView.setBackgroundResource(R.drawable.common_border_radius_gray);
        textView.setText(searchWord.getWord());
        textView.setTag(searchWord.getId());
        textView.setClickable(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            // History changes only in memory here; it is stored when the user leaves.
            searchWordWrapper.add(0, keyword);

            llSearchKeyword.setVisibility(View.GONE);
            llSearchResult.setVisibility(View.VISIBLE);
            objects.clear();
            pageNo = 1;
            isLoadMore = false;
            searchKeyword = keyword;
            // Page 1 of the new keyword; isLoadMore is false, so onLoadPageData replaces the list.
            presenter.getServiceRecordPageList(searchKeyword, pageNo, Constant.PAGE_SIZE);
        }

    }

    @Override
    public void onLoadPageData(ServiceRecordList data) {
        if (data != null) {
            // The adapter offers another page only when the pagination's more value is above 0.
            mAdapter.hasNextPage(data.getPagination().getMore() > 0);
            if (isLoadMore) {
                // Only the new page is passed, with pageNo. The view then scrolls to the end to
                // show it.
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                refreshLayout.setRefreshing(false);
                // First-page rows go into objects, which was cleared by the caller, so the list
                // holds just this page.
                objects.addAll(data.getData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }
            dataLoadCompleted = true;
        } else if (isLoadMore) {
            // Undoes the increment from onLoadMore so a retry asks for the same page: if page 3
            // fails, pageNo drops back to 2 and the next load-more requests 3 again.
            pageNo--;
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // The raise comes before the request so the reply handler sees the page number it asked
        // for.
        pageNo++;
        isLoadMore = true;

        presenter.getServiceRecordPageList(searchKeyword, pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @Override
    public void onRefresh() {
        // Restarts paging with the current keyword, which is empty if none was searched yet.
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getServiceRecordPageList(searchKeyword, pageNo, Constant.PAGE_SIZE);
    }
}
