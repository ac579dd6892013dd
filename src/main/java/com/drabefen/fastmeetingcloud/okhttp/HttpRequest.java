/*
 * Sends the app's HTTP calls to its meeting and account server through OkHttp, each
 * asynchronously, and reports each result to one HttpCallback held by the instance. Each public
 * method checks its inputs, stores the caller's callback in httpCallback, fills a form body and
 * picks an address from ServerConfig. It then builds a request carrying either the user's Bearer
 * token from GlobalData or a Basic header made from the client id and secret, and startRequest
 * enqueues it with the shared callback. That callback turns the status into success or a numeric
 * failure code. On a 403 it exchanges the stored refresh token for new tokens, saves them in
 * GlobalData and replays the last built request once through the same path.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.RoomParameter;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.NetworkXML;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.manager.config.ServerConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base64;

/**
 * Each request method replaces httpCallback, and most also replace builder, so responses and
 * token-refresh replays use whatever the latest call on this instance set. Results of sent
 * requests arrive on OkHttp's dispatcher thread, not on the caller's thread.
 */
public class HttpRequest {

    /** token为 账号密码 */
    public final static String GRANT_TYPE_ACCOUNT_PWD = "password";
    /** token为 QQ登陆 */
    public final static String GRANT_TYPE_QQ = "third_party_qq";
    /** token为 微信登陆 */
    public final static String GRANT_TYPE_WX = "third_party_wx";
    /** 绑定类型 电话 */
    public final static int BINDING_TYPE_PHONE = 1;
    /** 绑定类型 E-Mail */
    public final static int BINDING_TYPE_EMAIL = 2;
    /** 绑定类型 微信 */
    public final static int BINDING_TYPE_WX = 3;
    /** 绑定类型 QQ */
    public final static int BINDING_TYPE_QQ = 4;

    /**
     * These are static, so the values read by either constructor apply to every instance. They
     * start as the literals here and are read only by getAuthorization.
     */
    private static String OUTH_ID = "YOUR_OAUTH_CLIENT_ID";
    private static String OUTH_VALUE = "YOUR_OAUTH_CLIENT_SECRET";

    private static final String TAG = "HttpRequest";

    /**
     * Authorization carries either the Bearer value or the Basic value, depending on how the
     * request was built.
     */
    private static final String HTTP_REQUEST_HEAD_AUTHORIZATION = "Authorization";
    private static final String HTTP_REQUEST_HEAD_LANGUAGE = "Accept-Language";

    // 最近一次请求的构建器，token刷新后用于重发请求
    private Request.Builder builder;

    // 回调
    private HttpCallback httpCallback;

    // 当前请求是否已在刷新token后重发过
    private boolean tokenRefreshed;

    public HttpRequest(Activity context) {
        // With a null Activity, the static id and secret keep whatever values they last had.
        if (null != context) {
            this.OUTH_ID = NetworkXML.getOuthID(context);
            this.OUTH_VALUE = NetworkXML.getOuthValue(context);
        }
    }

    public HttpRequest() {
        // Reads the id and secret through the application context instead of an Activity.
        Context context = HstApplication.getContext();
        this.OUTH_ID = NetworkXML.getOuthID(context);
        this.OUTH_VALUE = NetworkXML.getOuthValue(context);
    }

    /**
     * @return 登录接口所需要的的Authorization key
     */
    private String getAuthorization(){
        // Joins id and secret with a colon and Base64-encodes them using the platform default
        // charset. For id abc and secret xyz, the text abc:xyz becomes YWJjOnh5eg==, so the header
        // value is Basic YWJjOnh5eg==.
        String outhid = OUTH_ID;
        String outhsecret = OUTH_VALUE;
        final String str = outhid.concat(":").concat(outhsecret);
        byte[] base64 = Base64.encodeBase64(str.getBytes());
        String Authorization = "Basic ".concat(new String(base64));
        return Authorization;
    }

    /**
     * @return 向服务器请求语言
     */
    private String getAcceptLanguage() {
        // Maps the system language to a header value. en gives en-us and zh_tw gives zh-tw.
        // Anything else, including an empty or null result, gives zh-cn, so fr is sent as zh-cn.
        String systemLanguage = SystemUtils.getLanguage();
        String acceptLanguage;
        if (TextUtils.isEmpty(systemLanguage)){
            acceptLanguage = "zh-cn";
        }else{
            if (systemLanguage.equals("en")){
                acceptLanguage = "en-us";
            }else if (systemLanguage.equals("zh_tw")){
                acceptLanguage = "zh-tw";
            }else{
                acceptLanguage = "zh-cn";
            }
        }
        return acceptLanguage;
    }

