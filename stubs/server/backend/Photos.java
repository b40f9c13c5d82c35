/*
 * Part of the back-end stand-in (see Backend): photo and video reports (拍照上传). Tables:
 * "photo_templates" {zongji, id, title, type ("拍照"/"摄像"), content, photo_num, video_length, isGPS, isReply,
 * issendorders ("是"/"否")}; "photo_reports" (one row per report: the fields the app reports, with id, time,
 * the reporter's organization, the position of locationJson and the place named from it; image = the uploaded files' names joined
 * by "|", videourl = the video's name). Lists answer the files as the URLs the app downloads them from.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Photos {

	/** Report fields the app sends in reportJsonArray and reads back from the lists. */
	private static final String[] FIELDS = { "reporter_phone", "reporter", "location", "issendorders", "remark",
			"type", "image", "videourl", "title", "isreply" };

	static void register(Backend b) {
		b.soap("getPhoteTemplate", Photos::templates);
		b.soap("reportImagesOrVideo", Photos::report);
		b.soap("getImagesOrVideo", Photos::ofMonth);
		b.soap("queryPhotoRecordByOrg", Photos::ofOrgs);
	}

	private static String templates(Call c) throws JSONException {
		String zongji = c.user().getString("zongji");
		JSONArray list = new JSONArray();
		for (JSONObject t : c.state.ofCompany("photo_templates", zongji)) {
			list.put(t);
		}
		return Call.ok(0, "").put("phototemplate", list).toString();
	}

	/** Stores each report of reportJsonArray with the position of locationJson. */
	private static String report(Call c) throws JSONException {
		JSONObject user = c.user();
		JSONArray items = new JSONArray(c.get("reportJsonArray"));
		JSONObject loc = c.get("locationJson").isEmpty() ? new JSONObject() : c.json("locationJson");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			JSONObject row = new JSONObject().put("id", c.state.newId()).put("zongji", user.getString("zongji"))
					.put("template", item.optString("id")).put("organization", user.optString("organization"))
					.put("time", State.now()).put("lat", loc.optString("latitude"))
					.put("lot", loc.optString("longitude")).put("pattern", loc.optString("moshi"));
			for (String f : FIELDS) {
				row.put(f, item.optString(f));
			}
			row.put("location", Places.name(c.state, row.getString("lat"), row.getString("lot")));
			c.state.table("photo_reports").put(row);
		}
		return Call.result(0, "上报成功");
	}

	/** The reports of one person (phone) in a month (yyyyMM), oldest first. */
	private static String ofMonth(Call c) throws JSONException {
		String zongji = c.user().getString("zongji");
		String month = c.get("month");
		String prefix = month.length() == 6 ? month.substring(0, 4) + "-" + month.substring(4) : month;
		JSONArray list = new JSONArray();
		for (JSONObject r : c.state.ofCompany("photo_reports", zongji)) {
			if (r.optString("reporter_phone").equals(c.get("phone")) && r.optString("time").startsWith(prefix)) {
				list.put(shown(c, r));
			}
		}
		return Call.ok(0, "").put("paishe", list).put("org", new JSONArray()).toString();
	}

	/**
	 * One level of each code of orgCodes on a day (yyyy-MM-dd): an org's child orgs and the reports of its
	 * own people, a group's members' reports.
	 */
	private static String ofOrgs(Call c) throws JSONException {
		String zongji = c.user().getString("zongji");
		String day = c.get("days");
		JSONArray orgs = new JSONArray(), list = new JSONArray();
		for (String code : c.get("orgCodes").replace("/", ",").split(",")) {
			JSONArray below = c.state.childOrgs(zongji, code);
			for (int i = 0; i < below.length(); i++) {
				orgs.put(below.get(i));
			}
			for (JSONObject r : c.state.ofOrgOrGroup("photo_reports", zongji, code, "reporter_phone")) {
				if (r.optString("time").startsWith(day)) {
					list.put(shown(c, r));
				}
			}
		}
		return Call.ok(0, "").put("paishe", list).put("org", orgs).toString();
	}

	/** A report as the lists answer it: its files as download URLs. */
	private static JSONObject shown(Call c, JSONObject r) throws JSONException {
		JSONObject shown = new JSONObject(r.toString());
		StringBuilder images = new StringBuilder();
		for (String name : r.optString("image").split("\\|")) {
			if (!name.isEmpty()) {
				images.append(images.length() == 0 ? "" : "|").append(c.backend.fileUrl(name));
			}
		}
		shown.put("image", images.toString());
		if (!r.optString("videourl").isEmpty()) {
			shown.put("videourl", c.backend.fileUrl(r.getString("videourl")));
		}
		return shown;
	}
}
