/*
 * Part of the back-end stand-in (see Backend): the company's internal forum (内部论坛).
 *   bbs_sections  {zongji, id, name, note, img, managers:[phones]}
 *   bbs_topics    {zongji, id, sectionId, title, content, publisher, phone, addTime, checkNum (times its
 *                 replies were read), state ("0" open, "1" closed)}
 *   bbs_replies   {zongji, id, topicId, content, publisher, phone, org_name, addTime}
 */
package backend;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Forum {

	static void register(Backend b) {
		b.soap("getEnterpriseBBSsection", Forum::sections);
		b.soap("getBBSTopic", Forum::topics);
		b.soap("bbsCreateNewTopic", Forum::newTopic);
		b.soap("getBBSTopicReply", Forum::replies);
		b.soap("bbsPublishTopicReply", Forum::newReply);
	}

	/** The rows of a table with field = value, newest first. */
	private static JSONArray newestOf(Call c, String table, String field, String value) throws JSONException {
		List<JSONObject> rows = c.state.ofCompany(table, c.user().getString("zongji"));
		rows.removeIf(r -> !value.equals(r.optString(field)));
		rows.sort((a, b) -> {
			int t = b.optString("addTime").compareTo(a.optString("addTime"));
			return t != 0 ? t : b.optInt("id") - a.optInt("id"); // ids grow: within a second, the later one first
		});
		return new JSONArray(rows);
	}

	/** The sections with their topic counts; is_manager: the caller manages one of them. */
	private static String sections(Call c) throws JSONException {
		String phone = c.user().getString("phone");
		boolean manager = false;
		JSONArray array = new JSONArray();
		for (JSONObject s : c.state.ofCompany("bbs_sections", c.user().getString("zongji"))) {
			manager |= Push.has(s.optJSONArray("managers"), phone);
			array.put(new JSONObject().put("id", s.getString("id")).put("name", s.getString("name"))
					.put("note", s.optString("note")).put("img", s.optString("img"))
					.put("topicNum", String.valueOf(newestOf(c, "bbs_topics", "sectionId", s.getString("id")).length())));
		}
		return Call.ok(0, "").put("is_manager", manager ? "是" : "否").put("array", array).toString();
	}

	/** A section's topics whose content holds the keyword, newest first, with their reply counts. */
	private static String topics(Call c) throws JSONException {
		JSONArray array = new JSONArray();
		JSONArray topics = newestOf(c, "bbs_topics", "sectionId", c.get("sectionId"));
		for (int i = 0; i < topics.length(); i++) {
			JSONObject t = topics.getJSONObject(i);
			if (t.getString("content").contains(c.get("keyword"))) {
				array.put(new JSONObject(t.toString()).put("checkNum", String.valueOf(t.optInt("checkNum")))
						.put("replyNum", String.valueOf(newestOf(c, "bbs_replies", "topicId", t.getString("id")).length())));
			}
		}
		return Call.ok(0, "").put("array", array).toString();
	}

	/** A new open topic of the section; value: its id. */
	private static String newTopic(Call c) throws JSONException {
		JSONObject user = c.user();
		if (Customers.find(c.state, "bbs_sections", user.getString("zongji"), "id", c.get("sectionId")) == null) {
			return Call.result(-1, "版块不存在");
		}
		String id = c.state.newId();
		c.state.table("bbs_topics").put(new JSONObject().put("zongji", user.getString("zongji")).put("id", id)
				.put("sectionId", c.get("sectionId")).put("title", "").put("content", c.get("content"))
				.put("publisher", c.get("userName")).put("phone", c.get("phone")).put("addTime", State.now())
				.put("checkNum", 0).put("state", "0"));
		return Call.ok(0, "").put("value", id).toString();
	}

	/** A topic's replies, newest first; the topic has been read once more. */
	private static String replies(Call c) throws JSONException {
		JSONObject topic = Customers.find(c.state, "bbs_topics", c.user().getString("zongji"), "id", c.get("topicId"));
		if (topic == null) {
			return Call.result(-1, "话题不存在");
		}
		topic.put("checkNum", topic.optInt("checkNum") + 1);
		return Call.ok(0, "").put("array", newestOf(c, "bbs_replies", "topicId", topic.getString("id"))).toString();
	}

	/** A reply to the topic; value: its id. */
	private static String newReply(Call c) throws JSONException {
		JSONObject user = c.user();
		if (Customers.find(c.state, "bbs_topics", user.getString("zongji"), "id", c.get("topicId")) == null) {
			return Call.result(-1, "话题不存在");
		}
		String id = c.state.newId();
		c.state.table("bbs_replies").put(new JSONObject().put("zongji", user.getString("zongji")).put("id", id)
				.put("topicId", c.get("topicId")).put("content", c.get("content")).put("publisher", c.get("userName"))
				.put("phone", c.get("phone")).put("org_name", c.get("department")).put("addTime", State.now()));
		return Call.ok(0, "").put("value", id).toString();
	}
}
