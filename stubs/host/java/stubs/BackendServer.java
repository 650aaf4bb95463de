/*
 * Stand-in for the app's backend web services: UserAgent.aspx, NewUser.aspx, SystemAgent.aspx and
 * MsgAgent.aspx under //Services/ at http://www.server.example, www.service.example,
 * www.vendor.example, www.company.example (port 80) and https://www.app-server.example (port 443).
 * Accounts live in memory; folders, hot list, messages, ads and new-account defaults come from
 * stubs/backend-data.json. The client JVM needs -Djdk.net.hosts.file=stubs/hosts and, for https,
 * the trust store stubs/truststore.p12. Run from the project root.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class BackendServer {
	private static final String KEY = "stubs.BackendServer";
	private static final char[] PASS = "changeit".toCharArray();
	private static final String[] USER_FIELDS = { "ID", "UserSign", "UserNickName", "UserRealName", "Email",
			"MobNum", "QQ", "Birthday", "Password", "CompanyName", "HomeAdd", "WorkAdd", "DepName", "Position",
			"SinaWB", "UserType", "Sex" };
	private static BackendServer running;

	// Runnable is shared by every class loader, so a copy of this class loaded by another loader
	// (a Robolectric sandbox) finds the running server through the system properties.
	private final Runnable stopper;
	private Map<String, Object> data;
	private final List<Map<String, Object>> accounts = new ArrayList<>();

	/** Starts the server once per JVM; later calls return the running one. */
	public static synchronized BackendServer start() {
		Properties props = System.getProperties();
		synchronized (props) {
			Object other = props.get(KEY);
			if (running != null && other == running.stopper)
				return running;
			try {
				running = other instanceof Runnable ? new BackendServer((Runnable) other) : new BackendServer();
			} catch (Exception e) {
				throw new IllegalStateException("backend stand-in failed to start", e);
			}
			props.put(KEY, running.stopper);
			return running;
		}
	}

	public void stop() {
		synchronized (BackendServer.class) {
			stopper.run();
			System.getProperties().remove(KEY);
			if (running == this)
				running = null;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("backend stand-in listening on 127.0.0.1:80 and :443");
		Thread.currentThread().join();
	}

	private BackendServer(Runnable stopper) {
		this.stopper = stopper;
	}

	private BackendServer() throws Exception {
		data = (Map<String, Object>) plain(new JSONObject(new String(
				Files.readAllBytes(Paths.get("stubs", "backend-data.json")), StandardCharsets.UTF_8)));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/server.p12")) {
			ks.load(in, PASS);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASS);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", this::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend-stand-in");
				t.setDaemon(true);
				return t;
			}));
			s.start();
		}
		stopper = () -> {
			http.stop(0);
			https.stop(0);
		};
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		// "//Services/..." parses as an authority, so the page is taken from the raw text
		String page = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
		Object reply;
		try {
			synchronized (this) {
				reply = answer(page, p);
			}
		} catch (RuntimeException err) {
			reply = result(false, String.valueOf(err));
		}
		byte[] out = reply == null ? new byte[0] : JSONObject.wrap(reply).toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s != null && !s.isEmpty())
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s; // sent unencoded (doPostUrl passes values as given)
		}
	}

	/** The reply for one request, or null for an unknown page (404). */
	private Object answer(String page, Map<String, String> p) {
		String m = p.get("methodName");
		if (page.equals("/Services/NewUser.aspx"))
			return newUser(p.get("user"));
		else if (page.equals("/Services/UserAgent.aspx")) {
			if ("ValidateUser".equals(m))
				return validateUser(p.get("userName"), p.get("password"));
			if ("ChangeUserPassword".equals(m))
				return changePassword(p.get("originPassword"), p.get("newPassword"), p.get("userID"));
			if ("SaveUser".equals(m))
				return saveUser(p.get("user"), p.get("userID"));
		} else if (page.equals("/Services/SystemAgent.aspx")) {
			if ("GetContactInfoBySerial".equals(m)) {
				boolean known = !none(p.get("serialNumber")) && account("serial", p.get("serialNumber")) != null;
				return result(known, known ? "已注册" : "未注册");
			}
			if ("GetADs".equals(m))
				return success("", list(data, "ads"));
		} else if (page.equals("/Services/MsgAgent.aspx")) {
			if ("GetMsgFolder".equals(m))
				return map("value", folders(p.get("type"), p.get("filter")));
			if ("GetHotFolder".equals(m)) {
				List<Object> hot = new ArrayList<>();
				for (Object id : list(data, "hot"))
					if (findFolder(list(data, "folders"), str(id)) != null)
						hot.add(folder(findFolder(list(data, "folders"), str(id))));
				return map("value", hot);
			}
			if ("GetMsgListByFolderID".equals(m))
				return messages(p.get("folderID"), p.get("start"), p.get("limit"), p.get("sort"));
		} else
			return null;
		return result(false, "未知方法：" + m);
	}

	// ---- accounts ----

	private Object newUser(String userJson) {
		Map<String, Object> form = parseObject(userJson);
		if (form == null)
			return result(false, "用户信息格式不正确");
		if (none(str(form.get("UserSign"))) || none(str(form.get("Password"))))
			return result(false, "用户名和密码不能为空");
		if (account("UserSign", str(form.get("UserSign"))) != null)
			return result(false, "用户名已存在");
		Map<String, Object> a = new LinkedHashMap<>((Map<String, Object>) data.get("account"));
		a.putAll(form);
		a.put("ID", String.valueOf(accounts.size() + 1));
		accounts.add(a);
		return result(true, "注册成功");
	}

	private Object validateUser(String userName, String password) {
		Map<String, Object> a = account("UserSign", userName);
		if (a == null || password == null || !password.equalsIgnoreCase(str(a.get("Password"))))
			return result(false, "用户名或密码错误");
		Map<String, Object> user = new LinkedHashMap<>();
		for (String f : USER_FIELDS)
			user.put(f, str(a.get(f)));
		return success("登录成功", List.of(user));
	}

	private Object changePassword(String originPassword, String newPassword, String userID) {
		Map<String, Object> a = account("ID", userID);
		if (a == null)
			return result(false, "用户不存在");
		if (originPassword == null || !originPassword.equalsIgnoreCase(str(a.get("Password"))))
			return result(false, "原密码不正确");
		if (none(newPassword))
			return result(false, "新密码不能为空");
		a.put("Password", newPassword);
		return result(true, "密码修改成功");
	}

	private Object saveUser(String userJson, String userID) {
		Map<String, Object> a = account("ID", userID);
		Map<String, Object> form = parseObject(userJson);
		if (a == null || form == null)
			return result(false, a == null ? "用户不存在" : "用户信息格式不正确");
		form.keySet().removeAll(List.of("ID", "UserSign", "Password", "serial"));
		a.putAll(form);
		return result(true, "保存成功");
	}

	private Map<String, Object> account(String field, String value) {
		for (Map<String, Object> a : accounts)
			if (value != null && value.equals(str(a.get(field))))
				return a;
		return null;
	}

	// ---- templates and messages ----

	/** Top folders of the type (all when none), with the children whose name holds filter. */
	private List<Object> folders(String type, String filter) {
		List<Object> out = new ArrayList<>();
		for (Object o : list(data, "folders")) {
			Map<String, Object> f = (Map<String, Object>) o;
			if (!none(type) && !type.equals(str(f.get("Type"))))
				continue;
			boolean whole = none(filter) || str(f.get("FolderName")).contains(filter);
			List<Object> children = new ArrayList<>();
			for (Object c : list(f, "Children"))
				if (whole || str(((Map<String, Object>) c).get("FolderName")).contains(filter))
					children.add(folder((Map<String, Object>) c));
			if (whole || !children.isEmpty()) {
				Map<String, Object> row = folder(f);
				row.put("Children", children);
				out.add(row);
			}
		}
		return out;
	}

	/** {ID, FolderName, Count}: Count is the number of messages in the folder and its children. */
	private Map<String, Object> folder(Map<String, Object> f) {
		Map<String, Object> row = map("ID", str(f.get("ID")));
		row.put("FolderName", str(f.get("FolderName")));
		row.put("Count", folderMessages(str(f.get("ID"))).size());
		return row;
	}

	private Map<String, Object> findFolder(List<Object> folders, String id) {
		for (Object o : folders) {
			Map<String, Object> f = (Map<String, Object>) o;
			Map<String, Object> hit = id.equals(str(f.get("ID"))) ? f : findFolder(list(f, "Children"), id);
			if (hit != null)
				return hit;
		}
		return null;
	}

	private List<Map<String, Object>> folderMessages(String folderID) {
		Map<String, Object> f = folderID == null ? null : findFolder(list(data, "folders"), folderID);
		List<String> ids = new ArrayList<>();
		if (f != null) {
			ids.add(folderID);
			for (Object c : list(f, "Children"))
				ids.add(str(((Map<String, Object>) c).get("ID")));
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object m : list(data, "messages"))
			if (ids.contains(str(((Map<String, Object>) m).get("FolderID"))))
				out.add((Map<String, Object>) m);
		return out;
	}

	/** start/limit paging: rows start .. start+limit-1 sorted by the field sort, Count the total. */
	private Object messages(String folderID, String start, String limit, String sort) {
		List<Map<String, Object>> all = folderMessages(folderID);
		if (!none(sort))
			all.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get(sort)), (a, b) -> a.matches("\\d+")
					&& b.matches("\\d+") ? Long.compare(Long.parseLong(a), Long.parseLong(b)) : a.compareTo(b)));
		int from = Math.min(none(start) ? 0 : Integer.parseInt(start), all.size());
		int to = none(limit) ? all.size() : Math.min(all.size(), from + Integer.parseInt(limit));
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> m : all.subList(from, Math.max(from, to))) {
			Map<String, Object> row = map("ID", str(m.get("ID")));
			row.put("Source", str(m.get("Source")));
			row.put("Msg_Content", str(m.get("Msg_Content")));
			rows.add(row);
		}
		Map<String, Object> reply = map("Count", all.size());
		reply.put("Value", rows);
		return reply;
	}

	// ---- replies and JSON ----

	private static List<Object> list(Map<String, Object> m, String key) {
		return (List<Object>) m.getOrDefault(key, List.of());
	}

	private static Map<String, Object> map(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put(key, value);
		return m;
	}

	private static Map<String, Object> result(boolean ok, String message) {
		Map<String, Object> m = map("IsSuccess", ok);
		m.put("Message", message);
		return m;
	}

	private static Map<String, Object> success(String message, List<?> rows) {
		Map<String, Object> m = result(true, message);
		m.put("Value", map("data", rows));
		return m;
	}

	private static boolean none(String s) {
		return s == null || s.isEmpty() || s.equals("null");
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	private static Map<String, Object> parseObject(String s) {
		try {
			return none(s) ? null : (Map<String, Object>) plain(new JSONObject(s));
		} catch (JSONException e) {
			return null;
		}
	}

	/** org.json's objects and arrays as maps and lists, which the requests change in place. */
	private static Object plain(Object v) throws JSONException {
		if (v instanceof JSONObject) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Iterator<String> keys = ((JSONObject) v).keys(); keys.hasNext();) {
				String k = keys.next();
				m.put(k, plain(((JSONObject) v).get(k)));
			}
			return m;
		}
		if (v instanceof JSONArray) {
			List<Object> l = new ArrayList<>();
			for (int i = 0; i < ((JSONArray) v).length(); i++)
				l.add(plain(((JSONArray) v).get(i)));
			return l;
		}
		return v == JSONObject.NULL ? null : v;
	}
}
