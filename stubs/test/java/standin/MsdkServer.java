// Stand-in: the msdk server (a sign-in and billing service), listening on the loopback address
// that src/main/assets/msdk_config.properties names. It answers from what it is sent: the token
// check, the pre-order and the activation code, which it always refuses.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class MsdkServer implements HttpHandler {

	private static HttpServer server;
	private static volatile int payCode = 0;
	private static volatile String beta = "";
	private static volatile boolean down = false;

	/** Starts the server once for the whole test run. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		Properties config = new Properties();
		try (InputStream in = new FileInputStream("src/main/assets/msdk_config.properties")) {
			config.load(in);
		}
		URI address = URI.create(config.getProperty("server"));
		server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
		server.createContext("/", new MsdkServer());
		server.start();
	}

	/** For tests only: the pay switch code of the next pre-orders (0 pays through the channel). */
	public static void setPayCode(int code) {
		payCode = code;
	}

	/** For tests only: the beta that the next token checks answer. */
	public static void setBeta(String loginBeta) {
		beta = loginBeta;
	}

	/** For tests only: whether the server answers every request with an error, as in an outage. */
	public static void setDown(boolean isDown) {
		down = isDown;
	}

	public static void reset() {
		payCode = 0;
		beta = "";
		down = false;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (down) {
			exchange.sendResponseHeaders(503, -1);
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		JSONObject reply = new JSONObject();
		try {
			switch (exchange.getRequestURI().getPath()) {
			case "/verifyToken":
				String ptoken = form.getOrDefault("ptoken", "");
				if (ptoken.isEmpty()) {
					reply.put("state", 0).put("msg", "token无效");
				} else {
					String puid = new JSONObject(form.get("pdata")).getString("puid");
					reply.put("state", 1).put("data", new JSONObject().put("userid", puid)
							.put("username", "mi_" + puid).put("beta", beta)
							.put("token", UUID.nameUUIDFromBytes(ptoken.getBytes(StandardCharsets.UTF_8)).toString()));
				}
				break;
			case "/pay":
				if (Float.parseFloat(form.getOrDefault("money", "0")) <= 0) {
					reply.put("state", 0).put("msg", "金额无效");
				} else {
					reply.put("state", 1).put("data", new JSONObject().put("code", payCode)
							.put("moid", UUID.randomUUID().toString()));
				}
				break;
			case "/activate":
				reply.put("state", 0).put("msg", "激活码无效");
				break;
			default:
				exchange.sendResponseHeaders(404, -1);
				return;
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(400, -1);
			return;
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}
}
