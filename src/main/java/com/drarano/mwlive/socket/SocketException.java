/*
 * Checked exception that carries a numeric error code and a text cause.
 */
package com.drarano.mwlive.socket;

public class SocketException extends Exception {
    public static final int ERROR_CONNECT = 1;
    public static final int ERROR_CONNECT_TIME_OUT = 3;
    public static final int ERROR_RECEIVE_MSG_FAIL = 4;

    public int code;
    /**
     * The constructor passes nothing to Exception, so getMessage returns null; read this field
     * instead.
     */
    public String cause;

    public SocketException(int code, String cause) {
        this.code = code;
        this.cause = cause;
    }
}