    /**
     * 获取用户的access_token
     * @return 返回用于认证的Authorization Value
     */
    private String getAccessToken() {
        String authorization ;
        String accessToken;
        // With no login info or an empty token, the value is the bare word Bearer with no trailing
        // space; a token t1 gives Bearer t1. The token is read when the request is built, so a
        // request built before a refresh keeps the old token.
        HttpLoginInfo info = GlobalData.getHttpLoginInfo();
        if (info == null) {
            authorization = "Bearer";

        }else {
            accessToken = info.getAccessToken();
            if (TextUtils.isEmpty(accessToken)){
                authorization = "Bearer";
            }else{
                authorization = "Bearer ".concat(accessToken);
            }
        }
        return authorization;
    }

    /**
     * 回调接口
     */
    private Callback callback = new Callback() {
        // Only 200 counts as success. 400, 403 and 502 pass their own code to fail, and any other
        // status, such as 201 or 500, is reported as 2000.
        @Override
        public void onResponse(Call call, Response response ) throws IOException {
            switch (response.code()) {
                case 200://成功
                    // success runs on the OkHttp thread and must read the body before it returns,
                    // because the body is closed right after the switch.
                    if (httpCallback!=null){
                        httpCallback.success(call,response);
                    }

                    break;
                case 400:
                    if (httpCallback!=null){
                        httpCallback.fail(call, 400);
                    }

                    break;
                // A 403 reaches httpCallback here only when it answers a replayed request. Otherwise
                // the outcome comes only from refreshTokenRequest, and after a successful refresh it
                // comes from the replayed request.
                case 403://token过期
                    // tokenRefreshed is set just before a replay and cleared by startRequest, so
                    // each new request gets at most one refresh attempt.
                    if (tokenRefreshed){
                        if (httpCallback!=null){
                            httpCallback.fail(call, 403);
                        }
                        break;
                    }
                    LogUtil.d(TAG, "the token is out of day, so fresh token");
                    refreshTokenRequest();
                    break;
                case 502:
                    if (httpCallback!=null){
                        httpCallback.fail(call, 502);
                    }

                    break;
                default://其他失败
                    if (httpCallback!=null){
                        httpCallback.fail(call, 2000);
                    }
                    break;
            }

            // The body is closed for every status, including the 403 that started a refresh; the
            // refresh runs on its own call, so closing this one does not affect it.
            response.body().close();
            call.cancel();
        }

        @Override
        public void onFailure(final Call call,IOException e) {
            e.printStackTrace();

            // A failed TLS handshake is reported separately as 2002. Timeouts, unreachable hosts
            // and other I/O errors all become 2001.
            if (httpCallback!=null){
                if (e instanceof SSLHandshakeException) {
                    httpCallback.fail(call, 2002);
                }else {
                    httpCallback.fail(call, 2001);
                }
            }

            call.cancel();
        }
    };

    /**
     * request
     * @param url  url
     * @param formBody formBody
     * @return request
     */
    private Request getRequest(String url,FormBody formBody){
        // An empty URL yields null, which startRequest ignores, so the caller's callback is never
        // invoked.
        Request request = null;

        if (TextUtils.isEmpty(url)){
            return request;
        }

        // The builder is kept in the field so that refreshTokenRequest can rebuild this same
        // request with a new token.
        builder = new Request.Builder();
        builder.url(url);
        // Without a body the request stays a GET; with one it becomes a POST.
        builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAccessToken());
        builder.addHeader(HTTP_REQUEST_HEAD_LANGUAGE, getAcceptLanguage());
        builder.addHeader("connection","close");
        if (formBody != null){
            builder.post(formBody);
        }

        request = builder.build();

