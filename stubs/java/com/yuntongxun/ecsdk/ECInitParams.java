// Stand-in for the Yuntongxun IM/VoIP SDK (com.yuntongxun.ecsdk): login parameters.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

/**
 * What ECDevice.login needs: the user id, the app key and, by auth type, the token or password.
 */
public class ECInitParams {

    public enum LoginAuthType {
        /** app key + app token */
        NORMAL_AUTH,
        /** app key + user password */
        PASSWORD_AUTH
    }

    String userid;
    String appKey;
    String token;
    String pwd;
    LoginAuthType authType = LoginAuthType.NORMAL_AUTH;

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setAuthType(LoginAuthType authType) {
        this.authType = authType;
    }

    public String getUserid() {
        return userid;
    }

    public boolean validate() {
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(appKey) || authType == null) {
            return false;
        }
        return authType == LoginAuthType.PASSWORD_AUTH ? !TextUtils.isEmpty(pwd) : !TextUtils.isEmpty(token);
    }
}
