/*
 * Shows a user's profile summary (avatar, nickname, address and follow, fan and favorite counts)
 * and sends taps on its entries to other activities. Data arrives through onUserDetailData, the
 * AccountUserInfoView callback, which fills the views and keeps the UserDetail that the click
 * handler reads later. The expert-related taps use that stored detail to choose between a toast,
 * the become-expert screen and the host's ToggleUserTypeClickListener. Screens opened for a result
 * report back through onActivityResult, which patches the stored check status or the shown texts
 * without fetching the detail again.
 */
package cn.evsafen.app.account.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.account.component.activity.AccountBecomeExpertActivity;
import cn.evsafen.app.account.component.activity.AccountFansActivity;
import cn.evsafen.app.account.component.activity.AccountFavoriteActivity;
import cn.evsafen.app.account.component.activity.AccountFeedbackActivity;
import cn.evsafen.app.account.component.activity.AccountFollowActivity;
import cn.evsafen.app.account.component.activity.AccountOrderActivity;
import cn.evsafen.app.account.component.activity.AccountServiceLogActivity;
import cn.evsafen.app.account.component.activity.AccountShareActivity;
import cn.evsafen.app.account.component.activity.AccountSystemSettingActivity;
import cn.evsafen.app.account.component.activity.AccountUserInfoActivity;
import cn.evsafen.app.account.listener.ToggleUserTypeClickListener;
import cn.evsafen.app.account.model.UserDetail;
import cn.evsafen.app.account.model.UserEdit;
import cn.evsafen.app.blog.component.activity.BlogUserMyPublishActivity;
import cn.evsafen.app.common.component.fragment.BaseFragment;
import cn.evsafen.app.common.util.ImageLoader;
import cn.evsafen.app.common.widget.StateView;
import cn.evsafen.app.question.component.activity.QuestionUserPublishActivity;

import com.github.siyamed.shapeimageview.CircularImageView;

public class AccountUserFragment extends BaseFragment implements AccountView.AccountUserInfoView{

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches only on
     * REQ_MODIFY_BECOME_EXPERT and REQ_MODIFY_USER_INFO.
     */
    private final static int REQ_MODIFY_BECOME_EXPERT = 3000;
    private final static int REQ_MODIFY_USER_INFO = 3001;
    private final static int REQ_SYSTEM_SETTING = 3002;

