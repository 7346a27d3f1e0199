/*
 * Serializable holder for a user's id, nickname and image URL, stored by the constructor as given.
 */
package com.drarano.mwlive.socket.bean;

import java.io.Serializable;

public class IMUser implements Serializable {

    public String user_id;
    public String nickName;
    public String imgUrl;

    public IMUser(String user_id, String nickName, String imgUrl) {
        this.user_id = user_id;
        this.nickName = nickName;
        this.imgUrl = imgUrl;
    }
}