        return request;
    }

    /**
     * 使用Basic认证的request
     * @param url  url
     * @param formBody formBody
     * @return request
     */
    private Request getBasicRequest(String url,FormBody formBody){
        Request request = null;

        if (TextUtils.isEmpty(url)){
            return request;
        }

        builder = new Request.Builder();
        builder.url(url);
        // Works like getRequest, but it authenticates with the client id and secret instead of the
        // user's token and sends no connection header. It still overwrites the builder field, so a
        // 403 on this request is replayed with a Bearer header.
        builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAuthorization());
        builder.addHeader(HTTP_REQUEST_HEAD_LANGUAGE, getAcceptLanguage());
        if (formBody != null){
            builder.post(formBody);
        }

        request = builder.build();

        return request;
    }


    /**
     * 开始请求数据
     * @param request 请求
     */
    private void startRequest(Request request){
        if (request == null){
            return;
        }

        // Cleared so that a 403 on this new request triggers one token refresh. A new client is
        // made for each call, and only the connect timeout is set; read and write timeouts keep
        // OkHttp's defaults.
        tokenRefreshed = false;
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(15L, TimeUnit.SECONDS);

        final OkHttpClient client = clientBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * 开始请求数据
     * @param request 请求
     * @param timeOut 超时时间
     */
    private void startRequest(Request request, int timeOut){
        // Same as the one-argument form, except that the connect timeout is timeOut seconds, such
        // as 2 from getRoomInfo.
        if (request == null){
            return;
        }

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        tokenRefreshed = false;
        clientBuilder.connectTimeout(timeOut, TimeUnit.SECONDS);

        final OkHttpClient client = clientBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * 获取用户RefreshToken
     */
    private void refreshTokenRequest(){
        // Runs from the shared callback's 403 branch on OkHttp's thread. Without stored login info
        // or a refresh token there is nothing to exchange, so the caller receives 403.
        HttpLoginInfo info = GlobalData.getHttpLoginInfo();
        if (info == null){
            httpCallback.fail(null,403);
            return;
        }
        String refreshToken = info.getRefreshToken();
        if (TextUtils.isEmpty(refreshToken)){
            httpCallback.fail(null,403);
            return;
        }
        // This is the OAuth refresh grant form. The refresh request itself carries no
        // Authorization or Accept-Language header.
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("grant_type","refresh_token");
        bodyBuilder.add("refresh_token",refreshToken);
        final FormBody body = bodyBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();

        try {
            // An address that cannot be used ends with 2333, the same code the public methods
            // report.
            requestBuilder.url(ServerConfig.getAddress("OAUTH_GET_TOKEN"));
        }catch (IllegalArgumentException e){
            httpCallback.fail(null,2333);
            return;
        }

        requestBuilder.post(body);
        Request refreshRequest = requestBuilder.build();

        // Uses a default client, so default timeouts apply rather than the 15 seconds set in
        // startRequest.
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(refreshRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "refresh token fail",e);
                // A network failure during the refresh reports 2001, and the original request is
                // not retried.
                httpCallback.fail(call,2001);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d(TAG, "refresh token is response, the code = " + response.code());
                // A non-200 status and an empty body both end with 2000.
                if (response.code() == 200){
                    String result = response.body().string();
                    if (!TextUtils.isEmpty(result)){
                        LogUtil.i(TAG, "refresh token succeeded");
                        Gson gson = new Gson();
                        // The whole JSON reply replaces the stored login info, so later
                        // getAccessToken and refresh calls use the tokens from this answer.
                        HttpLoginInfo info = gson.fromJson(result, HttpLoginInfo.class);
                        GlobalData.setHttpLoginInfo(info);

                        //重新之前失败的请求
                        if (builder!=null){
                            // Only the Authorization header is swapped; the URL, body and other
                            // headers stay as first built. If builder is null, nothing is replayed
                            // and no callback runs.
                            builder.removeHeader(HTTP_REQUEST_HEAD_AUTHORIZATION);
                            builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION,getAccessToken());

                            Request newRequest = builder.build();

                            OkHttpClient newClient = new OkHttpClient();
                            Call newCall = newClient.newCall(newRequest);
                            // The replay goes through the shared callback. Another 403 is
                            // reported as a failure.
                            tokenRefreshed = true;
                            newCall.enqueue(callback);
                        }
                    } else {
                        httpCallback.fail(call,2000);
                    }
                } else {
                    httpCallback.fail(call,2000);
                }
                response.body().close();
            }
        });
    }

    /**
     * 登录请求
     * @param userName 用户名称
     * @param userPwd 登录密码
     * @param grantType 登录类型
     * @param callback 回调
     */
    public void loginRequest(String userName,String userPwd,String grantType,HttpCallback callback){
        // A null callback drops the call. Empty credentials return after httpCallback is set, so
        // in neither case is anything reported.
        if (callback == null){
            return;
        }

        this.httpCallback = callback;

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd)
                || TextUtils.isEmpty(grantType)) {
            return;
        }

        // grant_type takes one of the GRANT_TYPE constants, for example password together with a
        // user name and password.
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("grant_type",grantType);
        bodyBuilder.add("username",userName);
        bodyBuilder.add("password",userPwd);

        builder = new Request.Builder();
        // getAddress runs inside the try here, so an IllegalArgumentException from it or from url
        // is reported as 2333.
        try {
            builder.url(ServerConfig.getAddress("OAUTH_GET_TOKEN"));
        }catch (IllegalArgumentException e){
            callback.fail(null,2333);
            return;
        }
        // Login uses the Basic client credentials rather than a Bearer token, and it sends no
        // Accept-Language header.
        builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAuthorization());
        builder.addHeader("connection","close");

        FormBody body = bodyBuilder.build();
        builder.post(body);
        Request request = builder.build();
        startRequest(request);
    }

    /**
     * 获取房间信息
     * @param callback 回调接口
     * @param serialNum 房间号
     */
    public void getRoomInfo(HttpCallback callback,String serialNum){
        if (callback == null){
            return;
        }

        this.httpCallback = callback;
        FormBody.Builder bodyBuilder = new FormBody.Builder();

        // Looks up a room by its serial number with Basic auth and allows only 2 seconds to open
        // the connection.
        bodyBuilder.add("roomId",serialNum);
        final FormBody body = bodyBuilder.build();

        String url = ServerConfig.getAddress("INTERFACE_QUERY_MEETINGROOMINFO_NEW");
        Request request ;
        try {
            // Only an IllegalArgumentException raised while building the request, such as one for
            // a malformed URL, is turned into 2333.
            request = getBasicRequest(url, body);
        }catch (IllegalArgumentException e){
            callback.fail(null,2333);
            return;
        }

        startRequest(request, 2);
    }

    /**
     * 获取个人房间列表请求（全部房间）
     * @param callback 回调
     * @param searchText 查询内容
     * @param pageNum 页 数
     */
    public void getRoomListRequest(HttpCallback callback,String searchText,int pageNum){

        if (callback == null){
            return;
        }
        httpCallback = callback;

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // roomName is sent only for a non-empty search. The page number goes in pageSize, so page
        // 2 sends pageSize=2.
        if (!TextUtils.isEmpty(searchText)){
            bodyBuilder.add("roomName",searchText+"");
        }
        bodyBuilder.add("pageSize",pageNum + "");
        final FormBody body = bodyBuilder.build();

        String url = ServerConfig.getAddress("INTERFACE_QUERY_ALLMEETINGROOM");//查询所有会议信息
        Request request ;
        try {
            request = getRequest(url,body);
        }catch (IllegalArgumentException e){
            callback.fail(null,2333);
            return;
        }
        startRequest(request);
    }

    /**
     * 获取当前用户的账号信息请求
     * @param callback 回调
     */
    public void getCurrentUserInfoRequest(HttpCallback callback){
        if (callback == null){
            return;
        }
       this.httpCallback = callback;

        // There is no body, so this is a GET. There is also no try, so an IllegalArgumentException
        // from a malformed URL reaches the caller instead of becoming 2333.
        String url = ServerConfig.getAddress("INTERFACE_QUERY_USERINFO");
        Request request = getRequest(url,null);
        startRequest(request);
    }

    /**
     * 获取登陆用户的消息推送
     * @param callback 回调
     */
    public void requestExpiredProductRemind(HttpCallback callback){
        if (callback == null){
            return;
        }
        this.httpCallback = callback;

        // An empty form body still makes this a POST, just with no fields.
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        FormBody body = bodyBuilder.build();

        String url = ServerConfig.getAddress("INTERFACE_QUERY_REMINDMESSAGE");
        Request request ;
        try {
            request = getRequest(url, body);
        }catch (IllegalArgumentException e){
            callback.fail(null,2333);
            return;
        }

        startRequest(request);

    }

    /**
     * 获取我创建的房间列表
     * @param callback 回调
     * @param pageNum 页数
     */
    public void myRoomListRequest(HttpCallback callback,int pageNum){

        if(callback == null){
            return;
        }

        this.httpCallback = callback;
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // As in getRoomListRequest, the page number is sent as pageSize.
        bodyBuilder.add("pageSize",pageNum+"");
        FormBody body = bodyBuilder.build();

        String url = ServerConfig.getAddress("ALLMANAGERMEEINGROOM");

        Request request ;
        try {
            request = getRequest(url, body);
        }catch (IllegalArgumentException e){
            callback.fail(null,2333);
            return;
        }
        startRequest(request);
    }

    /**
     * 根据房间号获取房间信息
     * @param roomid 房间id
     * @param callback 回调
     */
    public void roomInfoRequest(long roomid,HttpCallback callback){
        if(callback == null){
            return;
        }

        this.httpCallback = callback;
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // Unlike getRoomInfo, this uses the user's Bearer token, a different address key and the
        // 15 second connect timeout.
        bodyBuilder.add("roomId",roomid+"");
        FormBody body = bodyBuilder.build();

        String url = ServerConfig.getAddress("INTERFACE_QUERY_MEETINGROOMINFO");
        Request request ;
        try {
            request = getRequest(url, body);
        }catch (IllegalArgumentException e){
            callback.fail(null,2333);
            return;
        }
        startRequest(request);
    }

    /**
     * 创建或修改会议请求
     * @param method 1 创建  2 编辑
     * @param param 表单参数
     * @param callback 回调
     */
    public void createOrEditRoomRequest(int method, RoomParameter param, HttpCallback callback){
        if(callback == null){
            return;
        }

        // A null param, an empty room name or a loginType of 0 returns without a callback. The
        // callback is stored only after the null param check.
        if (param == null){
            return;
        }

        httpCallback = callback;

        String roomName = param.getRoomName();
        if (TextUtils.isEmpty(roomName)){
            return;
        }

        int loginType = param.getLoginType();
        if (loginType == 0){
            return;
        }

        // maxUserCount is sent as given, with no range check.
        int maxuserCount = param.getMaxUserCount();

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("roomName",roomName);
        bodyBuilder.add("verifyMode",loginType+"");
        bodyBuilder.add("maxUserCount",maxuserCount+"");

        // When a password is enabled but empty, neither ifChairPwd nor chairPassword is sent.
        // Enabled with 1234 sends ifChairPwd=1 and chairPassword=1234; disabled sends
        // ifChairPwd=0.
        boolean hasChairPwd = param.isEnableChairPassword();
        if (hasChairPwd){
            String chairPwd = param.getChairPassword();
            if (!TextUtils.isEmpty(chairPwd)){
                bodyBuilder.add("ifChairPwd","1");
                bodyBuilder.add("chairPassword",chairPwd);
            }
        }else{
            bodyBuilder.add("ifChairPwd","0");
        }

        // The meeting password follows the same rule, with its value sent in the password field.
        boolean hasRoomPwd = param.isEnableMeetingPassword();
        if (hasRoomPwd){
            String roomPwd = param.getRoomPassword();
            if (!TextUtils.isEmpty(roomPwd)){
                bodyBuilder.add("ifRoomPwd","1");
                bodyBuilder.add("password",roomPwd);
            }
        } else {
            bodyBuilder.add("ifRoomPwd","0");
        }

        String url = null;

        // Any method other than 1 or 2 leaves url null, so getRequest returns null and nothing is
        // sent or reported.
        if (method == 1){//创建
            url = ServerConfig.getAddress("INTERFACE_CREATE_MEETINGROOM");
        }else if (method == 2){//编辑
            url = ServerConfig.getAddress("INTERFACE_EDIT_MEETINGROOM");
            // Editing needs the room id; without it the call returns silently after the
            // create-style fields were prepared.
            String roomid = param.getRoomId();
            if (TextUtils.isEmpty(roomid)){
                return;
            }
            bodyBuilder.add("roomId",roomid);
        }

        FormBody body = bodyBuilder.build();

        Request request;
        try {
            request = getRequest(url, body);
        }catch (IllegalArgumentException e){
            callback.fail(null,2333);
            return;
        }
        startRequest(request);
    }

    /**
     * 获取验证码的请求
     * @param callback 回调
     * @param phone 手机号
     */
    public void getVerifyCodeRequest(HttpCallback callback,String phone){

        // A null callback or an empty phone returns before the callback is stored.
        if(callback==null || TextUtils.isEmpty(phone)){
            return;
        }

        this.httpCallback = callback;

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("mobile",phone);
        // contentTemplate is fixed to password, and the request uses Basic auth instead of a user
        // token.
        bodyBuilder.add("contentTemplate","password");
        final FormBody body = bodyBuilder.build();
        String url = ServerConfig.getAddress("INTERFACE_QUERY_MOBILECODE");
        Request request ;
        try {
            request = getBasicRequest(url, body);
        }catch (IllegalArgumentException e){
            callback.fail(null,2333);
            return;
        }

        startRequest(request);
    }

    /**
     * 注册账号的请求
     * @param callback 回调
     * @param phone 手机号
     * @param code 验证码
     */
    public void registerRequest(HttpCallback callback ,String phone,String code){

        if (callback == null || TextUtils.isEmpty(phone)
                ||TextUtils.isEmpty(code)){
            return;
        }

        this.httpCallback = callback;

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("mobile",phone);
        bodyBuilder.add("verifyCode",code);
        // clientSource is a fixed label sent with every registration. As with the verify code,
        // Basic auth is used.
        bodyBuilder.add("clientSource","Android自注册");

        final FormBody body = bodyBuilder.build();

        String url = ServerConfig.getAddress("INTERFACE_CREATE_USER_V2");
        Request request ;
        try {
            request = getBasicRequest(url, body);
        }catch (IllegalArgumentException e){
            callback.fail(null,2333);
            return;
        }

        startRequest(request);
    }


    /**
     * 删除会议的请求
     * @param roomId 房间ID
     * @param callback 回调
     */
    public void deleteRoom(long roomId, HttpCallback callback){

        if (callback == null ){
            return;
        }
        this.httpCallback = callback;

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // The room id is a long sent as its decimal text, with the user's Bearer token.
        bodyBuilder.add("roomId",roomId+"");

        final FormBody body = bodyBuilder.build();

        String url = ServerConfig.getAddress("INTERFACE_REMOVE_MEETINGROOM");
        Request request ;
        try {
            request = getRequest(url, body);
        }catch (IllegalArgumentException e){
            callback.fail(null,2333);
            return;
        }

        startRequest(request);
    }


    //***************第三方绑定***************//

    /**
     * 绑定第三方账号绑定请求
     * @param userid 用户ID
     * @param openID 绑定ID
     * @param token 绑定token
     * @param blingType 绑定类型
     * @param callback 回调结果
     */
    public void bindingAccount(String userid,String openID,String token,int blingType,HttpCallback callback){
        if(callback == null||TextUtils.isEmpty(userid)||TextUtils.isEmpty(openID)
                ||TextUtils.isEmpty(token)){
            return;
        }
        this.httpCallback = callback;
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("bindingValue",openID);
        bodyBuilder.add("thirdPartyToken",token);
        bodyBuilder.add("bindingType",blingType+"");

        FormBody body = bodyBuilder.build();
        // The user id is appended directly to the address text. bindingType takes a BINDING_TYPE
        // constant, so BINDING_TYPE_WX sends bindingType=3.
        String url = ServerConfig.getAddress("INTERFACE_CREATE_BINDINFO")+userid;

        Request request;
        try {
            request = getRequest(url, body);
        }catch (IllegalArgumentException e){
            callback.fail(null,2333);
            return;
        }

        startRequest(request);
    }


    /**
     * 获取微信登录时需要的token
     *
     * @param appID 这个的key
     * @param appSecret 秘钥
     * @param code 检验码
     * @param callback 回调
     */
    public void requestWXTokent(String appID, String appSecret, String code, HttpCallback callback){

        if(callback == null|| TextUtils.isEmpty(appID)
                ||TextUtils.isEmpty(appSecret)||TextUtils.isEmpty(code)){
            return;
        }

        this.httpCallback = callback;

        // The app id, secret and code go in the query string. No Authorization header is sent.
        StringBuffer sb = new StringBuffer("https://api.weixin.qq.com/sns/oauth2/access_token");
        sb.append("?appid="+appID);
        sb.append("&secret="+appSecret);
        sb.append("&code="+code);
        sb.append("&grant_type=authorization_code");
        // The request is built directly, so it is a GET with no Accept-Language header, and the
        // builder field keeps whatever the previous request set. The reply still goes through the
        // shared callback.
        Request request = new Request.Builder().url(sb.toString()).build();
        startRequest(request);
    }

}
