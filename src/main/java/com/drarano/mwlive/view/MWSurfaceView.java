/*
 * Wraps one Player in a SurfaceView. The view creates the player when it is built and registers
 * itself as its own holder callback. Each time the holder creates or changes its Surface, the view
 * passes that Surface to the player. The other public methods forward playback control and queries
 * straight to the player.
 */
package com.drarano.mwlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drarano.mwlive.player.OnPlayerListener;
import com.drarano.mwlive.player.Player;

public class MWSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Created once in init and never replaced, so every forwarding method can assume it is
     * non-null.
     */
    private Player player;
    private Surface mSurface;
    private int mScaleType;
    /**
     * Kept so that setPlayerType can hand the constructing context back to the player later.
     */
    private Context context;

    public MWSurfaceView(Context context) {
        this(context, null);
    }

    public MWSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MWSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        player = new Player(context, 1);
        // Only the player gets scale 1 here, while mScaleType stays 0, so surfaceCreated then
        // applies 0 unless setScaleType was called before the surface appeared.
        player.setScaleType(1);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurface = holder.getSurface();
        player.setSurface(mSurface);
        // The stored scale type is applied again after each new surface.
        player.setScaleType(mScaleType);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurface = holder.getSurface();
        player.surfaceChange(mSurface);
        player.setScaleType(mScaleType);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public void setOnPlayerListener(OnPlayerListener onPlayerListener){
        player.setOnPlayerListener(onPlayerListener);
    }

    public void startPlay(String url){
        // A start time of 0 is passed for the URL-only form.
        player.startPlay(url, 0);
    }

    public void startPlay(String url, int startTime){
        player.startPlay(url, startTime);
    }

    public void stopPlay(){
        player.stopPlay();
    }

    public void pausePlay(){
        player.pausePlay();
    }

    public void resumePlay(){
        player.resumePlay();
    }

    public void release() {
        player.release();
    }

    public void setScaleType(int scaleType) {
        // Stored so that each later surface event applies the same scale type again.
        this.mScaleType = scaleType;
        player.setScaleType(scaleType);
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentTime() {
        return player.getCurrentTime();
    }

    public void seekTo(int time) {
        player.seekTo(time);
    }

    public void reset() {
        // Passes the last surface again, which is null if no surface has been created yet.
        player.surfaceChange(mSurface);
    }

    public void setPlayerType(int playerType) {
        player.setPlayerType(context, playerType);
    }
}
