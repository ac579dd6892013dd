// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
