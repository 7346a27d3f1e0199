/*
 * A Handler bound to the main looper that hands every message to one HandlerCallBack, so messages
 * sent from any thread are handled on the UI thread.
 */
package com.drarano.mwlive.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程 Handler，消息都交给 HandlerCallBack 处理
 */
public class CommonHandler extends Handler {

    private HandlerCallBack callBack;

    public CommonHandler(HandlerCallBack callBack) {
        super(Looper.getMainLooper());
        this.callBack = callBack;
    }

    @Override
    public void handleMessage(Message msg) {
        callBack.handleMessage(msg);
    }

    public interface HandlerCallBack {
        void handleMessage(Message msg);
    }
}
