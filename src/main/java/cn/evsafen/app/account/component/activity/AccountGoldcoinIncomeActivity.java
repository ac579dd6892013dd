/*
 * Shows the user's gold-coin balance and a paged income history, and passes the balance on to the
 * exchange screen. On start the wallet is fetched first, and its success callback writes the
 * balance before it requests page 1 of the list, so the list never loads ahead of the balance.
 * Later pages are requested by the adapter's load-more callback, which advances pageNo and sets
 * isLoadMore. After an exchange returns, the balance is reduced locally and a full reload from
 * page 1 follows after a delay. Leaving by back hands the loaded wallet to the caller as the
 * result.
 */
package cn.evsafen.app.account.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.adapter.delegate.AccountIncomeItemDelegate;
import cn.evsafen.app.account.api.AccountApiPresenter;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.entities.AccountGoldcoinIncomeEntity;
import cn.evsafen.app.account.model.UserWallet;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.util.GsonUtil;
import cn.evsafen.app.common.util.L;
import cn.evsafen.app.common.util.StatusBarUtil;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AccountGoldcoinIncomeActivity extends BaseActivity implements LoadMoreDelegate.OnLoadMoreDelegateListener {

    /**
     * Extra key that carries the balance as a double on launch; the same key carries the wallet
     * object in the result set on back.
     */
    public static final String PARAMS_USER_CREDIT1 = "params:userCredit";
    /**
     * Request code for the exchange screen, matched in onActivityResult.
     */
    private static final int REQ_USER_CREDIT1 = 4000;
    @BindView(R.id.tv_credit1)
    TextView tvCredit1;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_body_box)
    LinearLayout llBodyBox;
    @BindView(R.id.tbar_knowhow_subscibe)
    Toolbar tbarKnowhowSubscibe;
    /**
     * Last page requested; starts at 1, goes up by one per load-more and is reset to 1 by the
     * post-exchange refresh.
     */
    public int pageNo = 1;
    /**
     * Balance shown at the top; seeded from the launch extra, replaced by the wallet value, and
     * reduced locally after an exchange.
     */
    private double credit1;
    private UserWallet userWallet;
    private LoadMoreDelegationAdapter mAdapter;
    private AccountPresenter presenter;
    private AccountApiPresenter apiPresenter;
    /**
     * Rows accumulated by refreshes; cleared before the post-exchange reload so it then holds only
     * the new page 1 data.
     */
    private List<Object> objects = new ArrayList<>();
    /**
     * Chooses between appending a page and replacing the list; set by onLoadMore and cleared only
     * by the post-exchange refresh.
     */
    private boolean isLoadMore;
    /**
     * Runs the delayed reload; its pending callbacks are removed in onDestroy.
     */
    private Handler refreshHandler = new Handler();
    /**
     * False until the first page response arrives, which keeps the body hidden until then.
     */
    private boolean firstLoadCompleted;

    /**
     * Both entry points use CLEAR_TOP with SINGLE_TOP, so an instance already on top of the task
     * is reused instead of stacked; getIntent serves callers that need startActivityForResult.
     */
    public static void startActivity(Context context, double credit1) {
        Intent intent = new Intent(context, AccountGoldcoinIncomeActivity.class);
        intent.putExtra(PARAMS_USER_CREDIT1, credit1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context, double credit1) {
        Intent intent = new Intent(context, AccountGoldcoinIncomeActivity.class);
        intent.putExtra(PARAMS_USER_CREDIT1, credit1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_goldcoin_income;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        // Defaults to 0 when the extra is absent; the wallet request overwrites it either way.
        credit1 = extras.getDouble(PARAMS_USER_CREDIT1, 0);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarKnowhowSubscibe);
        // The activity itself is the load-more listener, so reaching the end of the list calls
        // onLoadMore.
        mAdapter = new LoadMoreDelegationAdapter(true, this);
        mAdapter.delegateManager.addDelegate(new AccountIncomeItemDelegate("0"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        presenter = new AccountPresenter(this, this);
        apiPresenter = new AccountApiPresenter(this, this);
        // Kept invisible until the first page response, so the empty layout is not shown while
        // loading.
        llBodyBox.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        onLoadData();
    }

    /**
     * Used for the first load and for the post-exchange refresh; before the refresh, pageNo,
     * objects and isLoadMore are reset by the caller.
     */
    private void onLoadData() {
        dataLoadCompleted = false;
        showLoadingDialog();
        // 加载数据
        presenter.getUserWallet(false, new PresenterCallbackImpl<UserWallet>(this, false) {
            @Override
            public void onSuccess(UserWallet data) {
                super.onSuccess(data);
                userWallet = data;
                credit1 = data.getCredit1();
                // Example: a credit1 of 70.6 is shown as "71", since the pattern "0" keeps no
                // decimals.
                DecimalFormat df = new DecimalFormat("0");
                tvCredit1.setText(df.format(credit1));
                // Page loading is chained here, so if the wallet request fails the list is never
                // requested and the body stays hidden.
                onLoadPageData(pageNo);
            }
        });
    }

    /**
     * The parameter shadows the field; the catch block writes the field through this.pageNo.
     */
    private void onLoadPageData(int pageNo) {
        // 加载数据
        apiPresenter.get("http://api.service.example/group-app/user/credit/list?type=1&pageNo=" + pageNo, result -> {
            L.d("get json: " + result);
            try {
                AccountGoldcoinIncomeEntity entity = GsonUtil.GsonToBean(result, AccountGoldcoinIncomeEntity.class);
                // Any positive "more" value keeps load-more enabled; zero or less ends paging.
                mAdapter.hasNextPage(entity.getPagination().getMore() > 0);
                // A load-more passes only the new page to the adapter, while a refresh passes the
                // accumulated objects list.
                if (isLoadMore) {
                    mAdapter.refreshOrLoadMoreDiffItems(pageNo, entity.getData());
                    recyclerView.scrollToPosition(mAdapter.getItemCount());
                } else {
                    objects.addAll(entity.getData());
                    mAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);
                    recyclerView.scrollToPosition(0);
                }
                dataLoadCompleted = true;
            } catch (Exception e) {
                e.printStackTrace();
                if (isLoadMore) {
                    // Rolls the counter back so the next scroll asks for the same page again: if
                    // page 3 fails, pageNo returns to 2 and the next onLoadMore requests 3.
                    this.pageNo = pageNo - 1;
                }
                // Paging stops after any parse or response failure, including one on the first
                // page.
                mAdapter.hasNextPage(false);
            }
            // Runs after success and failure alike, so the body is revealed even when the first
            // page fails.
            if (!firstLoadCompleted) {
                llBodyBox.setVisibility(View.VISIBLE);
            }
            firstLoadCompleted = true;
        });
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // 下一页加载
        pageNo++;
        isLoadMore = true;
        onLoadPageData(pageNo);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    /**
     * The result holds the wallet object, which is null if the wallet request never succeeded;
     * onBackPressed then closes the screen.
     */
    private void onBackUserCredit1() {
        Intent intent = new Intent();
        intent.putExtra(AccountGoldcoinIncomeActivity.PARAMS_USER_CREDIT1, userWallet);
        setResult(Activity.RESULT_OK, intent);
        onBackPressed();
    }

    @OnClick({R.id.tv_nav_back, R.id.tv_nav_favorite, R.id.btn_goldexchange})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                onBackUserCredit1();
                break;
            case R.id.tv_nav_favorite:
                AccountPresentationActivity.startActivity(this, "gold_income_explain");
                break;
            case R.id.btn_goldexchange:
                // The exchange screen receives the current balance and reports back through
                // onActivityResult under REQ_USER_CREDIT1.
                Intent intent = AccountGoldcoinExchangeActivity.getIntent(this, credit1);
                startActivityForResult(intent, REQ_USER_CREDIT1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here, routed through onBackUserCredit1 so the
        // result is set before closing; repeats fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackUserCredit1();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_USER_CREDIT1:
                    Bundle args = data.getExtras();
                    if (args != null) {
                        // Reads the exchanged amount under the key "params:userCredit1"; zero or a
                        // missing value skips the update.
                        Double userCredit1 = args.getDouble("params:userCredit1", 0);
                        if (userCredit1 > 0) {
                            // Example: with a balance of 120 and 50 exchanged, 70 shows at once,
                            // and the reload 500 ms later replaces it with the server's figure.
                            credit1 -= userCredit1;
                            DecimalFormat df = new DecimalFormat("0");
                            tvCredit1.setText(df.format(credit1));
                            refreshHandler.postDelayed(() -> {
                                // The list, page and mode are reset before onLoadData so that page
                                // 1 replaces the old rows instead of being appended.
                                objects.clear();
                                pageNo = 1;
                                isLoadMore = false;
                                onLoadData();
                            }, 500);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        recyclerView = null;
        mAdapter = null;
        // Drops a pending reload so it cannot run against the destroyed activity.
        refreshHandler.removeCallbacksAndMessages(null);
        refreshHandler = null;
        super.onDestroy();
    }
}
