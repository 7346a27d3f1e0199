/*
 * Robolectric tests of LiveRoom against the servers StandIns starts. Each test logs user u1
 * (alice) into a room with one Recorder as both socket and message listener. A StandIns.Member
 * then joins the same room as u2 to send raw socket messages and watch what the room relays.
 * StandIns.room.push injects server pushes by room id. Tests wait with waitFor because socket
 * traffic and main-thread delivery are asynchronous. tearDown logs out, disconnects the member and
 * waits for the socket to report disconnected, so each test starts the LiveRoom singleton from a
 * closed connection.
 */
package com.drarano.mwlive;

import static com.drarano.mwlive.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarano.mwlive.socket.SocketManager;
import com.drarano.mwlive.socket.bean.IMAnswer;
import com.drarano.mwlive.socket.bean.IMGift;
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
import com.drarano.mwlive.socket.bean.MsgVideoState;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    /**
     * LiveRoom is a singleton shared by every test, which is why tearDown must leave it logged
     * out.
     */
    private final LiveRoom liveRoom = LiveRoom.getInstance();
    /**
     * Holds what its callbacks received, read through connected, errors, got and last(class).
     */
    private final Recorder rec = new Recorder();
    private StandIns.Member member;

    @Before
    public void setUp() throws Exception {
        // Set before StandIns and LiveRoom run, as ExampleActivity does in onCreate.
        LiveRoomConfig.sAppContext = RuntimeEnvironment.getApplication();
        StandIns.start();
    }

    @After
    public void tearDown() throws Exception {
        liveRoom.logoutRoom();
        // member exists only in tests that called login.
        if (member != null) member.socket.disconnect();
        waitFor(() -> !SocketManager.getInstance().isConnect());
    }

    private void login(String liveID) throws Exception {
        liveRoom.loginRoom(liveID, new IMUser("u1", "alice", "a.png"), rec, rec);
        // Login counts as done once the connection callback fired and the system tip for alice's
        // own entry arrived. The member joins only after that, so its entry tip comes second.
        waitFor(() -> rec.connected && rec.last(MsgSystemTip.class) != null);
        member = new StandIns.Member(liveID, "u2");
    }

    @Test
    public void keyCheckIsRefused() throws Exception {
        LiveRoomConfig config = new LiveRoomConfig();
        config.key = "any-key";
        final String[] answer = new String[1];
        liveRoom.initConfig(config, new LiveRoom.OnConfigListener() {
            @Override public void onSuccess() { answer[0] = "passed"; }
            @Override public void onError(String s) { answer[0] = s; }
        });
        waitFor(() -> answer[0] != null);
        // The test expects the refusal text, and both isCheck flags, on LiveRoom and on its
        // config, to stay false.
        assertTrue(answer[0], answer[0].startsWith("SDK key refused"));
        assertFalse(liveRoom.isCheck);
        assertFalse(liveRoom.getLiveRoomConfig().isCheck);
    }

    @Test
    public void loginJoinsTheRoomAndLogoutLeavesIt() throws Exception {
        login("live-login");
        MsgSystemTip tip = rec.last(MsgSystemTip.class);
        // cmd 999 is the system tip. The first names alice, and once a second message arrives, the
        // latest tip names the member as nick-u2.
        assertEquals(999, tip.cmd);
        assertEquals("alice", tip.nick_name);
        waitFor(() -> rec.got.size() > 1);
        assertEquals("nick-u2", rec.last(MsgSystemTip.class).nick_name);

        liveRoom.logoutRoom();
        waitFor(() -> !SocketManager.getInstance().isConnect());
        // The member receives the leave text with alice's nickname, which shows that logout told
        // the room.
        waitFor(() -> member.has(999, "alice离开直播间"));

        // leaving while the socket still connects stops it for good
        liveRoom.loginRoom("live-login", new IMUser("u1", "alice", "a.png"), rec, rec);
        // Pending main-looper work marks the moment the room address has arrived. Idling runs that
        // work, which starts the socket, and the logout right after must stop it, so it is still
        // disconnected a second later.
        waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle()); // the room's address has come
        shadowOf(Looper.getMainLooper()).idle();
        liveRoom.logoutRoom();
        Thread.sleep(1000);
        assertFalse(SocketManager.getInstance().isConnect());
    }

    @Test
    public void unknownRoomGivesRequestError() throws Exception {
        liveRoom.loginRoom("", new IMUser("u1", "alice", "a.png"), rec, rec);
        waitFor(() -> !rec.errors.isEmpty());
        // An empty live id makes the room lookup fail; the test expects error code 2 and no
        // connection.
        assertEquals(2, rec.errors.get(0).code);
        assertFalse(rec.connected);
    }

    @Test
    public void chatGiftLikeAndCustomReachTheRoom() throws Exception {
        login("live-chat");
        // A result request for q0, a questionnaire never pushed, goes out first; the sends after
        // it must still arrive.
        liveRoom.sendQuestionResult("q0");
        liveRoom.sendMessage(new IMMessage("hello"));
        waitFor(() -> rec.last(MsgMessage.class) != null);
        MsgMessage message = rec.last(MsgMessage.class);
        assertEquals("hello", message.data.msgbody);
        assertEquals("alice", message.nickName);
        assertEquals("u1", message.user_id);

        liveRoom.sendCustomize(new IMMessage("custom"));
        liveRoom.sendGift(new IMGift("g1", "rose", 3));
        liveRoom.sendStar();
        waitFor(() -> rec.last(MsgStar.class) != null);
        assertEquals("custom", rec.last(MsgCustomize.class).data.msgbody);
        assertEquals("rose", rec.last(MsgGift.class).data.giftName);
        assertEquals(3, rec.last(MsgGift.class).data.giftNum);
        assertEquals("alice", rec.last(MsgStar.class).nickName);
        // The member sees each send under its own cmd: 1004 chat, 1055 custom, 1005 gift and 1006
        // like. The like carries the sender's nickname.
        waitFor(() -> member.has(1004, "hello") && member.has(1055, "custom") && member.has(1005, "rose") && member.has(1006, "alice"));

        // A raw emit on the msg event from the member reaches the SDK as a MsgMessage carrying the
        // member's user id.
        member.socket.emit("msg", new JSONObject().put("cmd", 1004).put("nickName", "nick-u2").put("user_id", "u2")
                .put("msg", "聊天文本").put("data", new JSONObject().put("msgbody", "hi alice")));
        waitFor(() -> "hi alice".equals(rec.last(MsgMessage.class).data.msgbody));
        assertEquals("u2", rec.last(MsgMessage.class).user_id);
    }

    @Test
    public void questionnaireAnswersAreTallied() throws Exception {
        login("live-quiz");
        String roomId = StandIns.roomId("live-quiz");
        Map<String, Object> question = new HashMap<>();
        question.put("cmd", 2121);
        question.put("questionnaireId", "q1");
        question.put("questionnaireTitle", "Quiz");
        question.put("type", "B");
        // Built from maps so the push has the JSON shape the server sends; options o1 and o2 carry
        // contents A and B.
        question.put("topics", Collections.singletonList(Map.of("topicId", "t1", "number", 1, "question", "Pick",
                "options", Arrays.asList(Map.of("id", "o1", "content", "A", "sort", "1"), Map.of("id", "o2", "content", "B", "sort", "2")))));
        StandIns.room.push(roomId, question);
        waitFor(() -> rec.last(MsgQuestionnaire.class) != null);
        MsgQuestionnaire q = rec.last(MsgQuestionnaire.class);
        assertEquals("q1", q.questionnaireId);
        assertEquals("B", q.topics.get(0).options.get(1).content);

        // the member answers A and B, and sees its own answer counted before the SDK's user answers
        member.socket.emit("msg", new JSONObject().put("cmd", 2123).put("data", new JSONObject().put("questionnaireId", "q1")
                .put("userId", "u2").put("answer", new JSONArray().put(new JSONObject().put("topicId", "t1").put("selectContent", "A:B:")))));
        // 2123 submits the member's answer, here both A and B as colon-ended selectContent, and
        // 2125 asks for the tally. realTotalPerson 1 shows the answer was counted.
        member.socket.emit("msg", new JSONObject().put("cmd", 2125).put("questionnaireId", "q1"));
        waitFor(() -> member.has(2125, "\"realTotalPerson\":1"));

        // alice answers topic t1 with B only, which is option o2 with sort 2.
        IMAnswer.Answer answer = new IMAnswer.Answer("t1", 1, "Pick", "B:", "o2:", Arrays.asList("B"), Arrays.asList("o2"), Arrays.asList("2"));
        IMAnswer answers = new IMAnswer("q1", "Quiz", "alice", "u1", "B", Collections.singletonList(answer));
        liveRoom.sendAnswer(answers);
        liveRoom.sendQuestionResult("q1");
        waitFor(() -> rec.last(MsgAnswerResult.class) != null);
        MsgAnswerResult result = rec.last(MsgAnswerResult.class);
        assertEquals("q1", result.questionnaireId);
        // Two people answered. A was picked once, by the member, and B twice, by the member and
        // alice, so countSelect is A:1, B:2 and personSum is 2.
        assertEquals(2, result.data.realTotalPerson);
        String stats = result.data.statistics.get(0).toString();
        assertTrue(stats, stats.contains("_id='t1'") && stats.contains("countSelect=[{\"A\":1,\"B\":2}]") && stats.contains("personSum=2"));
        // both go into a bundle or intent whole
        ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
        // ObjectOutputStream throws NotSerializableException if any nested type is not
        // Serializable, so these writes check both whole object graphs.
        out.writeObject(answers);
        out.writeObject(result);
    }

    @Test
    public void pushesReachRegisteredListenersOnly() throws Exception {
        login("live-push");
        String roomId = StandIns.roomId("live-push");
        Recorder kept = new Recorder();
        Recorder dropped = new Recorder();
        Recorder state = new Recorder();
        // Two more message listeners join the login's rec, and state listens for player state and
        // socket events.
        liveRoom.registerOnReceivedMsgListener(kept);
        liveRoom.registerOnReceivedMsgListener(dropped);
        liveRoom.registerOnPlayerStateListener(state);
        liveRoom.setOnSocketStateListener(state);

        StandIns.room.push(roomId, Map.of("cmd", 5001, "data", Map.of("msgbody", "notice", "room_views", "7")));
        // Waits on the last listener registered; kept and rec hear the same notice, with rec
        // seeing room_views 7.
        waitFor(() -> dropped.last(MsgNotice.class) != null);
        assertEquals("notice", kept.last(MsgNotice.class).data.msgbody);
        assertEquals("7", rec.last(MsgNotice.class).data.room_views);

        // unregister(dropped) removes just that listener, so the 2011 push reaches kept and rec
        // but not dropped.
        liveRoom.unregister(dropped);
        StandIns.room.push(roomId, Map.of("cmd", 2011, "user_id", "u2", "nickName", "nick-u2", "msg", "kicked"));
        // cmd 2002 arrives at the player state listener as a MsgVideoState with state 1.
        StandIns.room.push(roomId, Map.of("cmd", 2002, "state", 1));
        waitFor(() -> state.last(MsgVideoState.class) != null);
        assertEquals("u2", kept.last(MsgSilence.class).user_id);
        assertEquals(2011, rec.last(MsgSilence.class).cmd);
        assertNull(dropped.last(MsgSilence.class));
        assertEquals(1, state.last(MsgVideoState.class).state);

        // Notice data that is a string rather than an object cannot be read as a notice; the
        // socket state listener gets error code 5.
        StandIns.room.push(roomId, Map.of("cmd", 5001, "data", "not an object"));
        waitFor(() -> !state.errors.isEmpty());
        assertEquals(5, state.errors.get(0).code);

        // unregister() drops every listener, the login's too; one registered afterwards still hears the room
        liveRoom.unregister();
        Recorder after = new Recorder();
        liveRoom.registerOnReceivedMsgListener(after);
        // Counts taken before the push. They are unchanged afterwards, so rec and kept were both
        // dropped while after still hears the room.
        int heard = rec.got.size() + kept.got.size();
        StandIns.room.push(roomId, Map.of("cmd", 5001, "data", Map.of("msgbody", "later")));
        waitFor(() -> after.last(MsgNotice.class) != null);
        assertEquals(heard, rec.got.size() + kept.got.size());
    }
}
