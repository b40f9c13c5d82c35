/*
 * Part of the back-end stand-in (see Backend): work notices (工作通知): templates, publishing, the
 * read and unread lists and the read state.
 *
 * Tables: notice_templates {zongji, id, title, content}; notices {id, zongji, sender, sender_name,
 * title, content, attach, type ("推送", "短信+语音" ...), templateType, time, receivers:[phones],
 * readers:[phones]}. A notice sent by 推送 also goes to each receiver who is a user as a push
 * message (see Push).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Notices {

	/** Notices of a page of the lists (getNotice). */
	private static final int PAGE = 10;

	static void register(Backend b) {
		b.soap("getNoticeTemplate", Notices::templates);
		b.soap("reportNotice", Notices::publish);
		b.soap("getNotice", Notices::list);
		b.soap("readNotice", Notices::read);
	}

	/** The company's notice templates. */
	private static String templates(Call c) throws JSONException {
		String zongji = c.user().getString("zongji");
		JSONArray list = new JSONArray();
		JSONArray all = c.state.table("notice_templates");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("zongji").equals(zongji)) {
				list.put(all.getJSONObject(i));
			}
		}
		return Call.ok(0, "").put("noticetemplate", list).toString();
	}

	/**
	 * Publishes each notice of noticeJsonArray to its receivers: the phones of receiver_mobile and the
	 * users of the organisations orgCodes (with their sub-organisations) and of the groups groupCodes.
	 */
	private static String publish(Call c) throws JSONException {
		JSONObject sender = c.user();
		String zongji = sender.getString("zongji");
		JSONArray notices = new JSONArray(c.get("noticeJsonArray"));
		for (int n = 0; n < notices.length(); n++) {
			JSONObject form = notices.getJSONObject(n);
			Set<String> receivers = new LinkedHashSet<String>();
			for (String phone : form.optString("receiver_mobile").split(",")) {
				if (!phone.trim().isEmpty()) {
					receivers.add(phone.trim());
				}
			}
			for (JSONObject u : Contacts.members(c, zongji, Contacts.codes(c.get("orgCodes") + "," + c.get("groupCodes")))) {
				receivers.add(u.getString("phone"));
			}
			if (receivers.isEmpty()) {
				return Call.result(-1, "请选择接收人");
			}
			JSONObject notice = new JSONObject().put("id", c.state.newId()).put("zongji", zongji)
					.put("sender", sender.getString("phone")).put("sender_name", sender.getString("name"))
					.put("title", form.optString("title")).put("content", form.optString("content"))
					.put("attach", form.optString("attach")).put("type", form.optString("type"))
					.put("templateType", form.optString("templateType")).put("time", State.now())
					.put("receivers", new JSONArray(receivers)).put("readers", new JSONArray());
			c.state.table("notices").put(notice);
			if (notice.getString("type").contains("推送")) {
				for (String phone : receivers) {
					JSONObject to = c.state.user(phone);
					if (to != null && to.getString("zongji").equals(zongji)) {
						Push.send(c.backend, sender, to, notice.getString("title"), notice.getString("content"), "工作通知", "");
					}
				}
			}
		}
		return Call.result(0, "发布成功");
	}

	/**
	 * The user's notices, read (readState 已读) or unread, of the month yyyyMM (all months when empty),
	 * whose title or content holds the keyword; newest first, a page at a time.
	 */
	private static String list(Call c) throws JSONException {
		String phone = c.user().getString("phone");
		boolean read = "已读".equals(c.get("readState"));
		String month = c.get("month");
		String keyword = c.get("keyword");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = c.state.table("notices");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject n = all.getJSONObject(i);
			if (Push.has(n.getJSONArray("receivers"), phone) && Push.has(n.getJSONArray("readers"), phone) == read
					&& n.getString("time").replace("-", "").startsWith(month)
					&& (n.getString("title").contains(keyword) || n.getString("content").contains(keyword))) {
				rows.add(n);
			}
		}
		int page = Math.max(1, Integer.parseInt(c.get("page")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
			JSONObject n = rows.get(i);
			StringBuilder readers = new StringBuilder();
			for (int r = 0; r < n.getJSONArray("readers").length(); r++) {
				readers.append(r > 0 ? "," : "").append(n.getJSONArray("readers").getString(r));
			}
			list.put(new JSONObject().put("id", n.getString("id")).put("title", n.getString("title"))
					.put("content", n.getString("content")).put("sender", n.getString("sender"))
					.put("sender_name", n.getString("sender_name")).put("attach", n.getString("attach"))
					.put("time", n.getString("time")).put("readed", readers.toString()));
		}
		return Call.ok(0, "").put("notice", list).put("hasnextpage", rows.size() > page * PAGE ? "yes" : "no").toString();
	}

	/** The user has read the notice noticeId. */
	private static String read(Call c) throws JSONException {
		String phone = c.user().getString("phone");
		JSONObject n = c.state.find("notices", "id", c.get("noticeId"));
		if (n == null || !Push.has(n.getJSONArray("receivers"), phone)) {
			return Call.result(-1, "通知不存在");
		}
		if (!Push.has(n.getJSONArray("readers"), phone)) {
			n.getJSONArray("readers").put(phone);
		}
		return Call.result(0, "");
	}
}
