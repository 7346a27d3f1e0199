/*
 * Stand-in for the native push engine (libraries openh264, FraunhoferAAC, rtmp, FFMPEG, videoLive):
 * a Robolectric shadow of the native methods of nativeInterface.CameraPreviewInterface. It keeps
 * plain state from its inputs, opens the camera through the capturer stand-in and calls back
 * doStartPreview / JNI_Callback where the engine would. No video is encoded or sent.
 */
package stubs;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.webrtc.VideoCapturerAndroid;

/**
 * Each call only records its arguments in public fields for a test to read, and the instance and
 * stream creators always return 0. Connection is judged from the url's form alone and reported at
 * once on the calling thread. Preview start is posted to the main looper, so the looper must run
 * before doStartPreview happens.
 */
@Implements(className = "nativeInterface.CameraPreviewInterface")
public class ShadowCameraPreviewInterface {

	/** The engine's connection codes (MWLivePusher.PushInfo). */
	static final int NOTIFY_CONNECT_OK = 1;
	static final int NOTIFY_CONNECT_TIMEOUT = 2;

	@RealObject
	private Object realObject;

	public Surface surface;
	public int videoWidth, videoHeight, frameRate, bitRate;
	public int sampleRate, channels, audioBitRate;
	public int audioMute, appearanceLevel, cameraPos, orientation;
	public String url;
	public VideoCapturerAndroid capturer;

	@Implementation
	protected static boolean initializeAndroidGlobals(Object context) {
		return context != null;
	}

	@Implementation
	protected int nativeCreateInstance() {
		return 0;
	}

	@Implementation
	protected void nativeSetSurface(Surface surface) {
		this.surface = surface;
	}

	@Implementation
	protected void nativeSetAudioMute(int isMute) {
		audioMute = isMute;
	}

	@Implementation
	protected int nativeCreateVideoStream(int width, int height, int frameRate, int bitRate) {
		videoWidth = width;
		videoHeight = height;
		this.frameRate = frameRate;
		this.bitRate = bitRate;
		return 0;
	}

	@Implementation
	protected int nativeCreateAudioStream(int samplerate, int channlenumber, int bitrate) {
		sampleRate = samplerate;
		channels = channlenumber;
		audioBitRate = bitrate;
		return 0;
	}

	@Implementation
	protected void nativeSetup(String deviceID, int orientation) {
		this.orientation = orientation;
		capturer = new VideoCapturerAndroid(deviceID, this::startPreview);
	}

	/** Once the camera runs, the engine has the preview started on the main thread. */
	@Implementation
	protected VideoCapturerAndroid nativeGetCaptureObject() {
		startPreview();
		return capturer;
	}

	private void startPreview() {
		new Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.callInstanceMethod(realObject, "doStartPreview"));
	}

	/** An rtmp url with a host connects; anything else times out. */
	@Implementation
	protected void nativeStart(String rtmpUrl, int orientation) {
		url = rtmpUrl;
		this.orientation = orientation;
		Uri uri = Uri.parse(rtmpUrl == null ? "" : rtmpUrl);
		boolean ok = "rtmp".equals(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
		ReflectionHelpers.callInstanceMethod(realObject, "JNI_Callback",
				ClassParameter.from(int.class, ok ? NOTIFY_CONNECT_OK : NOTIFY_CONNECT_TIMEOUT),
				ClassParameter.from(long.class, 0L), ClassParameter.from(String.class, rtmpUrl));
	}

	@Implementation
	protected void nativeSetAppearanceLevel(int appearLevel) {
		appearanceLevel = appearLevel;
	}

	@Implementation
	protected void nativeSetCameraPos(int id) {
		cameraPos = id;
	}

	@Implementation
	protected void nativeStop() {
		url = null;
		releaseCamera();
	}

	@Implementation
	protected void nativeReleaseStream() {
		releaseCamera();
	}

	@Implementation
	protected void nativeReleaseInstance() {
		releaseCamera();
	}

	private void releaseCamera() {
		if (capturer != null) {
			capturer.release();
		}
	}
}
