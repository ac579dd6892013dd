package cn.evsafen.app.home.component.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.component.fragment.AccountMainFragment;
import cn.evsafen.app.blog.component.fragment.BlogMainFragment;
import cn.evsafen.app.common.api.CommonApiPresenter;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.event.RefreshHomeViewEvent;
import cn.evsafen.app.common.event.RefreshLoginView;
import cn.evsafen.app.common.model.MapLocationInfo;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.common.util.FragmentSwitcher;
import cn.evsafen.app.common.util.L;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.home.component.fragment.HomeMainFragment;
import cn.evsafen.app.knowhow.component.fragment.KnowhowMainFragment;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.service.LocationService;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.common.ECContentObservers;
import cn.evsafen.app.ytx.common.dialog.ECAlertDialog;
import cn.evsafen.app.ytx.common.dialog.ECProgressDialog;
import cn.evsafen.app.ytx.common.utils.ECNotificationManager;
import cn.evsafen.app.ytx.common.utils.ECPreferenceSettings;
import cn.evsafen.app.ytx.common.utils.ECPreferences;
import cn.evsafen.app.ytx.common.utils.FileAccessor;
import cn.evsafen.app.ytx.core.ClientUser;
import cn.evsafen.app.ytx.core.ContactsCache;
import cn.evsafen.app.ytx.storage.ContactSqlManager;
import cn.evsafen.app.ytx.storage.ConversationSqlManager;
import cn.evsafen.app.ytx.storage.IMessageSqlManager;
import cn.evsafen.app.ytx.ui.SDKCoreHelper;
import cn.evsafen.app.ytx.ui.chatting.IMChattingHelper;
import cn.evsafen.app.ytx.ui.contact.ECContacts;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.pgyersdk.update.PgyUpdateManager;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class HomeActivity extends BaseActivity {

    @BindView(R.id.layout_tabbar_home)
    RelativeLayout layoutTabbarHome;
    @BindView(R.id.layout_tabbar_blog)
    RelativeLayout layoutTabbarBlog;
    @BindView(R.id.layout_tabbar_knowhow)
    RelativeLayout layoutTabbarKnowhow;
    @BindView(R.id.layout_tabbar_account)
    RelativeLayout layoutTabbarAccount;
    @BindView(R.id.tv_tabbar_blog_tipcnt)
    TextView tvTabbarBlogTipcnt;
    private AccountPresenter presenter;
    private CommonApiPresenter commonApiPresenter;
    private FragmentSwitcher switcher;
    private Fragment fragment;
    public static HomeActivity mainUI;
    private int accountMainFragmentInitCount;
    private ArrayList layoutArray;
    private int layoutArraySize;
    private LocationService locationService;
    private LocationListener mListener;
    private final int SDK_PERMISSION_REQUEST = 127;
    private String permissionInfo;
    private ECProgressDialog mPostingdialog;

    /**
     * Reuses a running HomeActivity: with CLEAR_TOP and SINGLE_TOP an existing instance is brought
     * forward with the activities above it closed, rather than a second copy being created.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_home;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Static handle to the live instance. It is set on every creation and cleared on destroy.
        mainUI = this;
        // Set before super.onCreate so the flag is already in place while the base class runs its
        // own creation steps.
        super.apiIsShowLoading = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Relies on mListener having been created in onInitial. The listener is registered on
        // every start and removed again in onStop.
        locationService = ((NfbApplication) getApplication()).locationService;
        locationService.registerListener(mListener);//注册监听
        // The "from" extra picks the location option: 0 (also used when the extra is absent) takes
        // the default client option, 1 takes getOption(). Any other value keeps whatever option
        // the service already had.
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();
    }

    @Override
    protected void onStop() {
        // 关闭定位SDK
        locationService.unregisterListener(mListener);
        // The listener is removed before the service is stopped, so no fix reaches this activity
        // while it is stopping.
        locationService.stop();
        super.onStop();
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle bundle, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        // 注册事件处理
        EventBus.getDefault().register(this);
        // 沉浸式处理
        StatusBarUtil.setTranslucentStatus(this);
        // 地址信息逻辑
        mListener = new LocationListener();
        presenter = new AccountPresenter(this);
        // 通用API
        commonApiPresenter = new CommonApiPresenter(this);
        // Fragment的转换处理
        switcher = new FragmentSwitcher(getSupportFragmentManager());
        // The home tab is shown first, so fragment is never null after this point.
        fragment = switcher.switchFragment(R.id.main_fragment_container, new HomeMainFragment(), "home");

        // The order is home, blog, knowhow, account. The highlight loops compare ids only, so the
        // order matters only for readability.
        layoutArray = new ArrayList<RelativeLayout>();
        layoutArray.add(layoutTabbarHome);
        layoutArray.add(layoutTabbarBlog);
        layoutArray.add(layoutTabbarKnowhow);
        layoutArray.add(layoutTabbarAccount);
        layoutArraySize = layoutArray.size();

        ECContentObservers.getInstance().initContentObserver();
        Intent intent = new Intent();
        intent.setAction("cn.evsafen.app.inited");
        // The same "inited" broadcast is sent again from onResume whenever the user is logged in.
        sendBroadcast(intent);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        LoginStatus loginStatus = LoginStatus.getInstance(this);
        if (loginStatus.isLogin()) {
            String token = loginStatus.getToken();
            // The token is handed to the network client before any request below is made for the
            // logged-in user.
            NetClientManager.getInstance().setToken(token);
            NfbApplication.photoUrl = loginStatus.getAvatar();

            getNotificationCount();

            try {
                // A failure here is only logged. Startup continues without the messaging SDK being
                // set up.
                initYtcSdk();
            } catch (InvalidClassException e) {
                e.printStackTrace();
            }
        }

        // 检查更新
        new PgyUpdateManager.Builder()
                .setForced(false)                //设置是否强制提示更新
                .setUserCanRetry(true)         //失败后是否提示重新下载
                .setDeleteHistroyApk(true)     // 检查更新前是否删除本地历史 Apk
                .register();
    }

    private void initYtcSdk() throws InvalidClassException {
        LoginStatus loginStatus = LoginStatus.getInstance(this);
        ECInitParams.LoginAuthType mLoginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;
        String mAppId = FileAccessor.getAppKey();
        String mAppToken = FileAccessor.getAppToken();
        String mName = loginStatus.getPhone();
        String mVoipPwd = "";
        ClientUser clientUser = new ClientUser(mName);
        clientUser.setUserId(loginStatus.getPhone());
        clientUser.setUserName(loginStatus.getNickname());
        clientUser.setAppToken(mAppToken);
        clientUser.setAppKey(mAppId);
        clientUser.setPassword(mVoipPwd);
        clientUser.setLoginAuthType(mLoginAuthType);

        CCPAppManager.setClientUser(clientUser);
        // The serialized user stored here is what getAutoRegistAccount reads back and
        // ClientUser.from parses in onResume.
        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, clientUser.toString(), true);
        SDKCoreHelper.init(HomeActivity.this);
    }

    @OnClick({R.id.layout_tabbar_home, R.id.layout_tabbar_blog, R.id.layout_tabbar_knowhow, R.id.layout_tabbar_account})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_tabbar_home:
                // fragment is reassigned before the badge call on purpose. getNotificationCount
                // and updateNotificationCount decide by checking which fragment is current.
                fragment = switcher.switchFragment(R.id.main_fragment_container, new HomeMainFragment(), "home");
                getNotificationCount();
                break;
            case R.id.layout_tabbar_blog:
                fragment = switcher.switchFragment(R.id.main_fragment_container, new BlogMainFragment(), "blog");
                // The blog tab clears the badge through the server. Every other tab fetches the
                // count instead.
                updateNotificationCount();
                break;
            case R.id.layout_tabbar_knowhow:
                fragment = switcher.switchFragment(R.id.main_fragment_container, new KnowhowMainFragment(), "knowhow");
                getNotificationCount();
                break;
            case R.id.layout_tabbar_account:
                // A logged-out tap goes to login and returns before the highlight loop, so the
                // previous tab stays highlighted.
                if (!LoginStatus.getInstance(this).isLogin()) {
                    toLoginActivity();
                    return;
                }
                fragment = switcher.switchFragment(R.id.main_fragment_container, new AccountMainFragment(), "account");
                AccountMainFragment accountMainFragment = (AccountMainFragment) fragment;
                // Passes 0 on the first open after login and 1 on every later open. The logout
                // event (type 4) resets it to 0.
                accountMainFragment.initData(accountMainFragmentInitCount);
                accountMainFragmentInitCount = 1;
                getNotificationCount();
                break;
            default:
                break;
        }
        // Highlights the tapped tab and resets the other three.
        for (int i = 0; i < layoutArraySize; i++) {
            RelativeLayout currentLayout = (RelativeLayout) layoutArray.get(i);
            if (currentLayout.getId() == view.getId()) {
                currentLayout.setBackgroundResource(R.color.colorPrimaryDark);
            } else {
                currentLayout.setBackgroundResource(R.color.colorPrimary);
            }
        }
    }

    private long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back must be pressed twice within 2000 ms to exit. For example, a press at t=10000
            // shows the toast; a press at 11500 (gap 1500) exits; a press at 12500 (gap 2500) only
            // shows the toast again. Since mExitTime starts at 0, the first press always shows the
            // toast.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                showToast("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LoginStatus.getInstance(this).isLogin()) {
            getNotificationCount();
            userLoginLog();
            ECDevice.ECConnectState state = SDKCoreHelper.getConnectState();
            onNetWorkNotify(state);
            Intent intent = new Intent();
            intent.setAction("cn.evsafen.app.inited");
            sendBroadcast(intent);
            // An empty value means no account was saved by initYtcSdk, so the messaging steps
            // below are skipped.
            String curAccount = getAutoRegistAccount();
            if (!TextUtils.isEmpty(curAccount)) {
                registerReceiver(new String[]{
                        "cn.evsafen.app.ytx_sync_message",
                        "com.yuntongxun.Intent_Action_SDK_CONNECT"
                });

                // Rebuilt from the stored account. The pVersion of the user already held in memory
                // is carried over, so it survives the replacement.
                ClientUser currentUser = new ClientUser("").from(curAccount);
                ClientUser clientUser = CCPAppManager.getClientUser();
                if (clientUser != null) {
                    currentUser.setpVersion(clientUser.getpVersion());
                    NfbApplication.version = clientUser.getpVersion();
                }
                CCPAppManager.setClientUser(currentUser);

                try {
                    // Ensures the current user exists as a contact before sessions and unread
                    // counts are read.
                    if (!ContactSqlManager.hasContact(currentUser.getUserId())) {
                        ECContacts contact = new ECContacts();
                        contact.setClientUser(currentUser);
                        ContactSqlManager.insertContact(contact);
                    }
                    boolean isConnect = (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS);
                    // Contacts reload and SDK re-init happen only when isConnect is true and the
                    // session was not kicked off.
                    if (isConnect && !SDKCoreHelper.isKickOff()) {
                        ContactsCache.getInstance().load();
                        if (!TextUtils.isEmpty(getAutoRegistAccount())) {
                            SDKCoreHelper.init(HomeActivity.this);
                        }
                    }
                    OnUpdateMsgUnreadCounts();
                    getTopContacts();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        if (mainUI == this) {
            mainUI = null;
        }
        // 注销事件处理
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 同步置顶会话
     */
    private void getTopContacts() {
        // Local sessions are read before the asynchronous call. The list is final so the listener
        // can use it.
        final ArrayList<String> usids = ConversationSqlManager.getInstance().qureyAllSession();
        ECChatManager chatManager = ECDevice.getECChatManager();
        if (chatManager != null) {
            chatManager.getSessionsOfTop(new ECChatManager.OnGetSessionsOfTopListener() {
                @Override
                public void onGetSessionsOfTopResult(ECError error, String[] topSessions) {
                    // Only code 200 changes anything. Every returned session is marked as top,
                    // then any local session missing from the returned list is unmarked.
                    if (error.errorCode == 200) {
                        for (String session : topSessions) {
                            ConversationSqlManager.updateSessionToTop(session, true);
                        }
                        List<String> sessionArr = Arrays.asList(topSessions);
                        for (String session : usids) {
                            if (!sessionArr.contains(session)) {
                                ConversationSqlManager.updateSessionToTop(session, false);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Same highlight rule as onViewClicked, fixed to the home tab.
     */
    private void reLoadHomeFragment() {
        fragment = switcher.switchFragment(R.id.main_fragment_container, new HomeMainFragment(), "home");
        for (int i = 0; i < layoutArraySize; i++) {
            RelativeLayout currentLayout = (RelativeLayout) layoutArray.get(i);
            if (currentLayout.getId() == R.id.layout_tabbar_home) {
                currentLayout.setBackgroundResource(R.color.colorPrimaryDark);
            } else {
                currentLayout.setBackgroundResource(R.color.colorPrimary);
            }
        }
    }

    @Subscribe
    public void onRefreshHomeViewEvent(RefreshHomeViewEvent event) {
        if (event != null) {
            switch (event.getType()) {
                // Type 1 refreshes home data and type 2 re-inits the account page. Each acts only
                // if that fragment is the one currently shown.
                case 1:
                    if (null != fragment && fragment instanceof HomeMainFragment) {
                        HomeMainFragment homeMainFragment = (HomeMainFragment) fragment;
                        homeMainFragment.onRefreshHomeData();
                    }
                    break;
                case 2:
                    if (null != fragment && fragment instanceof AccountMainFragment) {
                        AccountMainFragment accountMainFragment = (AccountMainFragment) fragment;
                        accountMainFragment.initData(accountMainFragmentInitCount);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe
    public void onRefreshLoginViewEvent(RefreshLoginView event) {
        if (event != null) {
            switch (event.getType()) {
                // Types 2 and 4 both return to home and restart location with isFirstLoc set, so
                // the next fix is converted again. Type 4 also resets the account init count and
                // hides the blog badge.
                case 2:
                    reLoadHomeFragment();
                    isFirstLoc = true;
                    locationService.start();
                    break;
                case 4:
                    reLoadHomeFragment();
                    isFirstLoc = true;
                    locationService.start();
                    accountMainFragmentInitCount = 0;
                    tvTabbarBlogTipcnt.setText("");
                    tvTabbarBlogTipcnt.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /** 网络状态变化通知 */
    public void onNetWorkNotify(ECDevice.ECConnectState connectState) {
        L.d("onNetWorkNotify");
    }

    private String getAutoRegistAccount() {
        ECPreferenceSettings setting = ECPreferenceSettings.SETTINGS_REGIST_AUTO;
        String _default = (String) setting.getDefaultValue();
        String curAccount = ECPreferences.getSharedPreferences().getString(setting.getId(), _default);
        return curAccount;
    }

    private boolean isFirstLoc = true;

    /**
     * Every fix writes the raw position and address into the global NfbApplication fields. Only
     * the first fix is sent for conversion.
     */
    public class LocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            NfbApplication.mapLocationInfo.radius = location.getRadius();
            NfbApplication.mapLocationInfo.coorType = location.getCoorType();
            NfbApplication.latitude = latitude;
            NfbApplication.longitude = longitude;
            NfbApplication.setAddress(location.getAddrStr());
            NfbApplication.mapLocationInfo.country = location.getCountry();
            NfbApplication.mapLocationInfo.province = location.getProvince();
            NfbApplication.mapLocationInfo.city = location.getCity();
            NfbApplication.mapLocationInfo.district = location.getDistrict();
            NfbApplication.mapLocationInfo.street = location.getStreet();
            NfbApplication.mapLocationInfo.latitude = latitude;
            NfbApplication.mapLocationInfo.longitude = longitude;
            NfbApplication.mapLocationInfo.address = NfbApplication.address;

            // 定位SDK请求返回的错误码
            int errorCode = location.getLocType();
            // Codes 167, 63 and 62 set isError. Other codes leave it as it was, and nothing here
            // sets it back to false.
            if (errorCode == 167) {
                NfbApplication.mapLocationInfo.isError = true;
                L.d("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (errorCode == 63) {
                NfbApplication.mapLocationInfo.isError = true;
                L.d("网络不通导致定位失败，请检查网络是否通畅");
            } else if (errorCode == 62) {
                NfbApplication.mapLocationInfo.isError = true;
                L.d("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }

            // If conversion fails, isFirstLoc stays true and the service keeps running, so each
            // later fix retries and may show the error toast again.
            if (isFirstLoc) {
                if (NfbApplication.mapLocationInfo.isError) {
                    showToast(getString(R.string.common_location_error));
                }
                commonApiPresenter.convertCityData(NfbApplication.mapLocationInfo, new PresenterCallbackImpl<MapLocationInfo>(HomeActivity.this, false) {
                    @Override
                    public void onSuccess(MapLocationInfo data) {
                        super.onSuccess(data);
                        // The converted result replaces the global object, and location is stopped
                        // after the first success.
                        NfbApplication.mapLocationInfo = data;
                        NfbApplication.latitude = NfbApplication.mapLocationInfo.latitude;
                        NfbApplication.longitude = NfbApplication.mapLocationInfo.longitude;
                        NfbApplication.setAddress(NfbApplication.mapLocationInfo.address);
                        isFirstLoc = false;
                        locationService.stop();
                    }
                });
            }
        }
    }

    /**
     * The SDK is uninitialised and the new activity is started before the process is killed.
     * Killing it first would prevent the restart.
     */
    public void restartAPP() {
        ECDevice.unInitial();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** 同步离线消息 */
    private void checkOffineMessage() {
        // Runs only while connected. After a 1000 ms delay, once offline sync is no longer in
        // progress, the dialog is dismissed on the UI thread and failed downloads are checked on
        // the worker thread.
        boolean succ = SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS;
        if (succ) {
            ECHandlerHelper mHandlerHelper = new ECHandlerHelper();
            mHandlerHelper.postDelayedRunnOnThead(new Runnable() {
                @Override
                public void run() {
                    boolean offlineSyncState = IMChattingHelper.isSyncOffline();
                    if (!offlineSyncState) {
                        ECHandlerHelper.postRunnOnUI(new Runnable() {
                            @Override
                            public void run() {
                                disPostingLoading();
                            }
                        });
                        IMChattingHelper.checkDownFailMsg();
                    }
                }
            }, 1000L);
        }
    }

    /**
     * 显示自定义dialog
     */
    void showProcessDialog() {
        mPostingdialog = new ECProgressDialog(this, R.string.login_posting_submit);
        mPostingdialog.show();
    }

    /** 取消dialog */
    private void disPostingLoading() {
        // Null-safe, so it can be called whether or not showProcessDialog ran.
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
        }
    }

    public void OnUpdateMsgUnreadCounts() {
        int count = IMessageSqlManager.qureyAllSessionUnreadCount();
        if (null != fragment && fragment instanceof HomeMainFragment) {
            HomeMainFragment homeMainFragment = (HomeMainFragment) fragment;
            homeMainFragment.setUnreadMsgNumber(count);
        }
    }

    public void handlerKickOff(String content) {
        // Skipped while finishing. The dialog cannot be cancelled, so the only way out is the
        // button, which clears notifications and opens login.
        if (!this.isFinishing()) {
            ECAlertDialog builder = ECAlertDialog.buildAlert(this, content, getString(R.string.dialog_btn_confim), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ECNotificationManager.getInstance().forceCancelNotification();
                    toLoginActivity();
                }
            });
            builder.setTitle("下线提示");
            builder.setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * 动态获取权限
     */
    @TargetApi(23)
    private void getPersimmions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                // 进入到这里代表没有权限.
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                // 进入到这里代表没有权限.
            }
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE))
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            // All missing permissions go out as one request under code 127. Nothing is requested
            // when the list is empty.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        // Returns false only when the permission was missing and added to the list. It returns
        // true when the permission is already granted or a rationale should be shown, and then
        // nothing is added.
        boolean result = true;
        if (checkSelfPermission(permission) != PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (!shouldShowRequestPermissionRationale(permission)) {
                permissionsList.add(permission);
                result = false;
            }
        }
        return result;
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void userLoginLog() {
        if (fragment instanceof HomeMainFragment) {
            HomeMainFragment homeMainFragment = (HomeMainFragment) fragment;
            homeMainFragment.userLoginLog();
        }
    }

    private void getNotificationCount() {
        // Skipped while logged out or while the blog tab is shown, because opening the blog tab
        // clears the badge instead.
        if (!LoginStatus.getInstance(this).isLogin() || fragment instanceof BlogMainFragment) return;

        commonApiPresenter.getNotificationCount(new PresenterCallbackImpl<Integer>(this) {
            @Override
            public void onSuccess(Integer data) {
                super.onSuccess(data);
                // When this check passes, the method returns and the badge keeps its previous text
                // and visibility.
                if (NumericUtil.isEmpty(data)) {
                    return;
                }
                // The badge is capped at two digits: 150 shows "99+", 5 shows "5".
                String tipCount = data > 99 ? "99+" : String.valueOf(data);
                tvTabbarBlogTipcnt.setText(tipCount);
                tvTabbarBlogTipcnt.setVisibility(View.VISIBLE);
            }
        });
    }

    private void updateNotificationCount() {
        // Runs only for a logged-in user with the blog tab current. The badge is hidden only after
        // the server reports success.
        if (!LoginStatus.getInstance(this).isLogin() || !(fragment instanceof BlogMainFragment)) {
            return;
        }

        commonApiPresenter.updateNotificationCount(new PresenterCallbackImpl<Boolean>(this) {
            @Override
            public void onSuccess(Boolean data) {
                super.onSuccess(data);
                tvTabbarBlogTipcnt.setText("");
                tvTabbarBlogTipcnt.setVisibility(View.GONE);
            }
        });
    }
}
