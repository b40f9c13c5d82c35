/*
 * Part of the back-end stand-in (see Backend): patrols (巡查上报) and hazards (隐患上报). Tables:
 * "polling_points" (seed): the company's check points {zongji, id, name};
 * "patrols": one row per patrol report, "hazards": one row per hazard, both {id, zongji, name, phone,
 * receiver_phone, receiver, content, image, time, type, state, lat, lot, loc (the place, see Places),
 * check_point}, with the reporter's name and phone and the position of locationJson. A hazard's
 * receiver_phone and receiver hold everyone it was passed to, joined by ",", the one it lies with now
 * last; its state is that of its latest step.
 * "hazard_flows": the steps of a hazard {id, his_id (the hazard's id), zongji, name, phone,
 * receiver_phone, receiver, content, image, time, state}, its report the first.
 * image holds the uploaded files' names joined by ","; the lists answer them as the URLs the app
 * downloads them from.
 */
package backend;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Patrol {

	static void register(Backend b) {
		b.soap("get_polling_point", Patrol::points);
		b.soap("addPollingHis", c -> {
			report(c, "patrols", c.get("type"));
			return Call.result(0, "上报成功");
		});
		b.soap("getNormalPollingList", c -> list(c, "patrols", false));
		b.soap("uploadDangerPolling", Patrol::hazard);
		b.soap("getDangerPollingList", c -> list(c, "hazards", true));
		b.soap("addPollingFlow", Patrol::step);
		b.soap("getPollingFlowList", Patrol::steps);
	}

	private static String points(Call c) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject p : c.state.ofCompany("polling_points", c.user().getString("zongji"))) {
			list.put(new JSONObject().put("id", p.getString("id")).put("name", p.getString("name")));
		}
		return Call.ok(0, "").put("array", list).toString();
	}

	/** Stores a patrol or a hazard as the user reports it. */
	private static JSONObject report(Call c, String table, String type) throws JSONException {
		JSONObject user = c.user();
		JSONObject loc = c.get("locationJson").trim().isEmpty() ? new JSONObject() : c.json("locationJson");
		String lat = loc.optString("latitude"), lot = loc.optString("longitude");
		JSONObject row = new JSONObject().put("id", c.state.newId()).put("zongji", user.getString("zongji"))
				.put("name", user.getString("name")).put("phone", user.getString("phone"))
				.put("receiver_phone", c.get("receiverPhone")).put("receiver", c.get("receiverName"))
				.put("content", c.get("content")).put("image", names(c.get("images"))).put("time", State.now())
				.put("type", type).put("state", c.get("state")).put("lat", lat).put("lot", lot)
				.put("loc", Places.name(c.state, lat, lot)).put("check_point", c.get("checkPoint"));
		c.state.table(table).put(row);
		return row;
	}

	/** A hazard, and its report as its first step. */
	private static String hazard(Call c) throws JSONException {
		JSONObject hazard = report(c, "hazards", c.get("troubleType"));
		c.state.table("hazard_flows").put(flow(c, hazard.getString("id"), hazard.getString("image")));
		return Call.result(0, "上报成功");
	}

	/** A step of the hazard pollingId: it goes on to the receiver, if any, and takes the step's state. */
	private static String step(Call c) throws JSONException {
		JSONObject hazard = Customers.find(c.state, "hazards", c.user().getString("zongji"), "id", c.get("pollingId"));
		if (hazard == null) {
			return Call.result(-1, "该隐患不存在");
		}
		if (!c.get("receiverPhone").isEmpty()) {
			hazard.put("receiver_phone", hazard.getString("receiver_phone") + "," + c.get("receiverPhone"));
			hazard.put("receiver", hazard.getString("receiver") + "," + c.get("receiverName"));
		}
		hazard.put("state", c.get("state"));
		c.state.table("hazard_flows").put(flow(c, hazard.getString("id"), names(c.get("images"))));
		return Call.result(0, "提交成功");
	}

	private static JSONObject flow(Call c, String hazardId, String image) throws JSONException {
		JSONObject user = c.user();
		return new JSONObject().put("id", c.state.newId()).put("his_id", hazardId).put("zongji", user.getString("zongji"))
				.put("name", user.getString("name")).put("phone", user.getString("phone"))
				.put("receiver_phone", c.get("receiverPhone")).put("receiver", c.get("receiverName"))
				.put("content", c.get("content")).put("image", image).put("time", State.now())
				.put("state", c.get("state"));
	}

	/** The steps of the hazard pollingId, the latest first. */
	private static String steps(Call c) throws JSONException {
		List<JSONObject> flows = c.state.ofCompany("hazard_flows", c.user().getString("zongji"));
		JSONArray list = new JSONArray();
		for (int i = flows.size() - 1; i >= 0; i--) {
			if (flows.get(i).getString("his_id").equals(c.get("pollingId"))) {
				list.put(shown(c, flows.get(i)));
			}
		}
		return Call.ok(0, "").put("array", list).toString();
	}

	/**
	 * The reports of a day (date yyyyMMdd) of the person phone, oldest first; of hazards also those passed
	 * to them.
	 */
	private static String list(Call c, String table, boolean received) throws JSONException {
		String date = c.get("date"), phone = c.get("phone");
		String day = date.length() == 8 ? date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) : date;
		JSONArray list = new JSONArray();
		List<JSONObject> rows = c.state.ofCompany(table, c.user().getString("zongji"));
		for (JSONObject r : rows) {
			boolean of = r.getString("phone").equals(phone)
					|| received && ("," + r.getString("receiver_phone") + ",").contains("," + phone + ",");
			if (of && r.getString("time").startsWith(day)) {
				list.put(shown(c, r));
			}
		}
		return Call.ok(0, "").put("array", list).toString();
	}

	/** The file names of the app's images ("," before each, as it joins them). */
	private static String names(String images) {
		StringBuilder names = new StringBuilder();
		for (String name : images.split(",")) {
			if (!name.trim().isEmpty()) {
				names.append(names.length() == 0 ? "" : ",").append(name.trim());
			}
		}
		return names.toString();
	}

	/** A row as the lists answer it: its files as download URLs. */
	private static JSONObject shown(Call c, JSONObject r) throws JSONException {
		JSONObject shown = new JSONObject(r.toString());
		StringBuilder urls = new StringBuilder();
		for (String name : r.getString("image").split(",")) {
			if (!name.isEmpty()) {
				urls.append(urls.length() == 0 ? "" : ",").append(c.backend.fileUrl(name));
			}
		}
		return shown.put("image", urls.toString());
	}
}
