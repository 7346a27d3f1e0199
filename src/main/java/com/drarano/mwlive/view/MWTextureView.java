/*
 * TextureView that plays video through a Player it owns. The Player is created in the constructor
 * with scale type 1, and the view registers itself as its own SurfaceTextureListener. When the
 * texture first becomes available, the view wraps it in a Surface and hands that to the player,
 * and each size change replaces the Surface. Playback calls are forwarded to the player unchanged,
 * while setScaleType only stores a value that is applied on the next available or size-changed
 * callback.
 */
package com.drarano.mwlive.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.drarano.mwlive.player.OnPlayerListener;
import com.drarano.mwlive.player.Player;

public class MWTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private Player player;
    private Surface mSurface;
    private SurfaceTexture surfaceTexture;
    /**
     * Defaults to 0. If setScaleType is not called before the texture becomes available, the 1 set
     * in the constructor is overwritten with 0.
     */
    private int mScaleType;

    public MWTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new Player(context,1);
        player.setScaleType(1);
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only the first call creates a Surface. Later calls reattach the saved texture instead,
        // so the player keeps its existing Surface.
        if(mSurface == null) {
            surfaceTexture = surface;
            mSurface = new Surface(surface);
            player.setSurface(mSurface);
            player.setScaleType(mScaleType);
        }else {
            setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        // Each size change releases the previous Surface, builds a new one and passes it to the
        // player, then reapplies the scale type.
        mSurface.release();
        mSurface = new Surface(surface);
        player.surfaceChange(mSurface);
        player.setScaleType(mScaleType);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceTexture = surface;
        // Returning false tells TextureView not to release the texture, which keeps the saved one
        // usable for setSurfaceTexture in onSurfaceTextureAvailable.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * 设置播放监听器
     */
    public void setOnPlayerListener(OnPlayerListener listener) {
        player.setOnPlayerListener(listener);
    }



    /**
     * 开始播放
     */
    public void startPlay(String url) {
        // Same as startPlay(url, 0), so playback starts at time 0.
        player.startPlay(url,0);
    }

    /**
     * 开始播放
     *
     * @param playTime 播放开始的时间
     */
    public void startPlay(String url,int playTime) {
        player.startPlay(url,playTime);
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        player.stopPlay();
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        player.pausePlay();
    }

    /**
     * 恢复播放
     */
    public void resumePlay() {
        player.resumePlay();
    }

    /**
     * 销毁释放
     */
    public void release(){
        player.release();
    }

    /**
     * 设置视频缩放显示类型
     *
     * @param scaleType 缩放类型
     */
    public void setScaleType(int scaleType) {
        mScaleType = scaleType;
    }

    /**
     * 得到总时长
     */
    public int getDuration() {
        return player.getDuration();
    }

    /**
     * 得到当前播放时间戳
     */
    public int getCurrentTime(){
        return player.getCurrentTime();
    }


    /**
     * 跳转到指定播放位置
     */
    public void seekTo(int millisecond){
        player.seekTo(millisecond);
    }


    /**
     * 重置播放
     */
    public void reset() {
        // Passes the Surface held now back through surfaceChange. That Surface is null until the
        // texture has first become available.
        player.surfaceChange(mSurface);
    }
}
