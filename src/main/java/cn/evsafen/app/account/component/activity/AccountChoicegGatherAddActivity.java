/*
 * Creates a new payout account in two stages that share one layout: a pay-method picker
 * (llPayMethod) and then a details form (llForm). Choosing bank card, Alipay or WeChat stores pay
 * method 0, 1 or 2 on the shared UserBankCard, prefills the account-name field and sets the
 * payMethod flag. swicthLinearLayout then shows exactly one panel, based on that flag. Back, from
 * the key or from the toolbar button, first returns from the form to the picker and finishes only
 * from the picker. submit checks the fields in a fixed order, sends the card through the
 * presenter, and on success posts the returned card as a sticky AccountCashWithdrawEvent before
 * going back.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.events.AccountCashWithdrawEvent;
import cn.evsafen.app.account.model.UserBankCard;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.ClearEditText;

import org.greenrobot.eventbus.EventBus;

public class AccountChoicegGatherAddActivity extends BaseActivity {

    public static final String PARAMS_USER_BANK_CARD = "params:userBankCard";

    @BindView(R.id.tbar_knowhow_subscibe)
    Toolbar tbarKnowhowSubscibe;
    @BindView(R.id.et_card_name)
    ClearEditText etCardName;
    @BindView(R.id.et_real_name)
    ClearEditText etRealName;
    @BindView(R.id.et_bank_card)
    ClearEditText etBankCard;
    @BindView(R.id.et_kaihuhang)
    ClearEditText etKaihuhang;
    @BindView(R.id.et_mobile)
    ClearEditText etMobile;
    @BindView(R.id.tv_tabbar_title)
    TextView tvTabbarTitle;
    @BindView(R.id.ll_kaihuhang)
    LinearLayout llKaihuhang;
    @BindView(R.id.ll_form)
    LinearLayout llForm;
    @BindView(R.id.ll_pay_method)
    LinearLayout llPayMethod;

    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountChoicegGatherAddActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * Builds the same intent as startActivity without starting it, for a caller that starts it
     * itself.
     */
    public static Intent getIntent(Context context) {
        Intent i = new Intent(context, AccountChoicegGatherAddActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_choiceg_gather_account_add;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarKnowhowSubscibe);
        // The one UserBankCard made here is filled by the picker and the form and reused on every
        // submit attempt.
        presenter = new AccountPresenter(this);
        userBankCard = new UserBankCard();
        // The screen opens on the picker panel, matching payMethod's initial false.
        llForm.setVisibility(View.GONE);
        llPayMethod.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isSystem = false;

        // Only the first back-key event is handled here. Key repeats from a held back key, and all
        // other keys, go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (payMethod) {
                payMethod = false;
                swicthLinearLayout();
            } else {
                finish();
            }
        } else {
            isSystem = super.onKeyDown(keyCode, event);
        }
        // A handled back press returns false, since isSystem is set only from the superclass call.
        return isSystem;
    }

    @OnClick({R.id.tv_nav_back, R.id.btn_submit, R.id.ll_bankcard, R.id.ll_alipay, R.id.ll_weixin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_bankcard:
                // Only a bank card (0) shows the opening-bank row, and submit requires that field
                // only for method 0.
                userBankCard.setPayMethod(0);
                etCardName.setText("银行卡");
                llKaihuhang.setVisibility(View.VISIBLE);
                payMethod = true;
                swicthLinearLayout();
                break;
            case R.id.ll_alipay:
                userBankCard.setPayMethod(1);
                etCardName.setText("支付宝账号");
                llKaihuhang.setVisibility(View.GONE);
                payMethod = true;
                swicthLinearLayout();
                break;
            case R.id.ll_weixin:
                userBankCard.setPayMethod(2);
                etCardName.setText("微信账号");
                llKaihuhang.setVisibility(View.GONE);
                payMethod = true;
                swicthLinearLayout();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_nav_back:
                if (payMethod) {
                    payMethod = false;
                    swicthLinearLayout();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Exactly one of the two panels is visible at any time: the form while payMethod is true, the
     * picker while it is false.
     */
    private void swicthLinearLayout() {
        if (payMethod) {
            llForm.setVisibility(View.VISIBLE);
            llPayMethod.setVisibility(View.GONE);
        } else {
            llForm.setVisibility(View.GONE);
            llPayMethod.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True while the details form is shown after a method was picked; back handling reads it to
     * decide between returning to the picker and finishing.
     */
    private boolean payMethod;

    private UserBankCard userBankCard;
    private AccountPresenter presenter;

    private void submit() {
        /**
         * cardName	账号名称 Y
         realName	真实姓名 Y
         mobile	手机号码 Y
         bankCard 银行卡账号 Y
         kaihuhang	开户行
         payMethod	收款方式(0银行卡,1支付宝,2微信) Y
         */
        userBankCard.setCardName(etCardName.getText().toString());
        // The first empty field stops submission with its own toast. Checks run in this order:
        // account name, account number, real name, mobile, and then the opening bank for bank
        // cards. The account name is prefilled by the picker, so it is empty only if the user
        // cleared it.
        if (TextUtils.isEmpty(userBankCard.getCardName())) {
            showToast("请选择账号类型");
            return;
        }
        userBankCard.setBankCard(etBankCard.getText().toString());
        if (TextUtils.isEmpty(userBankCard.getBankCard())) {
            showToast("请输入收账账号");
            return;
        }
        userBankCard.setRealName(etRealName.getText().toString());
        if (TextUtils.isEmpty(userBankCard.getRealName())) {
            showToast("请输入真实姓名");
            return;
        }
        userBankCard.setMobile(etMobile.getText().toString());
        if (TextUtils.isEmpty(userBankCard.getMobile())) {
            showToast("请输入手机号码");
            return;
        }
        // The opening-bank field is read and required only when the pay method is 0 (bank card).
        if (userBankCard.getPayMethod() == 0) {
            userBankCard.setKaihuhang(etKaihuhang.getText().toString());
            if (TextUtils.isEmpty(userBankCard.getKaihuhang())) {
                showToast("请输入开户行，银行卡必填");
                return;
            }
        }
        // Only success is overridden here; any other outcome is left to PresenterCallbackImpl.
        presenter.userBankCardCreate(userBankCard, new PresenterCallbackImpl<UserBankCard>(this) {
            @Override
            public void onSuccess(UserBankCard data) {
                AccountChoicegGatherAddActivity.this.showToast("收款账号添加成功");
                // The card returned by the server, not the local form object, is posted sticky so
                // that the withdrawal screen receives it when it resumes.
                EventBus.getDefault().postSticky(new AccountCashWithdrawEvent(data));
                AccountChoicegGatherAddActivity.this.onBackPressed();
            }
        });
    }
}
