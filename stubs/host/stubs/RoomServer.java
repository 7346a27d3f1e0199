/*
 * Stand-in for the SDK's socket.io room server, which can't be had here, on netty-socketio:
 * "join" puts a client in its roomID and tips the room (cmd 999); "msg" relays chat, gift, like and
 * custom messages (1004, 1005, 1006, 1055) to the whole room as "sys", tallies questionnaire
 * answers (2123) and answers the asker's result request (2125); "leave" takes the client out and
 * tips the others. push() plays the admin side: it sends a message to a room (2121 questionnaire,
 * 5001 notice, 2010-2024 silence, 2002 video state).
 */
package stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds everything in memory for one instance. Clients join netty-socketio rooms named by their
 * roomID, and chat is relayed to the whole room, sender included. Questionnaire tallies grow with
 * every answer, so a user who answers twice counts twice per topic, while realTotalPerson counts
 * them once through the set.
 */
public class RoomServer {

	private final SocketIOServer server;
	private final int port;
	/** questionnaireId -> topicId -> choice -> count */
	private final Map<String, Map<String, Map<String, Integer>>> counts = new HashMap<>();
	/** questionnaireId -> topicId -> people who answered it */
	private final Map<String, Map<String, Integer>> personSums = new HashMap<>();
	/** questionnaireId -> users who answered it */
	private final Map<String, Set<String>> persons = new HashMap<>();

	public RoomServer() throws IOException {
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Configuration config = new Configuration();
		config.setHostname("127.0.0.1");
		config.setPort(port);
		server = new SocketIOServer(config);
		server.addEventListener("join", Map.class, (client, data, ack) -> join(client, data));
		server.addEventListener("leave", Map.class, (client, data, ack) -> leave(client));
		server.addEventListener("msg", Map.class, (client, data, ack) -> message(client, data));
		server.start();
	}

	public String address() {
		return "http://127.0.0.1:" + port;
	}

	public void stop() {
		server.stop();
	}

	/** The admin side: sends msg to everyone in the room. */
	public void push(String roomID, Map<String, Object> msg) {
		server.getRoomOperations(roomID).sendEvent("sys", msg);
	}

	private void join(SocketIOClient client, Map<String, Object> user) {
		String room = String.valueOf(user.get("roomID"));
		client.set("user", user);
		client.joinRoom(room);
		server.getRoomOperations(room).sendEvent("sys", tip(room, user, "加入直播间", 1));
	}

	private void leave(SocketIOClient client) {
		Map<String, Object> user = client.get("user");
		if (user == null) {
			return;
		}
		String room = String.valueOf(user.get("roomID"));
		client.leaveRoom(room);
		client.del("user");
		server.getRoomOperations(room).sendEvent("sys", tip(room, user, "离开直播间", 2));
	}

	/** A system tip in MsgSystemTip's shape. */
	private static Map<String, Object> tip(String room, Map<String, Object> user, String action, int type) {
		Map<String, Object> tip = new LinkedHashMap<>();
		tip.put("cmd", 999);
		tip.put("room_id", Integer.valueOf(room));
		tip.put("nick_name", user.get("nickName"));
		tip.put("msg", user.get("nickName") + action);
		tip.put("type", type);
		tip.put("send_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		return tip;
	}

	@SuppressWarnings("unchecked")
	private void message(SocketIOClient client, Map<String, Object> msg) {
		Map<String, Object> user = client.get("user");
		int cmd = ((Number) msg.get("cmd")).intValue();
		switch (cmd) {
			case 1004:
			case 1005:
			case 1006:
			case 1055:
				if (user != null) {
					push(String.valueOf(user.get("roomID")), msg);
				}
				break;
			case 2123:
				tally((Map<String, Object>) msg.get("data"), client.getSessionId().toString());
				break;
			case 2125:
				client.sendEvent("sys", result(String.valueOf(msg.get("questionnaireId"))));
				break;
			default:
				break;
		}
	}

	/** Counts each choice of an IMAnswer; selectContent holds the choices as "A:B:". */
	@SuppressWarnings("unchecked")
	private synchronized void tally(Map<String, Object> answer, String session) {
		String questionnaireId = String.valueOf(answer.get("questionnaireId"));
		Object userId = answer.get("userId");
		persons.computeIfAbsent(questionnaireId, k -> new HashSet<>()).add(userId == null ? session : userId.toString());
		for (Map<String, Object> topic : (List<Map<String, Object>>) answer.get("answer")) {
			String topicId = String.valueOf(topic.get("topicId"));
			Map<String, Integer> choices = counts.computeIfAbsent(questionnaireId, k -> new LinkedHashMap<>())
					.computeIfAbsent(topicId, k -> new LinkedHashMap<>());
			for (String choice : String.valueOf(topic.get("selectContent")).split(":")) {
				if (!choice.isEmpty()) {
					choices.merge(choice, 1, Integer::sum);
				}
			}
			personSums.computeIfAbsent(questionnaireId, k -> new HashMap<>()).merge(topicId, 1, Integer::sum);
		}
	}

	/** The statistics in MsgAnswerResult's shape; countSelect holds the choice counts as a JSON string. */
	private synchronized Map<String, Object> result(String questionnaireId) {
		List<Map<String, Object>> statistics = new ArrayList<>();
		for (Map.Entry<String, Map<String, Integer>> topic : counts.getOrDefault(questionnaireId, new HashMap<>()).entrySet()) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("_id", topic.getKey());
			row.put("countSelect", Collections.singletonList(new Gson().toJson(topic.getValue())));
			row.put("personSum", personSums.get(questionnaireId).get(topic.getKey()));
			statistics.add(row);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("statistics", statistics);
		data.put("realTotalPerson", persons.getOrDefault(questionnaireId, new HashSet<>()).size());
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("cmd", 2125);
		result.put("msg", "");
		result.put("questionnaireId", questionnaireId);
		result.put("data", data);
		return result;
	}
}
