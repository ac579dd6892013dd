/*
 * Shows an expert's account panel and routes its taps. onUserDetailData fills the avatar, counts,
 * balances, level badge and video checkbox from a UserDetail, and keeps that object for the gold
 * and cash screens. onViewClicked opens each row's screen; the profile, gold, cash and settings
 * screens are opened for a result, and onActivityResult writes what they return back into the
 * shown views. The video checkbox and the user-type row act only through a Callback and a
 * ToggleUserTypeClickListener, which the host supplies through setCallback and
 * setOnToggleUserTypeClickListener.
 */
package cn.evsafen.app.account.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.account.component.activity.AccountAlreadyAnswerActivity;
import cn.evsafen.app.account.component.activity.AccountCashBalanceActivity;
import cn.evsafen.app.account.component.activity.AccountExpertServiceLogActivity;
import cn.evsafen.app.account.component.activity.AccountFansActivity;
import cn.evsafen.app.account.component.activity.AccountFavoriteActivity;
import cn.evsafen.app.account.component.activity.AccountFeedbackActivity;
import cn.evsafen.app.account.component.activity.AccountFollowActivity;
import cn.evsafen.app.account.component.activity.AccountGoldcoinIncomeActivity;
import cn.evsafen.app.account.component.activity.AccountInformationAcquistionActivity;
import cn.evsafen.app.account.component.activity.AccountOrderActivity;
import cn.evsafen.app.account.component.activity.AccountShareActivity;
import cn.evsafen.app.account.component.activity.AccountSystemSettingActivity;
import cn.evsafen.app.account.component.activity.AccountUserInfoActivity;
import cn.evsafen.app.account.listener.ToggleUserTypeClickListener;
import cn.evsafen.app.account.model.ExpertDetail;
import cn.evsafen.app.account.model.UserDetail;
import cn.evsafen.app.account.model.UserEdit;
import cn.evsafen.app.account.model.UserWallet;
import cn.evsafen.app.blog.component.activity.BlogUserMyPublishActivity;
import cn.evsafen.app.common.component.fragment.BaseFragment;
import cn.evsafen.app.common.util.ImageLoader;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.question.component.activity.UserAnswerActivity;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.text.DecimalFormat;

public class AccountExpertFragment extends BaseFragment implements AccountView.AccountUserInfoView {

    /**
     * Request codes pair each startActivityForResult call in onViewClicked with its branch in
     * onActivityResult, so every code here must differ from the others.
     */
    private static final int REQ_MODIFY_USER_INFO = 3001;

    /**
     * The two credit codes share one branch in onActivityResult, because both screens return a
     * UserWallet carrying both balances.
     */
    private static final int REQ_MODIFY_USER_CREDIT1 = 3002;
    private static final int REQ_MODIFY_USER_CREDIT2 = 3003;
    private static final int REQ_SYSTEM_SETTING = 3009;

