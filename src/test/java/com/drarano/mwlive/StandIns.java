/*
 * Starts one room server and one HTTP server per test sandbox, then adds the HTTP server's
 * redirecting interceptor to the SDK's NetManager so the SDK's requests reach them. waitFor polls
 * a condition while running the Robolectric main looper, which lets callbacks posted to the main
 * thread run during a test. roomId asks the dispatcher for a live id's room number. Member joins a
 * room as a plain socket.io client and records its "sys" events. start must run before roomId or
 * Member, because both read the static servers.
 */
package com.drarano.mwlive;

import static org.junit.Assert.fail;

import android.os.Looper;

import com.drarano.mwlive.net.NetManager;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import org.robolectric.Shadows;
import stubs.HttpStandIns;
import stubs.RoomServer;

/** Starts the server stand-ins once per sandbox and points the SDK at them, as an app run would. */
public final class StandIns {
    static RoomServer room;
    static HttpStandIns http;

    public static synchronized void start() throws Exception {
        // setUp calls this before every test; the guard and synchronized make sure only the first
        // call creates servers and adds the interceptor.
        if (http != null) return;
        room = new RoomServer();
        http = new HttpStandIns(room.address());
        NetManager.getInstance().addInterceptor(http.redirect());
    }

    /** Runs the main looper until cond holds. */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // This is a ten-second wall-clock deadline. fail throws an AssertionError, so a condition
        // that never holds ends the test instead of hanging it.
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Runs tasks already queued on the paused main looper, then sleeps briefly so socket
            // and okhttp threads can post more work.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The room id that the dispatcher gives for liveID. */
    static String roomId(String liveID) throws Exception {
        // Uses a fresh OkHttpClient pointed straight at the local port, bypassing the SDK's
        // interceptor. The dispatcher keeps one id per liveID, so this id matches the room the SDK
        // joined for the same liveID.
        Request request = new Request.Builder().url("http://127.0.0.1:" + http.port() + "/dispatcher.action")
                .post(new FormBody.Builder().add("cmd", "lb").add("liveID", liveID).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data").getString("out_roomID");
        }
    }

    /** A second room member: a plain socket.io client that joined the room of liveID. */
    static final class Member {
        final Socket socket;
        final List<JSONObject> received = new CopyOnWriteArrayList<>();

        Member(String liveID, String userId) throws Exception {
            IO.Options opts = new IO.Options();
            // Restricts the client to the websocket transport only.
            opts.transports = new String[]{"websocket"};
            socket = IO.socket(room.address(), opts);
            // The handler is registered before connect so no early sys event is missed.
            socket.on("sys", args -> received.add((JSONObject) args[0]));
            socket.connect();
            waitFor(socket::connected);
            socket.emit("join", new JSONObject().put("roomID", roomId(liveID)).put("user_id", userId)
                    .put("nickName", "nick-" + userId).put("imgUrl", ""));
            // Blocks until a sys event with cmd 999 mentions this member's nickname, so the
            // constructor returns only after the server has answered the join.
            waitFor(() -> has(999, "nick-" + userId));
        }

        boolean has(int cmd, String text) {
            for (JSONObject msg : received) {
                // Matches against the whole JSON text, so text may sit in any field. A message
                // without cmd counts as 0 through optInt.
                if (msg.optInt("cmd") == cmd && msg.toString().contains(text)) return true;
            }
            return false;
        }
    }
}
