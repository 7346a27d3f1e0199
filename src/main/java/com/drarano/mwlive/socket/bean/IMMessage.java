/*
 * Serializable wrapper carrying one chat message body string, given at construction.
 */
package com.drarano.mwlive.socket.bean;

import java.io.Serializable;

public class IMMessage implements Serializable {

    /**
     * msgbody : 聊天内容
     */

    public String msgbody;

    public IMMessage(String msgbody) {
        this.msgbody = msgbody;
    }
}