    /**
     * The views below are bound by ButterKnife, so each id must exist in account_fragment_user or
     * binding fails.
     */
    @BindView(R.id.iv_face)
    CircularImageView ivFace;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_follows)
    TextView tvFollows;
    @BindView(R.id.tv_fans)
    TextView tvFans;
    @BindView(R.id.tv_favorites)
    TextView tvFavorites;
    @BindView(R.id.user_expert_apply)
    LinearLayout userExpertApply;
    @BindView(R.id.ll_toggleUserType)
    LinearLayout llToggleusertype;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    /**
     * The last value passed to onUserDetailData, which may be null. The click handler reads it,
     * and onActivityResult changes its check status in place.
     */
    private UserDetail userDetail;

    /**
     * Set by the host through setOnToggleUserTypeClickListener; it stays null until then, so the
     * toggle tap checks for null before calling it.
     */
    private ToggleUserTypeClickListener toggleUserTypeClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_user;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {

    }

    /**
     * The detail is stored even when it is null. A null leaves the views and dataLoadCompleted as
     * they were, so stale text can remain on screen.
     */
    @Override
    public void onUserDetailData(UserDetail data) {
        this.userDetail = data;
        if (data != null) {
            ImageLoader.getInstance().loadImage(data.getAvatar(),ivFace,R.drawable.default_avatar);

            tvNickname.setText(data.getNickName());
            tvAddress.setText(data.getAddress());

            tvFollows.setText(String.valueOf(data.getFollows()));
            tvFans.setText(String.valueOf(data.getFans()));
            tvFavorites.setText(String.valueOf(data.getFavorites()));

            //0:待认证|1:已认证|2：认证中
            if (!(data.getCheckStatus() == 1)) {
                userExpertApply.setVisibility(LinearLayout.VISIBLE);
            } else {
                userExpertApply.setVisibility(LinearLayout.GONE);
            }

            // The inherited flag is set only after every view is filled, so a null delivery never
            // marks the load as done.
            dataLoadCompleted = true;
        }
    }

    /**
     * Started for a result so that onActivityResult can mark the stored detail as under review
     * when the application succeeds.
     */
    public void onBecomeExpert() {
        Intent i = AccountBecomeExpertActivity.getIntent(getContext());
        startActivityForResult(i, REQ_MODIFY_BECOME_EXPERT);
    }

    @Override
    public void showNetRetryView(StateView.OnRetryClickListener listener) {

    }

    public void setOnToggleUserTypeClickListener(ToggleUserTypeClickListener toggleUserTypeClickListener) {
        this.toggleUserTypeClickListener = toggleUserTypeClickListener;
    }

    /**
     * Scrolls back to the top. The null check lets a host call it while scrollView is not bound.
     */
    public void setScrollViewFocusUp(){
        if(scrollView != null){
            scrollView.scrollTo(0,0);
        }
    }

    /**
     * One handler serves every id listed in the annotation; a tap on a view whose id is not listed
     * never reaches it.
     */
    @OnClick({R.id.user_information, R.id.ll_account_follow, R.id.ll_account_fans, R.id.ll_account_favorite, R.id.user_feedback, R.id.ll_account_my_order, R.id.ll_toggleUserType, R.id.ll_account_my_question, R.id.tv_user_blog, R.id.ll_account_my_service, R.id.system_setting, R.id.user_expert_apply, R.id.ll_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            //分享
            case R.id.ll_share:
                AccountShareActivity.startActivity(getContext());
                break;

            //我的客服
            case R.id.ll_account_my_service:
                AccountServiceLogActivity.startActivity(getContext());
                break;

            //我的订单
            case R.id.ll_account_my_order:
                AccountOrderActivity.startActivity(getContext(), false);
                break;

            //我的问答
            case R.id.ll_account_my_question:
                QuestionUserPublishActivity.startActivity(getContext());
                break;

            //关注
            case R.id.ll_account_follow:
                AccountFollowActivity.startActivity(getContext());
                break;

            //粉丝
            case R.id.ll_account_fans:
                AccountFansActivity.startActivity(getContext());
                break;

            //收藏
            case R.id.ll_account_favorite:
                AccountFavoriteActivity.startActivity(getContext());
                break;

            //俺的文章
            case R.id.tv_user_blog:
                BlogUserMyPublishActivity.startActivity(getContext());
                break;

            //意见反馈
            case R.id.user_feedback:
                AccountFeedbackActivity.startActivity(getContext());
                break;

            //切换身份
            case R.id.ll_toggleUserType:
                // A missing detail is treated like a pending review. With checkStatus 0 and
                // isExpert 0 the second branch opens the apply screen; only isExpert 1 with a
                // status other than 2 reaches the listener.
                if ((userDetail == null) || userDetail.getCheckStatus() == 2) {
                    showToast("专家申请正在审核中，请耐心等待！");
                } else if (userDetail.getIsExpert() != 1) {
                    onBecomeExpert();
                } else {
                    if (toggleUserTypeClickListener != null){
                        toggleUserTypeClickListener.onToggleUserTypeClick(true);
                    }
                }
                break;

            //用户设置
            case R.id.system_setting:
                // Shares REQ_MODIFY_USER_INFO, so an editUserInfoResult returned from settings
                // runs the same view update as the profile editor.
                Intent systemIntent = AccountSystemSettingActivity.getIntent(getContext());
                startActivityForResult(systemIntent, REQ_MODIFY_USER_INFO);
                break;

            case R.id.user_expert_apply:
                // Same review check as the toggle, but without the isExpert test, so an expert who
                // is not under review can open the apply screen again.
                if ((userDetail == null) || userDetail.getCheckStatus() == 2) {
                    showToast("专家申请正在审核中，请耐心等待！");
                } else {
                    onBecomeExpert();
                }
                break;
            case R.id.user_information:
                Intent i = AccountUserInfoActivity.getIntent(getContext());
                startActivityForResult(i, REQ_MODIFY_USER_INFO);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the screen keeps its current state.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_MODIFY_BECOME_EXPERT:
                    Bundle args = data.getExtras();
                    if (args != null) {
                        boolean becomeExpertResult = args.getBoolean("params:becomeExpertResult", false);
                        // Setting status 2 locally makes later toggle or apply taps show the
                        // review toast without reloading the detail.
                        if (userDetail != null && becomeExpertResult) {
                            userDetail.setCheckStatus(2);
                        }
                    }
                    break;


                //点击用户信息后，保存信息成功返回后更新页面信息
                case REQ_MODIFY_USER_INFO:
                    args = data.getExtras();
                    if (args != null) {
                        // Nothing is updated until a detail has been loaded, because the branch
                        // also requires userDetail to be non-null.
                        UserEdit userEdit = (UserEdit) args.get("params:editUserInfoResult");
                        // Only non-empty fields update the views, the texts only where they
                        // differ from the shown text. userDetail itself is not changed here.
                        if (userDetail != null && userEdit != null) {
                            //更新图像
                            if (!TextUtils.isEmpty(userEdit.getAvatar())) {
                                ImageLoader.getInstance().loadImage(userEdit.getAvatar(),ivFace,false,R.drawable.default_avatar);
                            }

                            //更新昵称
                            if (!TextUtils.isEmpty(userEdit.getNickName()) && !tvNickname.getText().toString().equals(userEdit.getNickName())) {
                                tvNickname.setText(userEdit.getNickName());
                            }

                            //更新地址
                            if (!TextUtils.isEmpty(userEdit.getAddress()) && !tvAddress.getText().toString().equals(userEdit.getAddress())) {
                                tvAddress.setText(userEdit.getAddress());
                            }
                        }
                    }
                    break;
            }
        }
    }
}
