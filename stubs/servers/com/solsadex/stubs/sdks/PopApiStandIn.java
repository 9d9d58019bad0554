/*
 * Stand-in for the POP API server behind the qx SDK (POPClient / HttpConnectRequestCallable),
 * on loopback only. It answers "POST /rest/<api>/<appKey>/<deviceId>?_sign=<hmac>" with a
 * gzip-compressed form body, as the SDK sends them: it knows the registered apps (key and
 * secret), checks the request signature (WzNativeGlueUtil, over path, body, wz-acs-timestamp
 * and app key), and does the work of the APIs the SDK names in SdkService and ShadowService:
 *  - sdk.acquireAccount: one NTRIP account per app and device (given to the caster stand-in
 *    too), code 120 once the app's user limit is used up, 403-code answer for a wrong secret;
 *  - sdk.getServerConfig: the server configuration JSON it keeps per app;
 *  - shadow.uploadTrack / uploadCloudLogs / uploadWaypoints / uploadNetworkFlows: keeps what is
 *    uploaded and answers code 0.
 * Unknown app keys, bad signatures and unknown APIs get an HTTP error with a JSON
 * {"error_code", "error_message"} body. useForSdk() points the SDK's own settings at it
 * (WzSdkSwitcher server host, POPClientPolicy default port).
 */
