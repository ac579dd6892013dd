// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** Hands a request (sign-in, share) to WeChat; false when it can't be handed on. */
    boolean sendReq(BaseReq req);
}
