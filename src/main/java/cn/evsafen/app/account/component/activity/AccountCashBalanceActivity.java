/*
 * Shows the user's cash balance (credit2) and a paged list of income records, and starts
 * withdrawals. onLoadData fetches the wallet, displays the balance, and only then requests the
 * current page. Further pages come through the adapter's load-more callback. A withdrawal result
 * subtracts the amount from the balance, then reloads everything from page 1 after 500 ms. Both
 * the toolbar back and the hardware back go through onBackUserCredit2, so the caller receives
 * RESULT_OK with the last fetched wallet.
 */
package cn.evsafen.app.account.component.activity;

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

public class AccountCashBalanceActivity extends BaseActivity implements LoadMoreDelegate.OnLoadMoreDelegateListener {
    /**
     * Request code for the withdraw screen, checked in onActivityResult.
     */
    private static final int REQ_USER_CREDIT2 = 4001;
    /**
     * startActivity writes the incoming balance under this key. The result written on exit carries
     * the UserWallet under the same key.
     */
    public static final String PARAMS_USER_CREDIT2 = "params:userCredit";

    @BindView(R.id.tbar_knowhow_subscibe)
    Toolbar tbarKnowhowSubscibe;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_nav_favorite)
    TextView tvNavFavorite;
    @BindView(R.id.tv_credit2)
    TextView tvCredit2;
    @BindView(R.id.ll_body_box)
    LinearLayout llBodyBox;

    private LoadMoreDelegationAdapter mAdapter;
    private AccountPresenter presenter;
    private AccountApiPresenter apiPresenter;
    private UserWallet userWallet;
    /**
     * Ensures the body is revealed only after the first page response.
     */
    private boolean firstLoadCompleted;
    /**
     * Page numbers are 1-based. The counter moves forward before each load-more request and moves
     * back when that request fails.
     */
    public int pageNo = 1;
    /**
     * Holds the accumulated items for the refresh path; load-more pages are not added here.
     */
    private List<Object> objects = new ArrayList<>();
    private Handler refreshHandler = new Handler();
    /**
     * Chooses append (true) or replace (false) for each page. It becomes true on the first
     * load-more and is reset only by the refresh after a withdrawal.
     */
    private boolean isLoadMore;
    /**
     * The displayed balance, lowered locally after a withdrawal until the refresh fetches the
     * wallet again.
     */
    private double credit2;

    public static void startActivity(Context context, double credit2){
        Intent i = new Intent(context, AccountCashBalanceActivity.class);
        i.putExtra(PARAMS_USER_CREDIT2, credit2);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    public static Intent getIntent(Context context, double credit2){
        Intent i = new Intent(context, AccountCashBalanceActivity.class);
        i.putExtra(PARAMS_USER_CREDIT2, credit2);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_cash_balance;
    }

    /**
     * No extra is read, so credit2 is taken only from the wallet fetch.
     */
    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarKnowhowSubscibe);
        // Registers this activity as the load-more listener, so scrolling to the end triggers
        // onLoadMore.
        mAdapter = new LoadMoreDelegationAdapter(true, this );
        mAdapter.delegateManager.addDelegate(new AccountIncomeItemDelegate("0.00"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        presenter = new AccountPresenter(this,this);
        apiPresenter = new AccountApiPresenter(this, this);
        // INVISIBLE hides the content while it keeps its layout space, until the first page
        // response.
        llBodyBox.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        onLoadData();
    }

    private void onLoadData() {
        dataLoadCompleted = false;
        showLoadingDialog();
        // The page request starts only from onSuccess, so the list never loads before the balance
        // is known.
        presenter.getUserWallet(false, new PresenterCallbackImpl<UserWallet>(this, false){
            @Override
            public void onSuccess(UserWallet data) {
                super.onSuccess(data);
                userWallet = data;
                credit2 = data.getCredit2();
                // The balance always shows two decimals; for example, 12.5 appears as "12.50".
                DecimalFormat df = new DecimalFormat("0.00");
                tvCredit2.setText(df.format(credit2));
                onLoadPageData(pageNo);
            }
        });
    }

    private void onLoadPageData(int pageNo) {
        // This parameter shadows the field. onLoadMore passes the field after incrementing it.
        apiPresenter.get("http://api.app.example/group-app/user/credit/list?type=2&pageNo=" + pageNo, jsonResult -> {
            L.d("get json: " + jsonResult);
            try {
                AccountGoldcoinIncomeEntity entity = GsonUtil.GsonToBean(jsonResult, AccountGoldcoinIncomeEntity.class);
                // A positive pagination "more" value allows another load-more.
                mAdapter.hasNextPage(entity.getPagination().getMore() > 0);
                if (isLoadMore) {
                    // On load-more only the new page's items are passed. On refresh the
                    // accumulated objects list is passed.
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
                    // Moves the field back to the failed page number minus one. For example, a
                    // failed page 3 leaves pageNo at 2.
                    this.pageNo = pageNo - 1;
                }
                mAdapter.hasNextPage(false);
            }

            // The body becomes visible after the first response, even a failed one.
            if (!firstLoadCompleted) {
                llBodyBox.setVisibility(View.VISIBLE);
            }
            firstLoadCompleted = true;
        });
    }

    @OnClick({R.id.tv_nav_back, R.id.btn_put_forward, R.id.tv_nav_favorite})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                onBackUserCredit2();
                break;
            case R.id.btn_put_forward:
                // The current balance is passed along so the withdraw screen knows the available
                // amount.
                Intent i = AccountCashWithdrawActivity.getIntent(this, credit2);
                startActivityForResult(i, REQ_USER_CREDIT2);
                break;
            case R.id.tv_nav_favorite:
                AccountPresentationActivity.startActivity(this, "cash_income_explain");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event is handled, so holding back does not repeat. Intercepting
        // it makes sure the result is set before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackUserCredit2();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBackUserCredit2(){
        Intent i = new Intent();
        // Sends whatever the last wallet fetch returned. This is null if no fetch has succeeded
        // yet.
        i.putExtra(PARAMS_USER_CREDIT2, userWallet);
        setResult(RESULT_OK, i);
        onBackPressed();
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        pageNo++;
        isLoadMore = true;
        onLoadPageData(pageNo);
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled withdrawal leaves the balance and list unchanged.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQ_USER_CREDIT2:
                Bundle args = data.getExtras();
                if (args != null) {
                    // The amount is read under a literal key that differs from
                    // PARAMS_USER_CREDIT2. A missing value defaults to 0 and skips the update. For
                    // example, a balance of 100.00 after withdrawing 30 shows 70.00 at once.
                    Double userCredit2 = args.getDouble("params:userCredit2", 0d);
                    if (userCredit2 > 0) {
                        credit2 = credit2 - userCredit2;
                        DecimalFormat df = new DecimalFormat("0.00");
                        tvCredit2.setText(df.format(credit2));
                        // After 500 ms the paging state is reset, and the wallet and page 1 are
                        // fetched again. onDestroy removes this callback if it is still pending.
                        refreshHandler.postDelayed(() -> {
                            objects.clear();
                            pageNo = 1;
                            isLoadMore = false;
                            onLoadData();
                        }, 500);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        recyclerView = null;
        mAdapter = null;
        // Clears pending callbacks so that a delayed refresh cannot run after the activity is
        // destroyed.
        refreshHandler.removeCallbacksAndMessages(null);
        refreshHandler = null;
        super.onDestroy();
    }
}
