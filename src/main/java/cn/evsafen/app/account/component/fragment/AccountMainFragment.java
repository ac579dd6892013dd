/*
 * Holds either the user panel or the expert panel in one container, swapped through
 * FragmentSwitcher, and fetches the user detail that both display. initLayout picks the panel from
 * LoginStatus. initData reloads the detail, and onUserDetailData forwards it to the current panel,
 * wires the expert video switch to the presenter, and stores it in LoginStatus. toggleUserType
 * flips between the panels, and toggleUserTypeStatus records which one is showing.
 */
package cn.evsafen.app.account.component.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.account.model.UserDetail;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.fragment.BaseFragment;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.util.FragmentSwitcher;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.StateView;

public class AccountMainFragment extends BaseFragment implements AccountView.AccountUserInfoView {

    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;

    private FragmentSwitcher switcher;
    /**
     * The panel last returned by the switcher; onUserDetailData checks its type to decide which
     * panel to feed.
     */
    private Fragment fragment;
    /**
     * Cleared by initLayout, so a panel built there gets null until getUserDetail answers;
     * toggleUserType reuses whatever is cached here.
     */
    private UserDetail userDetail;
    private AccountPresenter presenter;
    private boolean setOnToggleUserTypeClickListenerStatus;
    /**
     * True while the expert panel is shown and false for the user panel; toggleUserType flips it.
     */
    private boolean toggleUserTypeStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_main;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.addStatusBarHeightMarginTop(fragmentContainer);
        presenter = new AccountPresenter(getContext(), this);
        switcher = new FragmentSwitcher(getChildFragmentManager());

        initLayout();
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
    }

    public void initLayout() {
        userDetail = null;
        LoginStatus loginStatus = LoginStatus.getInstance(getContext());
        // The expert panel is chosen only for a logged-in expert; a logged-out user also gets the
        // user panel.
        toggleUserTypeStatus = loginStatus.isLogin() && loginStatus.isExpert();
        if (loginStatus.isLogin() && loginStatus.isExpert()) {
            toggleAccountExpert();
        } else {
            toggleAccountUser();
        }
    }

    /**
     * With initCount 0 the panel is rebuilt first; every call then shows the loading dialog and
     * asks for the user detail, which arrives in onUserDetailData.
     */
    public void initData(int initCount) {
        if (initCount == 0) initLayout();
        dataLoadCompleted = false;
        showLoadingDialog();
        presenter.getUserDetail();
    }

    @Override
    public void onUserDetailData(UserDetail data) {
        userDetail = data;
        // Only the branch matching the current panel runs, so the detail reaches whichever panel
        // is on screen.
        if (fragment != null && fragment instanceof AccountUserFragment) {
            AccountUserFragment accountUserFragment = (AccountUserFragment) fragment;
            accountUserFragment.onUserDetailData(userDetail);
        }
        if (fragment != null && fragment instanceof AccountExpertFragment) {
            AccountExpertFragment accountExpertFragment = (AccountExpertFragment) fragment;
            accountExpertFragment.onUserDetailData(userDetail);
            // The callback is installed again on each load. A checkbox tap sends the new state to
            // the presenter, and on success a toast is chosen by that state.
            accountExpertFragment.setCallback(status -> {
                presenter.videoServerStatus(status, new PresenterCallbackImpl<Boolean>(AccountMainFragment.this) {
                    @Override
                    public void onSuccess(Boolean data) {
                        showToast(status ? "视频诊断已开启" : "视频诊断已关闭");
                    }
                });
            });
        }
        // 数据加载完成后，更新本地UserDetail
        LoginStatus.getInstance(getContext()).update(data);
        dataLoadCompleted = true;
    }

    @Override
    public void showNetRetryView(StateView.OnRetryClickListener listener) {

    }

    /**
     * When the expert panel is showing, this switches to the user panel and the reverse. isClick
     * true (a tap on the toggle row) also fetches the detail again; false (after settings) shows
     * only the cached userDetail.
     */
    public void toggleUserType(boolean isClick) {
        if (!toggleUserTypeStatus) {    // 用户切换到专家
            toggleAccountExpert();
            toggleUserTypeStatus = true;
        } else {  // 专家切换到用户
            toggleAccountUser();
            toggleUserTypeStatus = false;
        }
        if (isClick) {    // 点击切换界面  从服务器拿数据   返回数据时更新展示视图数据
            dataLoadCompleted = false;
            presenter.getUserDetail();  // 获取到user-detail-data动态切换账户资料界面
        }
    }

    private void toggleAccountUser() {
        // The listener and cached detail are applied to whatever panel the switcher returns, and
        // the view is scrolled to the top.
        fragment = switcher.switchFragment(R.id.fragment_container, new AccountUserFragment(), "AccountUser");
        if (fragment != null && fragment instanceof AccountUserFragment) {
            AccountUserFragment accountUserFragment = (AccountUserFragment) fragment;
            accountUserFragment.setOnToggleUserTypeClickListener(isClick -> toggleUserType(isClick));
            accountUserFragment.onUserDetailData(userDetail);
            accountUserFragment.setScrollViewFocusUp();
        }
    }

    private void toggleAccountExpert() {
        fragment = switcher.switchFragment(R.id.fragment_container, new AccountExpertFragment(), "AccountExpert");
        if (fragment != null && fragment instanceof AccountExpertFragment) {
            AccountExpertFragment accountExpertFragment = (AccountExpertFragment) fragment;
            if (!setOnToggleUserTypeClickListenerStatus) {
                accountExpertFragment.setOnToggleUserTypeClickListener(isClick -> toggleUserType(isClick));
                setOnToggleUserTypeClickListenerStatus = false;
            }
            // The cached detail, possibly null, is shown at once; a fresh one arrives later
            // through onUserDetailData.
            accountExpertFragment.onUserDetailData(userDetail);
            accountExpertFragment.setScrollViewFocusUp();
        }
    }
}
