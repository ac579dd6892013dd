/*
 * Sends POST requests to analytics and config-center endpoints through OkHttp, asynchronously.
 * Each public method builds a URL from a named ServerConfig address, or from the stored private
 * address plus a path. It stores the caller's HttpCallback in one shared field and passes the
 * Request to startRequest. startRequest derives a client with a per-call connect timeout and
 * enqueues the call with a shared Callback, which maps the HTTP status to success or to a numeric
 * failure code. The callback field is read only when a result arrives, so a request started later
 * redirects the results of earlier pending requests to its own callback. getServerAddress stores
 * the private base address that later update and config requests prepend.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.domain.AudioEchoInfo;
import com.drabefen.fastmeetingcloud.domain.DeviceInfoRequestDto;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigLocalRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressRequestDto;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.manager.config.ServerConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络统计数据服务请求接口（与此同时还可获取应用更新等的请求接口）
 */
public class AnalysisRequest {
    private static final String TAG = "AnalysisRequest";
    private static final String UPLOAD_DEVICE_INFO = "/clients/devices";
    private static final String AUDIO_ECHO = "/analysis/v1/clients/echo-delay";
    private static final String HTTP_REQUEST_CHECK_UPDATE = "/checkUpdate";
    /**
     * Paths appended to the base address that the caller passes to getServerAddress. The private
     * path is used for non-FM servers and the public path for the FM server.
     */
    private static final String CONFIG_SERVER_ADDRESS_PRIVATE = "/fmapi/servers/addresses";
    private static final String CONFIG_SERVER_ADDRESS_PUBLIC = "/conf/v2/servers/addresses";
    private static final String LOCAL_CONFIG = "/v1/features/local";
    private static final String NET_CONFIG = "/v1/features/net";
    /**
     * Http请求回调
     */
    private HttpCallback httpCallback;
    /**
     * Okhttp请求client
     */
    OkHttpClient okHttpClient = null;
    /**
     * Media type for every raw JSON body built here.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * A single listener shared by all requests. OkHttp invokes it on its own background thread,
     * not on the caller's thread.
     */
    private Callback callback = new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            // IOExceptions, such as connection failures or timeouts, are reported as code 2001.
            LogUtil.e(TAG,"catch exception");
            if (null != httpCallback) {
                httpCallback.fail(call,2001);
            }
            call.cancel();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // 200 maps to success, and 400, 403 and 502 are passed through as their own codes. Any
            // other status becomes 2000; for example, a 404 yields fail(call, 2000).
            switch (response.code()) {
                case 403:
                    if (null != httpCallback) {
                        httpCallback.fail(call,403);
                    }
                    break;

                case 400:
                    if (null != httpCallback) {
                        httpCallback.fail(call,400);
                    }
                    break;
                case 200:
                    if (null != httpCallback) {
                        // The body is closed as soon as success returns, so the handler must read
                        // the response synchronously inside success.
                        httpCallback.success(call,response);
                    }
                    //success
                    break;

                case 502:
                    if (null != httpCallback) {
                        httpCallback.fail(call,502);
                    }
                    break;
                default:
                    if (null != httpCallback) {
                        httpCallback.fail(call,2000);
                    }
                    break;
            }
            // 关闭response body，但返回JSON数据将无法接收
            response.body().close();
            call.cancel();
        }
    };

    /**
     * A null request is ignored. The base client is created once and reused, and clients derived
     * from it with newBuilder share its connection pool and dispatcher. The timeout is in seconds
     * and applies to connecting only.
     */
    private void startRequest(Request request, int timeout) {
        if (request == null) {
            return;
        }

        if (null == okHttpClient) {
            okHttpClient = new OkHttpClient.Builder().build();
        }

        // 每次请求派生一个带超时的client，私有服务器使用自定义SSL配置
        OkHttpClient requestClient;
        // The SSL choice follows the ServerManager state at the moment the request starts, not
        // when it was built.
        if (!ServerManager.getInstance().isCurFMServer()) {
            requestClient = okHttpClient.newBuilder()
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager())
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                    .build();
        } else {
            requestClient = okHttpClient.newBuilder()
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .build();
        }

        Call call = requestClient.newCall(request);
        // enqueue returns immediately, and the outcome reaches the caller only through the shared
        // httpCallback field.
        call.enqueue(callback);
    }

    /**
     * 关闭请求
     */
    public void cancelCallback() {
        // Only the reference is cleared. An in-flight call keeps running, and its result is
        // dropped because the shared listener checks for null.
        httpCallback = null;
    }

    /**
     * Http请求获取更新请求
     */
    public void getUpdateRequest(HttpCallback httpCallback, UpdateRequestDto updateRequestDto) {
        // The callback is stored before the DTO check, so a null DTO still replaces the previous
        // callback while sending nothing and never calling back.
        if (null == httpCallback) return;
        this.httpCallback = httpCallback;
        if (null == updateRequestDto) return;
        Request request;
        RequestBody requestBody;

        Gson gson = new Gson();
        String url;
        // The FM server receives a form body with one "content" field holding the JSON. A private
        // server receives a raw JSON body at the private address plus the check-update path.
        if (ServerManager.getInstance().isCurFMServer()) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("content", gson.toJson(updateRequestDto));
            requestBody = builder.build();
            url = ServerConfig.getAddress("ANALYSIS_CHECK_UPDATE");
        } else {
            String json = gson.toJson(updateRequestDto);
            requestBody = RequestBody.create(JSON, json);
            url = GlobalData.getPrivateAddress() + ServerConfig.getAddress("PRIVATE_CONFIG_CHECKUPDATE");
        }

        Request.Builder builder = new Request.Builder();
        // builder.url throws IllegalArgumentException for a malformed URL. For example, a private
        // address that was never set yields a URL starting "null/...", which has no http scheme.
        // That case is reported as 2333 with a null Call, synchronously on the caller's thread.
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null,2333);
            return;
        }
        builder.addHeader("connection", "close");
        builder.post(requestBody);

        request = builder.build();
        // A 2-second connect timeout.
        startRequest(request, 2);
    }

    /**
     * 上传设备信息
     *
     * @param device         设备信息
     */
    public void uploadDeviceInfo(DeviceInfoRequestDto device, HttpCallback httpCallback) {
        // Both arguments are required; if either is null the method returns without touching the
        // stored callback.
        if (null == device || null == httpCallback) {
            return;
        }
        this.httpCallback = httpCallback;
        Gson gson = new Gson();
        String json = gson.toJson(device);

        // Logs the whole device JSON payload at debug level.
        LogUtil.d(TAG, json);

        String url = ServerConfig.getAddress("ANALYSIS_POST_DEVICES");
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null,2333);
            return;
        }
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");
        RequestBody requestBody = RequestBody.create(JSON, json);
        builder.post(requestBody);
        Request request = builder.build();
        // A 15-second connect timeout, the longest of these requests.
        startRequest(request, 15);
    }

    /**
     * 获取网络配置
     *
     * @param httpCallback         回调
     */
    public void getNetConfigFromConfigCenter(HttpCallback httpCallback, ConfigNetRequestDto netRequestDto) {
        if (httpCallback == null) return;
        this.httpCallback = httpCallback;
        if (null == netRequestDto) return;
        String url;
        // Picks the address the same way as the update check: a named public address, or the
        // stored private address plus a path.
        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("CONFIG_QUERY_NETFEATURES");
        } else {
            url = GlobalData.getPrivateAddress() + ServerConfig.getAddress("PRIVATE_CONFIG_NETFEATURES");
        }
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null,2333);
            return;
        }
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");
        Gson gson = new Gson();
        String json = gson.toJson(netRequestDto);

        RequestBody requestBody = RequestBody.create(JSON, json);
        builder.post(requestBody);
        Request request = builder.build();
        // A 2-second connect timeout.
        startRequest(request, 2);
    }

    /**
     * 获取本地配置
     *
     * @param httpCallback         回调
     */
    public void getLocalConfigFromConfigCenter(HttpCallback httpCallback, ConfigLocalRequestDto configLocalRequestDto) {
        // Same flow as the net-config request, but for the local-feature endpoints and with a
        // 3-second timeout.
        if (httpCallback == null) return;
        this.httpCallback = httpCallback;
        if (null == configLocalRequestDto) return;
        String url;
        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("CONFIG_QUERY_LOCALFEATURES");
        } else {
            url = GlobalData.getPrivateAddress() + ServerConfig.getAddress("PRIVATE_CONFIG_LOCALFEATURES");
        }
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null,2333);
            return;
        }
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");
        Gson gson = new Gson();
        String json = gson.toJson(configLocalRequestDto);
        RequestBody requestBody = RequestBody.create(JSON, json);
        builder.post(requestBody);
        Request request = builder.build();
        startRequest(request, 3);
    }

    /**
     * 上传回声延迟信息
     *
     * @param audioEchoInfo         语音信息
     */
    public void uploadAudioEcho(AudioEchoInfo audioEchoInfo) {
        if (null == audioEchoInfo) {
            return;
        }
        // Clearing the shared callback makes this upload fire-and-forget. Any earlier request
        // still pending will also report to no one.
        httpCallback = null;
        Gson gson = new Gson();
        String json = gson.toJson(audioEchoInfo);
        String url = ServerConfig.getAddress("ANALYSIS_POST_ECHODELAY");
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            if (null != httpCallback) {
                httpCallback.fail(null,2333);
            }
            return;
        }
        RequestBody requestBody = RequestBody.create(JSON, json);
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");
        builder.post(requestBody);
        Request request = builder.build();
        startRequest(request, 3);
    }

    /**
     * address is the base URL that the endpoint path is appended to.
     */
    public void getServerAddress(HttpCallback httpCallback, ServerAddressRequestDto serverAddressRequestDto, String address) {
        if (null == httpCallback) return;
        this.httpCallback = httpCallback;
        if (null == serverAddressRequestDto) return;

        String url;
        if (ServerManager.getInstance().isCurFMServer()) {
            url = address + CONFIG_SERVER_ADDRESS_PUBLIC;
            GlobalData.setPrivateAddress(null);
        } else {
            url = address + CONFIG_SERVER_ADDRESS_PRIVATE;
            GlobalData.setPrivateAddress(address);
        }

        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null,2333);
            return;
        }
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");
        Gson gson = new Gson();
        String json = gson.toJson(serverAddressRequestDto);

        RequestBody requestBody = RequestBody.create(JSON, json);
        builder.post(requestBody);
        Request request = builder.build();
        // A 3-second connect timeout.
        startRequest(request, 3);
    }

}
