/*
 * Lazily builds one process-wide OkHttp client with the header interceptor and puts a Retrofit
 * instance on top of it. It then hands out service proxies and the raw client, and gives access to
 * the token stored on the application class. The interceptor reads that token on every call, so
 * setToken or cleanToken takes effect on the next request.
 */
package cn.evsafen.app.common.net;

import cn.evsafen.app.common.util.L;
import cn.evsafen.app.launcher.NfbApplication;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetClientManager {

    private static final String BASE_URL = "http://service.example/";

    private OkHttpClient client;

    private Retrofit retrofit;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built manager to other
     * threads.
     */
    private static volatile NetClientManager instance = null;

    private NetClientManager() {
        final NetClientInterceptor netClientInterceptor = new NetClientInterceptor();
        client = new OkHttpClient.Builder().addInterceptor(netClientInterceptor).build();
        // Retrofit tries converter factories in the order added, so scalars handles String and
        // primitive bodies first and Gson takes every other type.
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    public static NetClientManager getInstance() {
        if (instance == null) {
            synchronized (NetClientManager.class) {
                if (instance == null) {
                    instance = new NetClientManager();
                }
            }
        }
        return instance;
    }

    public String getToken() {
        return NfbApplication.token;
    }

    public void setToken(String token) {
        NfbApplication.token = token;
    }

    public void cleanToken() {
        // Stores an empty string rather than null; the interceptor treats both as having no token.
        NfbApplication.token = "";
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * 取消所有请求
     */
    public void cancelAll() {
        // Cancels queued and running calls on the shared client, so requests from every caller
        // stop, not only this caller's.
        if (client != null) {
            client.dispatcher().cancelAll();
            L.i("OkHttpClient client.dispatcher().cancelAll()");
        }
    }

}
