/*
 * Forwards push-control calls to the CameraPreviewInterface object and keeps a MWLivePushConfig
 * beside it. Most setters return this for chaining. Several return null once the interface
 * reference is gone, so a chain can't safely go on after a null result. init() also needs a
 * non-null config. destory() drops both references, and afterwards every call falls into its null
 * branch. The nested interfaces define event codes and callbacks.
 */
package com.drarano.mwlive.pusher;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import nativeInterface.CameraPreviewInterface;

public class MWLivePusher {
	private Context mContext;
	private CameraPreviewInterface mCameraPreviewInterface;
	private  MWLivePushConfig mMWLivePushConfig;
	public static final String TAG = MWLivePusher.class.getSimpleName();

	public MWLivePusher(Context context) {
		mContext = context;
		// This is the same accessor CameraSurfaceView calls on each surface event.
		mCameraPreviewInterface = CameraPreviewInterface.getInstance();
		// A default config lets the orientation, mute and appearance setters work before
		// setMWLivePushConfig is called.
		mMWLivePushConfig = new MWLivePushConfig();
	}

	public MWLivePusher setMWLivePushConfig(MWLivePushConfig mMWLivePushConfig) {
		// The config is stored even when the interface is null. Passing null here makes
		// setPicOrientation, setAudioMute and setAppearanceLevel each create a fresh config,
		// dropping earlier values.
		this.mMWLivePushConfig = mMWLivePushConfig;
		if (mCameraPreviewInterface != null) {
			mCameraPreviewInterface.setMwLivePushConfig(mMWLivePushConfig);
		}else{
			Log.i(TAG,"setMWLivePushConfig->mCameraPreviewInterface==null");
		}
		return this;
	}
	public MWLivePusher setIMWLivePushListener(IMWLivePushListener listener) {

		if (mCameraPreviewInterface != null) {
			mCameraPreviewInterface.setIMWLivePushListener(listener);
		}else{
			Log.i(TAG,"setIMWLivePushListener->mCameraPreviewInterface==null");
			return null;
		}
		return this;
	}
	/**
	 * Only the held config is updated; unlike mute and appearance, nothing is forwarded to the
	 * interface directly.
	 */
	public MWLivePusher setPicOrientation(int picOrientation) {
		if(mMWLivePushConfig==null){
			mMWLivePushConfig = new MWLivePushConfig();
		}
		mMWLivePushConfig.setPicOrientation(picOrientation);
		return this;
	}
	public MWLivePusher setFocusView(View focusView) {
		if (mCameraPreviewInterface != null) {
			mCameraPreviewInterface.setFocusView(focusView);
		}else{
			Log.i(TAG,"setFocusView->mCameraPreviewInterface==null");
			return null;
		}
		return this;
	}
	public MWLivePusher setSurfaceView(CameraSurfaceView surfaceView){
		if (mCameraPreviewInterface != null) {
			mCameraPreviewInterface.setSurfaceView(surfaceView);
		}else{
			Log.i(TAG,"setSurfaceView->mCameraPreviewInterface==null");
			return null;
		}
		return this;
	}

