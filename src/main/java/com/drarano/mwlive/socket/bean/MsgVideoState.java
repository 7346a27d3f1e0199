/*
 * A play state push: the command and an integer state.
 */
package com.drarano.mwlive.socket.bean;

import java.io.Serializable;

/**
 * 播放状态 (cmd 2002)
 */
public class MsgVideoState implements Serializable {

    public int cmd;
    public int state;
}
