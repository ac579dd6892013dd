/*
 * Searches a paged list of expert service records by keyword and keeps a saved history of search
 * words. The screen switches between two panels: the history panel, filled once at start with one
 * tappable chip per saved word, and the result panel, shown once a search starts. Each search,
 * refresh or clear resets paging to page 1 and asks the presenter for a page. The page arrives
 * through onLoadPageData, the view callback this class implements, which uses isLoadMore to choose
 * between replacing the list and appending to it. The history wrapper is read at start and written
 * back under the same key on clear, on the back tap and on the Back key.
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
import cn.evsafen.app.account.adapter.AccountExpertServiceLogAdapter;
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

/**
 * Acts as the presenter's view, the pull-to-refresh listener and the load-more listener, so all
 * paging entry points (search, refresh, clear, load more) share the fields below.
 */
public class AccountExpertServiceLogSearchActivity extends BaseActivity
        implements AccountView.AccountServiceRecordListView,
        RefreshLayout.OnRefreshListener,
        LoadMoreDelegate.OnLoadMoreDelegateListener {

    @BindView(R.id.et_search_keyword_input)
    ClearEditText etSearchKeywordInput;
    @BindView(R.id.flow_layout_search)
    FlowLayout flowLayoutSearch;
    @BindView(R.id.ll_search_keyword)
    LinearLayout llSearchKeyword;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.ll_search_result)
    LinearLayout llSearchResult;
    @BindView(R.id.ll_account_service_log_search_top_bar)
    LinearLayout llAccountServiceLogSearchTopBar;

    private AccountExpertServiceLogAdapter mAdapter;
    /**
     * Page last requested; starts at 1, is raised before each load-more request and stepped back
     * when that request returns null, so a retry asks for the same page.
     */
    public int pageNo = 1;

    private AccountPresenter presenter;

    /**
     * Chooses how onLoadPageData merges a page: true after onLoadMore, false after a search,
     * refresh or clear.
     */
    private boolean isLoadMore;

    /**
     * Holds the items of the first page of the current query; load-more pages go straight to the
     * adapter and are not added here.
     */
    private List<Object> objects = new ArrayList<>();

    /**
     * Keyword of the current query, reused by load more and refresh so paging stays on the same
     * search even if the input text is edited afterwards; empty until the first search.
     */
    private String searchKeyword = "";

    /**
     * History words; read in onInitial and written to storage only on clear, back tap and Back
     * key, so words added by search live only in memory until then.
     */
    private SearchWordWrapper searchWordWrapper;


    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already on top of the task instead of stacking
     * a second copy.
     */
    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountExpertServiceLogSearchActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_service_log_search;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {

        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);

        StatusBarUtil.addStatusBarHeightMarginTop(llAccountServiceLogSearchTopBar);

        refreshLayout.setOnRefreshListener(this);

        mAdapter = new AccountExpertServiceLogAdapter(this, this);
        // A one-column grid lays the records out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(mAdapter);

        // The same key string is used for every later save, so what is loaded here is what the
        // saves overwrite.
        searchWordWrapper = LocalDataHelper.getSearchHistoryWord(this, "params:expertServiceLogSearchHistoryWord");

        this.presenter = new AccountPresenter(this, this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {

        // Chips are built only here, so words searched while this screen is open get no chip until
        // the history is loaded again.
        intHistorySearch();
        // A search runs from the keyboard's send action or the Enter key; returning true consumes
        // the event.
        etSearchKeywordInput.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // the soft keyboard's send action may come without a key event
                switch (event != null ? event.getAction() : KeyEvent.ACTION_UP) {
                    case KeyEvent.ACTION_UP:
                        String keyword = etSearchKeywordInput.getText().toString().trim();
                        // A blank entry only shows a toast and leaves handled false.
                        if (TextUtils.isEmpty(keyword)) {
                            showToast(getString(R.string.search_not_input_keyword));
                        } else {
                            //隐藏键盘
                            Utils.closeKeyboard(etSearchKeywordInput, etSearchKeywordInput.getContext());
                            search(keyword);
                            handled = true;
                        }
                        break;
                    // Any action other than up, such as the down half of an Enter press, is
                    // consumed without searching, so one key press runs a single search on its up
                    // action.
                    default:
                        handled = true;
                        break;
                }
            }
            return handled;
        });


        // Clearing the box returns to the history panel and resets paging, then requests page 1
        // with an empty keyword while the result panel is hidden.
        etSearchKeywordInput.setOnClearListener(text -> {
            llSearchKeyword.setVisibility(View.VISIBLE);
            llSearchResult.setVisibility(View.GONE);
            objects.clear();
            pageNo = 1;
            isLoadMore = false;
            searchKeyword = "";
            presenter.getExpertServiceRecordPageList(searchKeyword, pageNo, Constant.PAGE_SIZE);
        });
    }

    @OnClick({R.id.iv_search_history_clear, R.id.tv_nav_back, R.id.tv_search_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search_history_clear:
                // The in-memory wrapper and the stored one are each replaced by a new empty
                // wrapper, and the chips are removed.
                searchWordWrapper = new SearchWordWrapper();
                LocalDataHelper.saveSearchHistoryWord(this, "params:expertServiceLogSearchHistoryWord", new SearchWordWrapper());
                flowLayoutSearch.removeAllViews();
                break;
            case R.id.tv_nav_back:
                LocalDataHelper.saveSearchHistoryWord(this, "params:expertServiceLogSearchHistoryWord", searchWordWrapper);
                finish();
                break;
            case R.id.tv_search_submit:
                String keyword = etSearchKeywordInput.getText().toString().trim();
                search(keyword);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first Back event saves and leaves; auto-repeated events, with a repeat count
        // above 0, fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            LocalDataHelper.saveSearchHistoryWord(this, "params:expertServiceLogSearchHistoryWord", searchWordWrapper);
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Each chip gets a 40dp height with 10dp top and right margins so the flow layout wraps them
     * into spaced rows; nothing is added when the wrapper is null or empty.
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
        final int datasSize = datas.size();
        for (int i = 0; i < datasSize; i++) {
            ViewGroup.MarginLayoutParams lp =
                    new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, DeviceUtil.dpToPx(this, 40F));
            lp.setMargins(0, DeviceUtil.dpToPx(this, 10F), DeviceUtil.dpToPx(this, 10F), 0);
            flowLayoutSearch.addView(createFlowButton(this, datas.get(i)), lp);
        }
    }

    /**
     * Builds one single-line chip for a saved word; the word's id goes into the view tag, and a
     * tap puts the word into the input and searches for it.
     */
    private TextView createFlowButton(Context context, final SearchWord searchWord) {
        TextView textView = new TextView(this);
        textView.setPadding(DeviceUtil.dpToPx(context, 25F), 0, DeviceUtil.dpToPx(context, 25F), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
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

    /**
     * Puts the keyword at the front of the history, switches to the result panel and restarts
     * paging at page 1; an empty keyword, as from the submit button with a blank input, only shows
     * a toast.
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
            presenter.getExpertServiceRecordPageList(searchKeyword, pageNo, Constant.PAGE_SIZE);
        }
    }

    @Override
    public void onLoadPageData(ServiceRecordList data) {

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
                // Page 1 is gathered in objects, which was cleared before the request, and the
                // list is then shown from the top.
                objects.addAll(data.getData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }
            // Set only for a non-null response; a null response leaves this flag as it was,
            // stops the refresh indicator and steps pageNo back after a load-more.
            dataLoadCompleted = true;
        } else if (isLoadMore) {
            // For example, a failed load of page 3 puts pageNo back to 2, so the next onLoadMore
            // asks for page 3 again.
            pageNo--;
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // pageNo is raised before the request so onLoadPageData can pass the new page number to
        // the adapter.
        pageNo++;
        isLoadMore = true;
        presenter.getExpertServiceRecordPageList(searchKeyword, pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 of the current keyword and leaves the history as it is.
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getExpertServiceRecordPageList(searchKeyword, pageNo, Constant.PAGE_SIZE);
    }
}
