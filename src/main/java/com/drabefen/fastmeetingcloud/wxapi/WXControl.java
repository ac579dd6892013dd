/*
 * Holds one process-wide WeChat API handle, registered with the app id when first created, and
 * sends the authorization request that starts a WeChat login.
 */
package com.drabefen.fastmeetingcloud.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录：持有注册到微信的接口，发起授权登录请求
 */
public class WXControl {

    public static final String APP_ID = "YOUR_WX_APP_ID";

    private static WXControl instance;

    private final IWXAPI api;

    private WXControl(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID);
        api.registerApp(APP_ID);
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance.
     */
    public static synchronized WXControl getInstance(Context context) {
        if (instance == null) {
            instance = new WXControl(context);
        }
        return instance;
    }

    public IWXAPI getAPI() {
        return api;
    }

    /**
     * 请求微信授权登录，结果由微信回调
     */
    public boolean sendLoginReq() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // In OAuth the state value comes back with the authorization result, so the callback can
        // recognize this request.
        req.state = "fastmeeting_login";
        return api.sendReq(req);
    }
}
