/*
 * Stand-in for the publisher's server (passport, store and notices), which is not rebuilt: a small
 * HTTP server on a loopback port that answers each path the SDK sends to, with replies shaped as the
 * SDK reads them and made from what the request carries. Accounts and orders are kept in memory;
 * signatures are not checked. The start example and the tests start it and point the SDK at it with
 * the system property gamesdk.server.
 */
package publisher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PublisherServer {
	/** USER_TYPE of each kind of account */
	private static final int NORMAL = 0, GUEST = 1, FACEBOOK = 2, GOOGLE = 3;

	private static class Account {
		int id;
		String name, password, email = "", bindingUser = "";
		int type;
	}

	private final HttpServer server;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	private final Map<String, Map<String, String>> lastParams = new HashMap<String, Map<String, String>>();
	private JSONObject notice;
	private int nextId = 10000;

	public PublisherServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address to give the system property gamesdk.server. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** A normal account, as if it had registered. */
	public synchronized void addAccount(String name, String password) {
		account(name, NORMAL).password = password;
	}

	/** The parameters of the last request to this path, or null. */
	public synchronized Map<String, String> lastParams(String path) {
		return lastParams.get(path);
	}

	/** The notice that /sdkApi/getGameNotice gives (title, content, buttons, url, isMarketUrl); an empty one for none. */
	public synchronized void setNotice(JSONObject notice) {
		this.notice = notice;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String path = exchange.getRequestURI().getPath();
		JSONObject reply;
		synchronized (this) {
			lastParams.put(path, params);
			try {
				reply = answer(path, params);
			} catch (JSONException e) {
				reply = null;
			}
		}
		byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject answer(String path, Map<String, String> p) throws JSONException {
		Account account;
		switch (path) {
		case "/login":
			account = accounts.get(p.get("loginName"));
			if (account == null || account.type != NORMAL || !account.password.equals(p.get("loginPwd"))) {
				return fail("帳號或密碼錯誤");
			}
			return ok(profile(account, p));
		case "/register":
			String name = p.get("loginName");
			if (name == null || name.isEmpty() || accounts.containsKey(name)) {
				return fail("帳號已存在");
			}
			account = account(name, NORMAL);
			account.password = p.get("loginPwd");
			account.email = p.get("email");
			return ok(profile(account, p));
		case "/direct_login":
			return ok(profile(account("MVFN" + Integer.toHexString(String.valueOf(p.get("loginId")).hashCode()), GUEST), p));
		case "/facebook":
			return ok(profile(account("FB" + p.get("loginId"), FACEBOOK), p));
		case "/google":
			return ok(profile(account("GG" + Integer.toHexString(String.valueOf(p.get("code")).hashCode()), GOOGLE), p));
		case "/add_server":
			return accounts.containsKey(p.get("loginName")) ? ok(new JSONObject()) : fail("帳號不存在");
		case "/controller/api/mvip.php":
			account = accounts.get(p.get("account"));
			if (account == null) {
				return new JSONObject().put("code", 0);
			}
			return new JSONObject().put("code", 0).put("data",
					new JSONObject().put("SID", p.get("server_id") + "-" + account.id));
		case "/check_bind":
			account = accounts.get(p.get("loginName"));
			if (account == null) {
				return fail("帳號不存在");
			}
			return ok(new JSONObject().put("IS_BINDING", account.bindingUser.isEmpty() ? 0 : 1)
					.put("BINDING_USER", account.bindingUser));
		case "/isMobileOpen":
			return new JSONObject().put("result", 1);
		case "/google_play/submit":
			JSONObject order = new JSONObject().put("orderId", "GP" + (++nextId));
			for (String key : new String[] { "productId", "gamePay", "stone", "cpOrderId", "roleName", "roleId", "roleLevel", "remark" }) {
				order.put(key, p.get(key));
			}
			order.put("serverCode", p.get("serverId"));
			orders.put(order.getString("orderId"), order);
			return ok(order);
		case "/google_play/callback":
			order = orders.remove(p.get("orderId"));
			return order == null ? fail("訂單不存在") : ok(new JSONObject().put("orderId", order.getString("orderId")));
		case "/sdkApi/getGameNotice":
			if (notice != null && notice.length() == 0) {
				return fail("沒有公告");
			}
			JSONObject data = notice != null ? notice : new JSONObject().put("title", "公告")
					.put("content", "<b>" + p.get("gameID") + "</b>").put("leftBtnText", "關閉")
					.put("rightBtnText", "查看").put("url", "").put("isMarketUrl", false);
			return ok(data);
		default:
			return null;
		}
	}

	private Account account(String name, int type) {
		Account account = accounts.get(name);
		if (account == null) {
			account = new Account();
			account.id = ++nextId;
			account.name = name;
			account.type = type;
			accounts.put(name, account);
		}
		return account;
	}

	private JSONObject profile(Account account, Map<String, String> p) throws JSONException {
		return new JSONObject().put("ID", String.valueOf(account.id)).put("LOGIN_ACCOUNT", account.name)
				.put("TIMESTAMP", p.get("timeStamp")).put("IS_BINDING", account.bindingUser.isEmpty() ? 0 : 1)
				.put("USER_TYPE", account.type).put("EMAIL", account.email)
				.put("BINDING_USER", account.bindingUser).put("GAME_TOKEN", UUID.randomUUID().toString());
	}

	private static JSONObject ok(JSONObject data) throws JSONException {
		return new JSONObject().put("result", 1).put("data", data);
	}

	private static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("result", 0).put("msg", msg);
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}
}
