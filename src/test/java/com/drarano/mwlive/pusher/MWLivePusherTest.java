/*
 * Robolectric tests for MWLivePusher, run over shadow cameras and a shadowed
 * CameraPreviewInterface whose fields record what the pusher set on the engine. setUp registers
 * two cameras and builds a pusher for 1280x720 at 25 frames per second. It then runs the surface
 * callbacks by hand, because the fake surface holder never calls them itself, and idles the main
 * looper so the posted camera start finishes. Tests read the engine fields and the current Camera,
 * which is fetched fresh from the capturer because a switch or release replaces it. tearDown
 * destroys the pusher after each test.
 */
package com.drarano.mwlive.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nativeInterface.CameraPreviewInterface;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import stubs.ShadowCameraPreviewInterface;

@RunWith(RobolectricTestRunner.class)
public class MWLivePusherTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> events = new ArrayList<>();
    private CameraSurfaceView view;
    private MWLivePusher pusher;

    @Before
    public void setUp() {
        // a phone with a back and a front camera, neither offering 1280x720 exactly
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Because facing equals id, camera 0 is back-facing (CAMERA_FACING_BACK is 0) and
            // camera 1 is front-facing (CAMERA_FACING_FRONT is 1).
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
            Camera camera = Camera.open(id);
            camera.getParameters().set("preview-size-values", "640x480,960x720,1920x1080");
            camera.getParameters().set("focus-mode-values", "auto,continuous-video");
            // The camera is released at once; the pusher opens it again itself.
            camera.release();
        }
        view = new CameraSurfaceView(context, null);
        // Lays the view out in portrait, 720 wide and 1280 tall; later touch coordinates are
        // mapped against this size.
        view.layout(0, 0, 720, 1280);
        // Requests 1280x720 at 25 frames with audio mute 1, values the tests later read back from
        // the engine.
        pusher = new MWLivePusher(context)
                .setMWLivePushConfig(new MWLivePushConfig().setConfig(1280, 720, 25, 1200))
                .setSurfaceView(view)
                .setIMWLivePushListener(events::add)
                .setAudioMute(1)
                .init();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Iterates over a copy because a callback may add or remove callbacks while it runs, which
        // would break iteration over the live list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 720, 1280);
        }
        // Runs whatever the surface callbacks posted to the main looper, so the preview is up
        // before any test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        pusher.destory();
    }

    private ShadowCameraPreviewInterface engine() {
        // Shadow.extract returns the shadow attached to the singleton, and that shadow is where
        // the pusher's settings are recorded.
        return Shadow.extract(CameraPreviewInterface.getInstance());
    }

    private Camera camera() {
        // The camera is fetched on every call because switchCamera and releaseInstance replace or
        // null the capturer's Camera.
        return engine().capturer.getCamera();
    }

    @Test
    public void pushStartsOnTheNearestPreviewSize() {
        // 1280x720 is not offered, so the nearest size is expected. 960x720 differs by 320 in
        // width and 0 in height; 1920x1080 differs by 640 and 360, and 640x480 by 640 and 240.
        assertEquals(960, engine().videoWidth);
        assertEquals(720, engine().videoHeight);
        assertEquals(25, engine().frameRate);
        assertTrue(shadowOf(camera()).isPreviewing());

        // The test expects the rtmp URL to give NOTIFY_CONNECT_OK and the URL without a scheme to
        // give NOTIFY_CONNECT_TIMEOUT. Both arrive through the main looper.
        pusher.start("rtmp://live.example/app/stream");
        pusher.start("live.example/no-scheme");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(MWLivePusher.PushInfo.NOTIFY_CONNECT_OK, MWLivePusher.PushInfo.NOTIFY_CONNECT_TIMEOUT), events);

        Camera camera = camera();
        // releaseInstance must release the capturer's camera. After destory, a further start must
        // send no event, so the list stays at two.
        pusher.releaseInstance();
        assertTrue(shadowOf(camera).isReleased());
        pusher.destory();
        pusher.start("rtmp://live.example/app/stream");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
    }

    @Test
    public void cameraControlsReachTheDevice() {
        List<String> heard = new ArrayList<>();
        // Switching from camera 0 to camera 1 moves to the front camera, so both back flags are
        // false. The expected order is switch, then onPostSwitchCamera, then doAfterSwitch.
        pusher.switchCamera(new MWLivePusher.SwitchCameraListener() {
            @Override public void switchCamera() { heard.add("switch"); }
            @Override public void doAfterSwitch(boolean back) { heard.add("after " + back); }
            @Override public void onPostSwitchCamera(boolean back) { heard.add("post " + back); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("switch", "post false", "after false"), heard);
        assertFalse(pusher.isBackCamera());
        assertEquals(1, engine().cameraPos);
        assertTrue(shadowOf(camera()).isPreviewing());
        // Starting from the front camera, the two calls end on the back camera 0, so only one of
        // them may take effect.
        pusher.switchCamera(null);
        pusher.switchCamera(new MWLivePusher.SwitchCameraListener() {
            @Override public void switchCamera() { }
            @Override public void doAfterSwitch(boolean back) { }
            @Override public void onPostSwitchCamera(boolean back) { }
        });
        assertTrue(pusher.isBackCamera());
        assertEquals(0, engine().cameraPos);

        pusher.openLight(true);
        assertTrue(pusher.isLightOpen());
        pusher.openLight(false);
        assertFalse(pusher.isLightOpen());

        Camera.Parameters parameters = camera().getParameters();
        // Zoom support is switched on through raw parameter keys. Three zoom-ins go 0, 1, 2 and
        // then stop at max-zoom 2; one zoom-out leaves 1.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "2");
        pusher.handleZoom(true);
        pusher.handleZoom(true);
        pusher.handleZoom(true);
        assertEquals(2, camera().getParameters().getZoom());
        pusher.handleZoom(false);
        assertEquals(1, camera().getParameters().getZoom());

        // The given rect must become the first focus area unchanged. The success flag reaches the
        // listener only once the autofocus callback is fired by hand.
        Rect focus = new Rect(-100, -100, 100, 100);
        boolean[] focused = new boolean[1];
        pusher.handleFocusing(focus, new Rect(-150, -150, 150, 150), success -> focused[0] = success);
        assertEquals(focus, camera().getParameters().getFocusAreas().get(0).rect);
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        assertTrue(focused[0]);

        assertEquals(1, engine().audioMute);
        // setAudioMute returns the pusher for chaining, and each setting must reach the engine at
        // once.
        pusher.setAudioMute(0).setAppearanceLevel(3);
        assertEquals(0, engine().audioMute);
        assertEquals(3, engine().appearanceLevel);
        // Orientation O_90 must reach the engine as 90 once start runs.
        pusher.setPicOrientation(MWLivePushConfig.PIC_ORIENTATION.O_90).start("rtmp://live.example/app/stream");
        assertEquals(90, engine().orientation);
    }

    private static MotionEvent touch(int action, float... xy) {
        // Builds a MotionEvent from x,y pairs, one pointer per pair with ids 0 to n-1. Integer
        // division drops an odd trailing value.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times are 0; meta state, button state, device, edge flags, source and flags are 0;
        // x and y precision are 1.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchClearsScreenFocusesAndZooms() {
        List<Boolean> clears = new ArrayList<>();
        View focusView = new View(context);
        focusView.setVisibility(View.GONE);
        // clears collects each clear-screen value. The focus view starts GONE, so the later tap
        // can be seen to show it.
        pusher.setUseDefaultTouchFunc(true).setOnClearScreenListener(clears::add).setFocusView(focusView);

        // A swipe right from x 10 to 200 at the same height must report true, and the swipe back
        // must report false.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 500));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 500));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 500));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 500));
        assertEquals(Arrays.asList(true, false), clears);

        // A tap without movement at (300, 400) counts as a focus tap rather than a swipe.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 400));
        MotionEvent up = touch(MotionEvent.ACTION_UP, 300, 400);
        view.dispatchTouchEvent(up);
        up.recycle(); // as the framework does after dispatch; the next event may reuse it
        // This new event may reuse the recycled one, so any delayed focus work must not read from
        // up.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, focusView.getVisibility());
        // For the tap at x 300, the focus view must sit at x 275.
        assertEquals(275f, focusView.getX(), 0.1f);
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera().getParameters().getFocusMode());
        Rect area = camera().getParameters().getFocusAreas().get(0).rect;
        // Focus areas use -1000 to 1000 on each axis. The tap maps to about (-167, -375):
        // 300/720*2000-1000 = -166.7 and 400/1280*2000-1000 = -375.
        assertTrue(area.toString(), area.contains(-166, -375));
        // Fires autofocus success; idling lets the pusher hide the focus view again.
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, focusView.getVisibility());

        Camera.Parameters parameters = camera().getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "5");
        // The second finger goes down, with pointer index 1 packed above the action bits (0x105).
        // The fingers are 100 apart in y and then move to 200 apart, a spread that must zoom from
        // 0 to 1.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 600, 300, 700));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 550, 300, 750));
        assertEquals(1, camera().getParameters().getZoom());
        // The two-finger gesture must not be reported as a swipe, so clears is unchanged.
        assertEquals(Arrays.asList(true, false), clears);
    }
}
