/*
 * The parsed reply to the chat room lookup: a status code and message, plus a data object holding
 * the room server's address and a numeric room id. The data fields have getters only, so callers
 * can read them but never set them.
 */
package com.drarano.mwlive.socket.bean;

import java.io.Serializable;

/**
 * 聊天室调度地址
 */
public class IMRoom implements Serializable {

    /**
     * code : 200
     * msg :
     * data : {"out_room_ServerAddress":"http://host:port","out_roomID":84}
     */

    public int code;
    public String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String out_room_ServerAddress;
        private int out_roomID;

        public String getOut_room_ServerAddress() {
            return out_room_ServerAddress;
        }

        public int getOut_roomID() {
            return out_roomID;
        }
    }
}
