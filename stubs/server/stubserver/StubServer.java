/*
 * Stand-in for the app's score server and the payment SDK's server, which can't be had here: one
 * small HTTP server on this machine, and an HTTPS one for the order states. The code names their
 * hostnames, so runs reach it as the JVM's HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=its
 * port) and HTTPS proxy (https.proxyHost, https.proxyPort=its tunnel's port), trusting the
 * certificate that keytool makes for it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {
	/** The state of an order that nobody has paid: the pay screens take it as still paying. */
	private static final String	UNPAID	= "0";

	private static final char[]	STORE_PASSWORD	= "stubserver".toCharArray();
	/** The keystore with the servers' key and certificate, made once a JVM. */
	private static File			store;
	private static SSLContext	tls;

	private final HttpServer	server;
	private final HttpsServer	secureServer;
	private final ServerSocket	tunnel;
	private final Map<String, Integer>	scores		= new ConcurrentHashMap<>();
	private final Map<String, LocalDate>	shareDays	= new ConcurrentHashMap<>();
	private final Map<String, String>	orderStates	= new ConcurrentHashMap<>();
	/** The statistics posted by the payment SDK, one map of fields each. */
	public final List<Map<String, String>>	statistics	= new CopyOnWriteArrayList<>();

	public StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/score.php", exchange -> answer(exchange, score(params(exchange.getRequestURI().getRawQuery()))));
		secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		secureServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
		secureServer.createContext("/sdk/v1.0/payResult_sdk",
				exchange -> answer(exchange, orderStates.getOrDefault(String.valueOf(params(body(exchange)).get("orderNo")), UNPAID)));
		server.createContext("/sdk/v1.0/statistics_sdk", exchange -> {
			statistics.add(params(body(exchange)));
			answer(exchange, "ok");
		});
		server.start();
		secureServer.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (!tunnel.isClosed()) {
				try {
					tunnel(tunnel.accept());
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}).start();
	}

	/** Makes the keystore with keytool and the TLS context that both servers and clients use. */
	private static synchronized SSLContext tls() throws IOException {
		if (tls == null) {
			try {
				store = File.createTempFile("stubserver", ".p12");
				store.delete();
				store.deleteOnExit();
				Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
						"-alias", "stub", "-keyalg", "EC", "-dname", "CN=api.example", "-ext", "SAN=dns:api.example",
						"-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
						"-storepass", new String(STORE_PASSWORD)).inheritIO().start();
				if (keytool.waitFor() != 0) {
					throw new IOException("keytool failed");
				}
				KeyStore keys = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(store)) {
					keys.load(in, STORE_PASSWORD);
				}
				KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keyManagers.init(keys, STORE_PASSWORD);
				TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				trustManagers.init(keys);
				tls = SSLContext.getInstance("TLS");
				tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
			} catch (GeneralSecurityException | InterruptedException e) {
				throw new IOException(e);
			}
		}
		return tls;
	}

	/** Answers a proxy's CONNECT and joins the client to the HTTPS server. */
	private void tunnel(Socket client) throws IOException {
		InputStream in = client.getInputStream();
		for (int ends = 0; ends < 4;) {
			int b = in.read();
			if (b < 0) {
				client.close();
				return;
			}
			ends = b == "\r\n\r\n".charAt(ends) ? ends + 1 : b == '\r' ? 1 : 0;
		}
		client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		Socket target = new Socket(InetAddress.getLoopbackAddress(), secureServer.getAddress().getPort());
		pipe(in, target.getOutputStream(), target);
		pipe(target.getInputStream(), client.getOutputStream(), client);
	}

	private static void pipe(InputStream from, OutputStream to, Socket toClose) {
		new Thread(() -> {
			try {
				from.transferTo(to);
			} catch (IOException e) {
				// the other side closed
			}
			try {
				toClose.close();
			} catch (IOException e) {
				// already closed
			}
		}).start();
	}

	/** Sends this JVM's HTTP and HTTPS requests through the server, trusting its certificate. */
	public void proxyThisJvm() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	public void stop() {
		server.stop(0);
		secureServer.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			// already closed
		}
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
		StubServer stub = new StubServer(port);
		System.out.println("stub server on 127.0.0.1:" + port + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port
				+ " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + stub.tunnel.getLocalPort()
				+ " -Djavax.net.ssl.trustStore=" + store + " -Djavax.net.ssl.trustStorePassword=" + new String(STORE_PASSWORD));
	}
}
