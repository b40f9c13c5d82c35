/*
 * Part of the back-end stand-in (see Backend): check-ins (考勤上报). Table "attendance_types" (seed): the
 * company's check-in types {zongji, id, name, starttime, endtime, photo_require, isphoto, isgps,
 * isstatistic, isloc}. Table "attendance": one row per check-in {id, zongji, name, phone, organization,
 * type, time, remark, image (the uploaded file's name), lat, lot, pattern, mnc, cid, lac, location (the
 * place, see Places)}; the position is the one the report's locationJson carried.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Attendance {

	static void register(Backend b) {
		b.soap("getAttendanceType", Attendance::types);
		b.soap("reportAttendance", Attendance::report);
		b.soap("getAttendance", Attendance::month);
		b.soap("getAttendanceByOrg", Attendance::byOrg);
	}

	private static String types(Call c) throws JSONException {
		JSONArray types = new JSONArray();
		for (JSONObject t : c.state.ofCompany("attendance_types", c.user().getString("zongji"))) {
			types.put(t);
		}
		return Call.ok(0, "").put("attendancetype", types).toString();
	}

	/** recordJsonArray: [{phone, remark, image, type (the type's name), zongji, name, ...}]; locationJson: {moshi, longitude, latitude, mnc, cid, lac, ...} or "". */
	private static String report(Call c) throws JSONException {
		JSONObject user = c.user();
		JSONArray records = new JSONArray(c.get("recordJsonArray"));
		String locationJson = c.get("locationJson");
		JSONObject loc = locationJson.trim().isEmpty() ? null : new JSONObject(locationJson);
		String time = State.now();
		List<JSONObject> stored = new ArrayList<JSONObject>();
		for (int i = 0; i < records.length(); i++) {
			JSONObject r = records.getJSONObject(i);
			for (JSONObject old : c.state.ofCompany("attendance", user.getString("zongji"))) {
				if (old.getString("phone").equals(user.getString("phone")) && old.getString("type").equals(r.optString("type"))
						&& old.getString("time").startsWith(time.substring(0, 10))) {
					return Call.result(1, "今天已上报过" + r.optString("type"));
				}
			}
			String lat = loc == null ? r.optString("lat") : loc.optString("latitude");
			String lot = loc == null ? r.optString("lot") : loc.optString("longitude");
			stored.add(new JSONObject().put("id", c.state.newId()).put("zongji", user.getString("zongji"))
					.put("name", user.getString("name")).put("phone", user.getString("phone"))
					.put("organization", user.optString("organization")).put("type", r.optString("type")).put("time", time)
					.put("remark", r.optString("remark")).put("image", r.optString("image")).put("lat", lat).put("lot", lot)
					.put("pattern", loc == null ? r.optString("pattern") : loc.optString("moshi"))
					.put("mnc", loc == null ? r.optString("mnc") : loc.optString("mnc"))
					.put("cid", loc == null ? r.optString("cid") : loc.optString("cid"))
					.put("lac", loc == null ? r.optString("lac") : loc.optString("lac"))
					.put("location", Places.name(c.state, lat, lot)));
		}
		for (JSONObject row : stored) {
			c.state.table("attendance").put(row);
		}
		return Call.result(0, "上报成功");
	}

	/** A check-in as AttendanceObject.parseAttendanceBeanFromJson reads it; the photo as the address the app loads it from. */
	private static JSONObject shown(Call c, JSONObject row) throws JSONException {
		JSONObject shown = new JSONObject();
		for (String key : new String[] { "id", "zongji", "name", "phone", "type", "time", "remark", "lat", "lot", "pattern", "mnc", "location" }) {
			shown.put(key, row.optString(key));
		}
		String image = row.optString("image");
		return shown.put("image", image.isEmpty() ? "" : c.backend.fileUrl(image));
	}

	/** queryAttendanceRecord: the check-ins of the given phones in a month (yyyyMM), oldest first. */
	private static String month(Call c) throws JSONException {
		String month = c.get("month");
		String prefix = month.length() == 6 ? month.substring(0, 4) + "-" + month.substring(4) : month;
		List<String> phones = Arrays.asList(c.get("phones").split(","));
		JSONArray list = new JSONArray();
		for (JSONObject row : c.state.ofCompany("attendance", c.user().getString("zongji"))) {
			if (phones.contains(row.getString("phone")) && row.getString("time").startsWith(prefix)) {
				list.put(shown(c, row));
			}
		}
		return Call.ok(0, "").put("attendance", list).put("hasnextpage", "no").toString();
	}

	/** getAttendanceByOrg: the check-ins on a day (yyyy-MM-dd) of the organisation's own members, and its sub-organisations to go down to. */
	private static String byOrg(Call c) throws JSONException {
		String zongji = c.user().getString("zongji");
		String code = c.get("orgCodes");
		JSONArray list = new JSONArray();
		for (JSONObject row : c.state.ofCompany("attendance", zongji)) {
			if (row.optString("organization").equals(code) && row.getString("time").startsWith(c.get("days"))) {
				list.put(shown(c, row));
			}
		}
		return Call.ok(0, "").put("attendance", list).put("org", c.state.childOrgs(zongji, code)).put("hasnextpage", "no").toString();
	}
}
