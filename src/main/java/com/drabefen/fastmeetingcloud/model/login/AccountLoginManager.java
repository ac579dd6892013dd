/*
 * Process-wide entry point for account login that passes every request to one BaseLogin instance
 * built on demand. Each public call except cancelLogin first runs checkLoginOrCreate. That method
 * replaces the instance when none exists, when the previous one has finalized, or when
 * ServerManager reports a different server type. Because isCurFMServer returns false, the first
 * call always builds a PrivateLogin.
 */
package com.drabefen.fastmeetingcloud.model.login;

import java.util.List;

public class AccountLoginManager {

    private static AccountLoginManager instance = new AccountLoginManager();

    private BaseLogin baseLogin;
    /**
     * Starts as true, so the first comparison with the current server type differs and forces
     * creation.
     */
    private boolean fmServer = true;

    private ServerManager serverManager = ServerManager.getInstance();

    public static AccountLoginManager getInstance() {
        return instance;
    }

    public void login(String userName, String password, OnLoginCallback callback) {
        // The callback is set after the instance check so it reaches the instance that will run
        // the login, not one that is about to be replaced.
        checkLoginOrCreate();
        setLoginCallback(callback);
        baseLogin.login(userName, password);
    }

    public void loginByLastCache(OnLoginCallback callback) {
        checkLoginOrCreate();
        setLoginCallback(callback);
        baseLogin.loginByLastCache();
    }

    public void saveUserNameAndPassword(String userName, String password) {
        checkLoginOrCreate();
        baseLogin.saveUserNameAndPassword(userName, password);
    }

    public String[] getLastUserNameAndPassword() {
        checkLoginOrCreate();
        return baseLogin.getLastUserNameAndPassword();
    }

    public void setServers(List<ServerParam> servers) {
        checkLoginOrCreate();
        baseLogin.setServers(servers);
    }

    public void cancelLogin(OnLoginCanceledCallback callback) {
        if (baseLogin != null) {
            baseLogin.cancelLogin(callback);
            // Dropping the reference makes the next call build a fresh instance even while the
            // cancel is still finishing.
            baseLogin = null;
        } else if (callback != null) {
            callback.onLoginCanceled();
        }
    }

    private void setLoginCallback(OnLoginCallback callback) {
        baseLogin.setLoginCallback(callback);
    }

    private BaseLogin createLoginByServerType(boolean fmServer) {
        return fmServer ? new FmLogin() : new PrivateLogin();
    }

    private void checkLoginOrCreate() {
        boolean isFmServer = serverManager.isCurFMServer();

        if (baseLogin == null || baseLogin.isFinalize() || fmServer != isFmServer) {
            // 与上一次的服务器不同，或者上一次的服务器已经 finalize
            fmServer = isFmServer;
            baseLogin = createLoginByServerType(fmServer);
        }
    }

    public interface OnLoginCallback {

        void onLoginSuccess();

        void onLoginFailed(final int errCode);
    }

    public interface OnLoginCanceledCallback {

        void onLoginCanceled();
    }

}
