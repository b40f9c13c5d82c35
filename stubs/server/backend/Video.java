/*
 * Part of the back-end stand-in (see Backend): the video module's server, at VideoApplication.SERVER_URL
 * (serverUrl below): the JSON pages and .jsp calls under api/tygj_v2/ that the module's logic/ classes
 * read, and the traffic query of its TabsActivity. Answers come from the catalogue
 * in seed.json (video_classes, videos with their episodes) and the state the calls change: evaluations
 * and favourites (the videos' counters, video_favourites), on-demand purchases (video_dianbo), the
 * module's registered users (video_users) and its traffic records (video_flow). A video's file and an
 * episode's file are the server's files by name (Backend.fileUrl), where the module's uploads land.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video {

	private static final String API = "api/tygj_v2/";
	/** Videos on one page of a class list (the list's link then names the next page). */
	private static final int PAGE = 10;
	/** Videos in the hot-search grid. */
	private static final int HOT = 8;

	/** One page or call: answers the JSON text, from the form (POST body and query string). */
	private interface Page {
		String answer(Backend b, Map<String, String> form, String rest) throws Exception;
	}

	/** VideoApplication.SERVER_URL for this back end; SERVER_API_BASE_URL is this + "api/tygj_v2/". */
	public static String serverUrl(Backend b) {
		return b.baseUrl() + "/video/";
	}

	/** The on-demand purchase the paid SMS stands for: videodianboquery.jsp then answers paid. */
	public static void paid(State state, String phone, String videoId) throws JSONException {
		synchronized (state) {
			state.table("video_dianbo").put(new JSONObject().put("phone", phone).put("videoid", videoId));
		}
	}

	static void register(Backend b) {
		page(b, API + "class.json", Video::classes);
		page(b, API + "list/", Video::list);
		page(b, API + "series/", Video::series);
		page(b, API + "searchhot.json", Video::searchHot);
		page(b, API + "search.jsp", Video::search);
		page(b, API + "city.jsp", Video::city);
		page(b, API + "save.jsp", Video::save);
		page(b, API + "step.jsp", Video::step);
		page(b, API + "videodianboquery.jsp", Video::dianbo);
		page(b, API + "getuserinfo.jsp", Video::userInfo);
		page(b, "tianyiapi/traffic_query.jsp", Video::traffic);
	}

	private static void page(Backend b, String path, Page page) {
		String prefix = "/video/" + path;
		b.http(prefix, ex -> serve(b, ex, prefix, page));
	}

	private static void serve(Backend b, HttpExchange ex, String prefix, Page page) throws IOException {
		byte[] body;
		int status = 200;
		try {
			Map<String, String> form = Backend.form(new String(Backend.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) {
				for (Map.Entry<String, String> e : Backend.form(query).entrySet()) {
					form.putIfAbsent(e.getKey(), e.getValue());
				}
			}
			String rest = ex.getRequestURI().getPath().substring(prefix.length());
			synchronized (b.state) {
				body = page.answer(b, form, rest).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** class.json: the classes, each with the link of its list's first page. */
	private static String classes(Backend b, Map<String, String> form, String rest) throws JSONException {
		JSONArray items = new JSONArray();
		for (JSONObject c : rows(b.state, "video_classes")) {
			items.put(new JSONObject().put("name", c.getString("name")).put("logo_url", "")
					.put("url", api(b) + "list/" + c.getString("id") + "_1.json"));
		}
		JSONObject group = new JSONObject().put("lable", "分类").put("classify", items);
		return new JSONObject().put("classify", new JSONArray().put(group)).toString();
	}

	/** list/<class>_<page>.json: one page of a class's videos and the next page's link ("" after the last). */
	private static String list(Backend b, Map<String, String> form, String rest) throws JSONException {
		String[] parts = rest.replace(".json", "").split("_");
		int page = Integer.parseInt(parts[1]);
		List<JSONObject> videos = new ArrayList<JSONObject>();
		for (JSONObject v : rows(b.state, "videos")) {
			if (v.getString("class").equals(parts[0])) {
				videos.add(v);
			}
		}
		JSONObject reply = videos(b, videos, page, PAGE);
		boolean more = page * PAGE < videos.size();
		return reply.put("link", more ? api(b) + "list/" + parts[0] + "_" + (page + 1) + ".json" : "").toString();
	}

	/** series/<video>.json: the episodes of a series or variety show. */
	private static String series(Backend b, Map<String, String> form, String rest) throws JSONException {
		JSONObject v = b.state.find("videos", "id", rest.replace(".json", ""));
		JSONArray episodes = new JSONArray();
		JSONArray list = v == null ? new JSONArray() : v.getJSONArray("episodes");
		for (int i = 0; i < list.length(); i++) {
			JSONObject e = list.getJSONObject(i);
			episodes.put(new JSONObject().put("num", i + 1).put("name", e.getString("name"))
					.put("path", b.fileUrl(e.getString("file"))).put("id", v.getString("id") + "_" + (i + 1))
					.put("sub_id", v.getString("id")));
		}
		return new JSONObject().put("videos", episodes).toString();
	}

	/** searchhot.json: the most searched videos. */
	private static String searchHot(Backend b, Map<String, String> form, String rest) throws JSONException {
		List<JSONObject> videos = rows(b.state, "videos");
		videos.sort((x, y) -> y.optInt("searchTimes") - x.optInt("searchTimes"));
		return videos(b, videos, 1, HOT).toString();
	}

	/** search.jsp keyword, page, count: videos whose name, actor, tag or label holds the key. */
	private static String search(Backend b, Map<String, String> form, String rest) throws JSONException {
		String key = form.getOrDefault("keyword", "");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject v : rows(b.state, "videos")) {
			String text = v.getString("name") + " " + v.optString("actor") + " " + v.optString("tag") + " " + v.optString("lable");
			if (key.length() > 0 && text.contains(key)) {
				found.add(v);
			}
		}
		return videos(b, found, number(form, "page", 1), number(form, "count", PAGE)).toString();
	}

	/** city.jsp city, page, count: the videos of a city. */
	private static String city(Backend b, Map<String, String> form, String rest) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject v : rows(b.state, "videos")) {
			if (v.optString("city").equals(form.get("city"))) {
				found.add(v);
			}
		}
		return videos(b, found, number(form, "page", 1), number(form, "count", PAGE)).toString();
	}

	/** save.jsp phone, videoid: a favourite; result 1 when new, 0 when the user already keeps it. */
	private static String save(Backend b, Map<String, String> form, String rest) throws JSONException {
		JSONObject v = b.state.find("videos", "id", form.get("videoid"));
		if (v == null) {
			return new JSONObject().put("result", -1).toString();
		}
		for (JSONObject f : rows(b.state, "video_favourites")) {
			if (f.getString("phone").equals(form.get("phone")) && f.getString("videoid").equals(v.getString("id"))) {
				return new JSONObject().put("result", 0).toString();
			}
		}
		b.state.table("video_favourites").put(new JSONObject().put("phone", form.get("phone")).put("videoid", v.getString("id")));
		count(v, "saveTimes");
		return new JSONObject().put("result", 1).toString();
	}

	/** step.jsp type (support or step), videoid: counts the evaluation. */
	private static String step(Backend b, Map<String, String> form, String rest) throws JSONException {
		JSONObject v = b.state.find("videos", "id", form.get("videoid"));
		String type = form.getOrDefault("type", "");
		boolean ok = v != null && (type.equals("support") || type.equals("step"));
		if (ok) {
			count(v, type + "Times");
		}
		return new JSONObject().put("result", ok).toString();
	}

	/** videodianboquery.jsp phone, videoid: 1 when the user bought the video on demand, else 0. */
	private static String dianbo(Backend b, Map<String, String> form, String rest) throws JSONException {
		int result = 0;
		for (JSONObject d : rows(b.state, "video_dianbo")) {
			if (d.getString("phone").equals(form.get("phone")) && d.getString("videoid").equals(form.get("videoid"))) {
				result = 1;
			}
		}
		return new JSONObject().put("result", result).toString();
	}

	/** getuserinfo.jsp phone: the module's user and whether the phone is registered for it. */
	private static String userInfo(Backend b, Map<String, String> form, String rest) throws JSONException {
		JSONObject u = b.state.find("video_users", "phone", form.get("phone"));
		JSONObject reply = new JSONObject().put("isRegister", u != null);
		if (u != null) {
			reply.put("userInfo", new JSONObject(u.toString()));
		}
		return reply.toString();
	}

	/**
	 * tianyiapi/traffic_query.jsp key (the host app's access_token), phone: the data the user's video
	 * watching has used, from the module's traffic records (count in KB); ret 2 when the key is no session.
	 */
	private static String traffic(Backend b, Map<String, String> form, String rest) throws JSONException {
		JSONObject user = b.state.sessions.get(form.get("key"));
		if (user == null || !user.getString("phone").equals(form.get("phone"))) {
			return new JSONObject().put("ret", 2).put("msg", "登录超时，请重新登录").toString();
		}
		long kb = 0;
		for (JSONObject f : rows(b.state, "video_flow")) {
			if (f.getString("phone").equals(form.get("phone"))) {
				kb += f.getLong("count");
			}
		}
		String msg = String.format("您观看在线视频已使用流量%.1fMB，建议在无线网络下使用。", kb / 1024.0);
		return new JSONObject().put("ret", 0).put("msg", msg).toString();
	}

	/** A list reply: page (from 1) of the videos, count a page, in the shape of VideoBeanObject. */
	private static JSONObject videos(Backend b, List<JSONObject> videos, int page, int count) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * count; i < Math.min(videos.size(), page * count); i++) {
			list.put(video(b, videos.get(i)));
		}
		return new JSONObject().put("videos", list);
	}

	private static JSONObject video(Backend b, JSONObject v) throws JSONException {
		JSONObject o = new JSONObject();
		for (String key : new String[] { "id", "name", "content", "filesize", "lable", "playTimes", "shareTimes",
				"saveTimes", "commentTimes", "supportTimes", "stepTimes", "vips", "actor", "tag", "show_time" }) {
			o.put(key, v.optString(key));
		}
		o.put("type", v.optString("type", "0")); // 1 series, 2 variety show, else one video
		o.put("video_url", v.has("file") ? b.fileUrl(v.getString("file")) : "");
		if (v.has("episodes")) {
			int n = v.getJSONArray("episodes").length();
			o.put("totcount", String.valueOf(n)).put("updateper", String.valueOf(n));
			o.put("series_url", api(b) + "series/" + v.getString("id") + ".json");
		}
		return o;
	}

	private static String api(Backend b) {
		return serverUrl(b) + API;
	}

	private static void count(JSONObject v, String key) throws JSONException {
		v.put(key, String.valueOf(v.optInt(key) + 1));
	}

	private static int number(Map<String, String> form, String key, int otherwise) {
		try {
			return Integer.parseInt(form.get(key));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static List<JSONObject> rows(State state, String table) throws JSONException {
		JSONArray rows = state.table(table);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			list.add(rows.getJSONObject(i));
		}
		return list;
	}
}
