/*
 * Stand-in for the game's score server (not available): a small HTTP server on the loopback
 * address that keeps in memory what sendscore and endgame send, and answers scorelist (a table's
 * scores, best first) and myscore (one device's scores on a table) with their positions, as item
 * elements holding Position, Score, TableName and NickName.
 * Start: java stubs/scoreserver/ScoreServer.java [port], 18089 by default.
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {
	public static final int PORT = 18089;

	/** One score that sendscore sent, or one game that endgame reported. */
	public static final class Entry {
		public final String table, name, device;
		public final int score;
		public final long time;

		Entry(Map<String, String> q) {
			table = q.get("t");
			name = q.get("n");
			device = q.get("di");
			score = Integer.parseInt(q.get("s"));
			time = q.containsKey("tm") ? Long.parseLong(q.get("tm")) : 0;
		}
	}

	public final List<Entry> scores = new ArrayList<Entry>();
	public final List<Entry> games = new ArrayList<Entry>();
	private final HttpServer server;

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new ScoreServer(port);
		System.out.println("Score server on http://127.0.0.1:" + port + "/api/pinball.ashx");
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><scores>");
		int status = 200;
		synchronized (this) {
			if (q.containsKey("sendscore")) {
				scores.add(new Entry(q));
			} else if (q.containsKey("endgame")) {
				games.add(new Entry(q));
			} else if (q.containsKey("scorelist") || q.containsKey("myscore")) {
				List<Entry> table = new ArrayList<Entry>();
				for (Entry e : scores) if (e.table.equals(q.get("t"))) table.add(e);
				table.sort(Comparator.comparingInt((Entry e) -> e.score).reversed());
				String device = q.containsKey("myscore") ? q.get("di") : null;
				for (int i = 0; i < table.size(); i++) {
					Entry e = table.get(i);
					if (device != null && !device.equals(e.device)) continue;
					xml.append("<item><Position>").append(i + 1).append("</Position><Score>").append(e.score)
						.append("</Score><TableName>").append(escape(e.table)).append("</TableName><NickName>")
						.append(escape(e.name)).append("</NickName></item>");
				}
			} else {
				status = 400;
			}
		}
		byte[] body = xml.append("</scores>").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
