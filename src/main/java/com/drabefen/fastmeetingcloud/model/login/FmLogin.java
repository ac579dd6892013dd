/*
 * Logs in to the public cloud by sending the user name and password to HttpRequest.loginRequest
 * with grant type "password". The credentials are saved before the request is sent, so
 * loginByLastCache can replay them later. Every outcome goes through finish, which marks the
 * attempt finalized and reports either success (code 0) or a failure code to the inherited
 * mLoginCallback. Cancelling drops that callback, so a response that arrives afterwards only
 * updates state.
 */
package com.drabefen.fastmeetingcloud.model.login;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.manager.util.ShareUtil;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 公有云（FM）账号登录：OAuth 用户名密码换取令牌
 */
class FmLogin extends BaseLogin {

    private static final String TAG = "FmLogin";
    private static final String XML_FM_USER_NAME = "fm_user_name";
    private static final String XML_FM_PASSWORD = "fm_password";

    private boolean isLogined = false;
    private boolean isFinalize = false;

    @Override
    boolean isFinalize() {
        return isFinalize;
    }

    @Override
    protected void login(String userName, String password) {
        saveUserNameAndPassword(userName, password);
        new HttpRequest().loginRequest(userName, password, "password", new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                // Reset first, so a previous success does not survive a response that fails to
                // parse.
                isLogined = false;
                try {
                    HttpLoginInfo info = new Gson().fromJson(response.body().string(), HttpLoginInfo.class);
                    GlobalData.setHttpLoginInfo(info);
                    // The parsed info is stored even when it is null. Success requires a non-null
                    // parse, and an error reading the body or parsing the JSON is reported as a
                    // network error.
                    isLogined = info != null;
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
                finish(isLogined ? 0 : ProtocolError.WPROTOCOL_RESULT_NET_ERROR);
            }

            @Override
            public void fail(Call call, int errorCode) {
                // Error code 400 is reported as a wrong password; every other code is passed on
                // unchanged.
                finish(errorCode == 400 ? ProtocolError.WPROTOCOL_RESULT_PASSWORDERROR : errorCode);
            }
        });
    }

    private void finish(int code) {
        // Set before the callback check, so a cancelled attempt still counts as finished when its
        // response arrives.
        isFinalize = true;
        if (mLoginCallback == null) {
            return;
        }
        if (code == 0) {
            mLoginCallback.onLoginSuccess();
        } else {
            mLoginCallback.onLoginFailed(code);
        }
    }

    @Override
    protected void loginByLastCache() {
        String[] account = getLastUserNameAndPassword();
        // When nothing was saved, both entries are empty strings, and login saves them again.
        login(account[0], account[1]);
    }

    @Override
    protected void cancelLogin(AccountLoginManager.OnLoginCanceledCallback callback) {
        mLoginCallback = null;
        isFinalize = true;
        if (callback != null) {
            callback.onLoginCanceled();
        }
    }

    @Override
    public boolean isLogin() {
        return isLogined;
    }

    @Override
    protected void saveUserNameAndPassword(String userName, String password) {
        ShareUtil.setShare(HstApplication.getContext(), XML_FM_USER_NAME, userName);
        ShareUtil.setShare(HstApplication.getContext(), XML_FM_PASSWORD, password);
    }

    @Override
    protected String[] getLastUserNameAndPassword() {
        // Index 0 holds the user name and index 1 the password, which is the order
        // loginByLastCache relies on.
        return new String[]{
                ShareUtil.getString(HstApplication.getContext(), XML_FM_USER_NAME, ""),
                ShareUtil.getString(HstApplication.getContext(), XML_FM_PASSWORD, "")
        };
    }
}
