/*
 * Sends HTTP requests through OkHttp clients built from the shared builder in NetManager.
 * getInstance creates the singleton once and builds mOkHttpClient with body logging turned on. The
 * GET and form POST helpers enqueue on that client, so results reach the Callback on OkHttp's
 * threads. getBestIP instead builds a new client for each call, with 3-second timeouts and an
 * interceptor that adds three WS_ headers, then enqueues a GET to the fixed WS_DOMAIN address.
 */
package com.drarano.mwlive.net;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.drarano.mwlive.LiveRoomConfig;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetBusiness {

    //WS最优线路的域名
    private static final String WS_DOMAIN = "http://sdkoptedge.chinanetcenter.com";

    private static NetBusiness INSTANCE;
    /**
     * Set only in initClient, which runs when getInstance first creates the instance, so the
     * instance helpers need an instance obtained through getInstance.
     */
    private static OkHttpClient mOkHttpClient;

    public static NetBusiness getInstance(){
        if (INSTANCE == null){
            INSTANCE = new NetBusiness();
            initClient();
        }
        // Runs on every call, not only the first, so the process-wide keep-alive property is set
        // again each time.
        System.setProperty("http.keepAlive", "false");
        return INSTANCE;
    }

    //返回版本号
    private static String getAppVersionName() {
        // Stays empty when the context, the package manager or the package info is missing, or
        // when the package lookup throws.
        String versionName = "";
        if (LiveRoomConfig.sAppContext != null) {
            PackageManager pm = LiveRoomConfig.sAppContext.getPackageManager();
            if (pm != null) {
                try {
                    PackageInfo pi = pm.getPackageInfo(LiveRoomConfig.sAppContext.getPackageName(), 0);
                    if (pi == null) {
                        return "";
                    }
                    versionName = pi.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return versionName;
    }

    private static void initClient() {
        // The logging interceptor goes onto the shared builder before the build, so this client
        // and every client built later from that builder log bodies.
        NetManager.getInstance().debug("okHttp", true);
        mOkHttpClient = NetManager.getOkHttpClient();
    }

    //向Http添加一个socket header（WsUrl）,生成一个新的client
    private static OkHttpClient genericNGBClient(final String wsUrl) {

        // 采用新的client去连接ws服务器
        return NetManager.getOkHttpClient().newBuilder()
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS)
                .writeTimeout(3000, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Copies the request and appends the three headers; addHeader keeps any
                        // existing values with the same name instead of replacing them.
                        request = request.newBuilder()
                                .addHeader("WS_URL", wsUrl)// 添加socket header
                                .addHeader("WS_RETIP_NUM", "1")// 添加retip header
                                .addHeader("WS_URL_TYPE", "3")// 添加url_type header
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    private void okhttpGet(String url, Callback callback) {
        okhttpGet(url, callback, null);
    }

    private void okhttpGet(String url, Callback callback, Map<String, String> heads) {
        Request.Builder builder =new Request.Builder().url(url);
        // A null or empty map sends the request with no extra headers.
        if(heads != null && heads.size() != 0){
            for (String key :heads.keySet()){
                builder.addHeader(key,heads.get(key));
            }
        }
        Request request = builder.build();
        mOkHttpClient.newCall(request).enqueue(callback);

    }

    public void okhttpPost(String url, Map<String, String> param, OkRespCallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        // param must not be null; each entry becomes one form field, and an empty map posts an
        // empty form.
        for (String key : param.keySet()) {
            builder.add(key, param.get(key));
        }
        FormBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();

        mOkHttpClient.newCall(request).enqueue(callBack);
    }

    //获取WS最优域名
    public static void getBestIP(String wsUrl, Callback callback) {
        Request request = new Request.Builder().url(WS_DOMAIN).build();

        //向Http添加一个socket header（WsUrl）,生成一个新的client
        OkHttpClient newClient = genericNGBClient(wsUrl);

        // This needs no instance, but if getInstance has not run yet, the shared builder has no
        // logging interceptor and this client does not log.
        newClient.newCall(request).enqueue(callback);
    }

    public final static Charset UTF8 = Charset.forName("UTF-8");
}
