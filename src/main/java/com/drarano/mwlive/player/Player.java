/*
 * Facade that picks a backing IPlayer by videoType and forwards calls to it. Playback control and
 * time queries first check the isCheck flag of LiveRoom, read on every call. When that flag is
 * false, they log an error and do nothing or return 0. Listener, release, mute, size and surface
 * calls skip the check and forward directly.
 */
package com.drarano.mwlive.player;

import android.content.Context;
import android.view.Surface;

import com.drarano.mwlive.LiveRoom;
import com.drarano.mwlive.LiveRoomConfig;
import com.drarano.mwlive.base.LogUtil;

import nativeInterface.playerView;

/**
 * 播放器
 */

public class Player {

    private IPlayer player;
    private LiveRoom liveRoom = LiveRoom.getInstance();

    public Player(Context context, int videoType) {
        setPlayerType(context, videoType);
    }

    public void setPlayerType(Context context, int videoType) {
        // 1 builds playerView with the given context, and 2 builds NativePlayer with the app
        // context from LiveRoomConfig. Any other value leaves player unchanged, which on
        // construction means null, so later calls throw NullPointerException. A repeat call drops
        // the old player without calling release.
        switch (videoType){
            case 1:
                player = new playerView(context);
                break;
            case 2:
                player = new NativePlayer(LiveRoomConfig.sAppContext);
                break;
        }
    }

    private boolean checkAuthority() {
        if (!liveRoom.isCheck) {
            LogUtil.e("MWLive", "权限未通过，请联系客服人员！");
            return false;
        }
        return true;
    }

    public void startPlay(String url) {
        if (!checkAuthority()) return;
        player.startPlay(url);
    }

    public void startPlay(String url, int startTime) {
        if (!checkAuthority()) return;
        player.startPlay(url, startTime);
    }

    public void stopPlay() {
        if (!checkAuthority()) return;
        player.stop();
    }

    public void pausePlay() {
        if (!checkAuthority()) return;
        player.pause();
    }

    public void resumePlay() {
        if (!checkAuthority()) return;
        player.resume();
    }

    public void setScaleType(int scaleType) {
        if (!checkAuthority()) return;
        player.setScaleType(scaleType);
    }

    public int getDuration() {
        if (!checkAuthority()) return 0;
        return player.getDuration();
    }

    public int getCurrentTime() {
        if (!checkAuthority()) return 0;
        return player.getCurrentTime();
    }

    public void seekTo(int time) {
        if (!checkAuthority()) return;
        player.seekTo(time);
    }

    public void setOnPlayerListener(OnPlayerListener onPlayerListener){
        // Not gated by checkAuthority, so a listener and a surface can be set before the check
        // passes.
        player.setOnPlayerListener(onPlayerListener);
    }

    public void release(){
        player.release();
    }

    public void setMute(int type) {
        player.setMute(type);
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void surfaceChange(Surface surface) {
        player.surfaceChange(surface);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }
}
