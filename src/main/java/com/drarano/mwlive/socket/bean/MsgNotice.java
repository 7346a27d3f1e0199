/*
 * Serializable holder for a room notice with a command code and a DataBean of message body, view
 * count and online users.
 */
package com.drarano.mwlive.socket.bean;

import java.io.Serializable;

public class MsgNotice implements Serializable {

    /**
     * cmd : 2000
     * data : {"msgbody":"","room_views":"2659","room_online_users":""}
     */

    public int cmd;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * msgbody :
         * room_views : 2659
         * room_online_users :
         */

        public String msgbody;
        /**
         * Kept as a String even though the sample value is numeric, so callers must parse it
         * before doing arithmetic.
         */
        public String room_views;
        public String room_online_users;

        @Override
        public String toString() {
            // Prints room_online_users before room_views, in a different order from the field
            // declarations.
            return "DataBean{" +
                    "msgbody='" + msgbody + '\'' +
                    ", room_online_users='" + room_online_users + '\'' +
                    ", room_views='" + room_views + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "MsgNotice{" +
                "cmd=" + cmd +
                ", data=" + data +
                '}';
    }
}
