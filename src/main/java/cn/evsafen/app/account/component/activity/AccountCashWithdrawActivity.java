/*
 * Lets the user request a cash withdrawal from the wallet balance to a chosen payee account.
 * onProcessLogic loads the wallet through AccountPresenter and shows the balance and the monthly
 * limit. If the wallet has a card, setBankCardInfo copies it into the pending UserWithdraw, and an
 * EventBus event can later swap in another card the same way. The amount field is filtered while
 * it is typed. The submit button only opens a confirmation dialog; confirming runs submit, which
 * checks the amount against the loaded balance and the chosen card, sends the request and returns
 * the amount as the activity result. The EventBus registration in onInitial is paired with
 * unregistering in onDestroy.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.events.AccountCashWithdrawEvent;
import cn.evsafen.app.account.model.UserBankCard;
import cn.evsafen.app.account.model.UserWallet;
import cn.evsafen.app.account.model.UserWithdraw;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.component.dialog.CommonConfirmDialog;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.ClearEditText;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 钱包提现
 */
public class AccountCashWithdrawActivity extends BaseActivity {

    @BindView(R.id.tbar_knowhow_subscibe)
    Toolbar tbarKnowhowSubscibe;
    @BindView(R.id.tv_credit2)
    TextView tvCredit2;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_card_name)
    TextView tvCardName;
    @BindView(R.id.tv_real_name)
    TextView tvRealName;
    @BindView(R.id.et_user_credit)
    ClearEditText etUserCredit;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.ll_bank_card_tips)
    LinearLayout llBankCardTips;
    @BindView(R.id.ll_body_box)
    LinearLayout llBodyBox;

    /**
     * Maximum digits kept after the decimal point by the input filter in setPoint.
     */
    private static final int DECIMAL_DIGITS = 2;

    private CommonConfirmDialog commonConfirmDialog;
    /**
     * Balance from the last wallet load, kept only for display; submit compares against userWallet
     * instead.
     */
    private double credit2;
    /**
     * Stays null until the wallet load succeeds, and submit will not send anything while it is
     * null.
     */
    private UserWallet userWallet;
    private DecimalFormat credit2Df = new DecimalFormat("0.00");
    /**
     * Pending request filled field by field: payee data comes from setBankCardInfo and the amount
     * from submit.
     */
    private UserWithdraw userWithdraw;
    private AccountPresenter presenter;

    /**
     * Extra key used both when launching with an amount and for the amount put in the result
     * intent after a successful withdrawal.
     */
    public static final String PARAMS_USER_CREDIT2 = "params:userCredit2";

    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountCashWithdrawActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * Builds the launch intent without starting it, so the caller can start it for a result and
     * read PARAMS_USER_CREDIT2 back.
     */
    public static Intent getIntent(Context context, double credit2) {
        Intent i = new Intent(context, AccountCashWithdrawActivity.class);
        i.putExtra(PARAMS_USER_CREDIT2, credit2);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_cash_withdraw;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        // Must pair with unregister in onDestroy, otherwise the bus keeps a reference to the
        // destroyed activity.
        EventBus.getDefault().register(this);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarKnowhowSubscibe);
        this.presenter = new AccountPresenter(this);
        this.commonConfirmDialog = new CommonConfirmDialog(this, R.style.Dialog_full);
        Window dialogWaCoinWindow = this.commonConfirmDialog.getWindow();
        // Confirming dismisses the dialog first and then runs submit; this listener is the only
        // caller of submit.
        this.commonConfirmDialog.setOnClickListener(() -> {
            this.commonConfirmDialog.dismiss();
            this.submit();
        });
        WindowManager.LayoutParams dialogWaCoinWindowLp = dialogWaCoinWindow.getAttributes();
        this.commonConfirmDialog.getWindow().setAttributes(dialogWaCoinWindowLp);
        dialogWaCoinWindow.setGravity(Gravity.CENTER);
        // The body stays hidden until the wallet arrives, and the payee details stay hidden until
        // setBankCardInfo sets a card.
        llBodyBox.setVisibility(View.INVISIBLE);
        ivIcon.setVisibility(View.GONE);
        tvRealName.setVisibility(View.INVISIBLE);
        llBankCardTips.setVisibility(View.GONE);
        setPoint();
        // Created here so that setBankCardInfo, called from the wallet callback or from an event,
        // has an object to fill.
        userWithdraw = new UserWithdraw();
    }


    /**
     * Installs a watcher that rewrites the amount text while typing; each setText re-enters
     * onTextChanged, which then finds the corrected text acceptable and makes no further change.
     */
    private void setPoint() {
        etUserCredit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Characters after the dot beyond DECIMAL_DIGITS are cut. For "12.345" the dot
                    // is at index 2, and 6 - 1 - 2 = 3 > 2, so the text becomes its first 2 + 2 +
                    // 1 = 5 characters, "12.34", with the cursor at the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
                        etUserCredit.setText(s);
                        etUserCredit.setSelection(s.length());
                    }
                }
                // A lone dot becomes "0." with the cursor after the dot, so the text still reads
                // as a number.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etUserCredit.setText(s);
                    etUserCredit.setSelection(2);
                }

                // A leading zero may only be followed by a dot: "05" is reduced to "0", while
                // "0.5" is left alone.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etUserCredit.setText(s.subSequence(0, 1));
                        etUserCredit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // Marks the screen as not yet loaded before the wallet request starts.
        this.dataLoadCompleted = false;
        showLoadingDialog();
        // The loaded wallet drives the whole screen: the balance, the monthly limit and, when
        // present, the default payee.
        this.presenter.getUserWallet(true, new PresenterCallbackImpl<UserWallet>(this, false) {
            @Override
            public void onSuccess(UserWallet data) {
                super.onSuccess(data);
                userWallet = data;
                credit2 = data.getCredit2();
                AccountCashWithdrawActivity.this.tvCredit2.setText(credit2Df.format(credit2));
                // The limit is shown with no decimals, rounded by DecimalFormat, so 1500.6 is
                // shown as 1501.
                DecimalFormat df = new DecimalFormat("0");
                tvCount.setText(String.format("本月还可提现%s元", df.format(data.getWithdrawLimit())));
                UserBankCard userBankCard = data.getUserBankCard();
                if (userBankCard != null) {
                    setBankCardInfo(userBankCard);
                } else {
                    tvCardName.setText("请先添加收款账号");
                }
                llBodyBox.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Copies the payee fields into the pending withdrawal, then updates the icon and labels; a
     * later call overwrites every field set here.
     */
    private void setBankCardInfo(UserBankCard userBankCard) {
        userWithdraw.setBankCardId(userBankCard.getId());
        userWithdraw.setPayMethod(userBankCard.getPayMethod());
        userWithdraw.setAccount(userBankCard.getBankCard());
        userWithdraw.setRealName(userBankCard.getRealName());
        userWithdraw.setMobile(userBankCard.getMobile());
        userWithdraw.setNote(userBankCard.getKaihuhang());
        // Pay methods 1 and 2 get their own icons; any other value is shown as a bank card.
        switch (userBankCard.getPayMethod()) {
            case 1://alipay
                ivIcon.setImageResource(R.drawable.alipay);
                break;
            case 2://wechat
                ivIcon.setImageResource(R.drawable.wechat);
                break;
            default:
                ivIcon.setImageResource(R.drawable.bank_card);
        }
        tvCardName.setText(userBankCard.getCardName());
        tvRealName.setText(userBankCard.getRealName());
        ivIcon.setVisibility(View.VISIBLE);
        tvRealName.setVisibility(View.VISIBLE);
        llBankCardTips.setVisibility(View.VISIBLE);
    }


    /**
     * Submit only opens the confirmation dialog; the request itself is sent from the dialog
     * listener set in onInitial.
     */
    @OnClick({R.id.ll_bank_card_choose, R.id.tv_nav_back, R.id.tv_nav_favorite, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_bank_card_choose://收款人列表
                AccountChoicegGatherActivity.startActivity(this);
                break;
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.tv_nav_favorite://帮助
                AccountPresentationActivity.startActivity(this, "cash_income_explain");
                break;
            case R.id.btn_submit://提交
                this.commonConfirmDialog.setContentText("确认提现申请吗？");
                commonConfirmDialog.show();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onAccountCashWithdrawEvent(AccountCashWithdrawEvent event) {
        UserBankCard userBankCard = event.getUserBankCard();
        if (userBankCard != null) {
            setBankCardInfo(userBankCard);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sends the withdrawal after three checks in order: a non-empty amount with a loaded wallet,
     * an amount not above the wallet's credit2, and a chosen card.
     */
    private void submit() {
        String userCredit = etUserCredit.getText().toString();
        // An empty field and a wallet that has not loaded both lead to the same prompt asking for
        // an amount.
        if (!TextUtils.isEmpty(userCredit) && userWallet != null) {
            double dUserCredit = Double.parseDouble(userCredit);
            // With a balance of 100 and an input of 120, the toast quotes the entered 120.00 and
            // nothing is sent; an input equal to the balance is allowed.
            if (dUserCredit > userWallet.getCredit2()) {
                showToast(String.format("当前可提现现金不足%s元，无法提现", credit2Df.format(dUserCredit)));
            } else {
                // Stored before the card check; each submit sets it again from the field.
                userWithdraw.setCredit2(dUserCredit);
                if (NumericUtil.isEmpty(userWithdraw.getBankCardId())) {
                    showToast("请选择提现收款账号");
                } else {
                    presenter.userWithdrawCreate(userWithdraw, new PresenterCallbackImpl<Boolean>(this) {
                        @Override
                        public void onSuccess(Boolean data) {
                            // On success the entered amount goes back to the caller as the result
                            // before the screen closes.
                            showToast("现金提现申请成功，预计7个工作日内到账，请留意到款账户。");
                            Intent i = new Intent();
                            i.putExtra(PARAMS_USER_CREDIT2, dUserCredit);
                            setResult(RESULT_OK, i);
                            onBackPressed();
                        }
                    });
                }

            }
        } else {
            showToast("请输入提现金额");
        }
    }
}
