/*
 * Wraps android.util.Log so that every call is dropped unless LiveRoomConstants.ENBLAE_LOG is
 * true. The flag is read on each call, so LiveRoom.debug takes effect at once. all splits long
 * text into numbered chunks, and logReqAndResponse uses it to dump a request URL, its form fields
 * and the response body.
 */
package com.drarano.mwlive.base;

import android.util.Log;

import com.drarano.mwlive.LiveRoomConstants;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class LogUtil {

    private static int LOG_MAXLENGTH = 2000;

    public static void d(String tag, String msg) {
        if (LiveRoomConstants.ENBLAE_LOG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LiveRoomConstants.ENBLAE_LOG) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Exception e) {
        if (LiveRoomConstants.ENBLAE_LOG) {
            Log.e(tag, msg, e);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (LiveRoomConstants.ENBLAE_LOG) {
            Log.e(tag, msg, e);
        }
    }

    public static void i(String tag, String msg) {
        if (LiveRoomConstants.ENBLAE_LOG) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LiveRoomConstants.ENBLAE_LOG) {
            Log.w(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (LiveRoomConstants.ENBLAE_LOG) {
            Log.v(tag, msg);
        }
    }

    public static void all(String tag, String msg) {// 信息太长,分段打印
        //因为String的length是字符数量不是字节数量，所以按2000字符一段打印，最多100段
        if (LiveRoomConstants.ENBLAE_LOG) {
            int strLength = msg.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            // Each chunk covers [start, end) and gets the loop index appended to the tag. A
            // 4500-char message logs tag0 with 0–2000, tag1 with 2000–4000 and tag2 with
            // 4000–4500. An empty message logs one empty tag0 entry, and text past 100 chunks
            // (200000 chars) is not logged. msg must not be null.
            for (int i = 0; i < 100; i++) {
                if (strLength <= end) {
                    Log.e(tag + i, msg.substring(start, strLength));
                    break;
                }
                Log.e(tag + i, msg.substring(start, end));
                start = end;
                end = end + LOG_MAXLENGTH;
            }
        }
    }

    //输出网络请求的log数据
    public static void logReqAndResponse(Response response, String body) {
        all("bcz", "request.url=" + response.request().url());
        Request request = response.request();
        if ("POST".equals(request.method())) {
            StringBuilder sb = new StringBuilder();
            // Only form bodies are listed, as encoded name=value pairs joined by commas. The
            // trailing comma is removed, so a form with no fields prints {}, and other body types
            // log only the URL and the response.
            if (request.body() instanceof FormBody) {
                FormBody body1 = (FormBody) request.body();
                for (int i = 0; i < body1.size(); i++) {
                    sb.append(body1.encodedName(i) + "=" + body1.encodedValue(i) + ",");
                }
                if (sb.length() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                }
                all("bcz", "request.Params:{" + sb.toString() + "}");
            }

        }

        all("bcz", "respose=" + body);

    }


}
