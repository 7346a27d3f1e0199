/*
 * Serializable holder for a system tip shown in a room, carrying the command code, room id,
 * nickname, tip text, type and send time.
 */
package com.drarano.mwlive.socket.bean;

import java.io.Serializable;

public class MsgSystemTip implements Serializable {

    /**
     * cmd : 2000
     * room_id : 84
     * nick_name : abc2
     * msg : abc2加入直播间
     * type : 1
     * send_time : 20180822105135
     */

    public int cmd;
    public int room_id;
    public String nick_name;
    public String msg;
    public int type;
    /**
     * Kept as the raw string from the message and neither parsed nor validated here.
     */
    public String send_time;

    @Override
    public String toString() {
        return "MsgSystemTip{" +
                "cmd=" + cmd +
                ", room_id=" + room_id +
                ", nick_name='" + nick_name + '\'' +
                ", msg='" + msg + '\'' +
                ", type=" + type +
                ", send_time='" + send_time + '\'' +
                '}';
    }
}
