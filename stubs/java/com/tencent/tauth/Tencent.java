// Stand-in for the QQ connect SDK (com.tencent.tauth): the QQ client is never installed here, so
// SSO is not supported, there is no session, and a sign-in reports an error to its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    /** errorCode of the UiError a sign-in reports. */
    public static final int ERROR_QQ_NOT_INSTALLED = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return false;
    }

    public boolean isSessionValid() {
        return false;
    }

    /** There is never a session, so there is nothing to end. */
    public void logout(Context context) {
    }

    /** Reports through the listener that the QQ client is not installed; returns the same code. */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ client is not installed", "appId " + appId));
        return ERROR_QQ_NOT_INSTALLED;
    }

    /** No QQ activity ever answers, so no result belongs to it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
