/*
 * Sends HTTP requests with OkHttp to servers whose base addresses and client id and secret sit in
 * static fields, filled from an assets XML file or from setHttpInfo, so every instance shares
 * them. The httpGet, httpPost, httpPut and httpDelete helpers record the last non-login request,
 * build the URL and headers from the path, and enqueue the call. Each response is posted to the
 * main thread and routed by handleMessage. Token responses store the static loginInfo, while other
 * 200 bodies are parsed into a BaseResponse and reported through HttpResult. A 403 starts one
 * refresh-token login, then the saved request is replayed; each new call replaces the callback and
 * the saved request.
 */
package com.drabefen.http.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.drabefen.http.model.BaseResponse;
import com.drabefen.http.model.ResLoginInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 网络请求，基类
 */
public class BaseHttpRequest {

    public static final String TAG = "BaseHttpNet";

    /**
     * Value in milliseconds (30 000 ms), used for the connect, read and write timeouts whenever a
     * caller gives no timeout.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;
    private static final String AUTHORIZATION_HEAD = "Authorization";

    /**
     * Verb codes stored by saveRequest so the no-argument httpRequest() can replay the last
     * request with the same verb; 0 means nothing is saved.
     */
    private static final int HTTP_REQUEST_GET = 1;
    private static final int HTTP_REQUEST_POST = 2;
    private static final int HTTP_REQUEST_PUT = 3;
    private static final int HTTP_REQUEST_DELETE = 4;

    /**
     * Reported to onFailure for transport failures, for HTTP codes other than 200 and 403, and for
     * a refresh that returns no token; handlerError shows a string resource for it instead of the
     * message.
     */
    public static final int ERROR_NET = -47;
    public static final int ERROR_HAND_SHAKE_CERT = 2002;

    /**
     * Token path: sent to serveroauth with Basic credentials, and any URL containing it is treated
     * as a token response by handleMessage.
     */
    public static final String METHOD_LOGIN = "/oauth2/token";
    public static final String METHOD_REGISTER_USER_A2 = "/open/users/A2";
    public static final String METHOD_REQUEST_CONF_FEATURES = "/conf/v1/features/net";
    public static final String METHOD_REQUEST_CHECK_UPDATE = "/checkUpdate";

    /**
     * Static, so shared by every instance; setHttpInfo fills only the first four of these, while
     * configCenterUrl and hstAnalysis are set only by setNetConfig.
     */
    private static String serveroauth = null;
    private static String acceptLanguage = null;
    private static String serverinterface = null;
    private static String oauthid = null;
    private static String oauthvalue = null;
    private static String hstAnalysis;
    private static String configCenterUrl;

    /**
     * Token from the last successful login or refresh, read by getAccessToken for Bearer headers;
     * null until a login succeeds and again after setHttpInfo.
     */
    public static ResLoginInfo loginInfo = null;

    private OnBaseResponseListener baseResponseListener;

    /**
     * Last non-login request, kept so it can be replayed after a token refresh.
     */
    private int oldType = 0;
    private FormBody oldBody = null;
    private String oldMethodPath = null;
    /**
     * Callback of the current request; every httpGet, httpPost, httpPut or httpDelete call
     * overwrites it, including the internal refresh post.
     */
    private HttpResult httpResult = null;

    public void setOnBaseResponse(OnBaseResponseListener listener) {
        baseResponseListener = listener;
    }

    /**
     * 设置基本鉴权信息
     *
     * @param oauthServer     鉴权服务地址
     * @param service         服务地址
     * @param oauthId         服务鉴权id
     * @param oauthValue      服务鉴权密码
     */
    public void setHttpInfo(String oauthServer,String service,String oauthId,String oauthValue) {
        serveroauth = oauthServer;
        serverinterface = service;
        oauthid = oauthId;
        oauthvalue = oauthValue;
        // Drops any token obtained with earlier credentials, so later Bearer requests send an
        // empty Authorization value until a new login.
        loginInfo = null;
    }

    public static void setLanguage(String language) {
        acceptLanguage = language;
    }

