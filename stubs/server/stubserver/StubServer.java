/*
 * Stand-in for the app's score server and the payment SDK's server, which can't be had here: one
 * small HTTP server on this machine. The code names their hostnames, so runs reach it as the JVM's
 * HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=its port).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
	/** The state of an order that nobody has paid: the pay screens take it as still paying. */
	private static final String	UNPAID	= "0";

	private final HttpServer	server;
	private final Map<String, Integer>	scores		= new ConcurrentHashMap<>();
	private final Map<String, LocalDate>	shareDays	= new ConcurrentHashMap<>();
	private final Map<String, String>	orderStates	= new ConcurrentHashMap<>();
	/** The statistics posted by the payment SDK, one map of fields each. */
	public final List<Map<String, String>>	statistics	= new CopyOnWriteArrayList<>();

	public StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/score.php", exchange -> answer(exchange, score(params(exchange.getRequestURI().getRawQuery()))));
		server.createContext("/sdk/v1.0/payResult_sdk",
				exchange -> answer(exchange, orderStates.getOrDefault(String.valueOf(params(body(exchange)).get("orderNo")), UNPAID)));
		server.createContext("/sdk/v1.0/statistics_sdk", exchange -> {
			statistics.add(params(body(exchange)));
			answer(exchange, "ok");
		});
		server.start();
	}

	/** Sends this JVM's HTTP requests through the server. */
	public void proxyThisJvm() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	/** Sets the state that payResult_sdk answers for the order (2 paid, 3 failed, 4 cancelled). */
	public void setOrderState(String orderNo, String state) {
		orderStates.put(orderNo, state);
	}

	public int scoreOf(String userId) {
		return scores.getOrDefault(userId, 0);
	}

	/** Adds the score to the user; a share (type 4) counts once a day. */
	private String score(Map<String, String> params) {
		String userId = params.get("userid");
		int score;
		try {
			score = Integer.parseInt(params.get("score"));
		} catch (NumberFormatException e) {
			return result(false, "1001");
		}
		if (userId == null || userId.isEmpty()) {
			return result(false, "1001");
		}
		if ("4".equals(params.get("type")) && LocalDate.now().equals(shareDays.put(userId, LocalDate.now()))) {
			return result(false, "1002");
		}
		scores.merge(userId, score, Integer::sum);
		return result(true, "");
	}

	private static String result(boolean status, String errorCode) {
		return "{\"resultStatus\":" + status + ",\"errorCode\":\"" + errorCode + "\"}";
	}

	private static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> params(String query) {
		Map<String, String> params = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Runs the server alone: StubServer [port], 8089 by default. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		new StubServer(port);
		System.out.println("stub server on 127.0.0.1:" + port + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
	}
}
