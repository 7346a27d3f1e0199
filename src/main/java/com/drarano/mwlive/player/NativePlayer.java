/*
 * Plays a URL with android.media.MediaPlayer behind the IPlayer interface. startPlay always
 * releases the previous MediaPlayer and builds a new one, so one NativePlayer plays one stream at
 * a time. Preparation is asynchronous, and playback begins in onPrepared. Surface, scale type and
 * start time are kept in fields, so they can be set before the player exists and are applied when
 * it is ready. MediaPlayer info codes go straight to onPlayState, and errors become PlayException
 * codes.
 */
package com.drarano.mwlive.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

/**
 * 系统播放器，基于 android.media.MediaPlayer；MediaPlayer 的 info 码作为播放状态回调
 */
public class NativePlayer implements IPlayer {

    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private OnPlayerListener mOnPlayerListener;
    /**
     * Milliseconds to seek to once prepared; 0 or less starts from the beginning.
     */
    private int mStartTime;
    private int mScaleType;
    /**
     * Last percentage from onBufferingUpdate, 0 to 100, reset to 0 on each startPlay.
     */
    private int mBufferPercent;

    public NativePlayer(Context context) {
        mContext = context;
    }

    @Override
    public void startPlay(String url) {
        startPlay(url, 0);
    }

    @Override
    public void startPlay(String url, int startTime) {
        // Releasing first means a second startPlay never leaves the old MediaPlayer running or
        // holding the surface.
        release();
        mStartTime = startTime;
        mBufferPercent = 0;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Re-applies the stored scale type once prepared, so a value set before startPlay
                // takes effect.
                setScaleType(mScaleType);
                if (mStartTime > 0) mp.seekTo(mStartTime);
                mp.start();
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mOnPlayerListener != null) mOnPlayerListener.onPlayState(what);
                // Returning true marks the info as handled; with no listener the code is simply
                // dropped.
                return true;
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Only MEDIA_ERROR_TIMED_OUT in extra maps to VPC_NET_TIME_OUT; any other failure,
                // whatever what says, reports VPC_NETWORK_ERROR, with the raw what and extra in
                // the cause text.
                int code = extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT ? PlayException.VPC_NET_TIME_OUT : PlayException.VPC_NETWORK_ERROR;
                onPlayError(code, "what=" + what + ",extra=" + extra);
                return true;
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercent = percent;
            }
        });
        try {
            mMediaPlayer.setDataSource(mContext, Uri.parse(url));
            mMediaPlayer.setSurface(mSurface);
            // prepareAsync returns immediately; the outcome arrives later through onPrepared or
            // onError.
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // A bad URI or unreadable source is reported synchronously as VPC_NO_SOURCE_DEMUX, so
            // onError can fire before startPlay returns.
            onPlayError(PlayException.VPC_NO_SOURCE_DEMUX, e.toString());
        }
    }

    private void onPlayError(int code, String cause) {
        if (mOnPlayerListener != null) mOnPlayerListener.onError(new PlayException(code, cause));
    }

    @Override
    public void stop() {
        if (mMediaPlayer != null) mMediaPlayer.stop();
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null) mMediaPlayer.pause();
    }

    @Override
    public void resume() {
        if (mMediaPlayer != null) mMediaPlayer.start();
    }

    @Override
    public void release() {
        if (mMediaPlayer != null) {
            // Nulling the field turns stop, pause, resume and seekTo into no-ops and makes the
            // getters return 0 until the next startPlay.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void seekTo(int time) {
        if (mMediaPlayer != null) mMediaPlayer.seekTo(time);
    }

    /**
     * 0 为适应，其他为裁剪铺满
     */
    @Override
    public void setScaleType(int scaleType) {
        mScaleType = scaleType;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVideoScalingMode(scaleType == 0 ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT
                    : MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        }
    }

    @Override
    public int getCurrentTime() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
    }

    /**
     * 已缓冲到的时间
     */
    @Override
    public int getBufferTime() {
        // Example: a 200 000 ms duration at 45 percent buffered gives 90 000 ms. With no player
        // the duration is 0, so this is 0 too.
        return getDuration() * mBufferPercent / 100;
    }

    @Override
    public void setOnPlayerListener(OnPlayerListener onPlayerListener) {
        mOnPlayerListener = onPlayerListener;
    }

    /**
     * 1 静音，0 恢复
     */
    @Override
    public void setMute(int type) {
        // Any type other than 1 means full volume, and the setting affects only a player that
        // already exists.
        float volume = type == 1 ? 0f : 1f;
        if (mMediaPlayer != null) mMediaPlayer.setVolume(volume, volume);
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoHeight();
    }

    @Override
    public void surfaceChange(Surface surface) {
        setSurface(surface);
    }

    @Override
    public void setSurface(Surface surface) {
        // Kept so the next startPlay attaches it before prepare; passing null to
        // MediaPlayer.setSurface detaches video output.
        mSurface = surface;
        if (mMediaPlayer != null) mMediaPlayer.setSurface(surface);
    }
}
