/*
 * Shows the user's gold-coin balance and a two-column grid of exchange combos, and lets the user
 * trade coins for cash. On start it loads the wallet and writes its credit1 balance. It then
 * fetches the combo config and fills the adapter, and the body stays invisible until that request
 * returns. Tapping a combo stores it in comboBean and opens a confirm dialog; confirming runs
 * goldCoinExchange, which checks the balance against the combo price before calling the presenter.
 * On success it returns the coins spent under PARAMS_USER_CREDIT1 as the activity result.
 */
package cn.evsafen.app.account.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.adapter.delegate.AccountGoldcoinExchangeItemDelegate;
import cn.evsafen.app.account.api.AccountApiPresenter;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.entities.AccountGoldcoinExchangeEntity;
import cn.evsafen.app.account.model.UserWallet;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.component.dialog.CommonConfirmDialog;
import cn.evsafen.app.common.util.GsonUtil;
import cn.evsafen.app.common.util.L;
import cn.evsafen.app.common.util.StatusBarUtil;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;

import java.text.DecimalFormat;

public class AccountGoldcoinExchangeActivity extends BaseActivity implements OnRecycleItemListener {

    /**
     * The same key carries the incoming balance and the coins spent in the result intent.
     */
    public static final String PARAMS_USER_CREDIT1 = "params:userCredit1";
    @BindView(R.id.tbar_knowhow_subscibe)
    Toolbar tbarKnowhowSubscibe;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_credit1)
    TextView tvCredit1;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_body_box)
    LinearLayout llBodyBox;


    private LoadMoreDelegationAdapter cAdapter;
    /**
     * The last tapped combo, shared between the item click and the confirm dialog's exchange.
     */
    private AccountGoldcoinExchangeEntity.DataBean.ComboBean comboBean;
    /** 如果开始没有传递credit1数据，该值会在用户余额补全后得到载入更新 */
    public double credit1;

    private AccountPresenter presenter;
    private AccountApiPresenter apiPresenter;

    private CommonConfirmDialog commonConfirmDialog;

    /**
     * credit1 is shown with no decimals and credit2 with two. For example, 1500.0 becomes "1500"
     * and 15.5 becomes "15.50".
     */
    private DecimalFormat credit1Df = new DecimalFormat("0");
    private DecimalFormat credit2Df = new DecimalFormat("0.00");

    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountGoldcoinExchangeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    /**
     * Builds the intent for a caller that wants a result. onIntentExtras reads the balance back,
     * defaulting to 0 when it is absent.
     */
    public static Intent getIntent(Context context, double credit1) {
        Intent i = new Intent(context, AccountGoldcoinExchangeActivity.class);
        i.putExtra(PARAMS_USER_CREDIT1, credit1);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_goldcoin_exchange;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        credit1 = extras.getDouble(PARAMS_USER_CREDIT1, 0);
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarKnowhowSubscibe);
        cAdapter = new LoadMoreDelegationAdapter(false, null);
        // The delegate gets this activity as its item listener, so combo taps arrive in
        // onRecycleItemClick.
        cAdapter.delegateManager.addDelegate(new AccountGoldcoinExchangeItemDelegate(this, this));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(cAdapter);

        presenter = new AccountPresenter(this);
        apiPresenter = new AccountApiPresenter(this, this);

        commonConfirmDialog = new CommonConfirmDialog(AccountGoldcoinExchangeActivity.this, R.style.Dialog_full);
        Window dialogWaCoinWindow = commonConfirmDialog.getWindow();
        // Confirming closes the dialog first, then exchanges whatever combo comboBean holds.
        commonConfirmDialog.setOnClickListener(() -> {
            commonConfirmDialog.dismiss();
            goldCoinExchange();
        });

        WindowManager.LayoutParams dialogWaCoinWindowLp = dialogWaCoinWindow.getAttributes();
        commonConfirmDialog.getWindow().setAttributes(dialogWaCoinWindowLp);
        dialogWaCoinWindow.setGravity(Gravity.CENTER);

        // INVISIBLE rather than GONE keeps the layout space while the config request is pending.
        llBodyBox.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // Cleared here, and set again only after the config parses into a non-null entity.
        dataLoadCompleted = false;
        showLoadingDialog();
        // The config request is chained inside this onSuccess, so it runs only after the wallet
        // loads. The fetched credit1 replaces any value passed in the intent.
        presenter.getUserWallet(
                false,
                new PresenterCallbackImpl<UserWallet>(this, false) {
                    @Override
                    public void onSuccess(UserWallet data) {
                        super.onSuccess(data);
                        credit1 = data.getCredit1();
                        tvCredit1.setText(credit1Df.format(credit1));
                        onLoadPageData();
                    }
                }
        );
    }

    private void onLoadPageData() {
        // The body is shown after the try block, so it appears whether parsing worked or threw. A
        // null entity returns early and leaves the body hidden.
        apiPresenter.get("http://api.service.example/group-app/user/credit/config", result -> {
            L.d("get json: " + result);

            try {
                AccountGoldcoinExchangeEntity entity = GsonUtil.GsonToBean(result, AccountGoldcoinExchangeEntity.class);
                if (entity == null)
                    return;

                // Shows how many exchanges remain this month, taken from the count field.
                tvCount.setText(String.format("本月还可兑换%s次", entity.getData().getCount()));
                cAdapter.updateItems(entity.getData().getCombo());

                dataLoadCompleted = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
            llBodyBox.setVisibility(View.VISIBLE);
        });
    }


    @OnClick({R.id.tv_nav_back, R.id.tv_nav_explain})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.tv_nav_explain:
                // Opens an explanation page keyed by this string.
                AccountPresentationActivity.startActivity(this, "goldcoin_exchange_explain");
                break;
        }
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {
        switch (v.getId()) {
            case R.id.ll_goldcoin_exchange_item:
                // The cast relies on the delegate passing a ComboBean for this item id.
                comboBean = (AccountGoldcoinExchangeEntity.DataBean.ComboBean) o;
                if (comboBean != null) {
                    // For example, a combo with credit1 1000 and credit2 10 reads as 1000 coins
                    // for ¥10.00.
                    commonConfirmDialog.setContentText(String.format("确认使用%s金币兑换¥%s", credit1Df.format(comboBean.getCredit1()), credit2Df.format(comboBean.getCredit2())));
                    commonConfirmDialog.show();
                }
                break;
        }
    }

    private void goldCoinExchange() {
        if (comboBean != null) {
            // Compares the price with the balance from the wallet load or the intent. For example,
            // a 1000-coin combo with an 800 balance shows the shortage toast, and no request is
            // sent.
            if (comboBean.getCredit1() > credit1) {
                showToast(String.format("当前可兑换金币不足%s金币，无法兑换", credit1Df.format(comboBean.getCredit1())));
            } else {
                presenter.goldCoinExchange(comboBean.getId(), new PresenterCallbackImpl<Boolean>(this) {
                    @Override
                    public void onSuccess(Boolean data) {
                        showToast("金币兑换现金成功");

                        Intent i = new Intent();
                        // The result carries the coins this combo cost, not the new balance;
                        // onBackPressed then leaves the screen with RESULT_OK set.
                        i.putExtra(PARAMS_USER_CREDIT1, comboBean.getCredit1());
                        setResult(Activity.RESULT_OK, i);
                        onBackPressed();
                    }
                });
            }
        }
    }

}
