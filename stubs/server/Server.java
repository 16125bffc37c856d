// Stand-in for the app's server (VMai API and accounts API at 203.0.113.10:8080), the SMS gateway
// (sms.example), the short-link service (short.example) and the image host (/VMaiImages/...).
// The app reaches it only through the JVM's http proxy setting (http.proxyHost=127.0.0.1,
// http.proxyPort=<port>), so it listens on loopback, ignores the host and routes by path.
// State lives in memory, seeded from stubs/server/seed.json.
// Start in-process with Server.start(port), or: java server.Server <port>
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class Server implements HttpHandler {

	static final String HOST = "http://203.0.113.10:8080";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final int SEARCH_PAGE = 5;
	/** JSON in and out: objects become maps, arrays lists, whole numbers Long; nulls are written. */
	static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
			.serializeNulls().disableHtmlEscaping().create();

	private static final Map<Integer, Server> RUNNING = new HashMap<Integer, Server>();

	private final SecureRandom random = new SecureRandom();
	private int seq = 1000;

	// state
	private final List<User> users = new ArrayList<User>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	private final List<Contact> contacts = new ArrayList<Contact>();
	private final List<Push> pushes = new ArrayList<Push>();
	private final List<Rebate> rebates = new ArrayList<Rebate>();
	private final List<Entry> entries = new ArrayList<Entry>();
	private final List<Alipay> alipays = new ArrayList<Alipay>();
	private final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
	private final List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
	private final List<String> hotWords = new ArrayList<String>();
	private final List<String> categories = new ArrayList<String>();
	private final Map<String, List<String>> areasByCity = new LinkedHashMap<String, List<String>>();
	private final Map<String, String> headColours = new HashMap<String, String>();
	private final Map<String, byte[]> heads = new HashMap<String, byte[]>();
	private final Map<String, String> lastSms = new HashMap<String, String>();
	private final Map<String, Integer> shareVisits = new HashMap<String, Integer>();
	private final Map<String, String> shortLinks = new LinkedHashMap<String, String>();
	private final Map<String, String[]> searchCursor = new HashMap<String, String[]>();

	static class User {
		String id, username, password, phone, nickname, job, note, head, city, area, category, unionid, invitedBy;
		int level;
		long opening;
	}

	static class Contact {
		User owner;
		String name, phone, job, note;
		LocalDate added;
	}

	static class Push {
		User owner, person;
		LocalDateTime time;
	}

	static class Rebate {
		User owner, invitee;
		int money;
		LocalDateTime created, paid;
	}

	static class Entry {
		User owner;
		int type;
		long cents;
		String note;
		LocalDateTime time;
	}

	static class Alipay {
		User owner;
		String id, name, card;
	}

	static class Withdrawal {
		User owner;
		String name, card, orderNo, status;
		long cents, balanceAfter;
		LocalDateTime time;
	}

	// ---------------------------------------------------------------- start

	public static synchronized Server start(int port) throws IOException {
		Server s = RUNNING.get(port);
		if (s == null) {
			s = new Server(port);
			RUNNING.put(port, s);
		}
		return s;
	}

	private Server(int port) throws IOException {
		load(new File("stubs/server/seed.json"));
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "vmai-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** The last SMS code sent to this phone through the gateway, or null. */
	public synchronized String lastSmsCode(String phone) {
		return lastSms.get(phone);
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		start(port);
		System.out.println("VMai server stand-in on 127.0.0.1:" + port);
	}

	// ---------------------------------------------------------------- seed

	@SuppressWarnings("unchecked")
	private void load(File file) throws IOException {
		Map<String, Object> seed = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Map.class);
		LocalDateTime now = LocalDateTime.now();
		for (Map<String, Object> m : list(seed.get("users"))) {
			User u = new User();
			u.id = str(m.get("id"));
			u.username = str(m.get("username"));
			u.password = str(m.get("password"));
			u.phone = str(m.get("phone"));
			u.nickname = str(m.get("nickname"));
			u.job = str(m.get("job"));
			u.note = str(m.get("note"));
			u.head = m.get("head") == null ? "default.png" : str(m.get("head"));
			u.city = str(m.get("city"));
			u.area = str(m.get("area"));
			u.category = str(m.get("category"));
			u.invitedBy = (String) m.get("invitedBy");
			u.level = ((Number) m.get("level")).intValue();
			u.opening = cents(str(m.get("openingBalance")));
			users.add(u);
			seq = Math.max(seq, Integer.parseInt(u.id) + 1);
		}
		for (Map<String, Object> m : list(seed.get("contacts"))) {
			Contact c = new Contact();
			c.owner = byUsername(str(m.get("owner")));
			c.name = str(m.get("name"));
			c.phone = str(m.get("phone"));
			c.job = str(m.get("job"));
			c.note = str(m.get("note"));
			c.added = LocalDate.now().minusDays(days(m));
			contacts.add(c);
		}
		for (Map<String, Object> m : list(seed.get("pushed"))) {
			Push p = new Push();
			p.owner = byUsername(str(m.get("owner")));
			p.person = byUsername(str(m.get("person")));
			p.time = at(now, days(m));
			pushes.add(p);
		}
		for (Map<String, Object> m : list(seed.get("rebates"))) {
			Rebate r = new Rebate();
			r.owner = byUsername(str(m.get("owner")));
			r.invitee = byUsername(str(m.get("invitee")));
			r.money = ((Number) m.get("money")).intValue();
			r.created = at(now, days(m));
			r.paid = m.get("paidDaysAgo") == null ? null : at(now, ((Number) m.get("paidDaysAgo")).intValue());
			rebates.add(r);
			if (r.paid != null) {
				addEntry(r.owner, 1, r.money * 100L, "邀请返利：" + display(r.invitee), r.paid);
			}
		}
		for (Map<String, Object> m : list(seed.get("accounts"))) {
			addEntry(byUsername(str(m.get("owner"))), ((Number) m.get("type")).intValue(), cents(str(m.get("money"))), str(m.get("note")), at(now, days(m)));
		}
		for (Map<String, Object> m : list(seed.get("alipay"))) {
			Alipay a = new Alipay();
			a.owner = byUsername(str(m.get("owner")));
			a.id = String.valueOf(seq++);
			a.name = str(m.get("name"));
			a.card = str(m.get("card"));
			alipays.add(a);
		}
		for (Map<String, Object> m : list(seed.get("withdrawals"))) {
			Withdrawal w = new Withdrawal();
			w.owner = byUsername(str(m.get("owner")));
			Alipay a = alipay(w.owner, str(m.get("account")));
			w.name = a.name;
			w.card = a.card;
			w.cents = cents(str(m.get("money")));
			w.time = at(now, days(m));
			w.status = str(m.get("status"));
			w.orderNo = orderNo(w.time);
			addEntry(w.owner, -1, w.cents, "提现到支付宝：" + w.name, w.time);
			withdrawals.add(w);
		}
		for (Withdrawal w : withdrawals) {
			w.balanceAfter = balance(w.owner, w.time);
		}
		banners.addAll(list(seed.get("banners")));
		for (Object o : (List<Object>) seed.get("hotWords")) {
			hotWords.add(str(o));
		}
		for (Object o : (List<Object>) seed.get("categories")) {
			categories.add(str(o));
		}
		for (Map.Entry<String, Object> e : ((Map<String, Object>) seed.get("areas")).entrySet()) {
			List<String> areas = new ArrayList<String>();
			for (Object o : (List<Object>) e.getValue()) {
				areas.add(str(o));
			}
			areasByCity.put(e.getKey(), areas);
		}
		for (Map.Entry<String, Object> e : ((Map<String, Object>) seed.get("heads")).entrySet()) {
			headColours.put(e.getKey(), str(e.getValue()));
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object o) {
		return o == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) o;
	}

	private static int days(Map<String, Object> m) {
		return m.get("daysAgo") == null ? 0 : ((Number) m.get("daysAgo")).intValue();
	}

	private static LocalDateTime at(LocalDateTime now, int daysAgo) {
		return now.toLocalDate().minusDays(daysAgo).atTime(9, 30);
	}

	private void addEntry(User owner, int type, long cents, String note, LocalDateTime time) {
		Entry e = new Entry();
		e.owner = owner;
		e.type = type;
		e.cents = cents;
		e.note = note;
		e.time = time;
		entries.add(e);
	}

	// ---------------------------------------------------------------- HTTP plumbing

	static class Req {
		String path, rawQuery, contentType;
		byte[] body;
		Map<String, String> params = new LinkedHashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		Map<String, String> fileNames = new HashMap<String, String>();
		String session;
		User user;
	}

	static class Resp {
		int status = 200;
		String type;
		byte[] body;
		Map<String, String> headers = new LinkedHashMap<String, String>();

		Resp(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Resp out;
		try {
			Req r = read(ex);
			synchronized (this) {
				r.user = r.session == null ? null : sessions.get(r.session);
				out = route(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = text("error: " + e);
			out.status = 500;
		}
		try {
			ex.getResponseHeaders().set("Content-Type", out.type);
			for (Map.Entry<String, String> h : out.headers.entrySet()) {
				ex.getResponseHeaders().add(h.getKey(), h.getValue());
			}
			ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
			if (out.body.length > 0) {
				ex.getResponseBody().write(out.body);
			}
		} finally {
			ex.close();
		}
	}

	private Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		URI uri = ex.getRequestURI();
		r.path = uri.getPath() == null ? "/" : uri.getPath();
		r.rawQuery = uri.getRawQuery();
		r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
		r.body = readAll(ex.getRequestBody());
		parseForm(r.rawQuery, r.params);
		String ct = r.contentType == null ? "" : r.contentType.toLowerCase();
		if (ct.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
		} else if (ct.startsWith("multipart/form-data")) {
			parseMultipart(r);
		}
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String line : cookies) {
				for (String c : line.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equalsIgnoreCase("JSESSIONID") && kv[1].length() > 0) {
						r.session = kv[1];
					}
				}
			}
		}
		return r;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}

	private static void parseMultipart(Req r) {
		String ct = r.contentType;
		int b = ct.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = ct.substring(b + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = r.body;
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0) {
				break;
			}
			String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
			if (next < 0) {
				break;
			}
			byte[] content = new byte[next - headEnd - 4];
			System.arraycopy(body, headEnd + 4, content, 0, content.length);
			String name = headerAttr(headers, "name");
			String fileName = headerAttr(headers, "filename");
			if (name != null) {
				if (fileName != null) {
					r.files.put(name, content);
					r.fileNames.put(name, fileName);
				} else {
					r.params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next + 2;
		}
	}

	private static String headerAttr(String headers, String attr) {
		Matcher m = Pattern.compile("(?:^|[;\\s])" + attr + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static Resp json(Object o) {
		return new Resp("application/json; charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	static Resp text(String s) {
		return new Resp("text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static Resp html(String s) {
		return new Resp("text/html; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static Resp notFound() {
		Resp r = text("not found");
		r.status = 404;
		return r;
	}

	// ---------------------------------------------------------------- routing

	private Resp route(Req r) throws Exception {
		String p = r.path;
		if (p.startsWith("/VMai/")) {
			return vmai(p.substring("/VMai/".length()), r);
		}
		if (p.startsWith("/Api/accounts/")) {
			return accounts(p.substring("/Api/accounts/".length()), r);
		}
		if (p.startsWith("/VMaiImages/head/")) {
			return head(p.substring("/VMaiImages/head/".length()));
		}
		if (p.startsWith("/VMaiImages/banner/")) {
			return bannerImage(p.substring("/VMaiImages/banner/".length()));
		}
		if (p.equals("/sms/send")) {
			return smsSend(r);
		}
		if (p.equals("/lab/short.php")) {
			return shortLink(r);
		}
		if (p.startsWith("/s/")) {
			String url = shortLinks.get(p.substring(3));
			if (url == null) {
				return notFound();
			}
			Resp out = text(url);
			out.status = 302;
			out.headers.put("Location", url);
			return out;
		}
		return notFound();
	}

	private Resp vmai(String sub, Req r) throws Exception {
		switch (sub) {
		case "user/phoneIsReg": return phoneIsReg(r);
		case "user/JsonRegUser": return register(r);
		case "user/JsonLogin": return login(r);
		case "user/loginByUnionid": return loginByUnionid(r);
		case "user/AutoRegByUnionid": return autoRegByUnionid(r);
		case "user/JsonForgetPassword": return forgetPassword(r);
		case "user/JsonEditPassword": return editPassword(r);
		case "user/JsonEditUser": return editUser(r);
		case "user/uploadHead": return uploadHead(r);
		case "user/getUserInfos": return userInfos(r);
		case "user/getPushDetail": return pushDetail(r);
		case "user/getSeachType": return searchType(r);
		case "user/getRebateRecord": return rebateRecord(r);
		case "user/qrcode": return qrcode(r);
		case "banner/getBanner": return bannerList();
		case "contact/getMyContact": return myContact(r);
		case "contact/updateContact": return updateContact(r);
		case "renmai/getHotWords": return hotWords(r);
		case "renmai/searchUserInfo": return searchUser(r);
		case "renmai/updateDownLog": return downLog(r);
		case "pay/tixian": return tixian(r);
		case "pay/alipay_user": return alipayUser(r);
		case "pay/Payment": return payment(r);
		case "pay/queryTixian": return queryTixian(r);
		case "pay/charge": return charge(r);
		case "share.jsp": return sharePage(r);
		default:
			if (sub.startsWith("banner/") && sub.endsWith(".html")) {
				return bannerPage(sub.substring("banner/".length(), sub.length() - ".html".length()));
			}
			return notFound();
		}
	}

	private Resp accounts(String sub, Req r) {
		switch (sub) {
		case "getBalance": return getBalance(r);
		case "getAccounts": return getAccounts(r);
		default: return notFound();
		}
	}

	// ---------------------------------------------------------------- answers: user

	/** result / myPage / page / tag, the head every JSON answer carries. */
	private static Map<String, Object> res(boolean ok, Req r, String tag) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", ok ? "1" : "0");
		m.put("myPage", r.user != null ? "1" : "0");
		m.put("page", "");
		m.put("tag", tag);
		return m;
	}

	private static Map<String, Object> noSession(Req r) {
		return res(false, r, "请先登录");
	}

	private Resp phoneIsReg(Req r) {
		boolean reg = byPhone(r.params.get("phone")) != null;
		Map<String, Object> m = res(reg, r, reg ? "该手机已经被注册" : "该手机未注册");
		m.remove("page");
		m.put("entity", null);
		m.put("map", "");
		m.put("list", "");
		return json(m);
	}

	private Resp register(Req r) {
		String username = p(r, "username"), password = p(r, "password"), phone = p(r, "phone");
		String error = null;
		if (username.isEmpty() || password.isEmpty() || phone.isEmpty()) {
			error = "请填写完整的注册信息";
		} else if (!isMobile(phone)) {
			error = "手机号码格式不正确";
		} else if (byPhone(phone) != null) {
			error = "该手机已经被注册";
		} else if (byLogin(username) != null) {
			error = "该用户名已经被注册";
		}
		if (error != null) {
			return json(res(false, r, error));
		}
		newUser(username, password, phone, "", "default.png", null);
		return json(res(true, r, "注册成功，请登录"));
	}

	private User newUser(String username, String password, String phone, String nickname, String head, String unionid) {
		User u = new User();
		u.id = String.valueOf(seq++);
		u.username = username;
		u.password = password;
		u.phone = phone;
		u.nickname = nickname;
		u.job = "";
		u.note = "";
		u.head = head;
		u.city = "";
		u.area = "";
		u.category = "";
		u.unionid = unionid;
		u.level = 1;
		users.add(u);
		return u;
	}

	private Resp login(Req r) {
		User u = byLogin(p(r, "username"));
		if (u == null || !u.password.equals(p(r, "password")) || p(r, "password").isEmpty()) {
			Map<String, Object> m = res(false, r, "用户名或密码错误");
			m.put("entity", null);
			return json(m);
		}
		return loggedIn(u, r);
	}

	private Resp loginByUnionid(Req r) {
		String unionid = p(r, "unionid");
		User u = null;
		for (User x : users) {
			if (!unionid.isEmpty() && unionid.equals(x.unionid)) {
				u = x;
			}
		}
		if (u == null) {
			Map<String, Object> m = res(false, r, "该微信尚未注册");
			m.put("entity", null);
			return json(m);
		}
		return loggedIn(u, r);
	}

	private Resp loggedIn(User u, Req r) {
		String id = newSessionId();
		sessions.put(id, u);
		r.user = u;
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("username", u.username);
		e.put("phone", u.phone);
		e.put("nickname", u.nickname);
		e.put("job", u.job);
		e.put("note", u.note);
		e.put("head", u.head);
		e.put("level", u.level);
		e.put("JSESSIONID", id);
		Map<String, Object> m = res(true, r, "登录成功");
		m.put("entity", e);
		Resp out = json(m);
		out.headers.put("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		return out;
	}

	private String newSessionId() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			sb.append("0123456789ABCDEF".charAt(random.nextInt(16)));
		}
		return sb.toString();
	}

	private Resp autoRegByUnionid(Req r) {
		String unionid = p(r, "unionid"), phone = p(r, "phone"), password = p(r, "password");
		String error = null;
		for (User x : users) {
			if (!unionid.isEmpty() && unionid.equals(x.unionid)) {
				error = "该微信已经注册";
			}
		}
		if (error != null) {
		} else if (unionid.isEmpty() || password.isEmpty()) {
			error = "请填写完整的注册信息";
		} else if (!isMobile(phone)) {
			error = "手机号码格式不正确";
		} else if (byPhone(phone) != null) {
			error = "该手机已经被注册";
		}
		if (error != null) {
			return json(res(false, r, error));
		}
		String head = p(r, "head");
		int i = head.indexOf("/VMaiImages/head/");
		if (i >= 0) {
			head = head.substring(i + "/VMaiImages/head/".length());
		}
		newUser(phone, password, phone, p(r, "nickname"), head.isEmpty() ? "default.png" : head, unionid);
		return json(res(true, r, "注册成功"));
	}

	private Resp forgetPassword(Req r) {
		User u = byPhone(p(r, "phone"));
		String name = p(r, "username");
		if (u == null || !(name.equals(u.username) || name.equals(u.phone))) {
			return json(res(false, r, "手机号码未注册"));
		}
		if (p(r, "newPassword").isEmpty()) {
			return json(res(false, r, "请输入新密码"));
		}
		u.password = p(r, "newPassword");
		return json(res(true, r, "密码已重置，请登录"));
	}

	private Resp editPassword(Req r) {
		if (r.user == null) {
			return json(noSession(r));
		}
		if (p(r, "newPassword").isEmpty()) {
			return json(res(false, r, "请输入新密码"));
		}
		r.user.password = p(r, "newPassword");
		return json(res(true, r, "密码修改成功"));
	}

	private Resp editUser(Req r) {
		if (r.user == null) {
			return json(noSession(r));
		}
		if (p(r, "nickname").isEmpty() && p(r, "job").isEmpty() && p(r, "note").isEmpty()) {
			return json(res(false, r, "请填写修改信息"));
		}
		if (r.params.containsKey("nickname")) {
			r.user.nickname = p(r, "nickname");
		}
		if (r.params.containsKey("job")) {
			r.user.job = p(r, "job");
		}
		if (r.params.containsKey("note")) {
			r.user.note = p(r, "note");
		}
		return json(res(true, r, "修改成功"));
	}

	private Resp uploadHead(Req r) {
		Map<String, Object> m;
		byte[] data = r.files.get("filename");
		if (r.user == null) {
			m = noSession(r);
			m.put("entity", null);
		} else if (data == null || data.length == 0) {
			m = res(false, r, "没有收到头像图片");
			m.put("entity", null);
		} else {
			String original = r.fileNames.get("filename").toLowerCase();
			String ext = original.endsWith(".png") ? "png" : "jpg";
			String name = "head_" + r.user.id + "_" + System.currentTimeMillis() + "." + ext;
			heads.put(name, data);
			r.user.head = name;
			m = res(true, r, "头像上传成功");
			m.put("entity", name);
		}
		return json(m);
	}

	private Resp userInfos(Req r) {
		Map<String, Object> m;
		List<Object> entity = new ArrayList<Object>();
		if (r.user == null) {
			m = noSession(r);
		} else {
			User u = r.user;
			int invited = 0;
			for (User x : users) {
				if (u.phone.equals(x.invitedBy)) {
					invited++;
				}
			}
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("invited", String.valueOf(invited));
			e.put("level", u.level);
			Integer visits = shareVisits.get(u.phone);
			e.put("req_invited", String.valueOf(visits == null ? 0 : visits));
			e.put("downcount_all", String.valueOf(pushesOf(u, false).size()));
			e.put("downcount_today", String.valueOf(pushesOf(u, true).size()));
			entity.add(e);
			m = res(true, r, "");
		}
		m.put("entity", entity);
		return json(m);
	}

	private List<Push> pushesOf(User u, boolean todayOnly) {
		List<Push> out = new ArrayList<Push>();
		for (Push p : pushes) {
			if (p.owner == u && (!todayOnly || p.time.toLocalDate().equals(LocalDate.now()))) {
				out.add(p);
			}
		}
		Collections.sort(out, (a, b) -> b.time.compareTo(a.time));
		return out;
	}

	private Resp pushDetail(Req r) {
		List<Object> rows = new ArrayList<Object>();
		Map<String, Object> m;
		if (r.user == null) {
			m = noSession(r);
		} else {
			String kw = p(r, "keyword");
			for (Push p : pushesOf(r.user, "0".equals(p(r, "type")))) {
				User x = p.person;
				if (kw.isEmpty() || has(x.nickname, kw) || has(x.job, kw) || has(x.note, kw) || has(x.category, kw)) {
					Map<String, Object> e = new LinkedHashMap<String, Object>();
					e.put("nickname", display(x));
					e.put("job", x.job);
					e.put("note", x.note);
					e.put("phone", x.phone);
					e.put("head", x.head);
					rows.add(e);
				}
			}
			m = res(true, r, "");
		}
		m.put("page", page(rows, num(r, "pageNumber", 1), num(r, "pageSize", 10)));
		return json(m);
	}

	/** A page of rows: pageNumber, pageSize, totalPage, totalRow, list. */
	private static Map<String, Object> page(List<Object> rows, int number, int size) {
		if (number < 1) {
			number = 1;
		}
		if (size < 1) {
			size = 10;
		}
		Map<String, Object> pg = new LinkedHashMap<String, Object>();
		pg.put("pageNumber", number);
		pg.put("pageSize", size);
		pg.put("totalPage", (rows.size() + size - 1) / size);
		pg.put("totalRow", rows.size());
		int from = Math.min(rows.size(), (number - 1) * size);
		pg.put("list", new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size))));
		return pg;
	}

	private Resp searchType(Req r) {
		String key = p(r, "PriKey");
		List<Object> entity = new ArrayList<Object>();
		for (String c : categories) {
			if (has(c, key)) {
				Map<String, Object> e = new LinkedHashMap<String, Object>();
				e.put("category", c);
				entity.add(e);
			}
		}
		Map<String, Object> m = res(true, r, "");
		m.put("entity", entity);
		return json(m);
	}

	private Resp rebateRecord(Req r) {
		List<Object> rows = new ArrayList<Object>();
		Map<String, Object> m;
		if (r.user == null) {
			m = noSession(r);
		} else {
			List<Rebate> mine = new ArrayList<Rebate>();
			int pending = 0;
			for (Rebate x : rebates) {
				if (x.owner == r.user) {
					mine.add(x);
					if (x.paid == null) {
						pending += x.money;
					}
				}
			}
			Collections.sort(mine, (a, b) -> b.created.compareTo(a.created));
			for (Rebate x : mine) {
				Map<String, Object> e = new LinkedHashMap<String, Object>();
				e.put("受邀者昵称", display(x.invitee));
				e.put("返利", x.money);
				e.put("生成时间", TIME.format(x.created));
				e.put("发放时间", x.paid == null ? null : TIME.format(x.paid));
				rows.add(e);
			}
			m = res(true, r, "待发放返利:" + pending);
		}
		m.put("page", page(rows, num(r, "pageNumber", 1), num(r, "pageSize", 5)));
		return json(m);
	}

	private Resp qrcode(Req r) throws Exception {
		User u = byPhone(p(r, "phone"));
		String link = HOST + "/VMai/share.jsp?phone=" + p(r, "phone") + "&count=" + (u == null ? 0 : pushesOf(u, false).size());
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 2);
		BitMatrix bits = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 300, 300, hints);
		BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < bits.getWidth(); x++) {
			for (int y = 0; y < bits.getHeight(); y++) {
				img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		return new Resp("image/png", png(img));
	}

	private Resp sharePage(Req r) {
		String phone = p(r, "phone");
		User u = byPhone(phone);
		if (u == null) {
			return html(page("V脉邀请", "<p>邀请链接无效</p>"));
		}
		Integer v = shareVisits.get(phone);
		shareVisits.put(phone, v == null ? 1 : v + 1);
		String count = p(r, "count").matches("\\d+") ? p(r, "count") : String.valueOf(pushesOf(u, false).size());
		return html(page("V脉邀请", "<h2>" + esc(display(u)) + " 邀请你加入V脉</h2>"
				+ "<p>" + esc(display(u)) + " 已在V脉拥有 " + count + " 位人脉</p>"
				+ "<p>下载V脉，用手机号注册，即可搜索和下载行业人脉。</p>"
				+ "<img src=\"" + HOST + "/VMai/user/qrcode?phone=" + esc(phone) + "\" width=\"200\" height=\"200\"/>"));
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
	}

	// ---------------------------------------------------------------- banners and images

	private Resp bannerList() {
		List<Object> out = new ArrayList<Object>();
		for (int i = 1; i <= banners.size(); i++) {
			Map<String, Object> b = new LinkedHashMap<String, Object>();
			b.put("img", HOST + "/VMaiImages/banner/" + i + ".png");
			b.put("url", HOST + "/VMai/banner/" + i + ".html");
			out.add(b);
		}
		return json(out);
	}

	private Map<String, Object> banner(String n) {
		try {
			int i = Integer.parseInt(n);
			return i >= 1 && i <= banners.size() ? banners.get(i - 1) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private Resp bannerPage(String n) {
		Map<String, Object> b = banner(n);
		if (b == null) {
			return notFound();
		}
		return html(page(str(b.get("title")), "<h2>" + esc(str(b.get("title"))) + "</h2><p>" + esc(str(b.get("text"))) + "</p>"));
	}

	private Resp bannerImage(String name) throws IOException {
		Map<String, Object> b = name.endsWith(".png") ? banner(name.substring(0, name.length() - 4)) : null;
		if (b == null) {
			return notFound();
		}
		// Each banner picture is a plain rectangle in the colour the seed gives, drawn on request;
		// a real image host serves stored pictures.
		return new Resp("image/png", solid(str(b.get("color")), 640, 240));
	}

	private Resp head(String name) throws IOException {
		byte[] data = heads.get(name);
		if (data == null && headColours.containsKey(name)) {
			// A seeded head picture is drawn as a single-colour square the first time it is asked
			// for, then kept with the uploaded ones.
			data = solid(headColours.get(name), 120, 120);
			heads.put(name, data);
		}
		if (data == null) {
			return notFound();
		}
		return new Resp(name.endsWith(".png") ? "image/png" : "image/jpeg", data);
	}

	private static byte[] solid(String colour, int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.decode(colour).getRGB();
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		return png(img);
	}

	private static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}

	// ---------------------------------------------------------------- contacts and people

	private Resp myContact(Req r) {
		List<Object> entity = new ArrayList<Object>();
		Map<String, Object> m;
		if (r.user == null) {
			m = noSession(r);
		} else {
			LocalDate asOf = LocalDate.now();
			try {
				if (!p(r, "date").isEmpty()) {
					asOf = LocalDate.parse(p(r, "date").substring(0, 10));
				}
			} catch (Exception e) {
				// a date that does not parse means today
			}
			String kw = p(r, "keyword");
			for (Contact c : contacts) {
				if (c.owner != r.user || c.added.isAfter(asOf)) {
					continue;
				}
				if (!kw.isEmpty() && !has(c.name, kw) && !has(c.phone, kw) && !has(c.job, kw) && !has(c.note, kw)) {
					continue;
				}
				User x = byPhone(c.phone);
				if (x == r.user) {
					x = null;
				}
				Map<String, Object> e = new LinkedHashMap<String, Object>();
				e.put("nickname", c.name);
				e.put("phone", c.phone);
				e.put("job", c.job.isEmpty() && x != null ? x.job : c.job);
				e.put("note", c.note.isEmpty() && x != null ? x.note : c.note);
				e.put("head", x != null ? x.head : "");
				e.put("isVM", x != null ? "1" : "0");
				entity.add(e);
			}
			m = res(true, r, "");
		}
		m.put("entity", entity);
		return json(m);
	}

	private Resp updateContact(Req r) {
		if (r.user == null) {
			return json(noSession(r));
		}
		String phone = p(r, "phone");
		if (phone.isEmpty()) {
			return json(res(false, r, "缺少联系人电话"));
		}
		Contact c = null;
		for (Contact x : contacts) {
			if (x.owner == r.user && x.phone.equals(phone)) {
				c = x;
			}
		}
		if (c == null) {
			c = new Contact();
			c.owner = r.user;
			c.phone = phone;
			c.added = LocalDate.now();
			contacts.add(c);
		}
		c.name = p(r, "name");
		c.job = p(r, "job");
		c.note = p(r, "note");
		return json(res(true, r, "更新成功"));
	}

	private Resp hotWords(Req r) {
		List<Object> entity = new ArrayList<Object>();
		for (String w : hotWords) {
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("word", w);
			entity.add(e);
		}
		Map<String, Object> m = res(true, r, "");
		m.put("entity", entity);
		return json(m);
	}

	/**
	 * Pages of SEARCH_PAGE people. The app sends no page number (pulling up repeats the same
	 * request), so the session remembers how far the same search has gone: the same search again
	 * gives the next page; past the end it answers an empty list and starts over next time.
	 */
	private Resp searchUser(Req r) {
		List<Object> entity = new ArrayList<Object>();
		Map<String, Object> m;
		if (r.user == null) {
			m = noSession(r);
		} else {
			String kw = p(r, "type").trim(), city = p(r, "city").trim(), area = p(r, "area").trim();
			boolean byCity = areasByCity.containsKey(city);
			boolean byArea = false;
			for (List<String> areas : areasByCity.values()) {
				byArea |= areas.contains(area);
			}
			List<User> found = new ArrayList<User>();
			for (User x : users) {
				if (x == r.user || (byCity && !city.equals(x.city)) || (byArea && !area.equals(x.area))) {
					continue;
				}
				if (has(x.job, kw) || has(x.nickname, kw) || has(x.category, kw)) {
					found.add(x);
				}
			}
			String key = kw + "|" + (byCity ? city : "") + "|" + (byArea ? area : "");
			String[] cursor = searchCursor.get(r.session);
			int from = cursor != null && cursor[0].equals(key) ? Integer.parseInt(cursor[1]) : 0;
			if (from >= found.size() && from > 0) {
				searchCursor.remove(r.session);
				m = res(true, r, "没有更多人脉了");
			} else {
				for (User x : found.subList(from, Math.min(found.size(), from + SEARCH_PAGE))) {
					Map<String, Object> e = new LinkedHashMap<String, Object>();
					e.put("id", x.id);
					e.put("username", display(x));
					e.put("job", x.job);
					e.put("note", x.note);
					e.put("head", x.head);
					entity.add(e);
				}
				searchCursor.put(r.session, new String[] { key, String.valueOf(from + entity.size()) });
				m = res(true, r, found.isEmpty() ? "没有找到相关人脉" : "找到" + found.size() + "位人脉");
			}
		}
		m.put("map", "");
		m.put("list", "");
		m.put("entity", entity);
		return json(m);
	}

	private Resp downLog(Req r) {
		List<Object> entity = new ArrayList<Object>();
		Map<String, Object> m;
		if (r.user == null) {
			m = noSession(r);
		} else {
			for (String id : p(r, "ids").split(",")) {
				User x = byId(id.trim());
				if (x == null || x == r.user) {
					continue;
				}
				boolean had = false;
				for (Push p : pushes) {
					had |= p.owner == r.user && p.person == x;
				}
				if (!had) {
					Push p = new Push();
					p.owner = r.user;
					p.person = x;
					p.time = LocalDateTime.now();
					pushes.add(p);
				}
				Map<String, Object> e = new LinkedHashMap<String, Object>();
				e.put("id", x.id);
				e.put("phone", x.phone);
				entity.add(e);
			}
			m = res(!entity.isEmpty(), r, entity.isEmpty() ? "没有可下载的人脉" : "下载成功");
		}
		m.put("entity", entity);
		return json(m);
	}

	// ---------------------------------------------------------------- money

	private long balance(User u, LocalDateTime upTo) {
		long b = u.opening;
		for (Entry e : entries) {
			if (e.owner == u && (upTo == null || !e.time.isAfter(upTo))) {
				b += e.type * e.cents;
			}
		}
		return b;
	}

	private Resp getBalance(Req r) {
		Map<String, Object> m;
		if (r.user == null) {
			m = noSession(r);
			m.remove("page");
		} else {
			long income = 0, expenses = 0;
			for (Entry e : entries) {
				if (e.owner == r.user) {
					if (e.type > 0) {
						income += e.cents;
					} else {
						expenses += e.cents;
					}
				}
			}
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("expenses", money(expenses));
			map.put("income", money(income));
			map.put("balance", money(balance(r.user, null)));
			m = res(true, r, "");
			m.remove("page");
			m.put("map", map);
		}
		return json(m);
	}

	private Resp getAccounts(Req r) {
		List<Object> rows = new ArrayList<Object>();
		Map<String, Object> m;
		if (r.user == null) {
			m = noSession(r);
		} else {
			int type = "-1".equals(p(r, "type")) ? -1 : 1;
			LocalDateTime begin = time(p(r, "beginDate"), false), end = time(p(r, "endDate"), true);
			List<Entry> mine = new ArrayList<Entry>();
			for (Entry e : entries) {
				if (e.owner == r.user && e.type == type && (begin == null || !e.time.isBefore(begin)) && (end == null || !e.time.isAfter(end))) {
					mine.add(e);
				}
			}
			Collections.sort(mine, (a, b) -> b.time.compareTo(a.time));
			for (Entry e : mine) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("time", TIME.format(e.time));
				row.put("money", money(e.cents));
				row.put("note", e.note);
				rows.add(row);
			}
			m = res(true, r, "");
		}
		m.put("page", page(rows, num(r, "pageNumber", 1), num(r, "pageSize", 10)));
		return json(m);
	}

	private static LocalDateTime time(String s, boolean endOfDay) {
		try {
			if (s.length() == 10) {
				return endOfDay ? LocalDate.parse(s).atTime(23, 59, 59) : LocalDate.parse(s).atStartOfDay();
			}
			return LocalDateTime.parse(s, TIME);
		} catch (Exception e) {
			return null;
		}
	}

	private Resp tixian(Req r) {
		List<Object> out = new ArrayList<Object>();
		if (r.user != null) {
			for (Alipay a : alipays) {
				if (a.owner == r.user) {
					Map<String, Object> e = new LinkedHashMap<String, Object>();
					e.put("id", a.id);
					e.put("name", a.name);
					out.add(e);
				}
			}
		}
		return json(out);
	}

	private Alipay alipay(User u, String name) {
		for (Alipay a : alipays) {
			if (a.owner == u && a.name.equals(name)) {
				return a;
			}
		}
		return null;
	}

	private Resp alipayUser(Req r) {
		String name = p(r, "alipay_name").trim(), card = p(r, "alipay_card").trim();
		if (r.user == null || name.isEmpty() || card.isEmpty()) {
			return text("fail");
		}
		for (Alipay a : alipays) {
			if (a.owner == r.user && (a.name.equals(name) || a.card.equals(card))) {
				return text("fail");
			}
		}
		Alipay a = new Alipay();
		a.owner = r.user;
		a.id = String.valueOf(seq++);
		a.name = name;
		a.card = card;
		alipays.add(a);
		return text("success");
	}

	private Resp payment(Req r) {
		if (r.user == null) {
			return text("fail");
		}
		Alipay a = alipay(r.user, p(r, "alipay_name"));
		long amount;
		try {
			amount = cents(p(r, "money"));
		} catch (Exception e) {
			return text("fail");
		}
		long balance = balance(r.user, null);
		if (a == null || amount <= 0 || amount > balance) {
			return text("fail");
		}
		Withdrawal w = new Withdrawal();
		w.owner = r.user;
		w.name = a.name;
		w.card = a.card;
		w.cents = amount;
		w.time = LocalDateTime.now().withNano(0);
		w.status = "处理中";
		w.orderNo = orderNo(w.time);
		addEntry(r.user, -1, amount, "提现到支付宝：" + a.name, w.time);
		w.balanceAfter = balance - amount;
		withdrawals.add(w);
		return text("success");
	}

	private String orderNo(LocalDateTime t) {
		return "TX" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(t) + (seq++);
	}

	private Resp queryTixian(Req r) {
		List<Object> out = new ArrayList<Object>();
		if (r.user != null) {
			List<Withdrawal> mine = new ArrayList<Withdrawal>();
			for (Withdrawal w : withdrawals) {
				if (w.owner == r.user) {
					mine.add(w);
				}
			}
			Collections.sort(mine, (a, b) -> b.time.compareTo(a.time));
			for (Withdrawal w : mine) {
				Map<String, Object> e = new LinkedHashMap<String, Object>();
				e.put("alipay_name", w.name);
				e.put("s_money", money(w.balanceAfter));
				e.put("now_datetime", TIME.format(w.time));
				e.put("way", "支付宝提现");
				e.put("tran_money", money(w.cents));
				e.put("alipay_card", w.card);
				e.put("order_number", w.orderNo);
				e.put("status", w.status);
				out.add(e);
			}
		}
		return json(out);
	}

	@SuppressWarnings("unchecked")
	private Resp charge(Req r) {
		Map<String, Object> req;
		try {
			req = GSON.fromJson(new String(r.body, StandardCharsets.UTF_8), Map.class);
		} catch (Exception e) {
			req = null;
		}
		String error = null;
		if (r.user == null) {
			error = "请先登录";
		} else if (req == null) {
			error = "请求格式错误";
		} else if (!(req.get("amount") instanceof Number) || ((Number) req.get("amount")).longValue() <= 0) {
			error = "金额不正确";
		} else if (str(req.get("payway")).isEmpty()) {
			error = "缺少支付渠道";
		}
		if (error != null) {
			Map<String, Object> err = new LinkedHashMap<String, Object>();
			err.put("type", "invalid_request_error");
			err.put("message", error);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("error", err);
			return json(m);
		}
		long now = System.currentTimeMillis() / 1000;
		String channel = str(req.get("payway"));
		long amount = ((Number) req.get("amount")).longValue();
		int days = req.get("days") instanceof Number ? ((Number) req.get("days")).intValue() : 0;
		String type = str(req.get("type"));
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("id", "ch_" + newSessionId().toLowerCase().substring(0, 24));
		c.put("object", "charge");
		c.put("created", now);
		c.put("livemode", false);
		c.put("paid", false);
		c.put("refunded", false);
		c.put("app", "app_vmai_standin");
		c.put("channel", channel);
		c.put("order_no", "VM" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(LocalDateTime.now()) + (seq++));
		c.put("client_ip", str(req.get("client_ip")));
		c.put("amount", amount);
		c.put("currency", "cny");
		c.put("subject", days > 0 ? type + days + "天" : type + "充值");
		c.put("body", (days > 0 ? type + days + "天，" : type + "充值，") + money(amount) + "元");
		c.put("time_expire", now + 3600);
		Map<String, Object> credential = new LinkedHashMap<String, Object>();
		credential.put("object", "credential");
		// The channel's credential is an empty object and paid is fixed at false, so a payment SDK
		// given this charge has nothing to start a payment with, unlike a charge from a live
		// payment service.
		credential.put(channel, new LinkedHashMap<String, Object>());
		c.put("credential", credential);
		Map<String, Object> meta = new LinkedHashMap<String, Object>();
		meta.put("phone", str(req.get("phone")));
		meta.put("type", type);
		meta.put("days", days);
		meta.put("username", r.user.username);
		c.put("metadata", meta);
		return json(c);
	}

	// ---------------------------------------------------------------- SMS and short links

	private Resp smsSend(Req r) {
		String phone = p(r, "mobile"), code = p(r, "code");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (!isMobile(phone)) {
			m.put("reason", "错误的手机号码");
			m.put("result", null);
			m.put("error_code", 205401);
		} else if (code.isEmpty()) {
			m.put("reason", "短信内容不能为空");
			m.put("result", null);
			m.put("error_code", 205402);
		} else {
			// No text message is sent: the code is only stored for lastSmsCode, whereas a real SMS
			// gateway delivers it to the phone.
			lastSms.put(phone, code);
			Map<String, Object> res = new LinkedHashMap<String, Object>();
			res.put("sid", "sms" + (seq++));
			res.put("count", "1");
			res.put("fee", "1");
			m.put("reason", "操作成功");
			m.put("result", res);
			m.put("error_code", 0);
		}
		return json(m);
	}

	private Resp shortLink(Req r) {
		String q = r.rawQuery == null ? "" : r.rawQuery;
		int i = q.indexOf("url=");
		String url = i < 0 ? "" : q.substring(i + 4);
		if (url.isEmpty()) {
			return text("");
		}
		String code = null;
		for (Map.Entry<String, String> e : shortLinks.entrySet()) {
			if (e.getValue().equals(url)) {
				code = e.getKey();
			}
		}
		if (code == null) {
			code = Integer.toString(shortLinks.size() + 1296, 36);
			shortLinks.put(code, url);
		}
		return text("http://short.example/s/" + code);
	}

	// ---------------------------------------------------------------- small helpers

	private User byUsername(String name) {
		for (User u : users) {
			if (u.username.equals(name)) {
				return u;
			}
		}
		throw new IllegalArgumentException("seed names an unknown user: " + name);
	}

	/** Log-in name: the username or the phone (users who registered by phone have both equal). */
	private User byLogin(String name) {
		for (User u : users) {
			if (u.username.equals(name)) {
				return u;
			}
		}
		return byPhone(name);
	}

	private User byPhone(String phone) {
		for (User u : users) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	private User byId(String id) {
		for (User u : users) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	private static String display(User u) {
		return u.nickname == null || u.nickname.isEmpty() ? "V脉用户" : u.nickname;
	}

	private static String p(Req r, String name) {
		String v = r.params.get(name);
		return v == null ? "" : v;
	}

	private static int num(Req r, String name, int def) {
		try {
			return Integer.parseInt(p(r, name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static boolean has(String field, String kw) {
		return field != null && field.contains(kw);
	}

	private static boolean isMobile(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	private static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	private static long cents(String money) {
		return new BigDecimal(money.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
	}

	private static String money(long cents) {
		return BigDecimal.valueOf(cents, 2).toPlainString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
