/*
 * An OkHttp interceptor that passes every request on unchanged. Only when logging is enabled and
 * the level is BODY does it log the method and URL, the response code, and the full response text
 * through LogUtil.
 */
package com.drarano.mwlive.net;

import com.drarano.mwlive.base.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * 网络请求日志拦截器，BODY 级别时打印每个请求和它的响应；响应体只复制不消费，回调仍可读取
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BODY
    }

    private String tag;
    private boolean isLogEnable;
    private Level level = Level.NONE;

    public HttpLoggingInterceptor(String tag, boolean isLogEnable) {
        this.tag = tag;
        this.isLogEnable = isLogEnable;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Either switch alone turns logging off, so the default level NONE logs nothing even when
        // logging is enabled.
        if (!isLogEnable || level != Level.BODY) {
            return chain.proceed(request);
        }
        LogUtil.d(tag, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        LogUtil.d(tag, "<-- " + response.code() + " " + response.request().url());
        ResponseBody body = response.body();
        BufferedSource source = body.source();
        // Requesting Long.MAX_VALUE buffers the whole body in the source. Reading from a clone of
        // the buffer leaves the original bytes for whoever reads the response next.
        source.request(Long.MAX_VALUE);
        Charset charset = NetBusiness.UTF8;
        MediaType contentType = body.contentType();
        if (contentType != null) {
            charset = contentType.charset(NetBusiness.UTF8);
        }
        LogUtil.logReqAndResponse(response, source.buffer().clone().readString(charset));
        return response;
    }
}
