/*
 * Wraps a native live-streaming engine together with the Android camera as one process-wide
 * instance. init stores the context, creates the message handler, sets up the native globals and
 * instance, and probes the cameras to write a preview width and height into the config.
 * CreateAndSetup then builds the video and audio streams and fetches the capturer; the preview,
 * zoom, focus, flash and touch code all act on the capturer's camera. Engine events arrive through
 * JNI_Callback and are reposted through the handler to the listener or the focus view. The calls
 * must run in order: setMwLivePushConfig, init, CreateAndSetup, then doStartPreview or start, and
 * doDestroy to tear down both the Java and the native state.
 */
package nativeInterface;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.drarano.mwlive.base.CommonHandler;
import com.drarano.mwlive.base.LogUtil;
import com.drarano.mwlive.base.ScreenUtil;
import com.drarano.mwlive.pusher.CameraSurfaceView;
import com.drarano.mwlive.pusher.IMWLivePushListener;
import com.drarano.mwlive.pusher.MWLivePushConfig;
import com.drarano.mwlive.pusher.MWLivePusher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.webrtc.VideoCapturerAndroid;

public class CameraPreviewInterface {

	private static final String TAG = "CameraPreviewInterface";
	private Context mContext;
	private CommonHandler handler = null;
	private View mFocusView;
	/**
	 * Used as the Camera.open index and as the index into VideoCapturerAndroid.getDeviceNames();
	 * doDestroy resets it to 0, and switchEvent replaces it with new_id.
	 */
	private int id = 0;  //前后摄像头ID
	/**
	 * Finger spacing from the previous two-finger event; each move is compared against it to pick
	 * the zoom direction.
	 */
	private float oldDist = 1f;

	/**
	 * Opened only inside onPrepared to read preview sizes, and released there so the native
	 * capturer can open the same camera.
	 */
	private Camera mCamera = null;
	
	/**
	 * Stays null until CreateAndSetup; most camera methods below check it before touching the
	 * camera.
	 */
	private VideoCapturerAndroid capturer;
	private MWLivePushConfig mwLivePushConfig;
	/**
	 * uninit clears this, so the next getInstance builds a fresh object with default field values.
	 */
	private static CameraPreviewInterface mInterface;
	
	private IMWLivePushListener mIMWLivePushListener;
	private Camera.Parameters cameraParameters;
	
	private CameraPreviewInterface() {
	}

	public static synchronized CameraPreviewInterface getInstance() {
		if (mInterface == null) {
			synchronized (CameraPreviewInterface.class) {
				if (mInterface == null) {
					mInterface = new CameraPreviewInterface();
				}

			}
		}
		return mInterface;
	}

	public void setMwLivePushConfig(MWLivePushConfig mwLivePushConfig) {
		this.mwLivePushConfig = mwLivePushConfig;
	}

	public void setIMWLivePushListener(IMWLivePushListener mIMWLivePushListener) {
		this.mIMWLivePushListener = mIMWLivePushListener;
	}
	
