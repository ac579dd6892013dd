/*
 * OkHttp interceptor that adds headers to every outgoing request before passing it down the chain.
 * They carry the device location, the client type, the app and OS versions and a User-Agent, plus
 * the access token when one is set.
 */
package cn.evsafen.app.common.net;

import android.text.TextUtils;

import cn.evsafen.app.launcher.NfbApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class NetClientInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request original = chain.request();
        // header() replaces any existing value with the same name, so these override headers set
        // by the caller; method and body are carried over unchanged.
        Request.Builder builder = original.newBuilder()
                .header("latitude", String.valueOf(NfbApplication.latitude))//纬度
                .header("longitude", String.valueOf(NfbApplication.longitude))//经度
                .header("clientType", "Android")//客户端类型
                .header("appVersion", NfbApplication.appVersion)//客户端版本
                .header("systemVersion", android.os.Build.VERSION.RELEASE)//手机版本信息
                .header("User-Agent", "NFB V" + NfbApplication.appVersion)
                .method(original.method(), original.body());

        // A null or empty token leaves the header out, so requests made before login carry no
        // X-Access-Token.
        if (!TextUtils.isEmpty(NfbApplication.token)){
            builder.header("X-Access-Token",NfbApplication.token);
        }
        Request request = builder.build();
        return chain.proceed(request);
    }

}
