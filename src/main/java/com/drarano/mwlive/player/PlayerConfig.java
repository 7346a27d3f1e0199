/*
 * Holds a surface, player type, listener, scale type and mute setting as plain public fields.
 */
package com.drarano.mwlive.player;

import android.view.Surface;

public class PlayerConfig {
    public Surface surface;
    public int playerType;
    public OnPlayerListener onPlayerListener;
    public int scaleType;
    public int mute;
}