	/**
	 * Runs on the handler for messages posted by JNI_Callback and by the focus code. Every message
	 * is dropped while no config is set; the three connection codes are forwarded unchanged to the
	 * listener.
	 */
	private CommonHandler.HandlerCallBack mHandlerCallBack = new CommonHandler.HandlerCallBack() {

		@Override
		public void handleMessage(Message msg) {
			if (mwLivePushConfig == null) {
				return;
			}
			LogUtil.i(TAG,"onInfo.what="+msg.what);
			switch (msg.what) {
			case MWLivePusher.PushInfo.NOTIFY_CONNECT_OK:
				if (mIMWLivePushListener != null) {
					mIMWLivePushListener.onInfo(MWLivePusher.PushInfo.NOTIFY_CONNECT_OK);
				}
				break;
			case MWLivePusher.PushInfo.NOTIFY_CONNECT_TIMEOUT:
				if (mIMWLivePushListener != null) {
					mIMWLivePushListener.onInfo(MWLivePusher.PushInfo.NOTIFY_CONNECT_TIMEOUT);
				}
				break;
			case MWLivePusher.PushInfo.NOTIFY_SEND_PENDING:
				if (mIMWLivePushListener != null) {
					mIMWLivePushListener.onInfo(MWLivePusher.PushInfo.NOTIFY_SEND_PENDING);
				}
				break;
				
			// 显示对焦框
			case MWLivePusher.PushInfo.SHOW_FOCUS_VIEW:
				
				if (mFocusView!=null) {
					// msg.obj must be a MotionEvent; handleFocusMetering posts a copy of the touch
					// event here.
					MotionEvent event=(MotionEvent) msg.obj;
					// Shifts the view 25dp left and up from the tap, so the tap point sits 25dp
					// inside its top-left corner.
					mFocusView.setX(event.getX()-ScreenUtil.dip2px(mContext, 25));
					mFocusView.setY(event.getY()-ScreenUtil.dip2px(mContext, 25));
					mFocusView.setVisibility(View.VISIBLE);
				}
				break;
				
			// 隐藏对焦框
			case MWLivePusher.PushInfo.HIDE_FOCUS_VIEW:
				if (mFocusView!=null) {
					
					mFocusView.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * Comma-terminated "WxH," list shared by both cameras. It is probed only while empty, so it
	 * persists across init calls on one instance. An empty value means getPictureSize applies no
	 * filter.
	 */
	private String mSupportCameraSizes = "";

	/**
	 * setMwLivePushConfig must be called before this, because nativeSetAppearanceLevel and
	 * nativeSetAudioMute below dereference the config. Android globals are passed in before the native instance is
	 * created.
	 */
	public CameraPreviewInterface init(Context context) {

		mContext = context;
		//滑屏操作临界点
		criticalValue =ScreenUtil.dip2px(mContext, 120);
		// The handler exists before the native instance is created, so engine callbacks that
		// arrive after creation can be posted.
		handler = new CommonHandler(mHandlerCallBack);
		
		initializeAndroidGlobals(mContext.getApplicationContext());
		nativeCreateInstance();
		
		// Must run before the streams are built, because it fills the config width and height that
		// CreateAndSetup reads.
		onPrepared();
		

		nativeSetAppearanceLevel(mwLivePushConfig.getAppearanceLevel());
		nativeSetAudioMute(mwLivePushConfig.getmAudioMute());
		return this;

	}

	/**
	 * Resets only the Java side; doDestroy releases the native objects afterwards. Removing queued
	 * messages drops any pending show or hide of the focus view.
	 */
	private void uninit(){
		mContext = null;
		capturer = null;
		if(mSurfaceView!=null){
			mSurfaceView.release();
			mSurfaceView.setOnTouchListener(null);
		}
		
		mSurfaceView = null;
		mFocusView = null;
		onClearScreenListener = null;
		// Back to the default, which matches id being reset to 0 in doDestroy.
		isBackCamera = true;		
		mInterface = null;
		cameraOnTouchListener = null;
		mIMWLivePushListener = null;
		cameraParameters = null;
		if (mCamera != null) {
			mCamera.release();
		}
		mCamera = null;

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		
		handler = null;
		mwLivePushConfig = null;
	}
	/**
	 * 准备工作
	 */
	private void onPrepared() {
		// Opens the camera at id only to read its parameters and choose a size. Any failure, such
		// as a camera that is already in use, is logged, and the config keeps its previous width
		// and height.
		if (mwLivePushConfig != null) {
			LogUtil.i(TAG,"预设宽度="+mwLivePushConfig.preW+",预设高度="+mwLivePushConfig.preH
					+",帧率="+mwLivePushConfig.fps+",比特率="+mwLivePushConfig.kbps);
			try {
				if (TextUtils.isEmpty(mSupportCameraSizes)) {
					mSupportCameraSizes = getCameraSupportedSize();
				}
				
				LogUtil.d(TAG, "savedCameraSizes:" + mSupportCameraSizes);
				// 打开相机
				mCamera = Camera.open(id);
				cameraParameters = mCamera.getParameters();				
				Camera.Size bestSize = getPictureSize(cameraParameters, mwLivePushConfig.preW,mwLivePushConfig.preH);
				mwLivePushConfig.setWidth(bestSize.width);
				mwLivePushConfig.setHeight(bestSize.height);
				// Frees the camera again so the native setup can open it later.
				if (mCamera != null) {
					mCamera.release();
				}
			} catch (Exception e) {
				LogUtil.e(TAG,"onPrepared.e="+e.toString());
			}
		}else{
			LogUtil.e(TAG,"MWLivePushConfig uninit,please init config");
		}
		
	}
	
	/**
	 * Picks the preview size whose pixel area is closest to preW*preH. It only considers sizes in
	 * mSupportCameraSizes when that list is non-empty. Example: the target 1280x720 is 921600
	 * pixels, so 1280x720 has a diff of 0 and 960x720 has a diff of 230400. On a tie the earlier
	 * listed size wins, since the test is strict.
	 */
	private Camera.Size getPictureSize(Camera.Parameters parameters,final int preW,final int preH){
		Camera.Size bestSize = null;
		int min = Integer.MAX_VALUE;
		int targetPixels = preW*preH;
		
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			String wxh = size.width + "x" + size.height;
			// With an empty list every supported size is a candidate; otherwise a size counts only
			// when its "WxH" text appears in the list.
			if (TextUtils.isEmpty(mSupportCameraSizes)
					|| !TextUtils.isEmpty(mSupportCameraSizes)
					&& mSupportCameraSizes.contains(wxh)) {
				
				int diff = Math.abs(targetPixels-size.width*size.height);
				
				if(diff<min){
					min = diff;
					bestSize = size;
				}
			}
		}
		
		LogUtil.d(TAG,"bestSize.width:"+bestSize.width);
		LogUtil.d(TAG,"bestSize.height:"+bestSize.height);	
		
		return bestSize;
	}
	
	/**
	 * 获得有用的 图片 大小
	 * 1、根据双摄像头的端口交集来判断可用的分辨率
	 * 2、根据宽高比例判断可用的分辨率比例为 > 1.3小于1.8的值才为可用
	 */
	private String getCameraSupportedSize() {
		// Opens each camera in turn when there are at least two. Camera 0's sizes with a ratio
		// strictly between 1.3 and 1.8 go into a set, and camera 1's sizes that pass the same test
		// and are in that set are kept in camera 1's order. With fewer than two cameras the result
		// is empty, so no filtering happens.
		int cameraCount = Camera.getNumberOfCameras();
		Set<String> useSets = new HashSet<String>();
		List<String> cameraUsedSizes = new ArrayList<String>();

		if (cameraCount >= 2) {

			for (int i = 0; i < cameraCount; i++) {

				Camera cam = Camera.open(i);
				List<Camera.Size> ll = cam.getParameters()
						.getSupportedPreviewSizes();
				for (int j = 0; j < ll.size(); j++) {

					// Floating-point ratio: 1280x720 gives 1.778 and is kept, 640x480 gives 1.333
					// and is kept, 352x288 gives 1.222 and is dropped.
					double ratio = (ll.get(j).width * 1.0) / ll.get(j).height;
					if (ratio > 1.3 && ratio < 1.8) {

						String name = (ll.get(j).width + "x" + ll.get(j).height);
						// Cameras past index 1 are opened and logged but add nothing.
						if (0 == i) {

							useSets.add(name);
						} else if (1 == i && useSets.contains(name)) {

							cameraUsedSizes.add(name);
						}
					}

					LogUtil.e("CommonUtils", "SupportedPreviewSizes : " + i
							+ "," + ll.get(j).width + "x" + ll.get(j).height);
				}
				LogUtil.d("CommonUtils", "\n");
				// Each camera must be released before the next Camera.open in the loop.
				cam.release();
				cam = null;
			}
		}

		StringBuilder sb = new StringBuilder();
		for (String size : cameraUsedSizes) {

			sb.append(size + ",");
			LogUtil.w("CommonUtils", "useful size:" + size);
		}

		// Example result: "1280x720,640x480,", with a trailing comma.
		return sb.toString();
	}
	
	/**
	 * 开始视频音频捕获播放
	 */
	public void CreateAndSetup() {
		if (mwLivePushConfig!=null) {
			
			// Width and height come from onPrepared's size choice, so init must have run first.
			nativeCreateVideoStream(mwLivePushConfig.getWidth(), mwLivePushConfig.getHeight(),
					mwLivePushConfig.fps, mwLivePushConfig.kbps);
			
			// Fixed audio settings: 44100 Hz, 2 channels, and 64 as the native bitrate argument.
			nativeCreateAudioStream(44100,2, 64);
			
			
			// id must be a valid index into the capturer's device list.
			nativeSetup(VideoCapturerAndroid.getDeviceNames()[id],mwLivePushConfig.getPicOrientation());
			
			
			setCameraPos();
			
			// doStartPreview dereferences this without a null check, so it must follow this
			// method.
			capturer = nativeGetCaptureObject();
			
		}else{
			LogUtil.e(TAG,"CreateAndSetup mMWLivePushConfig uninit");
		}
		
		
	}
	
	
	
	/**
	 * Stops and frees the stream but keeps the native instance, unlike doDestroy.
	 */
	public void unPrepared(){
		
		nativeStop();
		nativeReleaseStream();
	}
	
	public void start(String url){
		LogUtil.i("vivi","start被调用");
			if (mwLivePushConfig!=null) {
				// Camera position is sent again after start, so the engine sees the current id.
				nativeStart(url, mwLivePushConfig.getPicOrientation());
				setCameraPos();
			}else{
				LogUtil.e(TAG,"start mwLivePushConfig == null");
			}
	}
	
	
	/**
	 * 释放
	 */
	public void doDestroy() {
		// Resetting id makes the next init open camera 0. uninit clears mContext, so setSurface,
		// setAppearanceLevel and setAudioMute do nothing afterwards.
		this.id = 0;
		uninit();
		nativeSetSurface(null);
		nativeStop();
		nativeReleaseStream();
		nativeReleaseInstance();
	}


	public void releaseInstance() {
		// mContext serves as the marker that the native instance exists, from init until
		// doDestroy.
		if (mContext!=null) {
			nativeReleaseInstance();
		}
	}
	
	/**
	 * 开启预览
	 */
	public void doStartPreview() {
		LogUtil.i(TAG, "doStartPreview...");
		// Prefers continuous-picture focus, falls back to auto focus, and otherwise leaves the
		// focus mode as it is; the flash is always forced off.
		if (capturer.getCamera()!=null)
		{
			Camera.Parameters parameters = capturer.getCamera().getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}else {
				if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}
			}
			
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			capturer.getCamera().setParameters(parameters);
			capturer.getCamera().startPreview();
			
			// Delivers the listener stored by switchCamera exactly once, then clears it so later
			// previews don't report the switch again.
			if (mSwitchCameraListener!=null) {
				mSwitchCameraListener.doAfterSwitch(isBackCamera);
				mSwitchCameraListener = null;
			}
			
			LogUtil.d(TAG,"最终设置:"+"PreviewSize--With = "+ parameters.getPreviewSize().width+
					"height = " + parameters.getPreviewSize().height);
			
			LogUtil.d(TAG,"最终设置:"+"PictureSize--With = "+ parameters.getPictureSize().width+
					"height = " + parameters.getPictureSize().height);
			
		}
	}
	
	/**
	 * Flipped by switchCamera; flash, focus areas and tap focusing run only while it is true.
	 */
	private boolean isBackCamera = true;//用于标识是不是后置摄像头
	private MWLivePusher.SwitchCameraListener mSwitchCameraListener;
	private MWLivePusher.OnClearScreenListener onClearScreenListener;
	
	public void setOnClearScreenListener(
			MWLivePusher.OnClearScreenListener onClearScreenListener) {
		this.onClearScreenListener = onClearScreenListener;
	}

	public void setFocusView(View focusView) {

		mFocusView = focusView;
	}
	
	/**
	 * 设置Surface
	 * @param surface
	 */
	public void setSurface(Surface surface) {
		// Ignored before init and after doDestroy.
		if (mContext!=null) {
			
			nativeSetSurface(surface);
		}
	}
	
	/**
	 * 手势缩放
	 * @param ifZoomIn
	 */
	public void handleZoom(boolean ifZoomIn) {
		// Moves one zoom step per call, clamped to 0..maxZoom. For example, at zoom 3 with max 3,
		// zooming in keeps 3 but still writes the parameters.
		if (capturer!=null&&capturer.getCamera() != null) {
			Camera mCamera = capturer.getCamera();
			Camera.Parameters params = mCamera.getParameters();

			if (params.isZoomSupported()) {
				int maxZoom = params.getMaxZoom();
				int zoom = params.getZoom();
				if (ifZoomIn && zoom < maxZoom) {
					zoom++;
				} else if (!ifZoomIn && zoom > 0) {
					zoom--;
				}
				params.setZoom(zoom);
				mCamera.setParameters(params);
			} else {
				LogUtil.i(TAG, "zoom not supported");
			}
		}else{
			LogUtil.i(TAG,"handleZoom->capturer == null || capturer.getCamera() == null");
		}
	}
	
	
	/**
	 * Only cmd is used; it becomes msg.what for the handler callback. live_handle and result are
	 * only logged or ignored. With no handler (before init or after doDestroy) the event is
	 * dropped.
	 */
	public void JNI_Callback(int cmd,long live_handle,String result){
		LogUtil.e("LIVEMSG","start返回信息--->"+cmd);
		Message msg = new Message();
		msg.what = cmd;
		if (handler!=null) {
			handler.sendMessage(msg);
		}
		
	}
	
	private native void nativeOnCreate();
	private native void nativeOnResume();
	private native void nativeOnPause();
	private native void nativeOnDestroy();
	private native void nativeSetSurface(Surface surface);
	private native void nativeSetAudioMute(int isMute);

	//传入上下文到底层
	private static native boolean initializeAndroidGlobals(Object context);
	//创建实例
	private native int nativeCreateInstance();
	//创建视频流
	private native int nativeCreateVideoStream(int width,int height,int frameRate,int bitRate);
	//创建音频流
	private native int nativeCreateAudioStream(int samplerate,int channlenumber,int bitrate);
	//开始录制视频对象
	private native void nativeSetup(String deviceID,int orientation);
	//获取录制视频后的拓展句柄
	private native VideoCapturerAndroid nativeGetCaptureObject();
	//开始推流
	private native void nativeStart(String rtmpUrl,int orientation);
	
	//设置美颜级别
	private native void nativeSetAppearanceLevel(int appearLevel);
	
	//设置混音音乐
	private native void nativeStartBackgroundMusic(String path,int loop,String name);
	//停止背景音乐
	private native void nativeStopBackgroundMusic();
	//设置混音后人声与背景音乐的音量大小
	private native void nativeSetMixerParamaters(float vocalvolume,float bgmvolume);
	//获得人声的音量大小
	private native float nativeGetMixerVoiceParamater();
	//获得背景音乐的音量大小
	private native float nativeGetMixerBGMParamater();
	//获得背景音乐是否打开
	private native int nativeGetBackgroundMusicStatus();
	//获得背景音乐播放的时间
	private native int nativeGetBackgroundMusicTime();
	//获得背景音乐的总时间
	private native int nativeGetBackgroundMusicLength();
	//设置背景音乐的混音效果
	private native void nativeSetBackgroundMusicEffect(int effect);
	//获得背景音乐的混音效果
	private native int nativeGetBackgroundMusicEffect();
	//设置背景音乐的混音拖音效果
	private native void nativeSetReverb(float reverb);
	//获得背景音乐的混音拖音效果
	private native float nativeGetReverb();
	//设置音乐的变调
	private native void nativeSetPitch(int pitch);
	//获取音乐的变调
	private native int nativeGetPitch();
	
	//推流相关
	private native void nativeSetCameraPos(int id);
	private native int nativeGetUploadSpeed();
	private native void nativeStop();

	//播放相关函数
	//开始路播放
	private native long nativeStartPlay(String url, Surface surface);
	//设置pull流surface
	private native void nativeSetPlayerSurface(long streamid, Surface surface);
	

	private native void nativeStopPlay(long streamid);

	private native int nativeInterVideoSubmitRequest(String method);

	private native void nativeReleaseStream();

	private native void nativeReleaseInstance();

	static {
		System.loadLibrary("openh264");
		System.loadLibrary("FraunhoferAAC");
		System.loadLibrary("rtmp");
		System.loadLibrary("FFMPEG");
		System.loadLibrary("videoLive");
	}
	
	/***
	 * 获取点击事件使用方式
	 */
	private boolean useDefaultTouchFunc = false;
	private CameraSurfaceView mSurfaceView;
	/**
	 * Setting true attaches the built-in touch handling if a view exists; setting false does not
	 * detach a listener already attached. With setSurfaceView, whichever of the two runs second
	 * attaches it.
	 */
	public void setUseDefaultTouchFunc(boolean useDefaultTouchFunc) {
		this.useDefaultTouchFunc = useDefaultTouchFunc;
		
		if (this.useDefaultTouchFunc&&mSurfaceView!=null) {
			mSurfaceView.setOnTouchListener(cameraOnTouchListener);
		}
	}
	public void setSurfaceView(CameraSurfaceView cameraSurfaceView){
		
		mSurfaceView = cameraSurfaceView;
		
		if (this.useDefaultTouchFunc&&mSurfaceView!=null) {
			mSurfaceView.setOnTouchListener(cameraOnTouchListener);
		}
		
	}
	

	/**
	 * Raw X of the last single-finger ACTION_DOWN, used to measure the swipe on ACTION_UP.
	 */
	private int downX = 0;
	/**
	 * Whether the clear-screen listener was last told to hide, so swipes alternate between hide
	 * and show.
	 */
	private boolean isHidden = false;
	private int criticalValue = 0;
	/**
	 * Cleared by any multi-finger event, so the first single-finger release after a pinch is not
	 * taken as a tap.
	 */
	private boolean isOnePointer = true;

	private View.OnTouchListener cameraOnTouchListener = new View.OnTouchListener() {

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Returns false (not consumed) while no camera exists; every other event is consumed.
			if (capturer==null||capturer.getCamera()==null) {
				return false;
			}
			
			//只处理一个手指的操作
			if (event.getPointerCount() == 1) {
				LogUtil.e(TAG,"event.getPointerCount():"+event.getPointerCount());
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = (int) event.getRawX();
						LogUtil.i(TAG,"downX:"+downX);
						break;
					case MotionEvent.ACTION_UP:

						//手指在水平方向上移动的距离
						int deltaX = (int) event.getRawX() - downX;
						
						LogUtil.i(TAG,"deltaX:"+deltaX);
						
						LogUtil.d(TAG,"criticalValue:"+criticalValue);
						
						//当前点击事件首先被当作滑屏手势处理
						if (onClearScreenListener != null&&Math.abs(deltaX) >= criticalValue ) {
							if (!isHidden&& deltaX > criticalValue) {
								
								onClearScreenListener
										.onClearScreen(true);
								isHidden = true;
							}else if(isHidden && deltaX < -criticalValue){
								
								onClearScreenListener
										.onClearScreen((false));
								isHidden = false;
								
							}
							
							
						} else {
							
							//当前点击事件被当作点击事件处理
							if (isOnePointer) {
								handleFocusMetering(event);
							}else{
								isOnePointer = true;
							}
							
							
						}
						break;

					default:
						

				}
			} else {
				isOnePointer = false;		
				
					// ACTION_MASK strips the pointer index, so ACTION_POINTER_DOWN matches for any
					// second finger.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_MOVE:

						// 手势缩放
						float newDist = ScreenUtil.getFingerSpacing(event);
						// Each move changes zoom by one step, however large the change in spacing.
						if (newDist > oldDist) {
							handleZoom(true);
						} else if (newDist < oldDist) {
							handleZoom(false);
						}

						oldDist = newDist;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						// Baseline spacing, so the first move after the second finger lands
						// compares against it and not a stale value.
						oldDist = ScreenUtil.getFingerSpacing(event);// 初始间距
						break;

					default:
						break;
					}
				
			}
			return true;
		}
	};
	
	
	/**
	 * Acts only on the back camera. Focus and metering each get one area with weight 800, set only
	 * when the camera supports such areas; the focus mode becomes auto where the camera lists it.
	 * Exceptions are swallowed, and the focus view is hidden a second later.
	 */
	public void handleFocusing(Rect focusRect, Rect meteringRect,final MWLivePusher.OnAutoFocus callback){
		
		if (capturer==null||capturer.getCamera()==null) {
			return;
		}
		
		try {
			Camera camera = capturer.getCamera();
			if (isBackCamera) {
				// Cancels any running focus cycle before the new areas are applied.
				camera.cancelAutoFocus();
				Camera.Parameters parameters = camera.getParameters();
				int maxNumFocusAreas = parameters.getMaxNumFocusAreas();
				if (maxNumFocusAreas > 0) {
					List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
					focusAreas.add(new Camera.Area(focusRect, 800));
					parameters.setFocusAreas(focusAreas);
				} else {
					LogUtil.i(TAG, "focus areas not supported");
				}
				int maxNumMeteringAreas = parameters.getMaxNumMeteringAreas();
				if (maxNumMeteringAreas > 0) {
					List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
					meteringAreas.add(new Camera.Area(meteringRect, 800));
					parameters.setMeteringAreas(meteringAreas);
				} else {
					LogUtil.i(TAG, "metering areas not supported");
				}

				List<String> supportedFocusModes=parameters.getSupportedFocusModes();
				if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}
				
				camera.setParameters(parameters);

				// The user callback receives only the success flag.
				camera.autoFocus(new Camera.AutoFocusCallback() {

					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						
						if (callback!=null) {
							callback.onAutoFocus(success);
						}
						
						LogUtil.d(TAG, "success:"+success);
					}

				});
			}

		} catch (Exception e) {
			e.printStackTrace();
			// If the camera throws, no focus result will arrive, so the focus view is hidden after
			// one second.
			handler.sendEmptyMessageDelayed(MWLivePusher.PushInfo.HIDE_FOCUS_VIEW, 1000);
		}
	}
	
	
		
	/**
	 * 点击聚焦
	 * @param event
	 */
	private void handleFocusMetering(MotionEvent event) {
		
		// Requires mSurfaceView, whose size maps the tap into focus and metering rectangles; the
		// metering area uses a 1.5 scale against 1 for focus.
		if (capturer==null||capturer.getCamera()==null) {
			return;
		}
		
		try {
			if(isBackCamera){
				
				int w = mSurfaceView.getWidth();
				int h = mSurfaceView.getHeight();
				handleFocusing(
						ScreenUtil.calculateTapArea(event.getX(), event.getY(), 1f, w, h),
						ScreenUtil.calculateTapArea(event.getX(), event.getY(), 1.5f, w, h), new MWLivePusher.OnAutoFocus() {

							@Override
							public void onAutoFocus(boolean success) {
								// Hides the focus view 500ms after the focus result when id equals
								// the front-facing constant, and immediately otherwise.
								if (id==Camera.CameraInfo.CAMERA_FACING_FRONT) {
									handler.sendEmptyMessageDelayed(MWLivePusher.PushInfo.HIDE_FOCUS_VIEW, 500);
								}else{
									handler.sendEmptyMessage(MWLivePusher.PushInfo.HIDE_FOCUS_VIEW);
								}
							}
						});
				
				Message msg = Message.obtain();
				msg.what =MWLivePusher.PushInfo.SHOW_FOCUS_VIEW;
				// A copy is posted because the handler reads the event later, after this touch
				// dispatch has returned.
				msg.obj = MotionEvent.obtain(event);
				handler.sendMessage(msg);
			}else{

				// Off the back camera the focus view is only shown, then hidden after one second,
				// without focusing.
				Message msg = Message.obtain();
				msg.what =MWLivePusher.PushInfo.SHOW_FOCUS_VIEW;
				msg.obj = MotionEvent.obtain(event);
				handler.sendMessage(msg);
				handler.sendEmptyMessageDelayed(MWLivePusher.PushInfo.HIDE_FOCUS_VIEW, 1000);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 设置镜头位置
	 */
	private void setCameraPos() {
		
		// On one specific device model the front-facing id (constant 1) is sent as 0; every other
		// model receives id unchanged.
		if (Build.MODEL.equals("Lenovo A516")) {
			//根据摄像头id设置是否是前置摄像头
			if (id == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				nativeSetCameraPos(0);
			}else{
				nativeSetCameraPos(id);
			}
		}else {
			//根据摄像头id设置是否是前置摄像头
			nativeSetCameraPos(id);
		}

	}
	/**
	 * Kept as a field because switchEvent reads it later, when the capturer finishes switching.
	 */
	private int new_id;
	/**
	 * 切换摄像头
	 */
	public void switchCamera(final MWLivePusher.SwitchCameraListener switchCameraListener) {

		// Cycles through the cameras: with two cameras, id 0 gives 1 and id 1 gives 0. With one
		// camera new_id equals id, so nothing happens.
		new_id = (id + 1) % Camera.getNumberOfCameras();
		
		boolean isAllow = (id != new_id);
		
		if (isAllow) {
			
			// With a null listener nothing is switched at all. isBackCamera flips before the
			// capturer switch completes, while id changes only in switchEvent.
			if (switchCameraListener!=null) {
				mSwitchCameraListener = switchCameraListener;
				//可以回调切换逻辑
				switchCameraListener.switchCamera();
				
				isBackCamera = !isBackCamera;
				switchCameraListener.onPostSwitchCamera(isBackCamera);
				
				if (capturer!=null) {
					capturer.switchCamera(switchEvent);
				}
				
			}
			
			
			
		}
		
	}
	
	/**
	 * Commits the new camera id and passes it to the engine once the capturer has switched.
	 */
	private Runnable switchEvent = new Runnable() {
		
		@Override
		public void run() {
			
			id=new_id;
			setCameraPos();
			
		}
	};
	
	public boolean isBackCamera() {
		return isBackCamera;
	}
	
	public boolean isLightOpen(){
		
		if (capturer==null||capturer.getCamera()==null) {
			return false;
		}else{
			
			String flashMode = capturer.getCamera().getParameters().getFlashMode();
			// True only in torch mode; any other flash mode reads as off.
			return Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode);
			
		}
		
		
	}
	
	/**
	 * 开启关闭闪光灯
	 */
	public void openLight(boolean open) {
		// Works only on the back camera; it also picks continuous-video focus when the camera
		// lists it.
		if (capturer==null||capturer.getCamera()==null||!isBackCamera) {
			return;
		}
		Camera.Parameters mParameters;
		mParameters = capturer.getCamera().getParameters();
		if (open) {
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		} else {
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}

		List<String> focusModes = mParameters.getSupportedFocusModes();

		if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}

		capturer.getCamera().setParameters(mParameters);
	}
	
	public void setAppearanceLevel(int appearanceLevel){
		// Ignored before init or after doDestroy; init itself applies the config's level and mute
		// values.
		if(mContext!=null){
			nativeSetAppearanceLevel(appearanceLevel);
		}
	}
	
	public void setAudioMute(int isMute){
		if (mContext!=null) {
			nativeSetAudioMute(isMute);
		}
	}
}
