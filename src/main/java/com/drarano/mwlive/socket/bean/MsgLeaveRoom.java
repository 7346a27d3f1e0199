/*
 * Serializable holder for a leave-room message. It carries a command code, a room id and the
 * leaving user's nickname, id and image URL, and toString prints every field.
 */
package com.drarano.mwlive.socket.bean;

import java.io.Serializable;

public class MsgLeaveRoom implements Serializable {

    /**
     * cmd : 406
     * roomID : 0
     * nickName : 81df459e-57c9-4a39-a46c-9a95f632cad0
     * user_id : 81df459e-57c9-4a39-a46c-9a95f632cad0
     * imgUrl : 10193
     */

    public int cmd;
    /**
     * Declared as int, so the room id must be numeric when the message is read into this type.
     */
    public int roomID;
    public String nickName;
    public String user_id;
    public String imgUrl;

    @Override
    public String toString() {
        return "MsgLeaveRoom{" +
                "cmd=" + cmd +
                ", roomID=" + roomID +
                ", nickName='" + nickName + '\'' +
                ", user_id='" + user_id + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }
}
