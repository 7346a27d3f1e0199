/*
 * Callback that receives video state updates as MsgVideoState objects.
 */
package com.drarano.mwlive.socket;

import com.drarano.mwlive.socket.bean.MsgVideoState;

public interface OnPlayerStateListener {
    void onPlayerState(MsgVideoState msgVideoState);
}
