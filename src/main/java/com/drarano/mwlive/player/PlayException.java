/*
 * Player error carrying a numeric code and a text cause in public fields, with constants for known
 * codes. The no-argument super constructor leaves getMessage null, so read cause instead.
 */
package com.drarano.mwlive.player;

/**
 * 播放器异常类
 */

public class PlayException  extends Exception{


    //网络错误
    public static final int VPC_NETWORK_ERROR = 22;
    //码流规格发生变化，需要重新startplay
    public static final int VPC_MEDIA_SPEC_ERROR = 23;
    //查询sstream时发现sstream上不存在播放对象
    public static final int VPC_NO_PLAY_OBJECT = 24;
    //网络超时
    public static final int VPC_NET_TIME_OUT = 25;
    //内存溢出
    public static final int VPC_OUT_OF_MEMORY = 0x00000001;
    //找不到数据源解复用器
    public static final int VPC_NO_SOURCE_DEMUX = 0x00000002;

    public int code;
    public String cause;

    public PlayException(int code, String cause) {
        this.code = code;
        this.cause = cause;
    }



}