    public void handlerError(Context context, int error, String message,int errorResId) {
        // Network errors show the given string resource; every other code shows the server message
        // text.
        if (error == ERROR_NET) {
            Toast.makeText(context, errorResId, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private String getAuthorization() {
        // Both oauthid and oauthvalue must be set first, since concat on a null id throws; for id
        // "a" and value "b" the header becomes "Basic YTpi".
        String content = oauthid.concat(":").concat(oauthvalue);
        byte[] encodedata = Base64.encodeBase64(content.getBytes());
        return "Basic ".concat(new String(encodedata));
    }

    private String getAccessToken() {
        // Empty string when no token is held, so the Authorization header is still added but with
        // no value.
        String auth = "";
        if (loginInfo != null && loginInfo.getAccess_token() != null) {
            auth = "Bearer ".concat(loginInfo.getAccess_token());
        }

        return auth;
    }

    protected String getUrl(String method) {
        String realUrl;
        // Exact path match picks the base address, e.g. "/oauth2/token" goes to serveroauth; any
        // other path, including "/open/users/A2", goes to serverinterface.
        if (method.equals(METHOD_LOGIN)) {
            realUrl = serveroauth + method;
        }else if(method.equals(METHOD_REQUEST_CONF_FEATURES)) {
            realUrl = configCenterUrl + method;
        }else if(method.equals(METHOD_REQUEST_CHECK_UPDATE)) {
            realUrl = hstAnalysis + method;
        }else {
            realUrl = serverinterface + method;
        }

        return realUrl;
    }

    private String getHeader(String method) {
        String headerValue;
        // The token path and any path containing "/open/" use Basic client credentials; everything
        // else uses the Bearer token.
        if (method.equals(METHOD_LOGIN) || method.contains("/open/")) {
            headerValue = getAuthorization();
        }else {
            headerValue = getAccessToken();
        }

        return headerValue;
    }

    private Request.Builder getBuilder(String method) {
        Request.Builder builder = new Request.Builder();
        builder.url(getUrl(method));
        // Check-update requests carry no Authorization or Accept-Language header; the connection
        // header is added to every request.
        if (method.equals(METHOD_REQUEST_CHECK_UPDATE)){
            builder.addHeader("Accept", "application/json");
        } else {
            builder.addHeader(AUTHORIZATION_HEAD,getHeader(method));
            if (acceptLanguage != null) {
                builder.addHeader("Accept-Language", acceptLanguage);
            }
        }
        builder.addHeader("connection", "close");
        return builder;
    }

    private void runOnUiThread(Runnable runnable) {
        // OkHttp callbacks run on a background thread, so results are posted to the main looper
        // where toasts and UI callbacks may run.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    private void refreshToken() {
        String url = METHOD_LOGIN;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("grant_type", "refresh_token");
        // Requires a held loginInfo with a refresh token; handleMessage checks both before calling
        // this.
        builder.add("refresh_token", loginInfo.getRefresh_token());

        // Goes through httpPost with the same callback; because the path is METHOD_LOGIN,
        // saveRequest keeps the saved request that is replayed afterwards.
        httpPost(httpResult, url, builder.build());
    }

    /**
     * 从assets中的xml配置文件读取服务地址和鉴权信息
     *
     * @param configFile assets中的配置文件名
     */
    public static void setNetConfig(Context context, String configFile) {
        InputStream inputStream = null;
        try {
            // Only start tags are examined; nextText reads each element's text, unknown tags are
            // skipped, and a repeated tag overwrites the earlier value.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            AssetManager am = context.getAssets();
            inputStream = am.open(configFile);
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodeName = xmlPullParser.getName();
                        if (nodeName.equals("serverOauth")) {
                            serveroauth = xmlPullParser.nextText();
                        } else if (nodeName.equals("serverInterface")) {
                            serverinterface = xmlPullParser.nextText();
                        } else if (nodeName.equals("oauthId")) {
                            oauthid = xmlPullParser.nextText();
                        } else if (nodeName.equals("oauthValue")) {
                            oauthvalue = xmlPullParser.nextText();
                        } else if (nodeName.equals("configCenterUrl")){
                            configCenterUrl = xmlPullParser.nextText();
                        }else if (nodeName.equals("hstAnalysis")){
                            hstAnalysis = xmlPullParser.nextText();
                        }
                        break;

                    default:
                        break;

                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The asset stream is closed in finally whether parsing succeeded or not.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private ResLoginInfo parseLogin(String json) {
        // optString gives "" and optInt gives 0 for missing keys, and invalid JSON returns the
        // object unfilled, so callers test the access token with TextUtils.isEmpty.
        ResLoginInfo info = new ResLoginInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            info.setScope(jsonObject.optString("scope"));
            info.setAccess_token(jsonObject.optString("access_token"));
            info.setToken_type(jsonObject.optString("token_type"));
            info.setExpires_in(jsonObject.optInt("expires_in"));
            info.setRefresh_token(jsonObject.optString("refresh_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    private BaseResponse parseResult(String resultJson) {
        BaseResponse baseResponse = new BaseResponse();
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // Any key other than the four known ones becomes the result as its value's text; with
            // several such keys the last one iterated wins. For {"resCode":1,"data":{"x":1}}
            // resCode is 1 and result is {"x":1}. A non-numeric resCode makes getInt throw and
            // ends the loop with the fields set so far.
            Iterator<?> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (key.equals("resCode")) {
                    baseResponse.setResCode(jsonObject.getInt(key));
                } else if (key.equals("resMessage")) {
                    baseResponse.setResMessage(jsonObject.getString(key));
                } else if (key.equals("totalCount")) {
                    baseResponse.setTotalCount(jsonObject.getInt(key));
                } else if (key.equals("errorInfo")) {
                    String errInfo = jsonObject.optString(key).toString();
                    baseResponse.setErrorInfo(errInfo);
                } else {
                    String result = jsonObject.opt(key).toString();
                    baseResponse.setResult(result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return baseResponse;
    }

    private void handlerSuccess(String url, String result) {
        // With no callback set, nothing is parsed and the listener is not told either.
        if (httpResult != null) {
            BaseResponse response = parseResult(result);
            if (baseResponseListener != null) {
                baseResponseListener.onBaseResponse(response);
            }
            // resCode 1 passes only the extracted result; for config-feature and check-update URLs
            // any other code still goes to onSuccess, but with the whole raw body.
            if (response.getResCode() == 1) {
                httpResult.onSuccess(url, response.getResult());
            } else {
                if (url.contains(METHOD_REQUEST_CONF_FEATURES) || url.contains(METHOD_REQUEST_CHECK_UPDATE)){
                    httpResult.onSuccess(url, result);
                }else {
                    handlerFail(url, response.getResCode(), response.getResMessage());
                }
            }
        }
    }

    private void handlerFail(String url, int error, String errorMsg) {
        if (httpResult != null) {
            httpResult.onFailure(url, error, errorMsg);
        }
    }

    private OkHttpClient getOkHttpClient(int timeout) {
        // A new client is built for every request, with one timeout applied to connect, read and
        // write.
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = client.newBuilder();
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);

        return builder.build();
    }

    /**
     * refreshRequest is non-null while a refresh is in flight and marks the next token response as
     * its result; retriedAfterRefresh limits each saved request to one refresh-and-replay.
     */
    private Request refreshRequest = null;
    private boolean retriedAfterRefresh = false;

    private void handleMessage(Request request, int code, String result) {
        // token responses are not written to the log
        Log.i(TAG, "code : " + code + ", " + (request.url().toString().contains(METHOD_LOGIN) ? "" : result));
        String url = request.url().toString();
        // The refresh check must come first, or a refresh response would be taken as a plain login
        // and sent to the caller's onSuccess.
        if ((refreshRequest != null) && (url.contains(METHOD_LOGIN))) {//刷新token
            loginInfo = parseLogin(result);
            if (TextUtils.isEmpty(loginInfo.getAccess_token())) {
                handlerFail(url, ERROR_NET, null);
            } else {
                // Set before the replay so that a second 403 on the replayed request fails instead
                // of refreshing again.
                retriedAfterRefresh = true;
                httpRequest();
            }
            // The flag is cleared whether or not the refresh worked, so a 403 of a later request
            // can start another refresh.
            refreshRequest = null;
        } else if (url.contains(METHOD_LOGIN) || result.contains("error_description")) {//登录
            ResLoginInfo info = parseLogin(result);
            if (null != httpResult) {
                if (!TextUtils.isEmpty(info.getAccess_token())) {
                    loginInfo = info;
                    httpResult.onSuccess(url, result);
                } else {
                    handlerFail(url, code, result);
                }
            }
        } else {
            // 200 goes to handlerSuccess, 403 may refresh and replay, and every other code fails
            // with ERROR_NET and no message.
            if (code == 200) {//请求成功
                handlerSuccess(url, result);
            } else if (code == 403) {//过期，重新刷新token之后再请求
                // A 403 is retried once, only when a refresh token is held. Otherwise the caller
                // gets ERROR_NET.
                if (!retriedAfterRefresh && (loginInfo != null) && (loginInfo.getRefresh_token() != null)) {
                    Log.i(TAG, "refresh token");
                    refreshRequest = request;
                    refreshToken();
                } else {
                    handlerFail(url, ERROR_NET, null);
                }
            } else {
                handlerFail(url, ERROR_NET, null);
            }
        }
    }

    /**
     * Uses DEFAULT_TIMEOUT for all three client timeouts.
     */
    protected void httpRequest(final Request request) {
        httpRequest(request,DEFAULT_TIMEOUT);
    }

    protected void httpRequest(final Request request,int timeout) {
        Log.i(TAG, "start http request");
        OkHttpClient client = getOkHttpClient(timeout);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read once into a string here; the posted runnable uses only this
                // copy and the captured code.
                final String result = response.body().string();
                Log.i(TAG, "code : " + code);
                if (!request.url().toString().contains(METHOD_LOGIN)) {
                    Log.i(TAG, "result : " + result);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleMessage(request, code, result);
                    }
                });
                // Closed right after posting, which is fine because handleMessage gets the copied
                // string, not the body.
                response.body().close();
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }

            @Override
            public void onFailure(Call call, final IOException exception) {
                final String error = exception.getMessage();
                Log.d(TAG, "exception : " + exception.toString());
                Log.i(TAG, "错误信息 : " + error);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Certificate handshake failures get their own code so callers can tell
                        // them apart from other I/O errors.
                        if (exception instanceof SSLHandshakeException) {
                            handlerFail(request.url().toString(), ERROR_HAND_SHAKE_CERT, error);
                        } else {
                            handlerFail(request.url().toString(), ERROR_NET, error);
                        }
                    }
                });
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
        });
    }

    /**
     * Rebuilds the saved request with fresh headers so the replay carries the new Bearer token;
     * the saved body is sent again, and a saved type of 0 does nothing.
     */
    private void httpRequest() {
        switch (oldType) {
            case HTTP_REQUEST_GET:
                httpRequest(getBuilder(oldMethodPath).get().build());
                break;
            case HTTP_REQUEST_POST:
                httpRequest(getBuilder(oldMethodPath).post(oldBody).build());
                break;
            case HTTP_REQUEST_PUT:
                httpRequest(getBuilder(oldMethodPath).put(oldBody).build());
                break;
            case HTTP_REQUEST_DELETE:
                httpRequest(getBuilder(oldMethodPath).delete().build());
                break;
            default:
                break;
        }
    }

    /**
     * Token requests set the callback but keep the saved request; any other path saves itself and
     * resets the retry flag.
     */
    private void saveRequest(HttpResult result, String method, FormBody body, int type) {
        httpResult = result;
        if (!method.equals(METHOD_LOGIN)) {
            retriedAfterRefresh = false;
            oldType = type;
            oldBody = body;
            oldMethodPath = method;
        }
    }

    /**
     * Replaces the callback without sending anything, e.g. to redirect results of a request
     * already in flight.
     */
    public void setHttpResult(HttpResult result){
        httpResult = result;
    }

    protected void httpPut(HttpResult result, String method, FormBody body) {
        saveRequest(result, method, body, HTTP_REQUEST_PUT);
        httpRequest(getBuilder(method).put(body).build());
    }

    protected void httpPost(HttpResult result, String method, FormBody body) {
        httpPost(result,method,body,DEFAULT_TIMEOUT);
    }

    /**
     * Only POST takes a custom timeout; a replay after refresh uses the default.
     */
    protected void httpPost(HttpResult result, String method, FormBody body,int timeout) {
        saveRequest(result, method, body, HTTP_REQUEST_POST);
        httpRequest(getBuilder(method).post(body).build(),timeout);
    }

    protected void httpGet(HttpResult result, String method) {
        saveRequest(result, method, null, HTTP_REQUEST_GET);
        httpRequest(getBuilder(method).get().build());
    }

    protected void httpDelete(HttpResult result, String method) {
        saveRequest(result, method, null, HTTP_REQUEST_DELETE);
        httpRequest(getBuilder(method).delete().build());
    }

    /**
     * Receives every parsed BaseResponse of a 200 non-token response, before the resCode check.
     */
    public interface OnBaseResponseListener {
        void onBaseResponse(BaseResponse response);
    }

    /**
     * The method argument of both callbacks is the full request URL, not the path passed to
     * httpGet and the others.
     */
    public interface HttpResult {
        void onSuccess(String method, String json);

        void onFailure(String method, int errorNo, String strMsg);
    }
}
