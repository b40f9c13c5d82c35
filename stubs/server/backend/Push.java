/* Part of the back-end stand-in (see Backend): the push server's HTTP endpoints. */
package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Push {

	static void register(Backend b) {
		b.push("GetUnReadMsgCount", form -> unread(b.state, form));
	}

	/** Unread work notices, announcements and push messages of the user {zongji, phone}. */
	private static String unread(State state, Map<String, String> form) throws JSONException {
		String phone = form.get("phone");
		return new JSONObject().put("notice_count", unread(state.table("notices"), phone))
				.put("annoncement_count", unread(state.table("announcements"), phone))
				.put("msg_count", unread(state.table("push_msgs"), phone)).toString();
	}

	/** Rows whose "receivers" list holds the phone and whose "readers" list does not. */
	static int unread(JSONArray rows, String phone) throws JSONException {
		int n = 0;
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (has(row.optJSONArray("receivers"), phone) && !has(row.optJSONArray("readers"), phone)) {
				n++;
			}
		}
		return n;
	}

	static boolean has(JSONArray list, String value) throws JSONException {
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}
}
