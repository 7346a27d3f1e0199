/*
 * Reports the connection result: either success, or an IMException whose code tells what failed.
 */
package com.drarano.mwlive.socket;

public interface OnSocketStateListener {
    /**
     * 连接成功
     */
    void onSuccess();

    /**
     * 连接出错
     */
    void onError(IMException imException);
}
