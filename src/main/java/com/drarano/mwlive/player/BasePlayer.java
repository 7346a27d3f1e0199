/*
 * Declares the abstract playback contract that a concrete player fills in. A player starts from a
 * URL, with or without a start time, is then controlled with stop, pause, resume and seek, draws
 * onto a Surface, and reports its times, video size and state as ints.
 */
package com.drarano.mwlive.player;

import android.view.Surface;

public abstract class BasePlayer {
    public abstract void startPlay(String url);

    public abstract void startPlay(String url, int startTime);

    public abstract void stop(boolean clearLastFrame);

    public abstract void pause();

    public abstract void resume();

    public abstract void release();

    public abstract void seekTo(int startTime);

    public abstract void setScaleType(int scaleType);

    public abstract int getCurrentTime();

    public abstract int getDuration();

    public abstract int getBufferTime();

    public abstract void setOnPlayerListener(OnPlayerListener onPlayerListener);

    public abstract void setMute(int mute);

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    /**
     * MWSurfaceView calls this on every surface change and on reset, while setSurface is called
     * when the surface is first created.
     */
    public abstract void surfaceChange(Surface surface);

    public abstract int getPlayState();

    public abstract void setSurface(Surface surface);
}
