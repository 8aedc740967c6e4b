/*
 * Stands in for the shop's back end, which can't be had here: a small HTTP server on
 * 127.0.0.1:80 that the hosts the app names reach through the JVM hosts file beside it
 * (stubs/server/hosts). Its state lives in memory, seeded from seed.json. ShopApi answers the
 * form posts and gets of NetControllerV171, LegacyApi the JSON posts of NetController and
 * ReleaseSecondThread's upload; pictures, web pages and published packages are answered here.
 */
package com.MIRIVO.sphhd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ShopServer {

	static final int PORT = 80;
	/** The salt that NetControllerV171 appends to the values it signs. */
	static final String SALT = "<SIGN_SALT>";
	static final int PAGE_SIZE = 10;
	static final String IMG = "http://img.shop.example/";
	/** Hosts that serve web pages rather than the API. */
	private static final Set<String> WEB_HOSTS = new HashSet<String>(Arrays.asList("shop.example",
			"www.shop.example", "app.example", "www.company.example", "erp.mall.example",
			"www.payment-return.example"));

	private static HttpServer server;
	static final Object LOCK = new Object();
	static State s;

	/** Everything the back end knows; replaced whole by reset(). */
	static class State {
		JsonObject seed;
		Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
		Map<String, JsonObject> goods = new LinkedHashMap<String, JsonObject>();
		Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
		Map<String, JsonObject> addresses = new LinkedHashMap<String, JsonObject>();
		Map<String, JsonObject> bookings = new LinkedHashMap<String, JsonObject>();
		Map<String, JsonObject> bonuses = new LinkedHashMap<String, JsonObject>();
		Map<String, JsonObject> auths = new HashMap<String, JsonObject>();
		List<JsonObject> records = new ArrayList<JsonObject>();
		List<JsonObject> messages = new ArrayList<JsonObject>();
		List<JsonObject> installs = new ArrayList<JsonObject>();
		Set<String> likes = new HashSet<String>();
		Set<String> focus = new HashSet<String>();
		Map<String, String> sessions = new HashMap<String, String>();
		Map<String, String> loginCodes = new HashMap<String, String>();
		Map<String, String> verifyCodes = new HashMap<String, String>();
		Map<String, String> lastCodes = new HashMap<String, String>();
		Map<String, byte[]> uploads = new HashMap<String, byte[]>();
		/** The count that order/toBuy last asked for, by user and goods ("uid:goodsId"). */
		Map<String, Integer> counts = new HashMap<String, Integer>();
		int seq = 5000;
	}

	/** Starts the server once; later calls do nothing. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		if (s == null) {
			reset();
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
		} catch (IOException e) {
			throw new IllegalStateException("can't listen on 127.0.0.1:" + PORT, e);
		}
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "shop-server");
				t.setDaemon(true);
				return t;
			}
		}));
		server.start();
	}

	/** Drops all that the calls changed and starts again from seed.json. */
	public static void reset() {
		State n = new State();
		n.seed = loadSeed();
		for (JsonElement e : n.seed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject().deepCopy();
			n.users.put(str(u, "id"), u);
		}
		for (JsonElement e : n.seed.getAsJsonArray("goods")) {
			JsonObject g = e.getAsJsonObject().deepCopy();
			String id = str(g, "id");
			if (!g.has("state")) {
				g.addProperty("state", 1);
			}
			if (!g.has("pics")) {
				g.add("pics", arr(IMG + "goods/" + id + "-1.jpg", IMG + "goods/" + id + "-2.jpg"));
			}
			g.addProperty("time", parseTime(str(g, "publishTime")));
			n.goods.put(id, g);
		}
		for (JsonElement e : n.seed.getAsJsonArray("records")) {
			n.records.add(e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : n.seed.getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject();
			n.messages.add(obj("id", String.valueOf(++n.seq), "userId", str(m, "userId"), "title", str(m, "title"),
					"content", str(m, "content"), "time", parseTime(str(m, "time")), "read", false));
		}
		synchronized (LOCK) {
			s = n;
			for (JsonElement e : n.seed.getAsJsonArray("bonusTypes")) {
				JsonObject t = e.getAsJsonObject();
				if (t.has("given") && t.get("given").getAsBoolean()) {
					ShopApi.grantBonus("1", t);
				}
			}
		}
	}

	/** The last code sent by SMS to this phone (login or verify code), or null. */
	public static String lastCode(String phone) {
		synchronized (LOCK) {
			return s.lastCodes.get(phone);
		}
	}

	/** Ends every session, as the back end does when it logs users out; later calls answer 100. */
	public static void expireSessions() {
		synchronized (LOCK) {
			s.sessions.clear();
		}
	}

	/**
	 * The back end publishes a new version of the app; its package is served at the address that the
	 * upgrade check gives.
	 */
	public static void publishVersion(int version, String description, int forceUpdate, byte[] apk) {
		synchronized (LOCK) {
			String path = "shop.example/download/app-" + version + ".apk";
			s.seed.add("version", obj("version", version, "url", "http://" + path, "description", description,
					"forceUpdate", forceUpdate));
			s.uploads.put(path, apk);
		}
	}

	/** The back end publishes a hot fix; the hot-fix check offers it to apps that hold an older one. */
	public static void publishPatch(String version, byte[] patch) {
		synchronized (LOCK) {
			s.seed.addProperty("patchVersion", version);
			s.uploads.put("shop.example/patch/" + version + ".apatch", patch);
		}
	}

	/** The payment gateway's notice that an order was paid. */
	public static void paid(String orderId) {
		synchronized (LOCK) {
			ShopApi.orderPaid(orderId);
		}
	}

	/** The staff's check of a released goods: on sale, or refused with a reason. */
	public static void review(String goodsId, boolean pass, String reason) {
		synchronized (LOCK) {
			ShopApi.reviewGoods(goodsId, pass, reason);
		}
	}

	/** The staff's check of a merchant application. */
	public static void reviewMerchant(String userId, boolean pass, String remark) {
		synchronized (LOCK) {
			ShopApi.reviewAuth(userId, pass, remark);
		}
	}

	/** The appraiser prices one item of a white-glove booking that was sent in. */
	public static void appraise(String bookingNo, String brandId, String typeId, String desc, double price) {
		synchronized (LOCK) {
			ShopApi.appraise(bookingNo, brandId, typeId, desc, price);
		}
	}

	/** The platform sends a cared-for goods back to the buyer of a maintenance order. */
	public static void shipBack(String orderId, String expressType, String expressNo) {
		synchronized (LOCK) {
			ShopApi.shipBack(orderId, expressType, expressNo);
		}
	}

	private static JsonObject loadSeed() {
		InputStream in = ShopServer.class.getResourceAsStream("/seed.json");
		try {
			if (in == null) {
				in = new FileInputStream(new File("stubs/server/seed.json"));
			}
			try {
				return JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("seed.json", e);
		}
	}

	/** One call as the handlers see it. */
	static class Req {
		String path;
		Map<String, String> p = new LinkedHashMap<String, String>();
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		String sessionId;
		String uid;

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		String need(String k) {
			String v = get(k);
			if (v.length() == 0) {
				throw new Fail(-1, "缺少参数" + k);
			}
			return v;
		}

		int num(String k, int def) {
			try {
				return Integer.parseInt(get(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double dbl(String k) {
			try {
				return Double.parseDouble(get(k));
			} catch (NumberFormatException e) {
				throw new Fail(-1, "金额不正确");
			}
		}

		/** The user of the session; a call without one answers 100. */
		String user() {
			if (uid == null) {
				throw new Fail(100, "请先登录");
			}
			return uid;
		}
	}

	/** An answer other than success. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static Fail fail(String msg) {
		return new Fail(-1, msg);
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			// A GET of NetControllerV171 whose values were all empty puts its "&sign=" on the path.
			if (query == null && path.indexOf('&') >= 0) {
				query = path.substring(path.indexOf('&') + 1);
				path = path.substring(0, path.indexOf('&'));
			}
			String lower = path.toLowerCase();
			byte[] body = readAll(ex.getRequestBody());
			if (lower.matches(".*\\.(png|jpe?g|gif|bmp|webp)$")) {
				byte[] pic;
				synchronized (LOCK) {
					pic = s.uploads.get(host + path);
				}
				send(ex, 200, pic != null ? "image/jpeg" : "image/png", pic != null ? pic : png(path));
			} else if (lower.endsWith(".apk") || lower.endsWith(".apatch")) {
				byte[] file;
				synchronized (LOCK) {
					file = s.uploads.get(host + path);
				}
				send(ex, file != null ? 200 : 404, "application/octet-stream", file != null ? file : new byte[0]);
			} else if (path.equals("/Second/NewShare")) {
				String html;
				synchronized (LOCK) {
					html = ShopApi.sharePage(query, new String(body, "UTF-8"));
				}
				send(ex, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
			} else if (lower.endsWith(".html") || lower.endsWith(".htm") || WEB_HOSTS.contains(host)) {
				send(ex, 200, "text/html; charset=utf-8", page(path, ex.getRemoteAddress().getAddress()
						.getHostAddress()).getBytes("UTF-8"));
			} else {
				String name = path.replaceAll("^/+", "");
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				String answer;
				if (name.length() > 0 && Character.isUpperCase(name.charAt(0))) {
					answer = LegacyApi.answer(name, body, type);
				} else {
					answer = answerV171(ex, name, query, body);
				}
				send(ex, 200, "application/json; charset=utf-8", answer.getBytes("UTF-8"));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** NetControllerV171: a signed form (POST) or query (GET), answered in {code, msg, timestamp, data}. */
	private static String answerV171(HttpExchange ex, String path, String query, byte[] body)
			throws UnsupportedEncodingException {
		boolean post = "POST".equals(ex.getRequestMethod());
		List<String[]> pairs = form(post ? new String(body, "UTF-8") : query);
		Req r = new Req();
		r.path = path;
		String sign = null;
		List<String[]> signed = new ArrayList<String[]>();
		for (String[] kv : pairs) {
			if (kv[0].equals("sign")) {
				sign = kv[1];
			} else {
				r.p.put(kv[0], kv[1]);
				signed.add(kv);
			}
		}
		JsonObject out = new JsonObject();
		try {
			// The client sorts its pairs by name and signs the values (URL-encoded in a post).
			Collections.sort(signed, new Comparator<String[]>() {
				@Override
				public int compare(String[] a, String[] b) {
					return a[0].compareTo(b[0]);
				}
			});
			StringBuilder sb = new StringBuilder();
			for (String[] kv : signed) {
				sb.append(post ? URLEncoder.encode(kv[1], "utf-8") : kv[1]);
			}
			if (sign == null || !sign.equals(md5(sb + SALT))) {
				throw new Fail(-2, "签名错误");
			}
			// The signed timestamp must be near the back end's clock, so an old request can't be sent again.
			if (!r.get("timestamp").matches("\\d+")
					|| Math.abs(System.currentTimeMillis() - Long.parseLong(r.get("timestamp"))) > 10 * 60 * 1000) {
				throw new Fail(-2, "请求已过期");
			}
			JsonElement data;
			synchronized (LOCK) {
				r.sessionId = ex.getRequestHeaders().getFirst("sessionId");
				r.uid = r.sessionId == null ? null : s.sessions.get(r.sessionId);
				data = ShopApi.answer(r);
			}
			out.addProperty("code", 0);
			out.addProperty("msg", "");
			out.add("data", data == null ? new JsonObject() : data);
		} catch (Fail f) {
			out.addProperty("code", f.code);
			out.addProperty("msg", f.getMessage());
		}
		out.addProperty("timestamp", System.currentTimeMillis());
		return out.toString();
	}

	static List<String[]> form(String text) throws UnsupportedEncodingException {
		List<String[]> pairs = new ArrayList<String[]>();
		if (text == null || text.length() == 0) {
			return pairs;
		}
		for (String piece : text.split("&")) {
			if (piece.length() == 0) {
				continue;
			}
			int eq = piece.indexOf('=');
			String k = eq < 0 ? piece : piece.substring(0, eq);
			String v = eq < 0 ? "" : piece.substring(eq + 1);
			pairs.add(new String[] { URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8") });
		}
		return pairs;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) > 0) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	/** A small web page titled after the page asked for; GetIP pages hand the caller's address to the app. */
	private static String page(String path, String ip) {
		String name = path.replaceAll("/+$", "");
		name = name.substring(name.lastIndexOf('/') + 1).replaceAll("\\.html?$", "");
		if (name.length() == 0) {
			name = "shop";
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title>"
				+ "<script>function getIpInfo(){if(window.sph){sph.getIp('" + ip + "');}}</script>"
				+ "</head><body><h1>" + name + "</h1><p>" + path + "</p></body></html>";
	}

	/** A 48x48 PNG of one colour, which the picture's path picks. */
	static byte[] png(String path) {
		int size = 48;
		int rgb = path.hashCode() & 0xffffff | 0x404040;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				raw.write(rgb >> 16 & 0xff);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		byte[] ihdr = { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		int n = data.length;
		out.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n }, 0, 4);
		byte[] t = type.getBytes();
		out.write(t, 0, 4);
		out.write(data, 0, n);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c }, 0, 4);
	}

	/** Keeps an uploaded picture and gives the URL it is served at. */
	static String keepPicture(String name, byte[] bytes) {
		s.uploads.put("img.shop.example/upload/" + name, bytes);
		return IMG + "upload/" + name;
	}

	// ---- small helpers shared by the handlers ----

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], json(kv[i + 1]));
		}
		return o;
	}

	static JsonArray arr(Object... items) {
		return (JsonArray) json(Arrays.asList(items));
	}

	static JsonElement json(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		} else if (v instanceof JsonElement) {
			return (JsonElement) v;
		} else if (v instanceof String) {
			return new JsonPrimitive((String) v);
		} else if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		} else if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		} else if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object o : (Collection<?>) v) {
				a.add(json(o));
			}
			return a;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	static String str(JsonObject o, String k) {
		if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(k);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double num(JsonObject o, String k) {
		String v = str(o, k);
		try {
			return v.length() == 0 ? 0 : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int integer(JsonObject o, String k) {
		return (int) num(o, k);
	}

	static List<String> strings(JsonObject o, String k) {
		List<String> list = new ArrayList<String>();
		if (o != null && o.has(k) && o.get(k).isJsonArray()) {
			for (JsonElement e : o.getAsJsonArray(k)) {
				list.add(e.getAsString());
			}
		}
		return list;
	}

	static List<JsonObject> objects(JsonObject o, String k) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (o != null && o.has(k) && o.get(k).isJsonArray()) {
			for (JsonElement e : o.getAsJsonArray(k)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** A sum of money as the app shows it: 3200.0 gives "3200", 12.5 gives "12.5". */
	static String money(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static long parseTime(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
		} catch (ParseException e) {
			return System.currentTimeMillis();
		}
	}

	static String nextId() {
		return String.valueOf(++s.seq);
	}

	static String code(int digits) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	static String newSession(String uid) {
		String id = UUID.randomUUID().toString().replace("-", "");
		s.sessions.put(id, uid);
		return id;
	}

	/** Sends an SMS as the gateway would: here it goes to the server's log. */
	static void sms(String phone, String code, String what) {
		s.lastCodes.put(phone, code);
		System.out.println("[shop-server sms] to " + phone + ": your " + what + " code is " + code);
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** One page of a list: {result, totalPage, pageIndex}. */
	static JsonObject page(List<JsonObject> all, int pageIndex) {
		int index = Math.max(1, pageIndex);
		JsonArray result = new JsonArray();
		for (int i = (index - 1) * PAGE_SIZE; i < all.size() && i < index * PAGE_SIZE; i++) {
			result.add(all.get(i));
		}
		return obj("result", result, "totalPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE, "pageIndex", index);
	}

	/** The parts of a multipart/form-data body: text parts into params, file parts into files. */
	static void multipart(byte[] body, String contentType, Map<String, String> params, Map<String, byte[]> files)
			throws UnsupportedEncodingException {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		if (!m.find()) {
			return;
		}
		byte[] delim = ("--" + m.group(1)).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, "ISO-8859-1");
			byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				if (headers.contains("filename=")) {
					files.put(name.group(1), content);
				} else {
					params.put(name.group(1), new String(content, "UTF-8"));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
