/*
 * The Java side of a native player. Each IPlayer call is forwarded to a native method along with
 * the stream handle that nativeStartPlay returned. The native libraries load in order when the
 * class is first used. Events come back through JNI_Callback, which posts them to a main-looper
 * CommonHandler. There, the VPC_ error codes go to onError and every other code goes to
 * onPlayState.
 */
package nativeInterface;

import android.content.Context;
import android.os.Message;
import android.view.Surface;

import com.drarano.mwlive.base.CommonHandler;
import com.drarano.mwlive.player.IPlayer;
import com.drarano.mwlive.player.OnPlayerListener;
import com.drarano.mwlive.player.PlayException;

/**
 * 底层播放器的 Java 层，每个调用按流句柄交给 libvideoLive
 */
public class playerView implements IPlayer {

	private Surface mSurface;
	/**
	 * The handle from the last nativeStartPlay, 0 before any start; every other native call passes
	 * it back.
	 */
	private long mStreamId;
	private OnPlayerListener mOnPlayerListener;

	/**
	 * PlayException 的 VPC_ 码回调 onError，其他码回调 onPlayState
	 */
	private CommonHandler handler = new CommonHandler(new CommonHandler.HandlerCallBack() {

		@Override
		public void handleMessage(Message msg) {
			// With no listener set, events are discarded, not kept for later.
			if (mOnPlayerListener == null) {
				return;
			}
			switch (msg.what) {
			case PlayException.VPC_NETWORK_ERROR:
			case PlayException.VPC_MEDIA_SPEC_ERROR:
			case PlayException.VPC_NO_PLAY_OBJECT:
			case PlayException.VPC_NET_TIME_OUT:
			case PlayException.VPC_OUT_OF_MEMORY:
			case PlayException.VPC_NO_SOURCE_DEMUX:
				// msg.obj is the result string from JNI_Callback, used as the exception's cause.
				mOnPlayerListener.onError(new PlayException(msg.what, (String) msg.obj));
				break;
			default:
				mOnPlayerListener.onPlayState(msg.what);
			}
		}
	});

	public playerView(Context context) {
	}

	@Override
	public void startPlay(String url) {
		startPlay(url, 0);
	}

	@Override
	public void startPlay(String url, int startTime) {
		// Starts with whatever surface setSurface stored last; a surface set later goes through
		// nativeSetPlayerSurface instead.
		mStreamId = nativeStartPlay(url, mSurface);
		if (startTime > 0) {
			// A start time is applied by a separate seek right after starting, using the new
			// handle.
			nativeSeekTo(mStreamId, startTime);
		}
	}

	@Override
	public void stop() {
		nativeStopPlay(mStreamId);
	}

	@Override
	public void pause() {
		nativePausePlay(mStreamId);
	}

	@Override
	public void resume() {
		nativeResumePlay(mStreamId);
	}

	@Override
	public void release() {
		nativeReleasePlay(mStreamId);
	}

	@Override
	public void seekTo(int time) {
		nativeSeekTo(mStreamId, time);
	}

	@Override
	public void setScaleType(int scaleType) {
		nativeSetScaleType(mStreamId, scaleType);
	}

	@Override
	public int getCurrentTime() {
		return nativeGetCurrentTime(mStreamId);
	}

	@Override
	public int getDuration() {
		return nativeGetDuration(mStreamId);
	}

	@Override
	public int getBufferTime() {
		return nativeGetBufferTime(mStreamId);
	}

	@Override
	public void setOnPlayerListener(OnPlayerListener onPlayerListener) {
		mOnPlayerListener = onPlayerListener;
	}

	@Override
	public void setMute(int type) {
		nativeSetMute(mStreamId, type);
	}

	@Override
	public int getVideoWidth() {
		return nativeGetVideoWidth(mStreamId);
	}

	@Override
	public int getVideoHeight() {
		return nativeGetVideoHeight(mStreamId);
	}

	@Override
	public void surfaceChange(Surface surface) {
		setSurface(surface);
	}

	@Override
	public void setSurface(Surface surface) {
		mSurface = surface;
		// Stored as well as forwarded, so a later startPlay hands the same surface to the new
		// stream.
		nativeSetPlayerSurface(mStreamId, surface);
	}

	/**
	 * 底层回调，转到主线程处理
	 */
	public void JNI_Callback(int cmd, long live_handle, String result) {
		// cmd becomes msg.what and result becomes msg.obj. live_handle is not used, so every event
		// reaches this one listener whatever its stream.
		handler.sendMessage(handler.obtainMessage(cmd, result));
	}

	//开始路播放
	private native long nativeStartPlay(String url, Surface surface);
	//设置pull流surface
	private native void nativeSetPlayerSurface(long streamid, Surface surface);
	private native void nativeStopPlay(long streamid);
	private native void nativePausePlay(long streamid);
	private native void nativeResumePlay(long streamid);
	private native void nativeReleasePlay(long streamid);
	private native void nativeSeekTo(long streamid, int time);
	private native void nativeSetScaleType(long streamid, int scaleType);
	private native int nativeGetCurrentTime(long streamid);
	private native int nativeGetDuration(long streamid);
	private native int nativeGetBufferTime(long streamid);
	private native void nativeSetMute(long streamid, int mute);
	private native int nativeGetVideoWidth(long streamid);
	private native int nativeGetVideoHeight(long streamid);

	static {
		// Loaded in this order, with videoLive last; the class comment names videoLive as the
		// library each call goes to.
		System.loadLibrary("openh264");
		System.loadLibrary("FraunhoferAAC");
		System.loadLibrary("rtmp");
		System.loadLibrary("FFMPEG");
		System.loadLibrary("videoLive");
	}
}
