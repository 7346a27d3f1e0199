/*
 * A checked exception carrying one of the ERROR_* codes (1 to 5) and a message. It is reported
 * through OnSocketStateListener.onError.
 */
package com.drarano.mwlive.socket;

public class IMException extends Exception{
    /**
     * 实时通信未连接
     */
    public final static int ERROR_CONNECT = 1;
    /**
     * 请求失败
     */
    public final static int ERROR_REQUEST_FAIL = 2;
    /**
     * 服务器连接超时
     */
    public final static int ERROR_CONNECT_TIME_OUT = 3;
    /**
     * 接收消息失败
     */
    public final static int ERROR_RECEIVE_MSG_FAIL = 4;
    /**
     * 解析消息结构异常
     */
    public final static int ERROR_PARSE_MSG_FAIL = 5;
    public int code;
    /**
     * Because super() is never called with msg, getMessage() returns null; read this public field
     * instead.
     */
    public String cause;
    public IMException(int code,String msg){
        this.code = code;
        this.cause = msg;
    }
}
