package host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Host side, not part of the app: stands in for the servers the app talks to, which can't be had
 * here — the shop directory (number → shop, keyword search, industry list, brand branches, shop
 * detail), the landline name lookup, the stock price and market index quotes, the banner page,
 * the update check and package, the logo/background image server and the correction page. One
 * plain HTTP server on 127.0.0.1 that answers each path by looking the request up in its data
 * files under stubs/host/data (read relative to the project root, the working directory of the
 * tests and the start), in the request and reply shapes the app's code sends and parses.
 */
public final class StubServer {
	private static final File DATA = new File("stubs/host/data");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static HttpServer server;

	private StubServer() {
	}

	/**
	 * Starts the server once per JVM. A port already bound (by an earlier start from another
	 * Robolectric sandbox class loader) counts as running.
	 */
	public static synchronized void start(int port) {
		if (server != null) {
			return;
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "StubServer");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
		} catch (BindException e) {
			// already running
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> form = params(ex);
			if (path.equals("/shop/getDetailByNum")) {
				detailByNum(ex, form.get("id"));
			} else if (path.startsWith("/demo/") || path.equals("/service/getNumGroup")) {
				directory(ex, path, parse(form.get("info")));
			} else if (path.equals("/hy114/TelInfomationGet")) {
				telInfo(ex, parse(form.get("info")));
			} else if (path.startsWith("/channel/api/stock/price/")) {
				stockPrice(ex, path.substring("/channel/api/stock/price/".length()));
			} else if (path.startsWith("/stock/") && path.endsWith(".html")) {
				stockPage(ex, path.substring("/stock/".length(), path.length() - 5));
			} else if (path.equals("/RoxMarket/sync/market.do")) {
				market(ex, form);
			} else if (path.equals("/correct")) {
				correct(ex, form);
			} else if (path.equals("/index.html")) {
				file(ex, "index.html", "text/html; charset=utf-8");
			} else if (path.equals("/update/update.xml")) {
				file(ex, "update.xml", "text/xml; charset=utf-8");
			} else if (path.equals("/update/yp.apk")) {
				file(ex, "update/yp.apk", "application/vnd.android.package-archive");
			} else if (path.startsWith("/images/") && !path.contains("..")) {
				file(ex, path.substring(1), "image/png");
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found");
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
		}
	}

	/** Shops whose tel is the asked number, written with or without the shop's area code. */
	private static void detailByNum(HttpExchange ex, String id) throws IOException {
		String number = id == null ? "" : id.replaceAll("[^0-9]", "");
		List<JsonObject> rows = shops(row -> !number.isEmpty()
				&& sameNumber(number, str(row, "tel"), str(row, "areaCode")));
		sendJson(ex, rows(!rows.isEmpty(), rows));
	}

	/** Keyword, industry, brand branches and detail: all take form field info (JSON). */
	private static void directory(HttpExchange ex, String path, JsonObject info) throws IOException {
		if (info == null) {
			JsonObject error = new JsonObject();
			error.addProperty("flag", false);
			error.addProperty("errorCode", "010008");
			sendJson(ex, error);
			return;
		}
		String region = str(info, "regionCode");
		List<JsonObject> rows;
		if (path.equals("/demo/getNumKeyWord")) {
			String key = str(info, "keyword");
			rows = shops(row -> !key.isEmpty() && inRegion(row, region)
					&& (str(row, "custName").contains(key) || str(row, "custGroupName").contains(key)
					|| str(row, "classname2").contains(key) || str(row, "addr").contains(key)));
			rows = page(nearestFirst(rows, info), info);
		} else if (path.equals("/demo/getNumCategory")) {
			String sortId = str(info, "sortId");
			rows = shops(row -> str(row, "classCode2").equals(sortId) && inRegion(row, region));
			rows = page(nearestFirst(rows, info), info);
		} else if (path.equals("/service/getNumGroup")) {
			String brand = str(info, "brand");
			rows = shops(row -> !brand.isEmpty() && str(row, "custGroupId").equals(brand)
					&& inRegion(row, region));
		} else if (path.equals("/demo/getNumDetail")) {
			String id = str(info, "id");
			rows = shops(row -> str(row, "id").equals(id));
		} else {
			send(ex, 404, "text/plain; charset=utf-8", "not found");
			return;
		}
		sendJson(ex, rows(true, rows));
	}

	/** The name of a landline from the number table; {"data":[]} when it is not listed. */
	private static void telInfo(HttpExchange ex, JsonObject info) throws IOException {
		String number = info == null ? "" : str(info, "queryNum").replaceAll("[^0-9]", "");
		JsonArray data = new JsonArray();
		for (JsonElement e : load("telinfo.json").getAsJsonArray()) {
			JsonObject entry = e.getAsJsonObject();
			if (!number.isEmpty() && sameNumber(number, str(entry, "tel"), str(entry, "areaCode"))) {
				JsonObject row = new JsonObject();
				row.addProperty("tel", str(entry, "tel"));
				row.addProperty("custName", str(entry, "custName"));
				data.add(row);
				break;
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("data", data);
		sendJson(ex, reply);
	}

	/** The quote of one stock by its 6-digit code; an empty data list for unknown codes. */
	private static void stockPrice(HttpExchange ex, String code) throws IOException {
		JsonArray data = new JsonArray();
		JsonObject stock = stock(code);
		if (stock != null) {
			stock.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host")
					+ "/stock/" + code + ".html");
			data.add(stock);
		}
		JsonObject result = new JsonObject();
		result.add("data", data);
		JsonObject reply = new JsonObject();
		reply.add("result", result);
		sendJson(ex, reply);
	}

	/** The quote page the price reply's url names (opened by the stock screen). */
	private static void stockPage(HttpExchange ex, String code) throws IOException {
		JsonObject stock = stock(code);
		if (stock == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found");
			return;
		}
		String t = str(stock, "ptime");
		send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<title>" + html(str(stock, "sname")) + "</title></head><body><h2>"
				+ html(str(stock, "sname")) + " (" + html(code) + ")</h2><p>最新价: "
				+ html(str(stock, "price")) + "</p><p>时间: " + t.substring(0, 4) + "-" + t.substring(4, 6)
				+ "-" + t.substring(6, 8) + " " + t.substring(8, 10) + ":" + t.substring(10, 12) + ":"
				+ t.substring(12, 14) + "</p></body></html>");
	}

