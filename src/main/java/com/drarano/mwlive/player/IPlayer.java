/*
 * Playback contract that Player delegates to, implemented by playerView and NativePlayer. It
 * covers starting from a URL or an offset, pausing, resuming, seeking, scaling, muting, size
 * queries and surface handoff.
 */
package com.drarano.mwlive.player;

import android.view.Surface;

public interface IPlayer {

    void startPlay(String url);
    void startPlay(String url, int startTime);

    void stop();

    void pause();

    void resume();

    void release();

    void seekTo(int time);

    void setScaleType(int scaleType);

    int getCurrentTime();

    int getDuration();

    int getBufferTime();

    void setOnPlayerListener(OnPlayerListener onPlayerListener);

    void setMute(int type);

    int getVideoWidth();

    int getVideoHeight();

    void surfaceChange(Surface surface);

    void setSurface(Surface surface);
}
