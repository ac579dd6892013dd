/*
 * Drives one login attempt against a private server through the native LoginConfState and reports
 * the result to the callbacks held in BaseLogin. A login first checks for updates, and either
 * update answer starts the real server login, whose outcome arrives in onActionResult. Session
 * failures and the 30-second timer move on to the next entry of mServers before giving up. Every
 * failure or cancel goes through releaseAndInvokeCallBack, which finalizes the instance once,
 * tears down native state on a new thread, and delivers the callback on the main thread.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.LoginConfState;
import com.drabefen.nativeapi.interfaces.LoginConfStateNotify;

public class PrivateLogin extends BaseLogin implements LoginConfStateNotify {
    private static final String TAG = "PrivateLogin";
    private LoginConfState loginConfState;
    private LoginParam loginParam;

    private Handler handler;
    /**
     * Acts as the timer's armed flag: setLoginTimeoutAndHandle sets it and resetTimeoutAndHandle
     * clears it.
     */
    private boolean isTimeout = false;
    /**
     * Set only by releaseAndInvokeCallBack and never cleared, so a later failure, timeout or
     * cancel on the same instance is ignored.
     */
    private boolean isFinalize = false;
    /**
     * Index of the next mServers entry to try after a failure.
     */
    private int failIndex = 0;

    /**
     * Static, so the logged-in state is shared by all instances until resetParams clears it.
     */
    private static boolean isLogined = false;

    private static final int TIMEOUT = 30 * 1000;

    private static final String XML_PRIVATE_USER_NAME = "private_user_name";
    private static final String XML_PRIVATE_PASSWORD = "private_password";

    PrivateLogin() {
        this.loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void login(String userName, String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            throw new NullPointerException("用户名/密码不能传空!");
        }
        // The server is set before the login parameters are read and saved, because setCurServer
        // writes into the same cached LoginParam.
        initServerFromServersIfNotEmpty();
        initParamsAndSaveLoginInfo(userName, password);
        loginConfState.cheakUpdate();
    }

    @Override
    protected void loginByLastCache() {
        // When no cached credentials exist, the failure goes to the callback instead of an
        // exception, and no timer or native state is created.
        if (TextUtils.isEmpty(loginParam.lastUserName) || TextUtils.isEmpty(loginParam.userPassword)) {
            if (mLoginCallback != null) {
                mLoginCallback.onLoginFailed(8449);
            }
            return;
        }
        LogUtil.i(TAG, "NAEM = " + loginParam.lastUserName
                + "\naddress = " + loginParam.lastServerAddr + "\nbsetAddress = " + loginParam.setServerAddr);

        initParamsAndSaveLoginInfo(loginParam.lastUserName, loginParam.userPassword);
        loginConfState.cheakUpdate();
    }

    @Override
    protected void saveUserNameAndPassword(String userName, String password) {
        ShareUtil.setShare(HstApplication.getContext(), XML_PRIVATE_USER_NAME, userName);
        ShareUtil.setShare(HstApplication.getContext(), XML_PRIVATE_PASSWORD, password);
    }

    @Override
    protected String[] getLastUserNameAndPassword() {
        String[] account = new String[] {
                ShareUtil.getString(HstApplication.getContext(), XML_PRIVATE_USER_NAME, ""),
                ShareUtil.getString(HstApplication.getContext(), XML_PRIVATE_PASSWORD, "")
        };
        return account;
    }

    @Override
    protected void cancelLogin(AccountLoginManager.OnLoginCanceledCallback callback) {
        LogUtil.i(TAG, "cancelLogin is called!!");
        this.mLoginCanceledCallback = callback;
        // If the callback is null here, nothing happens, because releaseAndInvokeCallBack also
        // returns early once finalized.
        if (isFinalize && mLoginCanceledCallback != null) {
            mLoginCanceledCallback.onLoginCanceled();
        } else {
            // invokeCallbackByResultType treats -10004 as a cancel and routes it to the cancel
            // callback instead of onLoginFailed.
            releaseAndInvokeCallBack(-10004);
        }
    }

    @Override
    public boolean isLogin() {
        return isLogined;
    }

    @Override
    boolean isFinalize() {
        return isFinalize;
    }

    @Override
    public void onSessionClosed() {
        LogUtil.i(TAG, "pte OnSessionClosed");
        if(!dealFailByNewServer()){
            onLoginFail(ProtocolError.WPROTOCOL_RESULT_NET_ERROR);
        }
    }

    @Override
    public void onSessionCreateFailed() {
        LogUtil.i(TAG, "OnSessionCreateFailed");
        if(!dealFailByNewServer()){
            onLoginFail(ProtocolError.WPROTOCOL_RESULT_NET_ERROR);
        }
    }

    @Override
    public void onNotNeedUpdate() {
        LogUtil.i(TAG, "OnNotNeedUpdate");
        resetTimeOutAndStartLogin();
    }

    @Override
    public void onNeedUpdate(boolean bMustUpdate, String strUpgradeVersion, String[] lsDownloadUrl) {
        LogUtil.i(TAG, "OnNeedUpdate bMustUpdate:" + bMustUpdate + " strUpgradeVersion:" + strUpgradeVersion + " lsDownloadUrl:" + lsDownloadUrl[0]);
        resetTimeOutAndStartLogin();
    }

    @Override
    public void onActionResult(int result) {
        LogUtil.i(TAG, "OnActionResult, result = " + result);

        if (result == 0) {
            onLoginSuccess();
        } else {
            // A user-not-found result is reported as a password error, so callers see one code for
            // both cases.
            if (result == ProtocolError.WPROTOCOL_RESULT_USERNOTFOUND) {
                result = ProtocolError.WPROTOCOL_RESULT_PASSWORDERROR;
            }
            onLoginFail(result);
        }
    }

    private void initServerFromServersIfNotEmpty() {
        if (mServers.size() != 0) {
            ServerParam serverParam = mServers.get(0);
            ServerManager.getInstance().setCurServer(serverParam.mServerAddress, serverParam.mServerPort);
            // failIndex starts at 0, so the first retry reconnects to this same server. With two
            // servers, the failures try index 0 and then 1, and the third failure is reported.
            failIndex = 0;
        }
    }

    private void initParamsAndSaveLoginInfo(String userName, String password) {
        initLoginConfState();
        cacheLoginParam(userName, password);
        saveLoginInfoToGlobal(loginParam);
        setLoginTimeoutAndHandle();
    }

    private void setLoginTimeoutAndHandle() {
        isTimeout = true;
        handler.postDelayed(loginTimeout, TIMEOUT);
    }

    private void releaseAndInvokeCallBack(final int result) {
        if (isFinalize) {
            LogUtil.i(TAG, "login is finalized, so return");
            return;
        }
        isFinalize = true;

        // Stops the pending timeout so it cannot start a retry during teardown.
        resetTimeoutAndHandle();

        // Native cancel and release run on a new thread, then the callback and reset are posted to
        // the main looper so listeners are called there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cancelAndReleaseLogin();
                LogUtil.i(TAG, "cancel login finished");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        invokeCallbackByResultType(result);
                        // Runs after the callback so the callback fields are still set when it is
                        // invoked.
                        resetParams();
                    }
                });
            }
        }).start();
    }

    private void invokeCallbackByResultType(int result) {
        if (result == -10004) {
            if (mLoginCanceledCallback != null) {
                mLoginCanceledCallback.onLoginCanceled();
            }
        } else {
            if (mLoginCallback != null) {
                mLoginCallback.onLoginFailed(result);
            }
        }
    }

    private void cancelAndReleaseLogin() {
        if (loginConfState != null) {
            loginConfState.cancelLogin();
            loginConfState.release();
            loginConfState = null;
        }
    }

    private void resetParams() {
        handler = null;
        isLogined = false;
        loginParam = null;
        mLoginCallback = null;
        mLoginCanceledCallback = null;
    }

    private Runnable loginTimeout = new Runnable() {
        @Override
        public void run() {
            // A timeout is handled like a session failure: the next server is tried before the
            // failure is reported.
            if(isTimeout){
                if (!dealFailByNewServer()) {
                    onLoginFail(ProtocolError.WPROTOCOL_RESULT_NET_ERROR);
                }
            }
        }
    };

    private boolean dealFailByNewServer() {
        boolean sucess = false;
        int size = mServers.size();
        if(size != 0 && failIndex < size){
            ServerParam serverParam = mServers.get(failIndex);
            LogUtil.i(TAG, "reset ip and port, ip = " + serverParam.mServerAddress
                    + ", port = " + serverParam.mServerPort);
            ServerManager.getInstance().setCurServer(serverParam.mServerAddress, serverParam.mServerPort);
            // setCurServer rewrote the cached LoginParam, so the local copy is reloaded to match.
            this.loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();

            failIndex ++;
            sucess = true;
            resetTimeoutAndHandle();
            setLoginTimeoutAndHandle();
            loginConfState.cheakUpdate();
        }
        return sucess;
    }

    private void saveLoginInfoToGlobal(LoginParam loginParam) {
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    private void onLoginSuccess() {
        isLogined = true;
        // Stops the timer without finalizing, so the instance and its callbacks stay in place.
        resetTimeoutAndHandle();
        if (mLoginCallback != null) mLoginCallback.onLoginSuccess();
    }

    private void onLoginFail(final int failCode) {
        releaseAndInvokeCallBack(failCode);
    }

    private void resetTimeoutAndHandle() {
        isTimeout = false;
        // Passing null removes every pending runnable on this handler, which here can only be
        // loginTimeout.
        handler.removeCallbacksAndMessages(null);
    }

    private void resetTimeOutAndStartLogin() {
        resetTimeoutAndHandle();
        setLoginTimeoutAndHandle();
        loginConfState.loginServer();
    }

    private void cacheLoginParam(String userName, String password) {
        // Starting from the cache keeps the server fields set by setCurServer; only the credential
        // and login-mode fields are overridden.
        loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.lastUserName = userName;
        loginParam.userPassword = password;
        loginParam.loginWithUnRegister = false;
        loginParam.saveUserPassword = true;
        loginParam.userLoginType = 1;
    }

    private void initLoginConfState() {
        if (loginConfState == null) {
            loginConfState = new LoginConfState();
        }
        loginConfState.initAction(this);
    }
}
