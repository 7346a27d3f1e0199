/*
 * Stand-in for the native engine's Java capturer (org.webrtc.VideoCapturerAndroid), which ships
 * with the engine's libraries and can't be had here. It opens and switches android.hardware.Camera
 * devices; the SDK's jar leaves it out.
 */
package org.webrtc;

import android.hardware.Camera;

public class VideoCapturerAndroid {

	private final Runnable startedEvent;
	private int cameraId;
	private Camera camera;

	/** One name per camera: "Camera N, Facing back|front". */
	public static String[] getDeviceNames() {
		String[] names = new String[Camera.getNumberOfCameras()];
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < names.length; i++) {
			Camera.getCameraInfo(i, info);
			names[i] = "Camera " + i + ", Facing "
					+ (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
		}
		return names;
	}

	/** Opens the named device; startedEvent runs each time a camera has been (re)opened by a switch. */
	public VideoCapturerAndroid(String deviceName, Runnable startedEvent) {
		this.startedEvent = startedEvent;
		cameraId = java.util.Arrays.asList(getDeviceNames()).indexOf(deviceName);
		camera = Camera.open(cameraId);
	}

	public Camera getCamera() {
		return camera;
	}

	public void switchCamera(Runnable switchDoneEvent) {
		release();
		cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
		camera = Camera.open(cameraId);
		switchDoneEvent.run();
		startedEvent.run();
	}

	public void release() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}
}
