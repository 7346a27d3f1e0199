/*
 * Receives a player's errors as PlayException and its state changes as integers.
 */
package com.drarano.mwlive.player;

public interface OnPlayerListener {

    void onError(PlayException exception);

    void onPlayState(int state);


}