	private static JsonObject stock(String code) throws IOException {
		JsonElement stock = load("stocks.json").getAsJsonObject().get(code);
		if (stock == null) {
			return null;
		}
		JsonObject row = stock.getAsJsonObject();
		row.addProperty("scode", code);
		return row;
	}

	/** The index quotes, size per page, page cp (from 1). */
	private static void market(HttpExchange ex, Map<String, String> query) throws IOException {
		JsonObject all = load("market.json").getAsJsonObject();
		JsonArray list = all.getAsJsonArray("szList");
		int size = number(query.get("size"), list.size());
		int from = (number(query.get("cp"), 1) - 1) * size;
		JsonArray pageList = new JsonArray();
		for (int i = Math.max(from, 0); i < list.size() && i < from + size; i++) {
			pageList.add(list.get(i));
		}
		JsonObject reply = new JsonObject();
		reply.add("szList", pageList);
		sendJson(ex, reply);
	}

	/** The correction form filled with the shop's name, number and address; POST thanks. */
	private static void correct(HttpExchange ex, Map<String, String> form) throws IOException {
		String name = html(form.getOrDefault("name", ""));
		String number = html(form.getOrDefault("number", ""));
		String address = html(form.getOrDefault("address", ""));
		String body;
		if ("POST".equals(ex.getRequestMethod())) {
			body = "<p>已收到您的纠错信息，谢谢！</p><p>名称: " + name + "</p><p>电话: " + number
					+ "</p><p>地址: " + address + "</p>";
		} else {
			body = "<form method=\"post\" action=\"/correct\">"
					+ "<p>名称 <input name=\"name\" value=\"" + name + "\"></p>"
					+ "<p>电话 <input name=\"number\" value=\"" + number + "\"></p>"
					+ "<p>地址 <input name=\"address\" value=\"" + address + "\"></p>"
					+ "<p><input type=\"submit\" value=\"提交纠错\"></p></form>";
		}
		send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<title>纠错</title></head><body>" + body + "</body></html>");
	}

	private static List<JsonObject> shops(Predicate<JsonObject> match) throws IOException {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : load("shops.json").getAsJsonArray()) {
			if (match.test(e.getAsJsonObject())) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	/** A region code of the request matches the row's province or city; none means everywhere. */
	private static boolean inRegion(JsonObject row, String region) {
		return region.isEmpty() || region.equals("000000") || region.equals(str(row, "regionCode"))
				|| region.equals(str(row, "cityCode"));
	}

	private static boolean sameNumber(String asked, String tel, String areaCode) {
		return asked.equals(tel) || (areaCode + asked).equals(tel);
	}

	/** Rows with a position nearest to the request's poix (latitude), poiy (longitude) first. */
	private static List<JsonObject> nearestFirst(List<JsonObject> rows, JsonObject info) {
		double lat = decimal(str(info, "poix"));
		double lng = decimal(str(info, "poiy"));
		if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
			double k = Math.cos(Math.toRadians(lat));
			rows.sort(Comparator.comparingDouble(row -> {
				double dLat = decimal(str(row, "poiX")) - lat;
				double dLng = (decimal(str(row, "poiY")) - lng) * k;
				double d = dLat * dLat + dLng * dLng;
				return Double.isNaN(d) || decimal(str(row, "poiX")) == 0 ? Double.MAX_VALUE : d;
			}));
		}
		return rows;
	}

	/** Page number start (0, 1, 2 ...) of resultCount rows. */
	private static List<JsonObject> page(List<JsonObject> rows, JsonObject info) {
		int count = number(str(info, "resultCount"), 25);
		int from = number(str(info, "start"), 0) * count;
		return from < 0 || from >= rows.size() ? new ArrayList<JsonObject>()
				: rows.subList(from, Math.min(from + count, rows.size()));
	}

	private static JsonObject rows(boolean flag, List<JsonObject> rows) {
		JsonArray data = new JsonArray();
		rows.forEach(data::add);
		JsonObject reply = new JsonObject();
		reply.addProperty("flag", flag);
		reply.add("data", data);
		return reply;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int number(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static double decimal(String text) {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static JsonObject parse(String info) {
		try {
			return JsonParser.parseString(info).getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JsonElement load(String name) throws IOException {
		return JsonParser.parseString(
				new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
	}

	/** The query string and, for a form POST, the body fields (UTF-8). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(body);
		}
		for (String text : new String[] { query, body.toString("UTF-8") }) {
			if (text == null || text.isEmpty()) {
				continue;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				map.put(URLDecoder.decode(key, "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	private static void file(HttpExchange ex, String name, String type) throws IOException {
		File f = new File(DATA, name);
		if (!f.isFile()) {
			send(ex, 404, "text/plain; charset=utf-8", "not found");
			return;
		}
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	private static void sendJson(HttpExchange ex, JsonElement json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(json));
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
