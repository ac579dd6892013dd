/*
 * Search screen that filters either the user's follows or the user's fans by name. The search type
 * arrives as an intent extra written by startActivity and is read in onIntentExtras, which has to
 * run before onInitial because the hint text and the adapter are both chosen from it there.
 * onProcessLogic attaches the keyboard action that asks the presenter for the first page of
 * matches. The presenter replies through onLoadPageData, which replaces the adapter's rows.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.adapter.AccountUserFansListAdapter;
import cn.evsafen.app.account.adapter.AccountUserFollowListAdapter;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.account.model.UserFollowsList;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.util.Utils;
import cn.evsafen.app.common.widget.ClearEditText;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;

public class AccountUserSearchActivity extends BaseActivity implements AccountView.UserFollowsView {
    @BindView(R.id.ll_account_user_search_top_bar)
    LinearLayout llAccountUserSearchTopBar;
    @BindView(R.id.et_search_keyword_input)
    ClearEditText etSearchKeywordInput;

    /**
     * Intent extra key under which startActivity stores the search type and onIntentExtras reads
     * it back.
     */
    public static final String PARAMS_TYPE_KEY = "params:searchType";

    public static final String SEARCH_TYPE_FANS = "fans";
    /**
     * Only this value selects the follow list; every other value, including SEARCH_TYPE_FANS,
     * takes the fans branches in onInitial and in the search action.
     */
    public static final String SEARCH_TYPE_FOLLOW = "foolow";
    /**
     * Stays empty until onIntentExtras fills it from the intent.
     */
    private String searchType = "";
    private String searchKeyword = "";
    private AccountPresenter presenter;
    private LoadMoreDelegationAdapter mAdapter;

    /**
     * With SINGLE_TOP and CLEAR_TOP, an instance already in the task is brought forward and the
     * activities above it are closed, instead of a second copy being stacked.
     */
    public static void startActivity(Context context, String searchType) {
        Intent intent = new Intent(context, AccountUserSearchActivity.class);
        intent.putExtra(PARAMS_TYPE_KEY, searchType);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_user_search;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle bundle, @Nullable Bundle savedInstanceState) {
        // A missing extra falls back to the follow search.
        this.searchType = bundle.getString(PARAMS_TYPE_KEY, AccountUserSearchActivity.SEARCH_TYPE_FOLLOW);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);//透明状态栏
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(llAccountUserSearchTopBar);

        if (this.searchType.equals(SEARCH_TYPE_FOLLOW)) {
            etSearchKeywordInput.setHint("请输入用户姓名搜索我的关注");
        } else {
            etSearchKeywordInput.setHint("请输入用户姓名搜索我的粉丝");
        }
        // The page found is listed with the rows of the list the search was opened from.
        presenter = new AccountPresenter(this, this);
        mAdapter = this.searchType.equals(SEARCH_TYPE_FOLLOW) ? new AccountUserFollowListAdapter(this, null) : new AccountUserFansListAdapter(this, null);
        // The adapter starts with no items and is filled only when onLoadPageData receives a
        // result.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        etSearchKeywordInput.setOnEditorActionListener((textView, actionId, event) -> {
            boolean handled = false;
            // Because && binds tighter than ||, this reads as "send action, or a non-null key
            // event for Enter".
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // the soft keyboard's send action comes without a key event
                switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                // A hardware Enter sends both a down and an up event, so searching only on
                // ACTION_UP runs one query per press, while the down event is still consumed
                // below.
                case KeyEvent.ACTION_UP:
                    //回车键
                    String searchKeyword = etSearchKeywordInput.getText().toString().trim();
                    // A blank or whitespace-only keyword shows a toast and returns false, so the
                    // event is not consumed and no request is made.
                    if (TextUtils.isEmpty(searchKeyword)) {
                        showToast(getString(R.string.search_not_input_keyword));
                        return handled;
                    }
                    Utils.closeKeyboard(etSearchKeywordInput, etSearchKeywordInput.getContext());
                    if (this.searchType.equals(SEARCH_TYPE_FOLLOW)) {
                        // Every search asks for page 1 with Constant.PAGE_SIZE rows and leaves the
                        // first three filter arguments null, so only the keyword narrows the
                        // result.
                        presenter.getFollowsPageList(null, null, null, searchKeyword, 1, Constant.PAGE_SIZE);
                    } else {
                        presenter.getFansPageList(null, null, null, searchKeyword, 1, Constant.PAGE_SIZE);
                    }
                    break;
                default:
                    break;
                }
                // Reached for every send or Enter event that passes the blank check, including the
                // ACTION_DOWN that skips the search.
                handled = true;
            }
            return handled;
        });
    }

    @Override
    public void onLoadPageData(UserFollowsList data) {
        if (data != null) {
            mAdapter.updateItems(data.getData());
        }
    }

    /**
     * The back label's only action is to close this screen.
     */
    @OnClick({R.id.tv_nav_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        case R.id.tv_nav_back:
            finish();
            break;
        default:
            break;
        }
    }
}
