/*
 * Drives the IM SDK session for the app. init() stores the context, then either starts SDK
 * initialisation or, when the SDK is already initialised, calls onInitialized() directly.
 * onInitialized() picks the current or saved account and logs in with this object as connection
 * listener. Every connection change updates the stored state and is broadcast within the app's own
 * package, with a separate kick-off broadcast sent first when the server reports a kicked-off
 * account. logout() clears the saved account, the user, the contact cache and the database handle
 * before shutting the SDK down.
 */
package cn.evsafen.app.ytx.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.InvalidClassException;
import java.util.HashMap;

import cn.evsafen.app.R;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.common.utils.ECNotificationManager;
import cn.evsafen.app.ytx.common.utils.ECPreferenceSettings;
import cn.evsafen.app.ytx.common.utils.ECPreferences;
import cn.evsafen.app.ytx.common.utils.LogUtil;
import cn.evsafen.app.ytx.core.ClientUser;
import cn.evsafen.app.ytx.core.ContactsCache;
import cn.evsafen.app.ytx.storage.AbstractSQLManager;
import cn.evsafen.app.ytx.ui.chatting.IMChattingHelper;

/**
 * IM 的登录与连接: 以当前用户 (没有时为保存的自动登录账号) 登录, 记录连接状态与是否被踢下线,
 * 状态变化时广播; 退出登录.
 */
public class SDKCoreHelper implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener {

    /** 连接状态变化, 附 "error" (ECError 码) */
    public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
    /** 账号在别处登录, 被踢下线, 附 "kickoffText" */
    public static final String ACTION_KICK_OFF = "com.yuntongxun.Intent_ACTION_KICK_OFF";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_KICKOFF_TEXT = "kickoffText";

    private static SDKCoreHelper sInstance;

    /** 登录期间的缓存 (账号 -> 昵称等), 退出登录时清空 */
    public HashMap<String, Object> cacheMap = new HashMap<>();

    private Context mContext;
    /**
     * Stays CONNECT_FAILED until init() or a callback changes it.
     */
    private ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
    private boolean mKickOff = false;

    public static synchronized SDKCoreHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SDKCoreHelper();
        }
        return sInstance;
    }

    /** 初始化 IM 并登录; 已初始化时直接登录 */
    public static void init(Context context) {
        SDKCoreHelper helper = getInstance();
        // The application context is kept when available, so the singleton does not retain an
        // Activity.
        helper.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // CCPAppManager's context is set only if it is empty; the database helper and the
        // broadcasts in onConnectState read it from there.
        if (CCPAppManager.getContext() == null) {
            CCPAppManager.setContext(helper.mContext);
        }
        // A new init clears the kick-off flag and reports CONNECTING until the SDK calls back.
        helper.mKickOff = false;
        helper.mConnect = ECDevice.ECConnectState.CONNECTING;
        if (!ECDevice.isInitialized()) {
            ECDevice.initial(helper.mContext, helper);
        } else {
            // The SDK is already initialised, so login starts directly from here.
            helper.onInitialized();
        }
    }

    @Override
    public void onInitialized() {
        ClientUser user = CCPAppManager.getClientUser();
        if (user == null) {
            // Without a current user, the account saved for auto-login is restored. logout()
            // empties this setting, so after a logout this lookup finds no account.
            String account = ECPreferences.getSharedPreferences().getString(ECPreferenceSettings.SETTINGS_REGIST_AUTO.getId(),
                    (String) ECPreferenceSettings.SETTINGS_REGIST_AUTO.getDefaultValue());
            if (!TextUtils.isEmpty(account)) {
                user = new ClientUser("").from(account);
                CCPAppManager.setClientUser(user);
            }
        }
        if (user == null) {
            // With no account there is no login: listeners get a CONNECT_FAILED broadcast carrying
            // INVALID_PARAMS.
            onConnectState(ECDevice.ECConnectState.CONNECT_FAILED, new ECError(ECError.INVALID_PARAMS, "no account"));
            return;
        }
        ECInitParams params = ECInitParams.createParams();
        params.setUserid(user.getUserId());
        params.setAppKey(user.getAppKey());
        params.setToken(user.getAppToken());
        params.setPwd(user.getPassword());
        params.setAuthType(user.getLoginAuthType());
        // Both listeners are set before login, so connection states reach this helper and incoming
        // chats reach IMChattingHelper.
        ECDevice.setOnDeviceConnectListener(this);
        ECDevice.setOnChatReceiveListener(IMChattingHelper.getInstance());
        ECDevice.login(params);
    }

    @Override
    public void onError(Exception exception) {
        LogUtil.e("ECDevice initial " + exception);
        // Uninitialising makes the next init() start a fresh initialisation instead of calling
        // onInitialized().
        ECDevice.unInitial();
        onConnectState(ECDevice.ECConnectState.CONNECT_FAILED, new ECError(ECError.NOT_CONNECTED, String.valueOf(exception)));
    }

    @Override
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {
        mConnect = state;
        Context context = CCPAppManager.getContext();
        // A kicked-off failure sets the sticky flag and sends ACTION_KICK_OFF ahead of the general
        // state broadcast. The text is the server message, or a default string when that is empty.
        if (state == ECDevice.ECConnectState.CONNECT_FAILED && error != null && error.errorCode == ECError.KICKED_OFF) {
            mKickOff = true;
            String text = TextUtils.isEmpty(error.errorMsg) ? context.getString(R.string.ytx_kickoff_text) : error.errorMsg;
            context.sendBroadcast(new Intent(ACTION_KICK_OFF).putExtra(EXTRA_KICKOFF_TEXT, text)
                    .setPackage(context.getPackageName()));
        }
        // A null error is reported as SUCCESS; setPackage keeps both broadcasts inside this app.
        context.sendBroadcast(new Intent(ACTION_SDK_CONNECT).putExtra(EXTRA_ERROR, error == null ? ECError.SUCCESS : error.errorCode)
                .setPackage(context.getPackageName()));
    }

    public static ECDevice.ECConnectState getConnectState() {
        return getInstance().mConnect;
    }

    /** 是否被踢下线 (直到再次 init) */
    public static boolean isKickOff() {
        return getInstance().mKickOff;
    }

    /**
     * 退出 IM: 断开连接, 清除当前用户, 自动登录账号与联系人缓存.
     *
     * @param isNotice 是否保留已显示的新消息通知
     */
    public static void logout(boolean isNotice) {
        SDKCoreHelper helper = getInstance();
        // The state drops to CONNECT_FAILED at once, before the SDK logout runs.
        helper.mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
        if (!isNotice) {
            ECNotificationManager.getInstance().forceCancelNotification();
        }
        try {
            // Emptying the auto-login account stops onInitialized() from logging the same user in
            // again. A failure to save is logged, and logout continues.
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, "", true);
        } catch (InvalidClassException e) {
            LogUtil.e("logout " + e);
        }
        CCPAppManager.setClientUser(null);
        ContactsCache.getInstance().clear();
        // Closing the database makes the next sqliteDB() call open the file of the next user.
        AbstractSQLManager.closeDB();
        // The SDK is logged out and uninitialised only if it was initialised, so the next init()
        // runs a full initialisation.
        if (ECDevice.isInitialized()) {
            ECDevice.logout(null);
            ECDevice.unInitial();
        }
    }
}
