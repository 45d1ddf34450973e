// Stand-in for the SDK's account and report server, which is not rebuilt here: the JDK's HTTP
// server with its state in memory. Run it on its own with `java stubs/backend/BackendServer.java`.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes form POSTs to /login, /bind, /register (any other action is taken as a login), /referrer and /track and answers JSON with code 0,
 * or another code and a msg.
 */
public final class BackendServer {
	/** Each request's params in the order received, with its action under "action". */
	public static final List<Map<String, String>> received = new CopyOnWriteArrayList<Map<String, String>>();
	/** The userId of each account, by platform and platform user id. */
	private static final Map<String, String> users = new HashMap<String, String>();
	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		start(8630);
		System.out.println("Backend stand-in listening on port 8630");
	}

	public static synchronized void start(int port) throws IOException {
		received.clear();
		users.clear();
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = new LinkedHashMap<String, String>();
				params.put("action", exchange.getRequestURI().getPath().substring(1));
				Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
				for (String pair : (body.hasNext() ? body.next() : "").split("&")) {
					int equals = pair.indexOf('=');
					if (equals > 0) {
						params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
					}
				}
				received.add(params);
				byte[] reply = answer(params).getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		server.stop(0);
	}

	private static String answer(Map<String, String> params) {
		String action = params.get("action");
		if (action.equals("referrer") || action.equals("track")) {
			return "{\"code\":0}";
		}
		boolean register = action.equals("register");
		String id = params.get(register ? "uid" : "platformUserId");
		String token = params.get(register ? "token" : "accessToken");
		if (id == null || id.isEmpty() || token == null || token.isEmpty()) {
			return error(1, "missing id or token");
		}
		String account = register ? "register:" + users.size() : params.get("platform") + ":" + id;
		if (action.equals("bind") && users.containsKey(account)) {
			return error(2, "account already bound");
		}
		if (!users.containsKey(account)) {
			users.put(account, String.valueOf(100000 + users.size()));
		}
		return "{\"code\":0,\"userId\":\"" + users.get(account) + "\",\"token\":\"" + UUID.randomUUID() + "\"}";
	}

	private static String error(int code, String msg) {
		return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
	}
}
