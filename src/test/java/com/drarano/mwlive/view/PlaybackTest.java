/*
 * Robolectric tests for the MWSurfaceView and MWTextureView players. Each view holds a Player
 * whose own player field is the engine, reached by reflection. With LiveRoom's isCheck set,
 * default playback runs on an engine shadowed by ShadowPlayerView, which keeps one Stream record
 * per handle. Player type 2 runs on an Android MediaPlayer under ShadowMediaPlayer, and without
 * isCheck the calls are expected only to log. States and errors reach the shared listener, and
 * tests idle the main looper before checking the state list.
 */
package com.drarano.mwlive.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.drarano.mwlive.LiveRoom;
import com.drarano.mwlive.LiveRoomConfig;
import com.drarano.mwlive.player.OnPlayerListener;
import com.drarano.mwlive.player.PlayException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import stubs.ShadowPlayerView;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> states = new ArrayList<>();
    private final List<PlayException> errors = new ArrayList<>();
    /**
     * A single listener is shared by every test; states records onPlayState codes in order, and
     * errors records PlayExceptions.
     */
    private final OnPlayerListener listener = new OnPlayerListener() {
        @Override public void onError(PlayException e) { errors.add(e); }
        @Override public void onPlayState(int state) { states.add(state); }
    };

    @After
    public void tearDown() {
        // The LiveRoom singleton outlives a test in the same sandbox, so isCheck is cleared after
        // each one.
        LiveRoom.getInstance().isCheck = false;
    }

    /** The IPlayer inside a view's Player. */
    private static Object engine(Object view) {
        // Performs two reflective reads: the view's player field, then that object's own player
        // field.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(view, "player"), "player");
    }

    private static void deliverSurface(MWSurfaceView view) {
        SurfaceHolder holder = view.getHolder();
        // The fake holder never calls its callbacks, so they are run here with a 640x360 surface.
        // The view must already have registered its callback.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 640, 360);
        }
    }

    @Test
    public void surfaceViewPlaysOnTheEngine() {
        LiveRoom.getInstance().isCheck = true;
        MWSurfaceView view = new MWSurfaceView(context);
        deliverSurface(view);
        view.setOnPlayerListener(listener);
        view.setScaleType(2);
        // 3000 is the start position, and getCurrentTime must report it right after startPlay.
        view.startPlay("rtmp://live.example/stream", 3000);
        ShadowPlayerView engine = Shadow.extract(engine(view));
        // The first stream opened on the engine has handle 1.
        ShadowPlayerView.Stream stream = engine.streams.get(1L);
        assertEquals("rtmp://live.example/stream", stream.url);
        assertSame(view.getHolder().getSurface(), stream.surface);
        assertEquals(3000, view.getCurrentTime());

        view.pausePlay();
        assertTrue(stream.paused);
        view.resumePlay();
        view.seekTo(5000);
        assertEquals(5000, view.getCurrentTime());
        // The engine reports a duration of 0 for this stream.
        assertEquals(0, view.getDuration());
        view.setScaleType(1);
        assertEquals(1, stream.scaleType);
        view.stopPlay();
        view.startPlay("");
        shadowOf(Looper.getMainLooper()).idle();
        // startPlay gives playing, pausePlay gives paused, resumePlay gives playing again, and
        // stopPlay gives stopped. The empty URL adds no state, only an error.
        assertEquals(Arrays.asList(ShadowPlayerView.STATE_PLAYING, ShadowPlayerView.STATE_PAUSED,
                ShadowPlayerView.STATE_PLAYING, ShadowPlayerView.STATE_STOPPED), states);
        assertTrue(stream.stopped);
        assertEquals(PlayException.VPC_NO_SOURCE_DEMUX, errors.get(0).code);

        view.release();
        // startPlay("") still opened stream 2, which release must mark released.
        assertTrue(engine.streams.get(2L).released);
    }

    @Test
    public void withoutKeyCheckPlaybackOnlyLogs() {
        // isCheck is false here after any earlier tearDown, so playback is expected only to log.
        MWSurfaceView view = new MWSurfaceView(context);
        view.setOnPlayerListener(listener);
        view.startPlay("rtmp://live.example/stream");
        view.seekTo(1000);
        ShadowPlayerView engine = Shadow.extract(engine(view));
        assertEquals(0, view.getCurrentTime());
        // allMatch is true on an empty map, so this passes whether no stream was opened or all
        // handles are 0. The test also expects at least three MWLive log lines, one per call.
        assertTrue(engine.streams.keySet().stream().allMatch(handle -> handle == 0L));
        assertTrue(ShadowLog.getLogsForTag("MWLive").size() >= 3);
    }

    @Test
    public void textureViewPlaysOnItsSurfaceTexture() {
        LiveRoom.getInstance().isCheck = true;
        MWTextureView view = new MWTextureView(context, null);
        view.setScaleType(2);
        // The surface texture is handed over by hand before play, so the engine gets a surface
        // built from it. The scale type of 2 was set before any surface existed.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        view.setOnPlayerListener(listener);
        view.startPlay("rtmp://live.example/stream");
        ShadowPlayerView engine = Shadow.extract(engine(view));
        ShadowPlayerView.Stream stream = engine.streams.get(1L);
        assertNotNull(stream.surface);
        view.pausePlay();
        view.seekTo(2000);
        assertEquals(2000, view.getCurrentTime());
        // A size change must reapply scale type 2 to the running stream.
        view.getSurfaceTextureListener().onSurfaceTextureSizeChanged(new SurfaceTexture(1), 1280, 720);
        assertEquals(2, stream.scaleType);
        view.stopPlay();
        shadowOf(Looper.getMainLooper()).idle();
        // seekTo while paused adds no state.
        assertEquals(Arrays.asList(ShadowPlayerView.STATE_PLAYING, ShadowPlayerView.STATE_PAUSED, ShadowPlayerView.STATE_STOPPED), states);
    }

    @Test
    public void playerTypeTwoPlaysOnMediaPlayer() {
        LiveRoom.getInstance().isCheck = true;
        LiveRoomConfig.sAppContext = context;
        String url = "http://media.example/clip.mp4";
        // ShadowMediaPlayer needs info registered for this exact data source: 60 000 ms long with
        // a 100 ms preparation delay. A buffering-start event is scheduled at 2000 ms.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60_000, 100);
        info.scheduleInfoAtOffset(2000, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url)), info);

        MWSurfaceView view = new MWSurfaceView(context);
        // Player type 2 is set before the surface arrives, so the MediaPlayer engine gets it.
        view.setPlayerType(2);
        deliverSurface(view);
        view.setOnPlayerListener(listener);
        view.startPlay(url, 1000);
        // Advances fake time by two seconds. This prepares the player and passes the 2000 ms
        // buffering event, which the engine forwards as a state.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(60_000, view.getDuration());
        assertTrue(view.getCurrentTime() >= 2000);
        assertTrue(states.contains(MediaPlayer.MEDIA_INFO_BUFFERING_START));
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(engine(view), "mMediaPlayer");
        assertSame(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());
        view.pausePlay();
        assertSame(ShadowMediaPlayer.State.PAUSED, shadowOf(mediaPlayer).getState());
        view.seekTo(30_000);
        // Runs the seek's completion on the main looper before the time is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30_000, view.getCurrentTime());
        view.stopPlay();
        assertSame(ShadowMediaPlayer.State.STOPPED, shadowOf(mediaPlayer).getState());

        // No media info is registered for this URL. The test expects that to reach onError as
        // VPC_NO_SOURCE_DEMUX, the first error of this test.
        view.startPlay("http://media.example/missing.mp4");
        assertEquals(PlayException.VPC_NO_SOURCE_DEMUX, errors.get(0).code);
    }
}
