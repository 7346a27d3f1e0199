/*
 * A chat push with the sender's nickname, user id and text; the chat body is in data.msgbody.
 */
package com.drarano.mwlive.socket.bean;

import java.io.Serializable;

/**
 * 聊天消息，字段与发送时的通用消息一致
 */
public class MsgMessage implements Serializable {

    public int cmd;
    public String nickName;
    public String imgUrl;
    public String user_id;
    public String msg;
    public IMMessage data;
}
