/*
 * Holds one shared OkHttpClient.Builder with 5-second connect, read and write timeouts, and
 * exposes chained setters that change it. getOkHttpClient builds a new client from the builder on
 * each call. Settings made before a call shape that client, while clients built earlier keep their
 * old settings. getOkHttpClientBuilder hands out the live builder, so changes made through it
 * reach every later client.
 */
package com.drarano.mwlive.net;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 网络请求管理器
 */

public class NetManager {

    private static final int DEFAULT_MILLISECONDS = 5000;
    private OkHttpClient.Builder okHttpClientBuilder;
    private static NetManager singleton;

    private NetManager() {
        okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
    }

    /**
     * Creates the instance under the class lock on first use, and sets the keep-alive property on
     * every call.
     */
    public static NetManager getInstance() {
        if (singleton == null) {
            synchronized (NetManager.class) {
                if (singleton == null) {
                    singleton = new NetManager();
                }
            }
        }
        System.setProperty("http.keepAlive", "false");
        return singleton;
    }

    public static OkHttpClient getOkHttpClient() {
        return getInstance().okHttpClientBuilder.build();
    }

    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        return getInstance().okHttpClientBuilder;
    }

    public NetManager debug(String tag, boolean isDebug) {
        // An empty tag falls back to OkNet; each call with isDebug true appends another
        // interceptor to the builder, and nothing here removes one.
        if (TextUtils.isEmpty(tag)) tag = "OkNet";
        if (isDebug) {
            //日志显示级别
            HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
            //新建log拦截器
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(tag, true);
            loggingInterceptor.setLevel(level);
            okHttpClientBuilder.addInterceptor(loggingInterceptor);
        }
        return this;
    }

    /**
     * The timeout setters take milliseconds and affect only clients built after the call.
     */
    public NetManager setReadTimeOut(long readTimeOut) {
        okHttpClientBuilder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        return this;
    }

    public NetManager setWriteTimeOut(long writeTimeOut) {
        okHttpClientBuilder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        return this;
    }

    public NetManager setConnectTimeout(long connectTimeOut) {
        okHttpClientBuilder.connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS);
        return this;
    }

    //这里可以添加自定义的拦截器
    public NetManager addInterceptor(Interceptor interceptor) {
        okHttpClientBuilder.addInterceptor(interceptor);
        return this;
    }

    //这里可以添加自定义的网络拦截器
    public NetManager addNetworkInterceptor(Interceptor interceptor) {
        // Network interceptors run only for requests that reach the network, after OkHttp's own
        // redirect and cache handling, unlike the application interceptors added above.
        okHttpClientBuilder.addNetworkInterceptor(interceptor);
        return this;
    }

    public NetManager setCookieJar(CookieJar cookieJar) {
        okHttpClientBuilder.cookieJar(cookieJar);
        return this;
    }

}
