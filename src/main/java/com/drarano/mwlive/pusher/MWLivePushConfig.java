/*
 * Holds push settings in one object that MWLivePusher passes to CameraPreviewInterface. The
 * settings are orientation, preview size, frame rate, bit rate, appearance level and audio mute.
 * Most setters return this so calls can be chained. Nested classes give the allowed orientations
 * in degrees and preset resolution tables indexed by the RESOLUTION_* constants.
 */
package com.drarano.mwlive.pusher;

public class MWLivePushConfig {
	/**
	 * Defaults to O_0, which is 0 degrees; setPicOrientation accepts any int without checking it.
	 */
	private int mPicOrientation = PIC_ORIENTATION.O_0;

	public int getPicOrientation() {
		return mPicOrientation;
	}

	public void setPicOrientation(int picOrientation) {
		this.mPicOrientation = picOrientation;
	}
	/*分辨率*/
	public int preW;
	public int preH;
	/*帧率*/
	public int fps;
	/*码率*/
	public int kbps;

	private int mAppearanceLevel = 0;

	public int getAppearanceLevel() {
		return mAppearanceLevel;
	}

	public MWLivePushConfig setAppearanceLevel(int appearanceLevel) {
		this.mAppearanceLevel = appearanceLevel;
		return this;
	}

	/*****

	 *@params
	 * preW  分辨率宽
	 *
	 * preH   分辨率高
	 *
	 * fps    帧率
	 *
	 * kbps  码率
	 *****/
	public MWLivePushConfig setConfig(int preW, int preH, int fps, int kbps) {
		// Writes all four public fields at once; nothing is validated, so zero or negative values
		// pass through.
		this.preW = preW;
		this.preH = preH;
		this.fps = fps;
		this.kbps = kbps;
		return this;
	}
	/*分辨率*/
	public int width;
	public int height;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	private int mAudioMute = 0;
	public MWLivePushConfig setAudioMute(int audioMute) {
		this.mAudioMute = audioMute;
		return this;
	}
	public int getmAudioMute(){
		return mAudioMute;
	}
	public static  class PIC_ORIENTATION{
		public static final  int  O_0=0;
		public static final  int  O_90=90;
		public static final  int  O_180=180;
		public static final  int  O_270=270;
	}

	public static class BASE_SURPORT_CONFIG{

		public final static int RESOLUTION_360P = 0;

		public final static int RESOLUTION_540P = 1;

		public final static int RESOLUTION_720P = 2;

		public final static int RESOLUTION_1080P = 3;

		/**
		 * Indexes line up with the RESOLUTION_* constants. For example, RESOLUTION_720P = 2 gives
		 * RESOLUTIONS[2] = 720 and RESOLUTIONS_SIZE[2] = {720,1280}, with the shorter side first.
		 */
		public static final int RESOLUTIONS[] = new int[]{360,540,720,1080};

		public static final int RESOLUTIONS_SIZE[][] = new int[][]{{360,640},{540,960},{720,1280},{1080,1920}};

		/**
		 * RATES uses the same index, so RESOLUTION_720P picks 1200. Unlike the other tables it is
		 * not final, so the array reference can be replaced.
		 */
		public static int [] RATES = new int[]{512,1024,1200,1500};
	}


}
