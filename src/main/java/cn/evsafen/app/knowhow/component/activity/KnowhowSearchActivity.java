/*
 * Lets the user search posts by keyword, shows results in a two-column paged list, and keeps a
 * history of searched words as tappable chips. The editor action, the submit button and a history
 * chip each lead to search(), which records the word, swaps the history panel for the results
 * panel, resets paging and asks the presenter for page 1. The presenter answers in onLoadPageData,
 * and pageNo, isLoadMore and searchKeyword carry the query state across refresh and load-more. The
 * history is read in onInitial, drawn in onProcessLogic, and written back under the same
 * preference key on back or clear.
 */
package cn.evsafen.app.knowhow.component.activity;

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
import cn.evsafen.app.knowhow.adapter.KnowhowAdapter;
import cn.evsafen.app.knowhow.api.KnowhowPresenter;
import cn.evsafen.app.knowhow.api.KnowhowView;
import cn.evsafen.app.knowhow.model.KnowhowList;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子搜索
 */
public class KnowhowSearchActivity extends BaseActivity implements KnowhowView.MainView, LoadMoreDelegate.OnLoadMoreDelegateListener, RefreshLayout.OnRefreshListener {

    @BindView(R.id.ll_knowhow_search_top_bar)
    LinearLayout llKnowhowSearchTopBar;
    @BindView(R.id.et_search_keyword_input)
    ClearEditText etSearchKeywordInput;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_search_keyword)
    LinearLayout llSearchKeyword;
    @BindView(R.id.flow_layout_search)
    FlowLayout flowLayoutSearch;
    @BindView(R.id.ll_search_result)
    LinearLayout llSearchResult;
    private Integer cid;
    private KnowhowAdapter mAdapter;
    /**
     * 1-based page index. search(), the clear listener and onRefresh reset it to 1, and each
     * onLoadMore call adds one.
     */
    private int pageNo = 1;
    /**
     * Chooses the branch onLoadPageData takes: append only the new page, or rebuild the list from
     * objects.
     */
    private boolean isLoadMore;
    /**
     * Holds the items of the first page. It is cleared before every page-1 request so that
     * onLoadPageData can add the fresh page to an empty list.
     */
    private List<Object> objects = new ArrayList<>();//帖子列表

    private KnowhowPresenter presenter;

    /**
     * Keyword behind the current list. Load-more and refresh reuse it so later pages match the
     * first. The clear button sets it back to empty.
     */
    private String searchKeyword = "";


    /**
     * In-memory search history. It is saved only when the user goes back; the clear icon saves an
     * empty wrapper at once.
     */
    private SearchWordWrapper searchWordWrapper;


    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already in the task instead of stacking a
     * second search screen.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, KnowhowSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.knowhow_activity_search;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {

        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(llKnowhowSearchTopBar);

        refreshLayout.setOnRefreshListener(this);
        mAdapter = new KnowhowAdapter(this, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(mAdapter);

        // Loaded here so that intHistorySearch in onProcessLogic has the stored words to draw.
        searchWordWrapper = LocalDataHelper.getSearchHistoryWord(this, "params:knowhowSearchHistoryWord");

        presenter = new KnowhowPresenter(this, this);

    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {

        intHistorySearch();

        etSearchKeywordInput.setOnEditorActionListener(((v, actionId, event) -> {
            boolean handled = false;

            if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                // Only the key-up reads the keyword. Other actions, such as the key-down, are
                // reported as handled so the editor does not act on them itself. IME actions may
                // arrive without a key event.
                switch (event != null ? event.getAction() : KeyEvent.ACTION_UP) {

                    case KeyEvent.ACTION_UP:
                        String keyword = this.etSearchKeywordInput.getText().toString().trim();

                        // Input that is empty after trimming, such as "   ", shows a toast and
                        // leaves handled false.
                        if (TextUtils.isEmpty(keyword)) {
                            showToast(getString(R.string.search_not_input_keyword));
                        } else {

                            Utils.closeKeyboard(etSearchKeywordInput, this.etSearchKeywordInput.getContext());
                            search(keyword);
                            handled = true;
                        }
                        break;
                    default:
                        handled = true;
                        break;
                }

            }

            return handled;
        }));

        // Clearing the box returns to the history panel, resets paging and fetches page 1 with an
        // empty keyword.
        etSearchKeywordInput.setOnClearListener(text -> {
            llSearchKeyword.setVisibility(View.VISIBLE);
            llSearchResult.setVisibility(View.GONE);
            objects.clear();
            pageNo = 1;
            isLoadMore = false;
            searchKeyword = "";
            presenter.getPageData(cid, searchKeyword, pageNo, Constant.PAGE_SIZE);
        });

    }

    @OnClick({R.id.tv_nav_back, R.id.tv_search_submit, R.id.iv_search_history_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search_history_clear:
                // Memory and storage are both reset, so a later back press saves the empty history
                // instead of the old words.
                searchWordWrapper = new SearchWordWrapper();
                LocalDataHelper.saveSearchHistoryWord(this, "params:knowhowSearchHistoryWord", new SearchWordWrapper());
                flowLayoutSearch.removeAllViews();
                break;
            case R.id.tv_search_submit:
                // Unlike the editor path, this path does not close the keyboard; search() rejects
                // empty input.
                String keyword = this.etSearchKeywordInput.getText().toString().trim();
                search(keyword);
                break;
            case R.id.tv_nav_back:
                // History is saved before finishing, so words searched this session survive a
                // later visit.
                LocalDataHelper.saveSearchHistoryWord(this, "params:knowhowSearchHistoryWord", searchWordWrapper);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Only the first, non-repeated back press saves the history. The event is still passed
            // to super afterwards.
            LocalDataHelper.saveSearchHistoryWord(this, "params:knowhowSearchHistoryWord", searchWordWrapper);
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }


    private void intHistorySearch() {

        // A null wrapper or empty history leaves the flow layout with no chips.
        if (searchWordWrapper != null && !searchWordWrapper.getData().isEmpty()) {
            List<SearchWord> datas = new ArrayList<>();

            for (SearchWord searchWord : searchWordWrapper.getData()) {
                datas.add(searchWord);
            }

            if (!datas.isEmpty()) {
                int datasSize = datas.size();

                for (int i = 0; i < datasSize; i++) {

                    ViewGroup.MarginLayoutParams lp;
                    // Each chip is 40dp tall, wraps its text in width, and has 10dp of space above
                    // and to its right.
                    lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                            DeviceUtil.dpToPx(this, 40));
                    lp.setMargins(0, DeviceUtil.dpToPx(this, 10), DeviceUtil.dpToPx(this, 10), 0);
                    flowLayoutSearch.addView(createFlowButton(this, datas.get(i)), lp);

                }
            }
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
        // The tag holds the history entry's id. Click handling below relies on the captured word,
        // not on the tag.
        textView.setTag(searchWord.getId());
        textView.setClickable(true);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filling the box first keeps the visible text in line with the query; search()
                // then puts the word at the front of the history again.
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
            // Adds the word at index 0, so the newest search is first the next time the chips are
            // drawn.
            searchWordWrapper.add(0, keyword);
            llSearchKeyword.setVisibility(View.GONE);
            llSearchResult.setVisibility(View.VISIBLE);
            objects.clear();
            pageNo = 1;
            isLoadMore = false;
            searchKeyword = keyword;
            presenter.getPageData(cid, searchKeyword, pageNo, Constant.PAGE_SIZE);
        }
    }


    @Override
    public void onLoadPageData(KnowhowList data) {

        if (data != null) {
            // The adapter offers another page only while the pagination's more value is positive.
            mAdapter.hasNextPage(data.getPagination().getMore() > 0);
            if (isLoadMore) {
                // Load-more passes only the newly arrived items along with pageNo. For example,
                // with pageNo 3 the adapter receives just the third page, and the view then
                // scrolls to the end.
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, data.getData());
                recyclerView.scrollToPosition(mAdapter.getItemCount());
            } else {
                refreshLayout.setRefreshing(false);
                // objects was cleared by the caller, so after this line it holds exactly page 1.
                // The refresh indicator stops only on this path.
                objects.addAll(data.getData());
                mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                recyclerView.scrollToPosition(0);
            }
            // Flag shared with the base activity, set once any page has arrived.
            this.dataLoadCompleted = true;
        }
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // Advances the page before the request, so with pageNo 1 the next call asks for page 2
        // with the same keyword.
        pageNo++;
        isLoadMore = true;
        presenter.getPageData(cid, searchKeyword, pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @Override
    public void onRefresh() {
        // Refresh keeps searchKeyword and restarts from page 1, so the same query is loaded again.
        objects.clear();
        pageNo = 1;
        isLoadMore = false;
        presenter.getPageData(cid, searchKeyword, pageNo, Constant.PAGE_SIZE);
    }
}
