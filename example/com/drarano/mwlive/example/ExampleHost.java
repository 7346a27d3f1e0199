/*
 * Runs ExampleActivity end to end under Robolectric against RoomServer and HttpStandIns.
 * HttpStandIns is built with the room's address, and its redirect() interceptor is added to
 * NetManager before the activity starts. The host registers two cameras, builds the activity and
 * fires the surface callbacks by hand. It then pumps the main looper until the log shows both the
 * echoed greeting and a push event, or 15 seconds pass. Finally it prints the activity's log and
 * the MWLive log tag, and tears down the activity and both servers.
 */
package com.drarano.mwlive.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drarano.mwlive.net.NetManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import stubs.HttpStandIns;
import stubs.RoomServer;

/**
 * The host's part under Robolectric: starts the server stand-ins, points the SDK at them, gives the
 * device its cameras, runs ExampleActivity and prints what it showed.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        RoomServer room = new RoomServer();
        HttpStandIns http = new HttpStandIns(room.address());
        NetManager.getInstance().addInterceptor(http.redirect());
        // Camera ids 0 and 1 get facing values 0 and 1, which Camera.CameraInfo defines as back
        // and front.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }

        // setup() runs create, start, postCreate, resume and visible, so every call in onCreate
        // has been made when this returns.
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();
        for (SurfaceView view : new SurfaceView[]{activity.player, activity.preview}) {
            SurfaceHolder holder = view.getHolder();
            // Iterates over a copy so callbacks that add or remove others do not disturb the loop.
            // Each callback gets created, then changed to 720 by 640, which for the preview starts
            // the push.
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 720, 640);
            }
        }
        // Robolectric queues main-looper work instead of running it, so the loop idles the looper
        // every 10 ms until both markers appear or 15 000 ms pass. On timeout it does not fail; it
        // just prints what arrived.
        long end = System.currentTimeMillis() + 15_000;
        while (!(activity.log.getText().toString().contains("Hello from the example")
                && activity.log.getText().toString().contains("push event")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        System.out.println("---- the example showed ----");
        System.out.print(activity.log.getText());
        System.out.println("---- the player logged ----");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MWLive")) {
            System.out.println(item.msg);
        }
        // Destroying the activity runs its onDestroy, which releases the pusher, player and room
        // before the servers stop.
        controller.pause().stop().destroy();
        room.stop();
        http.stop();
    }
}