	public MWLivePusher init() {
		// With either reference null, init returns null instead of this.
		if (mCameraPreviewInterface != null&&mMWLivePushConfig!=null) {
			mCameraPreviewInterface.init(mContext);
		}else{
			Log.i(TAG,"init->mCameraPreviewInterface==null");
			return null;
		}
		return this;
	}
	public MWLivePusher setUseDefaultTouchFunc(boolean isUseDefaultTouchFunc) {
		if (mCameraPreviewInterface != null) {
			mCameraPreviewInterface.setUseDefaultTouchFunc(isUseDefaultTouchFunc);
		}
		else return  null;
		return this;
	}
	public MWLivePusher  setOnClearScreenListener(OnClearScreenListener onClearScreenListener) {
		if (mCameraPreviewInterface != null) {
			mCameraPreviewInterface.setOnClearScreenListener(onClearScreenListener);
		}else{
			return null;
		}
		return this;
	}
	public void handleZoom(boolean isZoomIn) {
		if (mCameraPreviewInterface != null) {
			mCameraPreviewInterface.handleZoom(isZoomIn);
		}else{
			Log.i(TAG,"handleZoom->mCameraPreviewInterface==null");
		}
	}
	public void handleFocusing(Rect focusRect, Rect meteringRect, OnAutoFocus onAutoFocus) {
		if (mCameraPreviewInterface != null) {
			mCameraPreviewInterface.handleFocusing(focusRect,meteringRect,onAutoFocus);
		}else{
			Log.i(TAG,"handleZoom->mCameraPreviewInterface==null");
		}

	}
	public void start(String url){
		if (mCameraPreviewInterface != null) {
			mCameraPreviewInterface.start(url);
		}else{
			Log.i(TAG,"start->mCameraPreviewInterface==null");
		}

	}
	/**
	 * After this call, void methods only log, isBackCamera and isLightOpen return false, and
	 * forwarding setters return null. releaseInstance() also only logs from then on, so it has to
	 * run before this.
	 */
	public void destory(){
		if (mCameraPreviewInterface != null) {
			mCameraPreviewInterface.doDestroy();
			mCameraPreviewInterface = null;
			mMWLivePushConfig=null;
		}else{
			Log.i(TAG,"destory->mCameraPreviewInterface==null");
		}

	}
	public void switchCamera(SwitchCameraListener switchCameraListener){
		if (mCameraPreviewInterface != null) {
			mCameraPreviewInterface.switchCamera(switchCameraListener);
		}else{
			Log.i(TAG,"switchCamera->mCameraPreviewInterface==null");
		}

	}
	public boolean isBackCamera(){
		if (mCameraPreviewInterface != null) {
			return mCameraPreviewInterface.isBackCamera();
		}else{
			Log.i(TAG,"isBackCamera->mCameraPreviewInterface==null");
		}
		return false;
	}
	public void openLight(boolean isOpen){
		if (mCameraPreviewInterface != null) {
			mCameraPreviewInterface.openLight(isOpen);
		}else{
			Log.i(TAG,"openLight->mCameraPreviewInterface==null");
		}

	}


	/**
	 * The config is written first so the value is kept even when the interface is gone. It is then
	 * applied live when possible.
	 */
	public MWLivePusher setAudioMute(int audioMute) {
		if(mMWLivePushConfig==null){
			mMWLivePushConfig = new MWLivePushConfig();
		}
		mMWLivePushConfig.setAudioMute(audioMute);
		if (mCameraPreviewInterface != null) {
			mCameraPreviewInterface.setAudioMute(audioMute);
		}else{
			Log.i(TAG,"setAudioMute->mCameraPreviewInterface==null");
		}
		return this;
	}

	public MWLivePusher setAppearanceLevel(int appearanceLevel) {
		if(mMWLivePushConfig == null){
			mMWLivePushConfig = new MWLivePushConfig();
		}
		mMWLivePushConfig.setAppearanceLevel(appearanceLevel);
		if (mCameraPreviewInterface != null) {
			mCameraPreviewInterface.setAppearanceLevel(appearanceLevel);
		}else{
			Log.i(TAG,"setAppearanceLevel->mCameraPreviewInterface==null");
		}
		return this;
	}
	public boolean isLightOpen(){
		if (mCameraPreviewInterface != null) {
			return  mCameraPreviewInterface.isLightOpen();
		}else{
			Log.i(TAG,"getIsLightOpen->mCameraPreviewInterface==null");
		}
		return false;
	}
	public void releaseInstance(){
		if (mCameraPreviewInterface != null) {
			mCameraPreviewInterface.releaseInstance();
		}else{
			Log.i(TAG,"mCameraPreviewInterface->mCameraPreviewInterface==null");
		}
	}
	public interface PushInfo {

		/**
		 * The focus-view codes 0x1001 and 0x1002 sit apart from the connection and send codes 1 to
		 * 4. All of these arrive through IMWLivePushListener.onInfo.
		 */
		int SHOW_FOCUS_VIEW = 0x1001;
		int HIDE_FOCUS_VIEW = 0x1002;
		int NOTIFY_CONNECT_OK = 1;
		int NOTIFY_CONNECT_TIMEOUT = 2;
		int NOTIFY_SEND_OK = 3;
		int NOTIFY_SEND_PENDING = 4;
	}

	public interface OnAutoFocus {
		void onAutoFocus(boolean success);
	}

	public interface SwitchCameraListener {
		void switchCamera();
		void doAfterSwitch(boolean success);
		void onPostSwitchCamera(boolean success);
	}

	public interface OnClearScreenListener {
		void onClearScreen(boolean isClearScreen);
	}
}
