// Stand-in for the app's own REST server (https://<qianmian>:<houmian>/, utils/Url): a small HTTPS
// server on loopback (JDK com.sun.net.httpserver, self-signed certificate made with the JDK's keytool).
// Sign-in (Login, SignOut, GetUserSystemPermissions, GetUserRolePermission) accepts the users it keeps;
// the data endpoints (templates, APK, survey data, upload/download, real-time state, meetings) work on
// what is sent and on the data kept here; the web pages ZhuCeDialog opens (register, change password,
// IDMP pages) are served too. The app is pointed at it through its own server settings (UpdateIpDialog,
// the prefs qianmian/houmian). Test source only.
package com.solsadex.swlc.server;

import android.content.Context;
import android.os.storage.StorageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.solsadex.swlc.R;

import org.robolectric.Shadows;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RestServer {
	/**
	 * This run's loopback address, 127.x.y.z from the process id: the update broker listens on it at the
	 * app's fixed port 5672, which then meets no other run's.
	 */
	public static final String HOST = "127." + (ProcessHandle.current().pid() >> 16 & 255) + "."
			+ (ProcessHandle.current().pid() >> 8 & 255) + "." + (ProcessHandle.current().pid() & 255);
	private static final String PASSWORD = "swlcstand";
	private static RestServer running;

	private final HttpsServer server;

	/** A user the server accepts. */
	public static class User {
		public String password;
		public final String userId;
		public final String trueName;
		public final String org;
		/** Codes of the business modules (IDMP, RFFM, NRMS, or others the app filters out). */
		public final List<String> codes = new ArrayList<>();
		public int roleLevel = 3;
		public int roleType = 6;
		/** County codes the user works in; empty = the whole country. */
		public final List<String> counties = new ArrayList<>();

		User(String password, String userId, String trueName, String org) {
			this.password = password;
			this.userId = userId;
			this.trueName = trueName;
			this.org = org;
		}
	}

	// ---- data the server keeps ----
	public final Map<String, User> users = new ConcurrentHashMap<>();
	/** dbSecret handed out at login -> UUserid. */
	private final Map<String, String> secrets = new ConcurrentHashMap<>();
	/** survey records: "<type>/<collection>" -> APPID -> record. Collections DC, XF, ZSYCC. */
	private final Map<String, Map<String, JSONObject>> records = new ConcurrentHashMap<>();
	/** uploaded files: photo id -> {its feature's Uid, layer, name, bytes}. */
	private final Map<String, Object[]> files = new ConcurrentHashMap<>();
	/** last reported state per user. */
	public final Map<String, String> realTimeStates = new ConcurrentHashMap<>();
	/** meeting rooms per type. */
	private final Map<String, JSONArray> meetings = new ConcurrentHashMap<>();
	/** published APK: version, forced ("1") or not ("0"), bytes. */
	public volatile String apkVersion = "1.0";
	public volatile String apkForced = "0";
	public volatile byte[] apkBytes = "placeholder apk".getBytes(StandardCharsets.UTF_8);
	/** ArcGIS image services of the 森林督查 business: ID, SERURL path (after the host), NAME, YXNAME, DQCODE. */
	private final List<String[]> imageServices = new ArrayList<>();

	private RestServer(int port) throws Exception {
		SSLContext ssl = sslContext();
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		seed();
		server.start();
	}

	/**
	 * Starts the stand-in on loopback (port 0 = any free port) and makes the JVM trust its
	 * certificate. A second call returns the server already running.
	 */
	public static synchronized RestServer start(int port) {
		if (running == null) {
			try {
				running = new RestServer(port);
			} catch (Exception e) {
				throw new IllegalStateException("REST stand-in did not start", e);
			}
		}
		return running;
	}

	public static synchronized RestServer get() {
		return running;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * Points the app's own server setting at this server: the prefs qianmian/houmian that
	 * UpdateIpDialog saves. Their keys carry the app's system-files folder as prefix
	 * (PathFile.getXitongwjPath() once FirstActivity has set the system path: the first
	 * non-removable storage volume + "/" + RtsApp.AppName + "/" + R.string.xitongwenjian), so the
	 * device gets a storage volume under the app's files dir first if it has none.
	 */
	public void pointApp(Context context) {
		StorageManager storageManager = context.getSystemService(StorageManager.class);
		if (storageManager.getStorageVolumes().isEmpty()) {
			File storage = new File(context.getFilesDir(), "storage");
			storage.mkdirs();
			Shadows.shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("primary", storage, "内部存储",
					android.os.Process.myUserHandle(), "mounted").setIsPrimary(true).build());
		}
		File volume = storageManager.getStorageVolumes().get(0).getDirectory();
		// RtsApp.AppName as FirstActivity sets it
		String folder = volume.getPath() + "/守望林草/" + context.getString(R.string.xitongwenjian) + "/";
		context.getSharedPreferences("com.solsadex.tyxmsjb.activity.SysSetting", Context.MODE_PRIVATE).edit()
				.putString(folder + "qianmian", HOST)
				.putString(folder + "houmian", String.valueOf(getPort())).commit();
	}

	/** Whether the user holds a sign-in that has not been signed out. */
	public boolean isSignedIn(String userId) {
		return secrets.containsValue(userId);
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
	}

	// ---- data setup ----

	private void seed() {
		User user = new User("123456", "1001", "张三", "测试林业局");
		user.codes.add("IDMP");
		user.codes.add("RFFM");
		user.codes.add("NRMS");
		users.put("zhangsan", user);
		User single = new User("123456", "1002", "李四", "测试林业局");
		single.codes.add("RFFM");
		users.put("lisi", single);
		// a manager (role type 3): downloads by region from the project tab
		User manager = new User("123456", "1003", "王五", "测试林业局");
		manager.codes.add("IDMP");
		manager.roleType = 3;
		users.put("wangwu", manager);

		imageServices.add(new String[]{"101", "/arcgis/rest/services/SLDC/FJ2019/MapServer", "福建2019判读影像", "FJ2019", "35"});

		JSONObject xf = record("XF-0001", "350112", "POLYGON((119.30 26.00,119.31 26.00,119.31 26.01,119.30 26.01,119.30 26.00))");
		xf.put("PAN_NO_TB", "1");
		xf.put("XIAN_NAME", "晋安区");
		putRecord("IDMP", "XF", xf);
		JSONObject xf2 = record("XF-0002", "350112", "POLYGON((119.32 26.00,119.33 26.00,119.33 26.01,119.32 26.01,119.32 26.00))");
		xf2.put("PAN_NO_TB", "2");
		putRecord("IDMP", "XF", xf2);
		JSONObject dc = record("DC-0001", "350112", "POLYGON((119.30 26.02,119.31 26.02,119.31 26.03,119.30 26.03,119.30 26.02))");
		dc.put("PAN_NO_TB", "1");
		putRecord("IDMP", "DC", dc);
		// a photo of that survey spot (XJDC: the 森林督查调查 layer)
		files.put("PIC-0001", new Object[]{"DC-0001", "XJDC", "PIC-0001.jpg", photo()});
		// spot checks (ZSYCC) of the 抽查图层 in two counties of 福州市
		JSONObject check = record("CC-0001", "350112", "POLYGON((119.30 26.04,119.31 26.04,119.31 26.05,119.30 26.05,119.30 26.04))");
		check.put("PAN_NO_TB", "1");
		putRecord("IDMP", "ZSYCC", check);
		JSONObject check2 = record("CC-0002", "350102", "POLYGON((119.28 26.08,119.29 26.08,119.29 26.09,119.28 26.09,119.28 26.08))");
		check2.put("PAN_NO_TB", "2");
		putRecord("IDMP", "ZSYCC", check2);
		putRecord("RFFM", "DC", record("TG-0001", "350112", "POLYGON((119.40 26.00,119.41 26.00,119.41 26.01,119.40 26.01,119.40 26.00))"));

		JSONArray rooms = new JSONArray();
		JSONObject room = new JSONObject(new LinkedHashMap<String, Object>());
		room.put("RoomNumber", "80000001");
		room.put("CreationTime", "2019-12-19 09:00:00");
		room.put("CreationName", "张三");
		rooms.add(room);
		meetings.put("IDMP", rooms);
	}

	/** A small JPEG picture. */
	private static byte[] photo() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", bytes);
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject record(String id, String xian, String wkt) {
		JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
		r.put("APPID", id);
		r.put("ID", id);
		r.put("Uid", id);
		r.put("XIAN", xian);
		r.put("Modify", "1576717200000");
		r.put("SHAPE", wkt);
		return r;
	}

	private void putRecord(String type, String collection, JSONObject record) {
		records.computeIfAbsent(type + "/" + collection, k -> new ConcurrentHashMap<>())
				.put(record.getString("APPID"), record);
	}

	/** The photos uploaded: photo id -> {its feature's Uid, layer, file name, bytes}. */
	public Map<String, Object[]> files() {
		return files;
	}

	public Map<String, JSONObject> records(String type, String collection) {
		return records.computeIfAbsent(type + "/" + collection, k -> new ConcurrentHashMap<>());
	}

	// ---- request handling ----

	private static class Req {
		String path;
		String method;
		Map<String, String> params = new LinkedHashMap<>();
		byte[] body = new byte[0];
		String contentType = "";
		Map<String, String> headers = new LinkedHashMap<>();
		/** multipart file part: name, bytes. */
		String fileName;
		byte[] fileBytes;

		String p(String key) {
			String v = params.get(key);
			if (v == null) {
				v = headers.get(key.toLowerCase());
			}
			return v == null ? "" : v;
		}

		String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Req req = read(ex);
			String path = req.path;
			if (path.startsWith("/api/Account/")) {
				JSONObject content = new JSONObject(new LinkedHashMap<String, Object>());
				boolean ok = api(path.substring("/api/Account/".length()), req, content, ex);
				if (content.isEmpty() && ok) {
					return; // binary answer already sent
				}
				JSONObject answer = new JSONObject(new LinkedHashMap<String, Object>());
				answer.put("Result", ok);
				answer.put("Content", content);
				send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/Template/")) {
				byte[] zip = template(path.substring("/Template/".length()).replace(".zip", ""));
				if (zip == null) {
					send(ex, 404, "text/plain", "no template".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/zip", zip);
				}
			} else if (path.startsWith("/Apk/")) {
				send(ex, 200, "application/vnd.android.package-archive", apkBytes);
			} else if (path.startsWith("/Files/")) {
				Object[] f = files.get(path.substring("/Files/".length()).replaceAll("\\.[^.]*$", ""));
				if (f == null) {
					send(ex, 404, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/octet-stream", (byte[]) f[3]);
				}
			} else {
				String html = page(path, req);
				if (html == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String base(HttpExchange ex) {
		return "https://" + HOST + ":" + getPort() + "/";
	}

	/** Answers one api/Account call; fills content, returns Result. */
	private boolean api(String name, Req req, JSONObject content, HttpExchange ex) throws IOException {
		switch (name) {
			case "Login": {
				User user = users.get(req.p("userid"));
				if (user == null || !user.password.equals(req.p("userpwd"))) {
					content.put("rstCode", 1);
					content.put("rstMsg", "用户名或密码错误");
					return true;
				}
				String secret = UUID.randomUUID().toString();
				secrets.put(secret, user.userId);
				content.put("rstCode", 2);
				content.put("rstMsg", "登录成功");
				content.put("dbSecret", secret);
				content.put("UUserid", user.userId);
				content.put("UserName", user.trueName);
				content.put("UserOrg", user.org);
				return true;
			}
			case "GetAPKPath":
				content.put("rstCode", 2);
				content.put("rstMsg", "获取成功");
				content.put("Version", apkVersion);
				content.put("QZGX", apkForced);
				content.put("APKUrl", base(ex) + "Apk/swlc_" + apkVersion + ".apk");
				return true;
			case "RealTimeState":
				// GpsService's report carries the user id without the sign-in secret
				for (User known : users.values()) {
					if (known.userId.equals(req.p("UUserid"))) {
						realTimeStates.put(known.userId, req.p("isOnline") + ";" + req.p("coordinate"));
						ok(content, "状态已记录");
						return true;
					}
				}
				content.put("rstCode", 0);
				content.put("rstMsg", "没有该用户");
				return false;
			default:
				break;
		}
		User user = signedIn(req);
		if (user == null) {
			content.put("rstCode", 0);
			content.put("rstMsg", "验证不通过");
			return false;
		}
		String type = req.p("type");
		switch (name) {
			case "SignOut":
				secrets.remove(req.p("dbSecret"));
				ok(content, "退出成功");
				return true;
			case "GetUserSystemPermissions": {
				JSONArray list = new JSONArray();
				for (String code : user.codes) {
					JSONObject one = new JSONObject(new LinkedHashMap<String, Object>());
					one.put("Code", code);
					one.put("ApplicationID", "APP-" + code);
					one.put("ApplicationName", applicationName(code));
					list.add(one);
				}
				ok(content, "获取系统权限成功");
				content.put("UserSystemPermissions", list);
				return true;
			}
			case "GetUserRolePermission": {
				JSONObject role = new JSONObject(new LinkedHashMap<String, Object>());
				role.put("roleLevel", user.roleLevel);
				role.put("roleType", user.roleType);
				JSONArray gzwf = new JSONArray();
				if (user.counties.isEmpty()) {
					JSONObject all = new JSONObject();
					all.put("isAllCountry", true);
					gzwf.add(all);
				} else {
					for (String county : user.counties) {
						JSONObject one = new JSONObject();
						one.put("isAllCountry", false);
						one.put("CountyAdminCode", county);
						gzwf.add(one);
					}
				}
				JSONObject entry = new JSONObject(new LinkedHashMap<String, Object>());
				entry.put("ROLE", role);
				entry.put("GZWF", gzwf);
				JSONArray result = new JSONArray();
				result.add(entry);
				ok(content, "获取角色成功");
				content.put("result", result);
				return true;
			}
			case "GetSDEServerConfig": {
				JSONArray list = new JSONArray();
				for (String[] s : imageServices) {
					JSONObject one = new JSONObject(new LinkedHashMap<String, Object>());
					one.put("ID", s[0]);
					one.put("SERURL", "https://" + HOST + ":" + getPort() + s[1]);
					one.put("NAME", s[2]);
					one.put("YXNAME", s[3]);
					one.put("DQCODE", s[4]);
					list.add(one);
				}
				ok(content, "获取影像服务成功");
				content.put("urlList", list);
				return true;
			}
			case "GetDataTemplate": {
				if (template(type) == null) {
					content.put("rstCode", 1);
					content.put("rstMsg", "没有该业务的模板");
					return true;
				}
				JSONArray list = new JSONArray();
				JSONObject one = new JSONObject();
				one.put("url", "Template/" + type + ".zip");
				list.add(one);
				ok(content, "获取模板成功");
				content.put("urlList", list);
				return true;
			}
			case "GetDCSDEDataID":
				return ids(type, "DC", req, content);
			case "GetZSYCCSDEDataID":
				return ids(type, "ZSYCC", req, content);
			case "GetAllDCSDEData":
				return all(type, "DC", req, content);
			case "GetAllXFSDEData":
				return all(type, "XF", req, content);
			case "GetAllZSYCCSDEData":
				return all(type, "ZSYCC", req, content);
			case "GetDCSDEData":
				return byIds(type, "DC", req, content);
			case "GetXFSDEData":
				// DownLoadUtils sends no type here: dispatched spots (XF) are those of 森林督查 (IDMP)
				return byIds(type.isEmpty() ? "IDMP" : type, "XF", req, content);
			case "GetZSYCCSDEData":
				return byIds(type, "ZSYCC", req, content);
			case "UpdateDcSDEData":
				return update(type, "DC", req, content);
			case "UpdateZSYCCSDEData":
				return update(type, "ZSYCC", req, content);
			case "DeleteDcSDEData":
				return delete(type, "DC", req, content);
			case "DeleteZSYCCSDEData":
				return delete(type, "ZSYCC", req, content);
			case "UploadFile": {
				if (req.fileBytes == null) {
					content.put("rstCode", 1);
					content.put("rstMsg", "没有文件");
					return true;
				}
				// uid: the photo; id: its feature as XIAN_Uid
				String id = req.p("uid");
				String feature = req.p("id").substring(req.p("id").indexOf('_') + 1);
				files.put(id, new Object[]{feature, req.p("layer"), req.fileName, req.fileBytes});
				ok(content, "上传成功");
				content.put("Uid", id);
				return true;
			}
			case "DownLoadFile": {
				JSONArray asked = JSON.parseArray(req.text());
				JSONArray urls = new JSONArray();
				for (int i = 0; asked != null && i < asked.size(); i++) {
					String featureId = asked.getJSONObject(i).getString("ID");
					for (Map.Entry<String, Object[]> f : files.entrySet()) {
						if (f.getValue()[0].equals(featureId)) {
							String fileName = String.valueOf(f.getValue()[2]);
							String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
							JSONObject one = new JSONObject(new LinkedHashMap<String, Object>());
							one.put("Uid", f.getKey());
							one.put("ID", featureId);
							one.put("URL", base(ex) + "Files/" + f.getKey() + ext);
							one.put("Layer", f.getValue()[1]);
							urls.add(one);
						}
					}
				}
				ok(content, "获取文件成功");
				content.put("Urls", urls);
				return true;
			}
			case "GetMeetingID":
				ok(content, "获取会议成功");
				content.put("meetings", meetings.getOrDefault(type, new JSONArray()));
				return true;
			default:
				content.put("rstCode", 0);
				content.put("rstMsg", "没有该接口: " + name);
				return false;
		}
	}

	private User signedIn(Req req) {
		String userId = secrets.get(req.p("dbSecret"));
		if (userId == null || !userId.equals(req.p("UUserid"))) {
			return null;
		}
		for (User u : users.values()) {
			if (u.userId.equals(userId)) {
				return u;
			}
		}
		return null;
	}

	private static void ok(JSONObject content, String msg) {
		content.put("rstCode", 2);
		content.put("rstMsg", msg);
	}

	private static String applicationName(String code) {
		switch (code) {
			case "IDMP":
				return "森林督查";
			case "RFFM":
				return "退耕还林";
			case "NRMS":
				return "自然保护地";
			default:
				return code;
		}
	}

	private static boolean inRegion(JSONObject r, String qhfw) {
		return qhfw == null || qhfw.isEmpty() || String.valueOf(r.getString("XIAN")).startsWith(qhfw);
	}

	private boolean ids(String type, String collection, Req req, JSONObject content) {
		JSONArray list = new JSONArray();
		for (JSONObject r : records(type, collection).values()) {
			if (inRegion(r, req.p("qhfw"))) {
				JSONObject one = new JSONObject(new LinkedHashMap<String, Object>());
				one.put("ID", r.getString("APPID"));
				one.put("Modify", r.getString("Modify"));
				one.put("XIAN_PANNO", r.getString("XIAN") + "_" + r.getString("PAN_NO_TB"));
				list.add(one);
			}
		}
		ok(content, "获取" + list.size() + "个图班");
		content.put("wkt", list);
		return true;
	}

	private boolean all(String type, String collection, Req req, JSONObject content) {
		JSONArray list = new JSONArray();
		for (JSONObject r : records(type, collection).values()) {
			if (inRegion(r, req.p("qhfw"))) {
				list.add(r);
			}
		}
		ok(content, "获取" + list.size() + "个图班");
		content.put("wkt", list);
		return true;
	}

	private boolean byIds(String type, String collection, Req req, JSONObject content) {
		JSONArray asked = JSON.parseArray(req.text());
		JSONArray list = new JSONArray();
		Map<String, JSONObject> kept = records(type, collection);
		for (int i = 0; asked != null && i < asked.size(); i++) {
			JSONObject r = kept.get(asked.getJSONObject(i).getString("ID"));
			String spot = asked.getJSONObject(i).getString("XIAN_PANNO");
			for (JSONObject one : "XF".equals(collection) && spot != null ? kept.values() : new ArrayList<JSONObject>()) {
				if (spot.equals(one.getString("XIAN") + "_" + one.getString("PAN_NO_TB"))) {
					r = one;
				}
			}
			if (r != null) {
				list.add(r);
			}
		}
		ok(content, "获取" + list.size() + "个图班");
		content.put("wkt", list);
		return true;
	}

	private boolean update(String type, String collection, Req req, JSONObject content) {
		JSONArray sent = JSON.parseArray(req.text());
		JSONArray states = new JSONArray();
		Map<String, JSONObject> kept = records(type, collection);
		for (int i = 0; sent != null && i < sent.size(); i++) {
			JSONObject r = sent.getJSONObject(i);
			String uid = r.getString("Uid");
			JSONObject state = new JSONObject(new LinkedHashMap<String, Object>());
			state.put("Uid", uid);
			if (uid == null || uid.isEmpty()) {
				state.put("STATE", false);
				state.put("METHOD", "add");
				state.put("Msg", "图班没有Uid;");
			} else {
				state.put("METHOD", kept.containsKey(uid) ? "update" : "add");
				state.put("STATE", true);
				if (!kept.containsKey(uid) && (r.getString("PAN_NO_TB") == null || r.getString("PAN_NO_TB").isEmpty())) {
					// a new spot gets the next spot number of its county
					int next = 1;
					for (JSONObject one : kept.values()) {
						if (String.valueOf(one.getString("XIAN")).equals(String.valueOf(r.getString("XIAN")))) {
							try {
								next = Math.max(next, Integer.parseInt(one.getString("PAN_NO_TB")) + 1);
							} catch (NumberFormatException e) {
								// spots without a number take none
							}
						}
					}
					r.put("PAN_NO_TB", String.valueOf(next));
				}
				r.put("APPID", uid);
				r.put("ID", uid);
				r.put("Modify", String.valueOf(System.currentTimeMillis()));
				kept.put(uid, r);
				// the spot's key XIAN_PAN_NO_TB and the server's id of the record
				state.put("Msg", "");
				state.put("ID", r.getString("XIAN") + "_" + r.getString("PAN_NO_TB"));
				state.put("SDEID", uid);
			}
			states.add(state);
		}
		ok(content, "上传成功");
		content.put("stateList", states);
		return true;
	}

	private boolean delete(String type, String collection, Req req, JSONObject content) {
		JSONArray sent = JSON.parseArray(req.text());
		int n = 0;
		Map<String, JSONObject> kept = records(type, collection);
		for (int i = 0; sent != null && i < sent.size(); i++) {
			if (kept.remove(sent.getJSONObject(i).getString("APPID")) != null) {
				n++;
			}
		}
		ok(content, "删除" + n + "个图班");
		return true;
	}

	/** The template package of a business type: "<DC_TYPE>/" with its layer tables and marker file. */
	private byte[] template(String type) {
		String dir;
		String[][] layers;
		String marker;
		switch (type) {
			case "IDMP":
				dir = "森林督查";
				layers = new String[][]{{"森林督查调查", "1"}, {"抽查图层", "1"}, {"森林督查底图", "1"}};
				marker = "3.txt";
				break;
			case "RFFM":
				dir = "退耕还林";
				layers = new String[][]{{"退耕还林", "1"}};
				marker = "new1.txt";
				break;
			case "NRMS":
				dir = "自然保护地";
				layers = new String[][]{{"自然保护地", "1"}};
				marker = null;
				break;
			default:
				return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes, StandardCharsets.UTF_8);
			for (String[] layer : layers) {
				zip.putNextEntry(new ZipEntry(dir + "/" + layer[0] + ".tab"));
				zip.write(tab(layer[0]).getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			if (marker != null) {
				zip.putNextEntry(new ZipEntry(dir + "/" + marker));
				zip.write(type.getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user guide package: swlchelp/swlchelp.html (StandIns puts it where the help download's host is served). */
	public static byte[] helpZip() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes, StandardCharsets.UTF_8);
		zip.putNextEntry(new ZipEntry("swlchelp/swlchelp.html"));
		zip.write(html("操作手册", "<p>登录、选择业务、下载模板后进入地图。</p>").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	/** A layer table in the plain text form of the assets' .tab files. */
	private static String tab(String name) {
		return "TAB\t" + name + "\n"
				+ "Uid\t1\t50\t0\n"
				+ "ID\t1\t50\t0\n"
				+ "OBJECTID\t1\t20\t0\n"
				+ "XIAN\t1\t6\t0\n"
				+ "XIAN_NAME\t1\t20\t0\n"
				+ "PAN_NO_TB\t1\t20\t0\n"
				+ "HSXBH\t1\t20\t0\n"
				+ "TIME1\t1\t20\t0\n"
				+ "TIME2\t1\t20\t0\n"
				+ "BZ\t1\t100\t0\n";
	}

	/** Web pages: register, change password, IDMP pages. */
	private String page(String path, Req req) {
		switch (path) {
			case "/Account/MoblieRegister": {
				if ("POST".equals(req.method)) {
					String name = req.p("userName");
					if (name.isEmpty() || req.p("password").isEmpty()) {
						return html("新用户注册", "<p>用户名和密码不能为空</p>");
					}
					if (users.containsKey(name)) {
						return html("新用户注册", "<p>用户已存在</p>");
					}
					User u = new User(req.p("password"), String.valueOf(2000 + users.size()), req.p("trueName"), req.p("org"));
					u.codes.add("IDMP");
					users.put(name, u);
					return html("新用户注册", "<p>注册成功</p>");
				}
				return html("新用户注册", "<form method='post'>用户名<input name='userName'/>密码<input name='password' type='password'/>"
						+ "姓名<input name='trueName'/>单位<input name='org'/><input type='submit' value='注册'/></form>");
			}
			case "/Account/MobileChangePassword": {
				String name = req.p("userName");
				if ("POST".equals(req.method)) {
					User u = users.get(name);
					if (u == null || !u.password.equals(req.p("oldPassword"))) {
						return html("重置密码", "<p>用户名或原密码错误</p>");
					}
					u.password = req.p("newPassword");
					return html("重置密码", "<p>密码已修改</p>");
				}
				return html("重置密码", "<form method='post'><input name='userName' value='" + escape(name) + "'/>"
						+ "原密码<input name='oldPassword' type='password'/>新密码<input name='newPassword' type='password'/>"
						+ "<input type='submit' value='修改'/></form>");
			}
			case "/IDMP/Overview/Statistics": {
				StringBuilder b = new StringBuilder("<table>");
				for (Map.Entry<String, Map<String, JSONObject>> e : records.entrySet()) {
					b.append("<tr><td>").append(escape(e.getKey())).append("</td><td>").append(e.getValue().size()).append("</td></tr>");
				}
				return html("工作进度", b.append("</table>").toString());
			}
			case "/IDMP/MobileLiveVideo/Index": {
				StringBuilder b = new StringBuilder("<ul>");
				for (Map.Entry<String, String> e : realTimeStates.entrySet()) {
					b.append("<li>").append(escape(e.getKey())).append(": ").append(escape(e.getValue())).append("</li>");
				}
				return html("工作实况", b.append("</ul>").toString());
			}
			case "/IDMP/MobileForestReport/ChartSituCheckIndex": {
				int checked = records("IDMP", "ZSYCC").size();
				int surveyed = records("IDMP", "DC").size();
				return html("统计分析", "<p>调查图班 " + surveyed + "</p><p>抽查图班 " + checked + "</p>");
			}
			default:
				return null;
		}
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}

	// ---- HTTP plumbing ----

	private static Req read(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.method = ex.getRequestMethod();
		req.path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
		parseForm(ex.getRequestURI().getRawQuery(), req.params);
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
			if (!h.getValue().isEmpty()) {
				req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
			}
		}
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		req.contentType = ct == null ? "" : ct;
		InputStream in = ex.getRequestBody();
		req.body = in.readAllBytes();
		if (req.contentType.startsWith("application/x-www-form-urlencoded")) {
			parseForm(req.text(), req.params);
		} else if (req.contentType.startsWith("multipart/form-data")) {
			parseMultipart(req);
		}
		return req;
	}

	private static void parseForm(String raw, Map<String, String> into) throws IOException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static void parseMultipart(Req req) {
		String boundary = req.contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = req.body;
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delimiter, headerEnd);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] value = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = headers.replaceAll("(?is).*name=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=")) {
				req.fileName = headers.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1");
				req.fileBytes = value;
			} else {
				req.params.put(name, new String(value, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * A self-signed certificate for HOST made once with the JDK's keytool; the same keystore becomes the
	 * JVM's trust store, so the app's HTTPS client accepts the stand-in.
	 */
	private static SSLContext sslContext() throws Exception {
		File store = new File(System.getProperty("java.io.tmpdir"), "swlc-rest-standin-" + System.getProperty("user.name") + "-" + HOST + ".p12");
		store.deleteOnExit();
		if (!store.exists()) {
			String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
			File made = new File(store.getPath() + "." + ProcessHandle.current().pid());
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
					"-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST,
					"-ext", "SAN=ip:" + HOST, "-storetype", "PKCS12",
					"-keystore", made.getAbsolutePath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
					.redirectErrorStream(true).start();
			p.getInputStream().readAllBytes();
			if (p.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			if (!made.renameTo(store)) {
				made.delete();
			}
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		return ctx;
	}
}
