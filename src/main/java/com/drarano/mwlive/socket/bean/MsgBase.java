/*
 * Serializable base type holding only the integer command code of a socket message.
 */
package com.drarano.mwlive.socket.bean;

import java.io.Serializable;

public class MsgBase implements Serializable {
    public int cmd;//命令
}
