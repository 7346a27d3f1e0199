/*
 * A moderation push naming the affected user by id and nickname, with the server's text.
 */
package com.drarano.mwlive.socket.bean;

import java.io.Serializable;

/**
 * 禁言、踢人、移除等 (cmd 2010-2024)
 */
public class MsgSilence implements Serializable {

    public int cmd;
    public String user_id;
    public String nickName;
    public String msg;
}
