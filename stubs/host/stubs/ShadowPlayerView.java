/*
 * Stand-in for the native player engine (libvideoLive): a Robolectric shadow of the native methods
 * of nativeInterface.playerView. Each stream handle keeps plain state from what the player was
 * given, and JNI_Callback reports a play state after each change, or a VPC_ error for an empty url.
 * Nothing is decoded or drawn.
 */
package stubs;

import android.text.TextUtils;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Handles count up from 1 per shadow, and any handle, even one never returned, gets a fresh Stream
 * on first use. Every callback runs inside the native call, and stopped and released are only
 * flags. Current and buffer time both return the position set by nativeSeekTo, and duration and
 * video size are always 0.
 */
@Implements(className = "nativeInterface.playerView")
public class ShadowPlayerView {

	/** The stand-in's play states; the engine's error code for a missing source (PlayException). */
	public static final int STATE_PLAYING = 100;
	public static final int STATE_PAUSED = 101;
	public static final int STATE_STOPPED = 102;
	static final int VPC_NO_SOURCE_DEMUX = 2;

	public static class Stream {
		public String url;
		public Surface surface;
		public int position, scaleType, mute;
		public boolean paused, stopped, released;
	}

	@RealObject
	private Object realObject;

	public final Map<Long, Stream> streams = new HashMap<>();
	private long lastHandle;

	public Stream stream(long handle) {
		return streams.computeIfAbsent(handle, h -> new Stream());
	}

	private void callback(int cmd, long handle, String result) {
		ReflectionHelpers.callInstanceMethod(realObject, "JNI_Callback", ClassParameter.from(int.class, cmd),
				ClassParameter.from(long.class, handle), ClassParameter.from(String.class, result));
	}

	@Implementation
	protected long nativeStartPlay(String url, Surface surface) {
		long handle = ++lastHandle;
		Stream stream = stream(handle);
		stream.url = url;
		stream.surface = surface;
		if (TextUtils.isEmpty(url)) {
			callback(VPC_NO_SOURCE_DEMUX, handle, "no source: empty url");
		} else {
			callback(STATE_PLAYING, handle, url);
		}
		return handle;
	}

	@Implementation
	protected void nativeSetPlayerSurface(long streamid, Surface surface) {
		stream(streamid).surface = surface;
	}

	@Implementation
	protected void nativeStopPlay(long streamid) {
		stream(streamid).stopped = true;
		callback(STATE_STOPPED, streamid, "");
	}

	@Implementation
	protected void nativePausePlay(long streamid) {
		stream(streamid).paused = true;
		callback(STATE_PAUSED, streamid, "");
	}

	@Implementation
	protected void nativeResumePlay(long streamid) {
		stream(streamid).paused = false;
		callback(STATE_PLAYING, streamid, "");
	}

	@Implementation
	protected void nativeReleasePlay(long streamid) {
		stream(streamid).released = true;
	}

	@Implementation
	protected void nativeSeekTo(long streamid, int time) {
		stream(streamid).position = time;
	}

	@Implementation
	protected void nativeSetScaleType(long streamid, int scaleType) {
		stream(streamid).scaleType = scaleType;
	}

	@Implementation
	protected int nativeGetCurrentTime(long streamid) {
		return stream(streamid).position;
	}

	/** A live stream: no known length. */
	@Implementation
	protected int nativeGetDuration(long streamid) {
		return 0;
	}

	@Implementation
	protected int nativeGetBufferTime(long streamid) {
		return stream(streamid).position;
	}

	@Implementation
	protected void nativeSetMute(long streamid, int mute) {
		stream(streamid).mute = mute;
	}

	@Implementation
	protected int nativeGetVideoWidth(long streamid) {
		return 0;
	}

	@Implementation
	protected int nativeGetVideoHeight(long streamid) {
		return 0;
	}
}