package com.solsadex.stubs.sdks;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyrenex.android.net.POPClientPolicy;
import com.cyrenex.android.net.WzSdkSwitcher;
import com.qx.wz.wznativeglue.WzNativeGlueUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class PopApiStandIn {

	public static final String DEFAULT_SERVER_CONFIG = "{\"needUploadLocation\":true,\"needUploadLog\":true,"
			+ "\"quickUploadLocationSecond\":10,\"slowUploadLocationSecond\":30,\"uploadLocationSecond\":60,"
			+ "\"uploadLogLevel\":\"DEBUG\",\"uploadLogSecond\":60,\"quickUploadMinDistance\":50,"
			+ "\"slowUploadMinDistance\":100,\"waypointSendTime\":300,\"cloudLogSendTime\":300,"
			+ "\"networkFlowSendTime\":300,\"sendGGASendTime\":60,\"isUploadWaypoint\":true,"
			+ "\"locationUploadMinTime\":10,\"locationUploadMinDistance\":50,\"isUploadCloudLog\":true,"
			+ "\"isUploadNetworkFlow\":true,\"isUploadWarning\":true,\"userSetGGATime\":120}";

	private static final class App {
		String secret;
		int maxUsers;
		String serverConfig = DEFAULT_SERVER_CONFIG;
		final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
	}

	private final HttpServer server;
	private final NtripCasterStandIn caster;
	private final Map<String, App> apps = Collections.synchronizedMap(new HashMap<String, App>());
	private final Map<String, List<JSONObject>> uploads = Collections.synchronizedMap(new HashMap<String, List<JSONObject>>());
	private long nextAccountId = 1;

	/** The caster gets every account handed out; may be null. */
	public PopApiStandIn(NtripCasterStandIn caster) throws IOException {
		this.caster = caster;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public String host() {
		return server.getAddress().getAddress().getHostAddress();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Registers an app; maxUsers is how many devices may get an NTRIP account. */
	public void addApp(String appKey, String secret, int maxUsers) {
		App app = new App();
		app.secret = secret;
		app.maxUsers = maxUsers;
		apps.put(appKey, app);
	}

	public void setServerConfig(String appKey, String serverConfigJson) {
		apps.get(appKey).serverConfig = serverConfigJson;
	}

	/** What was uploaded through one API ("shadow.uploadTrack", ...), one entry per item. */
	public List<JSONObject> uploaded(String api) {
		synchronized (uploads) {
			List<JSONObject> items = uploads.get(api);
			return items == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(items);
		}
	}

	/** Points the SDK's settings at this stand-in: the switcher's own host, the policy's port. */
	public void useForSdk() {
		WzSdkSwitcher.getInstance().setDevelopConfigType(0);
		WzSdkSwitcher.getInstance().setServerHost(host());
		POPClientPolicy.DEFAULT_PORT = port();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getRawPath().split("/");
		if (!"POST".equals(exchange.getRequestMethod()) || path.length != 5) {
			error(exchange, 404, "unknown path");
			return;
		}
		String protocol = path[1];
		String api = path[2];
		String appKey = URLDecoder.decode(path[3], "UTF-8");
		String deviceId = URLDecoder.decode(path[4], "UTF-8");
		Map<String, String> params = readForm(exchange);
		App app = apps.get(appKey);
		if (app == null) {
			error(exchange, 401, "unknown app key");
			return;
		}
		String query = exchange.getRequestURI().getRawQuery();
		String sign = query != null && query.startsWith("_sign=") ? query.substring(6) : "";
		String timestamp = exchange.getRequestHeaders().getFirst("wz-acs-timestamp");
		String expected;
		try {
			expected = WzNativeGlueUtil.buildSignature("/" + protocol + "/" + api + "/" + appKey + "/" + deviceId,
					params, timestamp, appKey, app.secret);
		} catch (Exception e) {
			expected = null;
		}
		if (timestamp == null || !sign.equals(expected)) {
			error(exchange, 403, "signature mismatch");
			return;
		}
		JSONObject result = new JSONObject(true);
		switch (api) {
			case "sdk.acquireAccount":
				acquireAccount(app, params, deviceId, result);
				break;
			case "sdk.getServerConfig":
				result.put("code", 0);
				result.put("message", "ok");
				result.put("serverConfig", app.serverConfig);
				break;
			case "shadow.uploadTrack":
				keep(api, JSON.parseObject(params.get("track")));
				ok(result);
				break;
			case "shadow.uploadCloudLogs":
				keepAll(api, params.get("cloudLogs"));
				ok(result);
				break;
			case "shadow.uploadWaypoints":
				keepAll(api, params.get("waypoints"));
				ok(result);
				break;
			case "shadow.uploadNetworkFlows":
				keepAll(api, params.get("networkFlows"));
				ok(result);
				break;
			default:
				error(exchange, 404, "unknown api " + api);
				return;
		}
		send(exchange, 200, result.toJSONString());
	}

	private void acquireAccount(App app, Map<String, String> params, String deviceId, JSONObject result) {
		if (!app.secret.equals(params.get("appSecret"))) {
			result.put("code", 403);
			result.put("message", "wrong app secret");
			return;
		}
		JSONObject account;
		synchronized (app.accounts) {
			account = app.accounts.get(deviceId);
			if (account == null) {
				if (app.accounts.size() >= app.maxUsers) {
					result.put("code", 120);
					result.put("message", "NTRIP accounts used up");
					return;
				}
				account = new JSONObject(true);
				account.put("id", nextAccountId++);
				account.put("name", "ntrip" + account.getLongValue("id"));
				account.put("password", UUID.randomUUID().toString().substring(0, 8));
				app.accounts.put(deviceId, account);
				if (caster != null) {
					caster.addUser(account.getString("name"), account.getString("password"));
				}
			}
		}
		result.put("code", 0);
		result.put("message", "ok");
		result.put("data", account);
	}

	private void keep(String api, JSONObject item) {
		synchronized (uploads) {
			List<JSONObject> items = uploads.get(api);
			if (items == null) {
				items = new ArrayList<JSONObject>();
				uploads.put(api, items);
			}
			items.add(item);
		}
	}

	private void keepAll(String api, String jsonArray) {
		JSONArray items = JSON.parseArray(jsonArray);
		for (int i = 0; i < items.size(); i++) {
			keep(api, items.getJSONObject(i));
		}
	}

	private static void ok(JSONObject result) {
		result.put("code", 0);
		result.put("message", "ok");
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding")) && body.length > 0) {
			body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		String form = new String(body, StandardCharsets.UTF_8);
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	private static void error(HttpExchange exchange, int status, String message) throws IOException {
		JSONObject body = new JSONObject(true);
		body.put("error_code", status);
		body.put("error_message", message);
		send(exchange, status, body.toJSONString());
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
