/*
 * Robolectric tests of the SDK's networking against the local servers. They cover NetBusiness form
 * posts decoded by OkRespCallBack, request logging and its debug switch, server and parse errors
 * reaching onError, the WS best-line lookup, and NetworkUtil's reading of connectivity. Because of
 * the redirect interceptor, requests to the fixed im.example host reach 127.0.0.1. Results arrive
 * on the main looper, so each request is followed by StandIns.waitFor.
 */
package com.drarano.mwlive.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.drarano.mwlive.LiveRoom;
import com.drarano.mwlive.LiveRoomConfig;
import com.drarano.mwlive.StandIns;
import com.drarano.mwlive.base.NetworkUtil;
import com.drarano.mwlive.socket.bean.IMRoom;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Robolectric gives each test a new application, so the SDK's static context is reassigned
        // every time.
        LiveRoomConfig.sAppContext = context;
        StandIns.start();
    }

    @After
    public void tearDown() {
        // Debug mode lives on the shared LiveRoom singleton, and
        // loggingInterceptorLogsAndLeavesTheBody turns it off. Restoring it here keeps later tests
        // from running without logs.
        LiveRoom.getInstance().debug(true);
    }

    /** Posts the dispatcher form through the SDK and returns what OkRespCallBack hands on. */
    private Object post(String url, String liveID) throws Exception {
        // A one-element array lets the anonymous callback write its result. An error becomes a
        // string such as "404 no such room"; a success stays an IMRoom.
        Object[] got = new Object[1];
        NetBusiness.getInstance().okhttpPost(url, Map.of("cmd", "lb", "liveID", liveID), new OkRespCallBack<IMRoom>(IMRoom.class) {
            @Override public void onSuccess(IMRoom room) { got[0] = room; }
            @Override public void onError(int code, String msg) { got[0] = code + " " + msg; }
        });
        StandIns.waitFor(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void loggingInterceptorLogsAndLeavesTheBody() throws Exception {
        ShadowLog.clear();
        // The dispatcher replies with the room server's local address, so the decoded room must
        // point at 127.0.0.1.
        IMRoom room = (IMRoom) post("http://im.example:9882/dispatcher.action", "live-log");
        assertTrue(room.getData().getOut_room_ServerAddress().startsWith("http://127.0.0.1:"));
        // The bcz0 log must hold the url, the form body and the reply, which is matched by its
        // respose= prefix.
        String logged = ShadowLog.getLogsForTag("bcz0").toString();
        assertTrue(logged, logged.contains("/dispatcher.action") && logged.contains("liveID=live-log")
                && logged.contains("respose={\"code\":200"));

        // With debug off, the request must still succeed, and nothing may be logged under any tag.
        LiveRoom.getInstance().debug(false);
        ShadowLog.clear();
        assertTrue(post("http://im.example:9882/dispatcher.action", "live-log") instanceof IMRoom);
        assertTrue(ShadowLog.getLogs().isEmpty());
    }

    @Test
    public void serverErrorsReachOnError() throws Exception {
        // An empty liveID makes the dispatcher answer code 404 inside an HTTP 200. An unknown path
        // falls to the best-line handler, which finds no WS_URL header and answers HTTP 404. The
        // test expects that as code 1 with the status text "Not Found".
        assertEquals("404 no such room", post("http://im.example:9882/dispatcher.action", ""));
        assertEquals("1 Not Found", post("http://im.example:9882/no-such.action", "live-log"));

        String[] got = new String[1];
        Request request = new Request.Builder().url("http://im.example:9882/dispatcher.action").build();
        // Calls onResponse directly with a null Call and a hand-built 200 reply whose body is HTML
        // rather than JSON. That body must come out as error code 3.
        new OkRespCallBack<IMRoom>(IMRoom.class) {
            @Override public void onSuccess(IMRoom room) { got[0] = "success"; }
            @Override public void onError(int code, String msg) { got[0] = "error " + code; }
        }.onResponse(null, new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), "<html>busy</html>")).build());
        // The result may be delivered through the main looper, so waitFor is still needed even
        // though onResponse was called directly.
        StandIns.waitFor(() -> got[0] != null);
        assertEquals("error 3", got[0]);
    }

    @Test
    public void bestLineAnswersTheWsHostsAddress() throws Exception {
        String[] answer = new String[1];
        NetBusiness.getBestIP("ws://localhost:8080/live", new Callback() {
            @Override public void onFailure(Call call, IOException e) { answer[0] = e.toString(); }
            @Override public void onResponse(Call call, Response response) throws IOException { answer[0] = response.body().string(); }
        });
        StandIns.waitFor(() -> answer[0] != null);
        assertTrue(answer[0], InetAddress.getByName(answer[0]).isLoopbackAddress());
    }

    @Test
    public void networkStateFollowsConnectivity() {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkUtil.TYPE_WIFI, NetworkUtil.getNetworkType(context));
        // The no-argument getNetworkType takes no context, yet the test expects it to follow the
        // latest change: 0 after Wi-Fi and 1 after mobile.
        assertEquals(0, NetworkUtil.getNetworkType());
        assertEquals("WIFI", NetworkUtil.GetNetworkType(context));
        assertTrue(NetworkUtil.isNetworkAvailable(context));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkUtil.TYPE_MOBILE, NetworkUtil.getNetworkType(context));
        assertEquals(1, NetworkUtil.getNetworkType());
        assertEquals("4G", NetworkUtil.GetNetworkType(context));
        assertTrue(NetworkUtil.isConn(context));

        // With no active network, the type falls to TYPE_UNKNOW and the name is "无网络" (no
        // network). checkNetworkState also shows a "网络异常" (network error) toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(NetworkUtil.TYPE_UNKNOW, NetworkUtil.getNetworkType(context));
        assertEquals("无网络", NetworkUtil.GetNetworkType(context));
        assertFalse(NetworkUtil.isConn(context));
        assertFalse(NetworkUtil.checkNetworkState(context));
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }
}
