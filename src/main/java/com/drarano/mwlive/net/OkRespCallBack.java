/*
 * Turns OkHttp call results into onSuccess or onError calls on the main thread. onFailure and
 * onResponse run on an OkHttp thread and post a Message to a Handler bound to the main Looper,
 * which unpacks it and calls the abstract methods. Errors carry code 1 for a non-2xx HTTP status,
 * 2 for a network failure, 3 for a body that fails to parse, or else the server's own code and
 * msg.
 */
package com.drarano.mwlive.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务网络请求回调基类
 */

public abstract class OkRespCallBack<T> implements Callback {
    private static final int SUCCESS_CODE = 200;
    //失败
    private static final int ON_FAILURE = 1000;
    private static final int ON_SUCCESS = 1001;
    private static final String MSG = "msg";
    private static final String CODE = "code";
    private final Gson gson = new Gson();
    /**
     * The type Gson fills; the whole response body is parsed into it, not just a data field.
     */
    private Class<T> clazz;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case ON_FAILURE:
                    Bundle data = message.getData();
                    int code = data.getInt(CODE);
                    String msg = data.getString(MSG);
                    onError(code, msg);
                    break;
                case ON_SUCCESS:
                    // message.obj was produced by Gson for clazz in onResponse.
                    T obj = (T) message.obj;
                    onSuccess(obj);
                    break;

            }
        }
    };

    public OkRespCallBack(Class<T> clazz) {
        this.clazz = clazz;
    }


    @Override
    public void onFailure(Call call, IOException e) {
        Message message = Message.obtain();
        message.what = ON_FAILURE;
        Bundle bundle = new Bundle();
        // 2,网络失败
        bundle.putInt(CODE, 2);
        // The exception message, which can be null, becomes msg.
        bundle.putString(MSG, e.getMessage());
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        //状态码大于等于200，小于等于299
        if (response.isSuccessful()) {
            try {
                String result = response.body().string();
                // If the JSON has no code field, no Message is sent, so neither onSuccess nor
                // onError runs.
                JSONObject jsonObject = new JSONObject(result);
                //服务器固定返回参数中有code和msg
                if (jsonObject.has(CODE)) {
                    // msg is read before the code check, so a body without msg fails with code 3
                    // even when code is 200. For example, {"code":200,"msg":"ok"} is parsed into
                    // clazz and passed to onSuccess, while {"code":401,"msg":"denied"} gives
                    // onError(401, "denied").
                    int code = jsonObject.getInt(CODE);
                    //服务器定义的其他错误
                    String errorMsg = jsonObject.getString(MSG);
                    //成功返回服务器数据
                    if (code == SUCCESS_CODE) {
                        T bean = gson.fromJson(result, clazz);
                        Message message = Message.obtain();
                        message.what = ON_SUCCESS;
                        message.obj = bean;
                        handler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = ON_FAILURE;
                        Bundle bundle = new Bundle();
                        bundle.putInt(CODE, code);
                        bundle.putString(MSG, errorMsg);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            } catch (JSONException | JsonSyntaxException e) {
                // A body that is not JSON, a code that is not a number, and Gson mapping errors
                // all end here.
                e.printStackTrace();
                Message message = Message.obtain();
                message.what = ON_FAILURE;
                Bundle bundle = new Bundle();
                // 3,返回数据解析失败
                bundle.putInt(CODE, 3);
                bundle.putString(MSG, e.getMessage());
                message.setData(bundle);
                handler.sendMessage(message);
            } finally {
                // Closing in finally releases the connection whether parsing succeeded or threw.
                response.body().close();
            }
        } else {
            Message message = Message.obtain();
            message.what = ON_FAILURE;
            Bundle bundle = new Bundle();
            // 1,状态码不在[200,300)之间
            bundle.putInt(CODE, 1);
            // response.message() is the HTTP reason phrase, for example Not Found with a 404.
            bundle.putString(MSG, response.message());
            message.setData(bundle);
            handler.sendMessage(message);
            response.body().close();
        }
    }

    public abstract void onSuccess(T t);

    public abstract void onError(int code, String msg);
}