    @BindView(R.id.iv_face)
    CircularImageView ivFace;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_answers)
    TextView tvAnswers;
    @BindView(R.id.tv_satisfaction)
    TextView tvSatisfaction;
    @BindView(R.id.tv_fans)
    TextView tvFans;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_gold)
    TextView tvGold;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    // 视频服务开关
    @BindView(R.id.cb_video_server_status)
    CheckBox cbVideoServerStatus;
    @BindView(R.id.iv_user_level_icon)
    ImageView ivUserLevelIcon;
    @BindView(R.id.tv_user_level)
    TextView tvUserLevel;
    /**
     * Visible only when the user's level-credit status is 1; onUserDetailData hides it for any
     * other value.
     */
    @BindView(R.id.ll_expert_bank)
    LinearLayout llExpertBank;
    @BindView(R.id.ll_user_level)
    LinearLayout llUserLevel;

    /**
     * Holds the last value given to onUserDetailData, which may be null; while it is null, taps on
     * the gold and cash rows do nothing.
     */
    private UserDetail userDetail;
    /**
     * Called with true when the toggle row is tapped, and with false when the settings screen
     * returns a non-empty result.
     */
    private ToggleUserTypeClickListener toggleUserTypeClickListener;

    /**
     * The "0" pattern drops the fraction, rounding to a whole number (12.6 shows as "13"); the
     * "0.00" pattern below keeps two decimals (3.5 shows as "3.50").
     */
    private DecimalFormat credit1Df = new DecimalFormat("0");
    private DecimalFormat credit2Df = new DecimalFormat("0.00");

    /**
     * Receives the checkbox's new checked state after the user taps it.
     */
    public interface Callback {
        void onVideoServerStatus(boolean status);
    }
    private Callback callback;

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_expert;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {

    }

    /**
     * A click listener is used rather than a checked-change listener, so setChecked in
     * onUserDetailData does not fire it; only taps do. isChecked is read after the tap has toggled
     * the box, so it reports the new state.
     */
    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        cbVideoServerStatus.setOnClickListener(v -> {
            // Without a callback the box still flips on screen, but nothing is reported.
            if (callback != null)
            callback.onVideoServerStatus(cbVideoServerStatus.isChecked());
        });
    }

    /**
     * A null argument only clears userDetail; the views keep their previous content and
     * dataLoadCompleted is left as it was.
     */
    @Override
    public void onUserDetailData(UserDetail data) {
        userDetail = data;
        if (data != null) {
            ImageLoader.getInstance().loadImage(data.getAvatar(), ivFace, R.drawable.default_avatar);

            if (data.getLevelCreditStatus() == 1) {
                llExpertBank.setVisibility(View.VISIBLE);
            } else {
                llExpertBank.setVisibility(View.GONE);
            }

            tvGold.setText(credit1Df.format(data.getCredit1()));   // 取消小数
            tvBalance.setText(credit2Df.format(data.getCredit2()));  // 小数点保留两位
            tvNickname.setText(data.getNickName());
            tvAddress.setText(data.getAddress());
            tvAnswers.setText(String.valueOf(data.getAnswers()));
            // The satisfaction value is shown with a percent sign appended, so 98 shows as "98%".
            tvSatisfaction.setText(data.getSatisfaction() + "%");
            tvFans.setText(String.valueOf(data.getFans()));

            ExpertDetail expertInfo = data.getExpertInfo();
            // The badge is shown only when expert info exists and its level is non-empty and
            // greater than zero; otherwise the else branch hides it.
            if (expertInfo != null && !NumericUtil.isEmpty(expertInfo.getLevel())
                    && expertInfo.getLevel() > 0) {
                // Levels 1 and 2 each get their own icon, and every higher level falls to the
                // level-3 icon; level 5, for example, shows user_level_3.
                switch (expertInfo.getLevel()) {
                    case 1:
                        ivUserLevelIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.user_level_1));
                        break;
                    case 2:
                        ivUserLevelIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.user_level_2));
                        break;
                    default:
                        ivUserLevelIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.user_level_3));
                        break;
                }
                ivUserLevelIcon.setVisibility(View.VISIBLE);
                tvUserLevel.setVisibility(View.VISIBLE);
                tvUserLevel.setText(data.getLevelName());
            } else {
                // Hiding the badge and clearing its text stops the previous user's level from
                // staying on screen after a reload with no level.
                ivUserLevelIcon.setVisibility(View.GONE);
                tvUserLevel.setVisibility(View.GONE);
                tvUserLevel.setText("");
            }
            // The server value 1 means checked, and any other value unchecked. This does not reach
            // the callback, as explained in onProcessLogic.
            cbVideoServerStatus.setChecked(data.getVideoServerStatus() == 1);
            // dataLoadCompleted is inherited from BaseFragment and is set here only after a
            // non-null load.
            dataLoadCompleted = true;
        }
    }

    public void setOnToggleUserTypeClickListener(ToggleUserTypeClickListener toggleUserTypeClickListener) {
        this.toggleUserTypeClickListener = toggleUserTypeClickListener;
    }

    /**
     * scrollView stays null until the view is bound, so a call made before then does nothing.
     */
    public void setScrollViewFocusUp() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Each id in this list needs a matching case below. An id listed here with no case falls to
     * default, and a case whose id is not listed never runs.
     */
    @OnClick({R.id.ll_toggleUserType, R.id.account_cashbalance, R.id.user_goldcoin_income, R.id.user_information, R.id.ll_share, R.id.tv_user_blog,
            R.id.ll_information_acquisition, R.id.ll_account_favorite, R.id.ll_account_follow, R.id.ll_account_fans, R.id.ll_already_answer, R.id.ll_account_my_order,
            R.id.user_feedback, R.id.system_setting, R.id.ll_account_my_answer, R.id.ll_account_my_service})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_user_blog:
                BlogUserMyPublishActivity.startActivity(getContext());
                break;
            case R.id.ll_share: // 分享好友
                AccountShareActivity.startActivity(getContext());
                break;
            case R.id.ll_information_acquisition:   // 信息收集
                AccountInformationAcquistionActivity.startActivity(getContext());
                break;
            case R.id.ll_account_favorite:  // 我的收藏
                AccountFavoriteActivity.startActivity(getContext());
                break;
            case R.id.ll_account_follow:   // 我的关注
                AccountFollowActivity.startActivity(getContext());
                break;
            case R.id.ll_account_fans:  // 我的粉丝
                AccountFansActivity.startActivity(getContext());
                break;
            case R.id.ll_already_answer:    // 被问
                AccountAlreadyAnswerActivity.startActivity(getContext());
                break;
            case R.id.ll_account_my_order:  // 问诊
                // The order screen is opened with true, while the user panel's equivalent row is
                // not shown here.
                AccountOrderActivity.startActivity(getContext(), true);
                break;
            case R.id.user_feedback:  // 意见反馈
                AccountFeedbackActivity.startActivity(getContext());
                break;
            case R.id.user_information: // 用户信息
                Intent userInfoIntent = AccountUserInfoActivity.getIntent(getContext());
                startActivityForResult(userInfoIntent, REQ_MODIFY_USER_INFO);
                break;
            case R.id.user_goldcoin_income: // 金币收益
                // The gold screen is opened with the current credit1 value, so it needs a loaded
                // userDetail.
                if (userDetail == null) break;
                Intent goldIntent = AccountGoldcoinIncomeActivity.getIntent(getContext(),
                        userDetail.getCredit1());
                startActivityForResult(goldIntent, REQ_MODIFY_USER_CREDIT1);
                break;
            case R.id.account_cashbalance:  // 现金余额
                // The cash screen is opened with the current credit2 value, with the same
                // requirement for userDetail.
                if (userDetail == null) break;
                Intent cashIntent = AccountCashBalanceActivity.getIntent(getContext(),
                        userDetail.getCredit2());
                startActivityForResult(cashIntent, REQ_MODIFY_USER_CREDIT2);
                break;
            case R.id.system_setting:   // 系统设置
                Intent systemIntent = AccountSystemSettingActivity.getIntent(getContext());
                startActivityForResult(systemIntent, REQ_SYSTEM_SETTING);
                break;
            // Passing true makes AccountMainFragment swap panels and also fetch the user detail
            // again.
            case R.id.ll_toggleUserType:    // 切换到用户
                if (toggleUserTypeClickListener != null) {
                    toggleUserTypeClickListener.onToggleUserTypeClick(true);
                }
                break;
            case R.id.ll_account_my_answer: // 我的回答
                UserAnswerActivity.startActivity(getContext());
                break;
            case R.id.ll_account_my_service:    // 我的服务
                AccountExpertServiceLogActivity.startActivity(getContext());
                break;
            default:
                break;
        }
    }

    /**
     * Results other than RESULT_OK, including a cancelled screen, are ignored for every request
     * code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case REQ_MODIFY_USER_INFO:
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The profile screen must put its UserEdit under exactly this key, or nothing
                    // is updated.
                    UserEdit userEdit = (UserEdit) bundle.get("params:editUserInfoResult");
                    // Only fields that came back non-empty are redrawn, the texts only where they
                    // differ from the shown text. userDetail itself keeps the old values.
                    if (userDetail == null || userEdit == null) break;
                    if (!TextUtils.isEmpty(userEdit.getAvatar())) {
                        ImageLoader.getInstance().loadImage(userEdit.getAvatar(), ivFace, false,
                                R.drawable.default_avatar);
                    }
                    if (!TextUtils.isEmpty(userEdit.getNickName()) && !tvNickname.getText().toString().equals(userEdit.getNickName()))
                        tvNickname.setText(userEdit.getNickName());

                    if (!TextUtils.isEmpty(userEdit.getAddress()) && !tvAddress.getText().toString().equals(userEdit.getAddress()))
                        tvAddress.setText(userEdit.getAddress());
                }
                break;
            case REQ_MODIFY_USER_CREDIT1:
            case REQ_MODIFY_USER_CREDIT2:
                bundle = data.getExtras();
                if (bundle != null) {
                    // Whichever of the two screens returned, both labels are rewritten from the
                    // UserWallet, using the same formats as onUserDetailData.
                    UserWallet userWallet = (UserWallet) bundle.get("params:userCredit");
                    if (userWallet != null) {
                        tvGold.setText(credit1Df.format(userWallet.getCredit1()));   // 取消小数
                        tvBalance.setText(credit2Df.format(userWallet.getCredit2()));  // 小数点保留两位
                    }
                }
                break;
            case REQ_SYSTEM_SETTING:    // 系统设置
                bundle = data.getExtras();
                if (bundle != null) {
                    String systemSettingResult = bundle.getString("params:systemSettingResult");
                    // Any non-empty string under this key counts; the listener gets false, which
                    // in AccountMainFragment swaps panels without fetching again.
                    if (!TextUtils.isEmpty(systemSettingResult) && toggleUserTypeClickListener != null)
                        toggleUserTypeClickListener.onToggleUserTypeClick(false);
                }
                break;
            default:
                break;
        }
    }
}
