/*
 * Posts work onto the main thread through one Handler bound to the main Looper at class load.
 * Posts are always queued, so a task runs later even when the caller is already on the main
 * thread.
 */
package com.drarano.mwlive.base;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler的工具类
 */
public class HandlerUtil {

    private static Handler mHandler;

    static {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取到主线程
     */
    public static Thread getMainThread() {
        return Looper.getMainLooper().getThread();
    }

    /**
     * 获取到主线程的id
     */
    public static long getMainThreadId() {
        return getMainThread().getId();
    }

    /**
     * 将一个任务切换到主线程中执行
     */
    public static void runOnMainThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * 在主线程中延迟执行任务
     */
    public static void runOnMainDelayed(Runnable runnable, long delay) {
        mHandler.postDelayed(runnable, delay);
    }
}
