/*
 * Stand-in for the SDK's HTTP servers, which can't be had here: the SDK key check (a licence
 * check: it always refuses), the IM dispatcher (cmd=lb: the room server's address and a room id
 * kept per liveID) and the WS best-line lookup (the address of the host named in WS_URL).
 * redirect() is the okhttp interceptor that points the SDK's fixed hosts at this server.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public class HttpStandIns {

	private final HttpServer server;
	private final String roomServerAddress;
	private final Map<String, Integer> roomIds = new HashMap<>();

	public HttpStandIns(String roomServerAddress) throws IOException {
		this.roomServerAddress = roomServerAddress;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/sdk-server/checkSdkVersion.action",
				ex -> reply(ex, 200, "{\"code\":403,\"msg\":\"SDK key refused: no licence server here\"}"));
		server.createContext("/dispatcher.action", this::dispatch);
		server.createContext("/", this::bestLine);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Sends every request for another host to this server, path and query kept. */
	public Interceptor redirect() {
		return chain -> {
			HttpUrl local = chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port()).build();
			return chain.proceed(chain.request().newBuilder().url(local).build());
		};
	}

	private void dispatch(HttpExchange ex) throws IOException {
		Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String liveID = form.get("liveID");
		if (!"lb".equals(form.get("cmd")) || liveID == null || liveID.isEmpty()) {
			reply(ex, 200, "{\"code\":404,\"msg\":\"no such room\"}");
			return;
		}
		int roomId;
		synchronized (roomIds) {
			roomId = roomIds.computeIfAbsent(liveID, k -> roomIds.size() + 1);
		}
		reply(ex, 200, "{\"code\":200,\"msg\":\"\",\"data\":{\"out_room_ServerAddress\":\"" + roomServerAddress
				+ "\",\"out_roomID\":" + roomId + "}}");
	}

	private void bestLine(HttpExchange ex) throws IOException {
		String wsUrl = ex.getRequestHeaders().getFirst("WS_URL");
		try {
			String host = URI.create(wsUrl).getHost();
			reply(ex, 200, InetAddress.getByName(host).getHostAddress());
		} catch (RuntimeException | IOException e) {
			reply(ex, 404, "unknown host: " + wsUrl);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
