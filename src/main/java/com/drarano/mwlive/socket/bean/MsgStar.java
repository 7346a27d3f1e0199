/*
 * A like push holding only the sender's fields and text, with no payload.
 */
package com.drarano.mwlive.socket.bean;

import java.io.Serializable;

/**
 * 点赞消息，不带 data
 */
public class MsgStar implements Serializable {

    public int cmd;
    public String nickName;
    public String imgUrl;
    public String user_id;
    public String msg;
}
