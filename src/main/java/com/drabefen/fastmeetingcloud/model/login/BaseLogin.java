/*
 * Shared state and default behaviour for login implementations: the server list to try, and the
 * success and cancel callbacks that subclasses invoke. Credential storage does nothing by default
 * and returns an empty array.
 */
package com.drabefen.fastmeetingcloud.model.login;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLogin {
    protected List<ServerParam> mServers = new ArrayList<>();
    protected AccountLoginManager.OnLoginCallback mLoginCallback;
    protected AccountLoginManager.OnLoginCanceledCallback mLoginCanceledCallback;


    abstract boolean isFinalize();

    protected void setLoginCallback(AccountLoginManager.OnLoginCallback callback) {
        mLoginCallback = callback;
    }

    protected abstract void login(String userName, String password);

    protected abstract void loginByLastCache();

    protected abstract void cancelLogin(AccountLoginManager.OnLoginCanceledCallback callback);

    public abstract boolean isLogin();

    protected void saveUserNameAndPassword(String userName, String password) { }

    protected String[] getLastUserNameAndPassword() {
        return new String[0];
    }

    protected void setServers(List<ServerParam> servers) {
        // A null list leaves the previous servers in place; otherwise the entries are copied in,
        // so later changes to the caller's list do not reach this one.
        if (servers != null) {
            mServers.clear();
            mServers.addAll(servers);
        }
    }

}
