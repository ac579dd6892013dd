/*
 * success passes the raw okhttp Response, while fail passes only the Call and an integer error
 * code.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求结果回调：success 收到服务器应答，fail 带错误码（如 2001 网络错误）
 */
public interface HttpCallback {

    void success(Call call, Response response);

    void fail(Call call, int errorCode);
}
