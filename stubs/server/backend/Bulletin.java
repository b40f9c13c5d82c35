/*
 * Part of the back-end stand-in (see Backend): the company's announcements (信息公告) and who has read
 * them. Table "announcements": {id, zongji, title, content, people (publisher's phone), sender_name,
 * time, readers:[phones]}; every user of the company receives the company's announcements.
 */
package backend;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Bulletin {

	/** Announcements of a page of the list. */
	private static final int PAGE = 10;

	static void register(Backend b) {
		b.soap("getAnnouncement", Bulletin::list);
		b.soap("readAnnoncement", Bulletin::read);
	}

	/** The company's announcements, newest first. */
	private static List<JSONObject> ofCompany(State state, String zongji) throws JSONException {
		List<JSONObject> rows = state.ofCompany("announcements", zongji);
		rows.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
		return rows;
	}

	/** The company's announcements that the phone has not read (GetUnReadMsgCount's annoncement_count). */
	static int unread(State state, String zongji, String phone) throws JSONException {
		int n = 0;
		for (JSONObject a : ofCompany(state, String.valueOf(zongji))) {
			if (!Push.has(a.optJSONArray("readers"), phone)) {
				n++;
			}
		}
		return n;
	}

	/** A page of the company's announcements, with who has read each ("readed"). */
	private static String list(Call c) throws JSONException {
		JSONObject user = c.user();
		List<JSONObject> rows = ofCompany(c.state, user.getString("zongji"));
		int page = Math.max(1, Integer.parseInt(c.get("page")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
			JSONObject a = rows.get(i);
			JSONArray readers = a.optJSONArray("readers");
			StringBuilder readed = new StringBuilder();
			for (int r = 0; readers != null && r < readers.length(); r++) {
				readed.append(r > 0 ? "," : "").append(readers.getString(r));
			}
			list.put(new JSONObject().put("id", a.getString("id")).put("title", a.getString("title"))
					.put("content", a.getString("content")).put("people", a.optString("people"))
					.put("sender_name", a.optString("sender_name")).put("time", a.optString("time"))
					.put("zongji", a.getString("zongji")).put("readed", readed.toString()));
		}
		return new JSONObject().put("annoncement", list).put("hasnextpage", rows.size() > page * PAGE ? "yes" : "no")
				.toString();
	}

	/** The user has read the announcement noticeId. */
	private static String read(Call c) throws JSONException {
		JSONObject user = c.user();
		JSONObject a = c.state.find("announcements", "id", c.get("noticeId"));
		if (a == null || !a.getString("zongji").equals(user.getString("zongji"))) {
			return Call.result(-1, "公告不存在");
		}
		if (!Push.has(Backend.array(a, "readers"), user.getString("phone"))) {
			a.getJSONArray("readers").put(user.getString("phone"));
		}
		return Call.result(0, "");
	}
}
