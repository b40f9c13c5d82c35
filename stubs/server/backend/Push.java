/*
 * Part of the back-end stand-in (see Backend): push messages (推送消息). The push server's HTTP
 * endpoints (GetUnReadMsgCount, QueryMsg, ReceiveMsg), the SOAP calls of the message list and its
 * replies, and the delivery of each new message over MQTT to the broker at Backend.pushTcp (Debian's
 * mosquitto, which the test that needs it starts), through the paho client.
 *
 * Table "push_msgs", one row per message and receiver: {id, zongji, topic ("/msg/<zongji>/<receiver>/<id>"),
 * sender, sender_name, receiver, receiver_name, title, content, msg_type, img, reply_id, add_time,
 * receivers:[receiver], readers:[receiver once read], received (delivered by MQTT or polling),
 * receive_type, reply_content, reply_time}.
 */
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Push {

	/** Rows of a page of the message list (getPushMsgList). */
	private static final int PAGE = 10;

	static void register(Backend b) {
		b.push("GetUnReadMsgCount", form -> unread(b.state, form));
		b.push("QueryMsg", form -> query(b.state, form));
		b.push("ReceiveMsg", form -> receive(b.state, form));
		b.soap("getPushMsgList", Push::list);
		b.soap("reportPushMsgReadState", Push::read);
		b.soap("feedbackPushMsg", Push::feedback);
	}

	/** Unread work notices, announcements and push messages of the user {zongji, phone}. */
	private static String unread(State state, Map<String, String> form) throws JSONException {
		String phone = form.get("phone");
		return new JSONObject().put("notice_count", unread(state.table("notices"), phone))
				.put("annoncement_count", Bulletin.unread(state, form.get("zongji"), phone))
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

	/**
	 * A new message from the user from to the user to: kept for the lists and for polling, and
	 * published to the receiver's topic. Returns the row.
	 */
	static JSONObject send(Backend b, JSONObject from, JSONObject to, String title, String content, String type,
			String replyId) throws JSONException {
		String id = b.state.newId();
		JSONObject m = new JSONObject().put("id", id).put("zongji", to.getString("zongji"))
				.put("topic", "/msg/" + to.getString("zongji") + "/" + to.getString("phone") + "/" + id)
				.put("sender", from.getString("phone")).put("sender_name", from.getString("name"))
				.put("receiver", to.getString("phone")).put("receiver_name", to.getString("name"))
				.put("title", title).put("content", content).put("msg_type", type).put("img", "").put("reply_id", replyId)
				.put("add_time", State.now()).put("receivers", new JSONArray().put(to.getString("phone")))
				.put("readers", new JSONArray()).put("received", false).put("reply_content", "").put("reply_time", "");
		b.state.table("push_msgs").put(m);
		publish(b.pushTcp, m);
		return m;
	}

	/** What PushService's Callback reads (PollingRequest.getPushInfoBean) and QueryMsg's rows. */
	private static JSONObject payload(JSONObject m) throws JSONException {
		return new JSONObject().put("id", Integer.parseInt(m.getString("id"))).put("img", m.optString("img"))
				.put("content", m.getString("content")).put("title", m.getString("title"))
				.put("sender", m.getString("sender")).put("sender_name", m.getString("sender_name"))
				.put("msg_type", m.getString("msg_type")).put("reply_id", m.optString("reply_id"));
	}

	/**
	 * Publishes the message (QoS 1) to its topic. A broker that can't be reached leaves it to
	 * polling, as the push server does when a phone is offline.
	 */
	private static void publish(String broker, JSONObject m) {
		MqttClient client = null;
		try {
			client = new MqttClient(broker, "backend-" + m.getString("id"), new MemoryPersistence());
			MqttConnectOptions options = new MqttConnectOptions();
			options.setCleanSession(true);
			options.setConnectionTimeout(5);
			client.connect(options);
			client.publish(m.getString("topic"), payload(m).toString().getBytes(StandardCharsets.UTF_8), 1, false);
			client.disconnect();
		} catch (Exception e) {
			// no broker: the message waits for QueryMsg
		} finally {
			try {
				if (client != null) {
					client.close();
				}
			} catch (Exception e) {
				// already closed
			}
		}
	}

	/** The signed-in user of a push-server form (key = access_token), or null. */
	private static JSONObject session(State state, Map<String, String> form) {
		return state.sessions.get(form.get("key"));
	}

	/** The parts of a topic "/msg/<zongji>/<phone>/<id or #>" ("", msg, zongji, phone, id), or null. */
	private static String[] topic(String topic) {
		String[] parts = topic.split("/");
		return parts.length == 5 ? parts : null;
	}

	/** Polling: the messages of the topic's user not yet delivered, and the next polling interval. */
	private static String query(State state, Map<String, String> form) throws JSONException {
		JSONObject user = session(state, form);
		String[] t = topic(String.valueOf(form.get("topic")));
		if (user == null) {
			return new JSONObject().put("ret", 2).put("msg", "登录超时，请重新登录").toString();
		}
		if (t == null || !t[2].equals(user.getString("zongji")) || !t[3].equals(user.getString("phone"))) {
			return new JSONObject().put("ret", -1).put("msg", "主题错误").toString();
		}
		JSONArray rows = new JSONArray();
		JSONArray all = state.table("push_msgs");
		for (int i = 0; i < all.length(); i++) {
			JSONObject m = all.getJSONObject(i);
			if (m.getString("receiver").equals(t[3]) && m.getString("zongji").equals(t[2]) && !m.optBoolean("received")) {
				rows.put(payload(m));
			}
		}
		return new JSONObject().put("ret", 0).put("msg", "").put("query_duration", 120).put("rows", rows).toString();
	}

	/** The phone has the messages of the topics ("/msg/Z/P/<id>", comma-separated): they are delivered. */
	private static String receive(State state, Map<String, String> form) throws Exception {
		JSONObject user = session(state, form);
		if (user == null) {
			return new JSONObject().put("ret", 2).put("msg", "登录超时，请重新登录").toString();
		}
		// The app URL-encodes the type before the form does.
		String type = URLDecoder.decode(String.valueOf(form.get("type")), "UTF-8");
		for (String topic : String.valueOf(form.get("topic")).split(",")) {
			JSONObject m = state.find("push_msgs", "topic", topic.trim());
			if (m != null && m.getString("receiver").equals(user.getString("phone"))) {
				m.put("received", true).put("receive_type", type);
			}
		}
		return new JSONObject().put("ret", 0).put("msg", "").toString();
	}

	/** The user's messages of a month (yyyyMM), newest first: type 1 sent, 3 read, 4 unread. */
	private static String list(Call c) throws JSONException {
		String phone = c.user().getString("phone");
		String type = c.get("type");
		String month = c.get("month");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = c.state.table("push_msgs");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject m = all.getJSONObject(i);
			boolean read = has(m.getJSONArray("readers"), m.getString("receiver"));
			boolean mine = "1".equals(type) ? m.getString("sender").equals(phone)
					: m.getString("receiver").equals(phone) && read == "3".equals(type);
			if (mine && m.getString("add_time").replace("-", "").startsWith(month)) {
				rows.add(m);
			}
		}
		int page = Math.max(1, Integer.parseInt(c.get("page")));
		JSONArray array = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
			JSONObject m = rows.get(i);
			array.put(new JSONObject().put("add_time", m.getString("add_time"))
					.put("content", new JSONObject().put("content", m.getString("content")).toString())
					.put("msg_id", m.getString("id")).put("readed", has(m.getJSONArray("readers"), m.getString("receiver")) ? "已读" : "未读")
					.put("receiver", m.getString("receiver")).put("receiver_name", m.getString("receiver_name"))
					.put("sender", m.getString("sender")).put("sender_name", m.getString("sender_name"))
					.put("title", m.getString("title")).put("topic", m.getString("topic")).put("msg_type", m.getString("msg_type"))
					.put("reply_id", m.optString("reply_id")).put("reply_content", m.optString("reply_content"))
					.put("reply_time", m.optString("reply_time")));
		}
		return Call.ok(0, "").put("hasMore", rows.size() > page * PAGE).put("array", array).toString();
	}

	/** The user's message of that id, or null. */
	private static JSONObject received(Call c, String id) throws JSONException {
		JSONObject m = c.state.find("push_msgs", "id", id);
		return m != null && m.getString("receiver").equals(c.user().getString("phone")) ? m : null;
	}

	/** The user has read the message msgId. */
	private static String read(Call c) throws JSONException {
		JSONObject m = received(c, c.get("msgId"));
		if (m == null) {
			return Call.result(-1, "消息不存在");
		}
		if (!has(m.getJSONArray("readers"), m.getString("receiver"))) {
			m.getJSONArray("readers").put(m.getString("receiver"));
		}
		return Call.result(0, "");
	}

	/**
	 * The user answers the message of topic "/msg/<zongji>/<phone>/<id>": the reply is kept with the
	 * message and goes to its sender as a message of type 回复.
	 */
	private static String feedback(Call c) throws JSONException {
		String[] t = topic(c.get("topic"));
		JSONObject m = t == null || !t[3].equals(c.user().getString("phone")) ? null : received(c, t[4]);
		if (m == null) {
			return Call.result(-1, "消息不存在");
		}
		m.put("reply_content", c.get("content")).put("reply_time", State.now());
		JSONObject sender = c.state.user(m.getString("sender"));
		if (sender != null) {
			send(c.backend, c.user(), sender, "回复：" + m.getString("title"), c.get("content"), "回复", m.getString("id"));
		}
		return Call.result(0, "回复成功");
	}
}
