/*
 * A serializable gift with an id, a name and a count. LiveRoom.sendGift takes one, and MsgGift
 * carries it back as data.
 */
package com.drarano.mwlive.socket.bean;

import java.io.Serializable;

public class IMGift implements Serializable {

    /**
     * giftId : 礼物ID
     * giftName : 礼物名称
     * giftNum : 礼物数量
     */

    public String giftId;
    public String giftName;
    public int giftNum;

    public IMGift(String giftId, String giftName, int giftNum) {
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftNum = giftNum;
    }
}
