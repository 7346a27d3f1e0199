/*
 * Connects the camera preview to this view's drawing surface through the
 * CameraPreviewInterface.getInstance() accessor, and drives the preview from the surface
 * callbacks. Each size or format change tears down the old preview, hands over the current Surface
 * and rebuilds the preview. Destroying the surface tears the preview down.
 */
package com.drarano.mwlive.pusher;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import nativeInterface.CameraPreviewInterface;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mSurfaceHolder;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceHolder = getHolder();

        //设置背景透明
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering this view as its own callback is what connects the preview lifecycle to the
        // surface; release() undoes it.
        mSurfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // 先释放旧的预览，再绑定新的 Surface 并重新建立
        CameraPreviewInterface.getInstance().unPrepared();

            // Unprepare, then set the surface, then build: this order keeps the old preview from
            // holding a replaced Surface.
            CameraPreviewInterface.getInstance().setSurface(mSurfaceHolder.getSurface());

        CameraPreviewInterface.getInstance().CreateAndSetup();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraPreviewInterface.getInstance().unPrepared();
    }

    /**
     * The null check makes repeated calls no-ops. After release, no more callbacks arrive because
     * this view is removed from the holder.
     */
    public void release() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.getSurface().release();
            mSurfaceHolder.removeCallback(this);
            mSurfaceHolder = null;
        }
    }
}
