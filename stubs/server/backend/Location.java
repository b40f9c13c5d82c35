/*
 * Part of the back-end stand-in (see Backend): personnel location (人员定位). The server knows a person's
 * positions only from what the person's own reports carried (their locationJson): check-ins
 * (attendance), photo reports (photo_reports), customer visits (visits, where begun), patrols and hazards
 * (patrols, hazards), each at the time of its report. A position answers as MembersLocationObject reads
 * it: {lat, lot, time, loc (the place), pattern (the location mode)}.
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Location {

	/** The reports that carry positions: table, the reporter's phone field, the report's time field. */
	private static final String[][] SOURCES = { { "attendance", "phone", "time" },
			{ "photo_reports", "reporter_phone", "time" }, { "visits", "member_phone", "uploadtime" },
			{ "patrols", "phone", "time" }, { "hazards", "phone", "time" } };

	static void register(Backend b) {
		b.soap("getLocationGuijiV2", Location::track);
		b.soap("getRecentLocationV2", Location::newest);
		b.soap("getNowLocationDingweiV3", Location::newest);
	}

	/** The person's positions, oldest first. */
	private static List<JSONObject> positions(Call c, String phone) throws JSONException {
		String zongji = c.user().getString("zongji");
		List<JSONObject> positions = new ArrayList<JSONObject>();
		for (String[] source : SOURCES) {
			for (JSONObject row : c.state.ofCompany(source[0], zongji)) {
				double lat = row.optDouble("lat", 0), lot = row.optDouble("lot", 0);
				if (!row.optString(source[1]).equals(phone) || lat == 0 || lot == 0) {
					continue;
				}
				String loc = row.optString("location", row.optString("loc"));
				positions.add(new JSONObject().put("lat", row.getString("lat")).put("lot", row.getString("lot"))
						.put("time", row.getString(source[2])).put("pattern", row.optString("pattern"))
						.put("loc", loc.isEmpty() ? Places.name(c.state, row.getString("lat"), row.getString("lot")) : loc));
			}
		}
		positions.sort(Comparator.comparing(p -> p.optString("time")));
		return positions;
	}

	/**
	 * getLocationGuijiV2: the positions between startTime and endTime ("yyyy-MM-dd HH:mm:ss"), newest
	 * first, as the map draws them (its first point is 终点, its last 起点).
	 */
	private static String track(Call c) throws JSONException {
		String start = c.get("startTime"), end = c.get("endTime");
		JSONArray track = new JSONArray();
		List<JSONObject> positions = positions(c, c.get("phone"));
		for (int i = positions.size() - 1; i >= 0; i--) {
			String time = positions.get(i).getString("time");
			if (time.compareTo(start) >= 0 && time.compareTo(end) <= 0) {
				track.put(positions.get(i));
			}
		}
		return Call.ok(0, "").put("location", track).toString();
	}

	/** getRecentLocationV2 (最后位置) and getNowLocationDingweiV3 (当前位置): the newest position, or {} when there is none. */
	private static String newest(Call c) throws JSONException {
		List<JSONObject> positions = positions(c, c.get("phone"));
		return Call.ok(0, "").put("location", positions.isEmpty() ? new JSONObject() : positions.get(positions.size() - 1)).toString();
	}
}
