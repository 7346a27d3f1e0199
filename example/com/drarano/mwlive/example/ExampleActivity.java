/*
 * Builds a three-pane screen (log text, stream player, camera preview) and drives the SDK from
 * onCreate. It sets the app context on LiveRoomConfig, asks LiveRoom to check a key, logs into a
 * chat room and sends a greeting once connected. It then starts the player and builds a pusher
 * that begins publishing once the preview surface reports a size. Every callback reports through
 * show(), so the log view holds the whole run, which ExampleHost reads back. onDestroy tears down
 * the pusher, then the player, then the room.
 */
package com.drarano.mwlive.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarano.mwlive.LiveRoom;
import com.drarano.mwlive.LiveRoomConfig;
import com.drarano.mwlive.pusher.CameraSurfaceView;
import com.drarano.mwlive.pusher.MWLivePushConfig;
import com.drarano.mwlive.pusher.MWLivePusher;
import com.drarano.mwlive.socket.IMException;
import com.drarano.mwlive.socket.OnReceivedMsgListener;
import com.drarano.mwlive.socket.OnSocketStateListener;
import com.drarano.mwlive.socket.bean.IMMessage;
import com.drarano.mwlive.socket.bean.IMUser;
import com.drarano.mwlive.socket.bean.MsgAnswerResult;
import com.drarano.mwlive.socket.bean.MsgCustomize;
import com.drarano.mwlive.socket.bean.MsgGift;
import com.drarano.mwlive.socket.bean.MsgMessage;
import com.drarano.mwlive.socket.bean.MsgNotice;
import com.drarano.mwlive.socket.bean.MsgQuestionnaire;
import com.drarano.mwlive.socket.bean.MsgSilence;
import com.drarano.mwlive.socket.bean.MsgStar;
import com.drarano.mwlive.socket.bean.MsgSystemTip;
import com.drarano.mwlive.view.MWSurfaceView;

/**
 * The SDK as an app uses it: key check, chat room, a player and the camera pusher.
 */
public class ExampleActivity extends Activity {
    /**
     * Package-private, like the two surface views below, so ExampleHost can read the log text and
     * fire the views' surface callbacks directly.
     */
    TextView log;
    MWSurfaceView player;
    CameraSurfaceView preview;
    private MWLivePusher pusher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any LiveRoom call below, the same way LiveRoomTest assigns it in setUp
        // before using LiveRoom.
        LiveRoomConfig.sAppContext = getApplicationContext();
        log = new TextView(this);
        player = new MWSurfaceView(this);
        preview = new CameraSurfaceView(this, null);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Each pane gets width -1 (MATCH_PARENT), height 0 and weight 1, so the three panes split
        // the vertical space into equal thirds.
        root.addView(log, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(player, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(preview, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);

        LiveRoomConfig config = new LiveRoomConfig();
        config.key = "example-key";
        // The key check only reports through OnConfigListener; its answer is logged, and the login
        // right after does not wait for it.
        LiveRoom.getInstance().initConfig(config, new LiveRoom.OnConfigListener() {
            @Override public void onSuccess() { show("key check passed"); }
            @Override public void onError(String s) { show("key check refused: " + s); }
        });

        // Joins the room as user u1. The first listener hears about the connection, and the second
        // gets each kind of room push as its own typed message.
        LiveRoom.getInstance().loginRoom("example-room", new IMUser("u1", "Alice", ""), new OnSocketStateListener() {
            @Override public void onSuccess() {
                show("connected to the chat room");
                // Sent from onSuccess so it goes out only after the socket is connected. The text
                // comes back through onReceivedMessage, and ExampleHost waits for it in the log.
                LiveRoom.getInstance().sendMessage(new IMMessage("Hello from the example"));
            }
            @Override public void onError(IMException e) { show("chat room error " + e.code + ": " + e.cause); }
        }, new OnReceivedMsgListener() {
            @Override public void onReceivedMessage(MsgMessage m) { show("message from " + m.nickName + ": " + m.data.msgbody); }
            @Override public void onReceivedGift(MsgGift m) { show("gift from " + m.nickName); }
            @Override public void onReceivedNotice(MsgNotice m) { show("notice: " + m.data.msgbody); }
            @Override public void onReceivedStar(MsgStar m) { show("like from " + m.nickName); }
            @Override public void onReceivedCustomMsg(MsgCustomize m) { show("custom from " + m.nickName); }
            @Override public void onReceivedSysTip(MsgSystemTip m) { show("tip: " + m.msg); }
            @Override public void onReceivedSilence(MsgSilence m) { show("silence: " + m.msg); }
            @Override public void onReceivedQuestion(MsgQuestionnaire m) { show("questionnaire: " + m.questionnaireTitle); }
            @Override public void onReceivedAnswerResult(MsgAnswerResult m) { show("answers: " + m.data); }
        });

        // startPlay runs before the player view's surface exists; ExampleHost fires that view's
        // surface callbacks only after setup.
        player.startPlay("rtmp://live.example/app/stream");

        // Config, preview view and event listener are all set before init(). The listener tags
        // NOTIFY_CONNECT_OK events with "(connected)" so a successful connection stands out in the
        // log.
        pusher = new MWLivePusher(this)
                .setMWLivePushConfig(new MWLivePushConfig().setConfig(1280, 720, 25, 1200))
                .setSurfaceView(preview)
                .setIMWLivePushListener(event -> show("push event " + event
                        + (event == MWLivePusher.PushInfo.NOTIFY_CONNECT_OK ? " (connected)" : "")))
                .init();
        // push once the preview's surface is ready
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override public void surfaceCreated(SurfaceHolder holder) { }
            // Starting here rather than in surfaceCreated waits until the preview surface has a
            // format and size.
            @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                pusher.start("rtmp://live.example/app/example");
            }
            @Override public void surfaceDestroyed(SurfaceHolder holder) { }
        });
    }

    /**
     * Appends one line per event; ExampleHost searches this text for its two finish markers.
     */
    private void show(String line) {
        log.append(line + "\n");
    }

    @Override
    protected void onDestroy() {
        // Stops the pusher and releases the player before leaving the room, and lets Activity run
        // its own teardown last.
        pusher.destory();
        player.release();
        LiveRoom.getInstance().logoutRoom();
        super.onDestroy();
    }
}
