/* Part of the back-end stand-in (see Backend): meetings (会议管理): publish, agendas, sign-in, feedback, notices, materials. */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table "meetings": {id, zongji, title, address, lat, lot, note, publisher, phone, manager ("p1,p2,"),
 * managerName, type, org, group, orgManager, groupManager, cancelled, members:[{name, phone, isJoin,
 * feedback, feedTime}], agendas:[{id, title, start_time, end_time, note, is_sign, signs:[{phone, name,
 * signTime, image}]}], notices:[{id, content, addTime, publisher_name, publisher_phone}], data:[url]}.
 * Times are "yyyy-MM-dd HH:mm" as the app sends them.
 */
class Meetings {

	static void register(Backend b) {
		b.soap("queryMeetingMonth", Meetings::month);
		b.soap("query_meeting_agenda", Meetings::agendas);
		b.soap("webPublishMeeting", Meetings::publish);
		b.soap("webAddEditMeetingAgenda", Meetings::addEditAgenda);
		b.soap("delMeetingAgenda", Meetings::delAgenda);
		b.soap("del_or_cancle_meeting", Meetings::delOrCancel);
		b.soap("get_meeting_members", Meetings::members);
		b.soap("meeting_sign", Meetings::sign);
		b.soap("post_feedback_content", Meetings::feedback);
		b.soap("query_meeting_feedback_list", Meetings::feedbackList);
		b.soap("query_meeting_notice", Meetings::notices);
		b.soap("public_meeting_notice", Meetings::publishNotice);
		b.soap("setMeetingData", Meetings::addData);
		b.soap("delMeetingData", Meetings::delData);
	}

	private static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** A meeting of the user's company that is neither cancelled nor deleted, or null. */
	private static JSONObject meeting(Call c, String id) throws JSONException {
		JSONObject m = c.state.find("meetings", "id", id);
		if (m == null || m.optBoolean("cancelled") || !m.getString("zongji").equals(c.user().getString("zongji"))) {
			return null;
		}
		return m;
	}

	private static JSONObject member(JSONObject m, String phone) throws JSONException {
		JSONArray members = m.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			if (members.getJSONObject(i).getString("phone").equals(phone)) {
				return members.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean isManager(JSONObject m, String phone) {
		for (String p : m.optString("manager").split(",")) {
			if (p.trim().equals(phone)) {
				return true;
			}
		}
		return false;
	}

	/** The earliest agenda start and the latest agenda end. */
	private static String[] span(JSONObject m) throws JSONException {
		String s = "", e = "";
		JSONArray agendas = m.getJSONArray("agendas");
		for (int i = 0; i < agendas.length(); i++) {
			JSONObject a = agendas.getJSONObject(i);
			if (s.isEmpty() || a.getString("start_time").compareTo(s) < 0) {
				s = a.getString("start_time");
			}
			if (a.getString("end_time").compareTo(e) > 0) {
				e = a.getString("end_time");
			}
		}
		return new String[] { s, e };
	}

	/** "0" not started, "1" under way, "2" over. */
	private static String state(String start, String end) {
		String now = now("yyyy-MM-dd HH:mm");
		return now.compareTo(start) < 0 ? "0" : now.compareTo(end) >= 0 ? "2" : "1";
	}

	/** The meetings of the month (yyyyMM) that the user takes part in or manages. */
	private static String month(Call c) throws JSONException {
		JSONObject user = c.user();
		String phone = c.get("phone"), month = c.get("month");
		if (month.length() != 6) {
			return Call.result(-1, "月份格式错误");
		}
		month = month.substring(0, 4) + "-" + month.substring(4);
		JSONArray rows = c.state.table("meetings"), array = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject m = rows.getJSONObject(i);
			JSONObject me = member(m, phone);
			if (m.optBoolean("cancelled") || !m.getString("zongji").equals(user.getString("zongji"))
					|| (me == null && !isManager(m, phone))) {
				continue;
			}
			String[] span = span(m);
			if (span[0].isEmpty() || span[0].substring(0, 7).compareTo(month) > 0 || span[1].substring(0, 7).compareTo(month) < 0) {
				continue;
			}
			StringBuilder data = new StringBuilder();
			JSONArray urls = m.getJSONArray("data");
			for (int j = 0; j < urls.length(); j++) {
				data.append(j > 0 ? "|" : "").append(urls.getString(j));
			}
			array.put(new JSONObject().put("meeting_id", m.getString("id")).put("title", m.getString("title"))
					.put("state", state(span[0], span[1])).put("stime", span[0]).put("etime", span[1])
					.put("address", m.optString("address")).put("lat", m.optString("lat")).put("lot", m.optString("lot"))
					.put("publisher", m.getString("publisher")).put("phone", m.getString("phone"))
					.put("manager", m.getString("manager")).put("note", m.optString("note"))
					.put("feedback", me == null ? "" : me.optString("feedback"))
					.put("feedtime", me == null ? "" : me.optString("feedTime"))
					.put("isJoin", me == null ? "" : me.optString("isJoin")).put("isParty", me == null ? "n" : "y")
					.put("meetingData", data.toString()));
		}
		return Call.ok(0, "").put("array", array).toString();
	}

	/** The meeting's agendas, each with the user's sign-in state. */
	private static String agendas(Call c) throws JSONException {
		JSONObject m = meeting(c, c.get("meetingId"));
		if (m == null) {
			return Call.result(-1, "会议不存在或已取消");
		}
		JSONArray agendas = m.getJSONArray("agendas"), array = new JSONArray();
		for (int i = 0; i < agendas.length(); i++) {
			JSONObject a = agendas.getJSONObject(i);
			array.put(new JSONObject().put("meetingAgendaId", a.getString("id")).put("title", a.getString("title"))
					.put("startTime", a.getString("start_time")).put("endTime", a.getString("end_time"))
					.put("isSignIn", a.getString("is_sign")).put("note", a.optString("note"))
					.put("state", state(a.getString("start_time"), a.getString("end_time")))
					.put("signState", signOf(a, c.get("phone")) == null ? "未签到" : "已签到"));
		}
		return Call.ok(0, "").put("array", array).toString();
	}

	private static JSONObject signOf(JSONObject agenda, String phone) throws JSONException {
		JSONArray signs = agenda.getJSONArray("signs");
		for (int i = 0; i < signs.length(); i++) {
			if (signs.getJSONObject(i).getString("phone").equals(phone)) {
				return signs.getJSONObject(i);
			}
		}
		return null;
	}

	/** An agenda item as the app sends it: {title, start_time, end_time, note, is_sign}; null when a time is missing. */
	private static JSONObject agenda(JSONObject a, String id) throws JSONException {
		String s = a.optString("start_time"), e = a.optString("end_time");
		if (s.length() < 16 || e.length() < 16 || s.compareTo(e) >= 0) {
			return null;
		}
		return new JSONObject().put("id", id).put("title", a.optString("title")).put("start_time", s).put("end_time", e)
				.put("note", a.optString("note")).put("is_sign", "1".equals(a.optString("is_sign")) ? "1" : "0")
				.put("signs", new JSONArray());
	}

	/** A new meeting: its agendas, and its members (those named, the users of the chosen organisations and groups). */
	private static String publish(Call c) throws JSONException {
		JSONObject user = c.user();
		JSONObject form = c.json("meetingJson");
		JSONArray agendaForms = new JSONArray(c.get("agendaJsonArray"));
		JSONArray memberForms = new JSONArray(c.get("membersJsonArray"));
		if (form.optString("meeting_title").trim().isEmpty()) {
			return Call.result(-1, "会议名称不能为空");
		}
		if (agendaForms.length() == 0) {
			return Call.result(-1, "请添加日程");
		}
		JSONArray agendas = new JSONArray();
		for (int i = 0; i < agendaForms.length(); i++) {
			JSONObject a = agenda(agendaForms.getJSONObject(i), c.state.newId());
			if (a == null) {
				return Call.result(-1, "日程“" + agendaForms.getJSONObject(i).optString("title") + "”的起止时间有误");
			}
			agendas.put(a);
		}
		JSONObject m = new JSONObject().put("id", c.state.newId()).put("zongji", user.getString("zongji"))
				.put("title", form.getString("meeting_title")).put("address", form.optString("address"))
				.put("lat", form.optString("lat")).put("lot", form.optString("lot")).put("note", form.optString("note"))
				.put("publisher", form.optString("publisher")).put("phone", form.optString("phone"))
				.put("manager", form.optString("manager")).put("managerName", form.optString("managerName"))
				.put("type", form.optString("type")).put("org", form.optString("org")).put("group", form.optString("group"))
				.put("orgManager", form.optString("orgManager")).put("groupManager", form.optString("groupManager"))
				.put("agendas", agendas).put("members", new JSONArray()).put("notices", new JSONArray())
				.put("data", new JSONArray());
		for (int i = 0; i < memberForms.length(); i++) {
			JSONObject f = memberForms.getJSONObject(i);
			addMember(m, f.optString("name"), f.optString("phone"));
		}
		JSONArray users = c.state.table("users");
		for (String org : form.optString("org").split(",")) {
			for (int i = 0; !org.trim().isEmpty() && i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				if (u.getString("zongji").equals(user.getString("zongji"))
						&& ("," + u.optString("organizationline") + ",").contains("," + org.trim() + ",")) {
					addMember(m, u.getString("name"), u.getString("phone"));
				}
			}
		}
		for (String code : form.optString("group").split(",")) {
			JSONObject group = Customers.find(c.state, "groups", user.getString("zongji"), "code", code.trim());
			JSONArray phones = group == null ? new JSONArray() : group.optJSONArray("members");
			for (int i = 0; phones != null && i < phones.length(); i++) {
				JSONObject u = c.state.user(phones.getString(i));
				addMember(m, u == null ? "" : u.getString("name"), phones.getString(i));
			}
		}
		c.state.table("meetings").put(m);
		return Call.result(0, "发布成功");
	}

	private static void addMember(JSONObject m, String name, String phone) throws JSONException {
		if (!phone.trim().isEmpty() && member(m, phone.trim()) == null) {
			m.getJSONArray("members").put(new JSONObject().put("name", name.trim()).put("phone", phone.trim())
					.put("isJoin", "").put("feedback", "").put("feedTime", ""));
		}
	}

	/** Adds (type "0") or edits (type "1", agenda_id) an agenda item of a meeting the user manages; ret is its id. */
	private static String addEditAgenda(Call c) throws JSONException {
		JSONObject form = c.json("agendaJson");
		JSONObject m = meeting(c, form.optString("meetingId"));
		if (m == null) {
			return Call.result(-1, "会议不存在或已取消");
		}
		if (!isManager(m, c.user().getString("phone"))) {
			return Call.result(-1, "您不是会议管理员");
		}
		JSONArray agendas = m.getJSONArray("agendas");
		if ("1".equals(form.optString("type"))) {
			for (int i = 0; i < agendas.length(); i++) {
				JSONObject old = agendas.getJSONObject(i);
				if (old.getString("id").equals(form.optString("agenda_id"))) {
					JSONObject a = agenda(form, old.getString("id"));
					if (a == null) {
						return Call.result(-1, "日程起止时间有误");
					}
					agendas.put(i, a.put("signs", old.getJSONArray("signs")));
					return Call.result(Integer.parseInt(a.getString("id")), "修改成功");
				}
			}
			return Call.result(-1, "日程不存在");
		}
		JSONObject a = agenda(form, c.state.newId());
		if (a == null) {
			return Call.result(-1, "日程起止时间有误");
		}
		agendas.put(a);
		return Call.result(Integer.parseInt(a.getString("id")), "添加成功");
	}

	/** Removes an agenda item {id} of a meeting the user manages. */
	private static String delAgenda(Call c) throws JSONException {
		String id = c.json("agendaJson").optString("id");
		JSONArray rows = c.state.table("meetings");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject m = meeting(c, rows.getJSONObject(i).getString("id"));
			JSONArray agendas = m == null ? new JSONArray() : m.getJSONArray("agendas");
			for (int j = 0; j < agendas.length(); j++) {
				if (agendas.getJSONObject(j).getString("id").equals(id)) {
					if (!isManager(m, c.user().getString("phone"))) {
						return Call.result(-1, "您不是会议管理员");
					}
					agendas.remove(j);
					return Call.result(0, "删除成功");
				}
			}
		}
		return Call.result(-1, "日程不存在");
	}

	/** opType 1 cancels the meeting, 0 deletes it; only its managers may. */
	private static String delOrCancel(Call c) throws JSONException {
		JSONObject m = meeting(c, c.get("meetingId"));
		if (m == null) {
			return Call.result(-1, "会议不存在或已取消");
		}
		if (!isManager(m, c.user().getString("phone"))) {
			return Call.result(-1, "您不是会议管理员");
		}
		if ("1".equals(c.get("opType"))) {
			m.put("cancelled", true);
		} else {
			JSONArray rows = c.state.table("meetings");
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i) == m) {
					rows.remove(i);
					break;
				}
			}
		}
		return Call.result(0, "");
	}

	/** The meeting's members with their sign-in to one agenda item. */
	private static String members(Call c) throws JSONException {
		JSONObject m = meeting(c, c.get("meetingId"));
		JSONObject agenda = null;
		JSONArray agendas = m == null ? new JSONArray() : m.getJSONArray("agendas");
		for (int i = 0; i < agendas.length(); i++) {
			if (agendas.getJSONObject(i).getString("id").equals(c.get("meetingAgendaId"))) {
				agenda = agendas.getJSONObject(i);
			}
		}
		if (agenda == null) {
			return Call.result(-1, "日程不存在");
		}
		JSONArray members = m.getJSONArray("members"), array = new JSONArray();
		for (int i = 0; i < members.length(); i++) {
			JSONObject me = members.getJSONObject(i);
			JSONObject sign = signOf(agenda, me.getString("phone"));
			array.put(new JSONObject().put("meeting_agenda_id", agenda.getString("id")).put("phone", me.getString("phone"))
					.put("name", me.getString("name")).put("signTime", sign == null ? "" : sign.getString("signTime"))
					.put("signImg", sign == null ? "" : c.backend.fileUrl(sign.getString("image"))));
		}
		return Call.ok(0, "").put("array", array).toString();
	}

	/** A member signs in to an agenda item with the photo uploaded before (image = its server file name). */
	private static String sign(Call c) throws JSONException {
		JSONObject m = meeting(c, c.get("meetingId"));
		if (m == null) {
			return Call.result(-1, "会议不存在或已取消");
		}
		JSONObject me = member(m, c.get("phone"));
		if (me == null) {
			return Call.result(-1, "您不是参会人员");
		}
		if (!c.state.files.containsKey(c.get("image"))) {
			return Call.result(-1, "签到照片未上传");
		}
		JSONArray agendas = m.getJSONArray("agendas");
		for (int i = 0; i < agendas.length(); i++) {
			JSONObject a = agendas.getJSONObject(i);
			if (a.getString("id").equals(c.get("agendaId"))) {
				if (signOf(a, me.getString("phone")) != null) {
					return Call.result(-1, "您已签到");
				}
				a.getJSONArray("signs").put(new JSONObject().put("phone", me.getString("phone")).put("name", me.getString("name"))
						.put("signTime", now("yyyy-MM-dd HH:mm:ss")).put("image", c.get("image")));
				return Call.result(0, "签到成功");
			}
		}
		return Call.result(-1, "日程不存在");
	}

	/** A member's answer: joinFlag 0 attends, 1 does not, with the reason. */
	private static String feedback(Call c) throws JSONException {
		JSONObject m = meeting(c, c.get("meetingId"));
		if (m == null) {
			return Call.result(-1, "会议不存在或已取消");
		}
		JSONObject me = member(m, c.get("phone"));
		if (me == null) {
			return Call.result(-1, "您不是参会人员");
		}
		me.put("isJoin", "1".equals(c.get("joinFlag")) ? "1" : "0").put("feedback", c.get("content"))
				.put("feedTime", now("yyyy-MM-dd HH:mm"));
		return Call.result(0, "");
	}

	private static String feedbackList(Call c) throws JSONException {
		JSONObject m = meeting(c, c.get("meetingId"));
		if (m == null) {
			return Call.result(-1, "会议不存在或已取消");
		}
		JSONArray members = m.getJSONArray("members"), array = new JSONArray();
		for (int i = 0; i < members.length(); i++) {
			JSONObject me = members.getJSONObject(i);
			array.put(new JSONObject().put("name", me.getString("name")).put("phone", me.getString("phone"))
					.put("feedback", me.optString("feedback")).put("feedTime", me.optString("feedTime"))
					.put("isJoin", me.optString("isJoin")));
		}
		return Call.ok(0, "").put("array", array).toString();
	}

	private static String notices(Call c) throws JSONException {
		JSONObject m = meeting(c, c.get("meetingId"));
		if (m == null) {
			return Call.result(-1, "会议不存在或已取消");
		}
		return Call.ok(0, "").put("array", m.getJSONArray("notices")).toString();
	}

	/** A notice of a manager to the meeting's members; it reads "<title>会议通知：<content>" as the app shows it. */
	private static String publishNotice(Call c) throws JSONException {
		JSONObject m = meeting(c, c.get("meetingId"));
		if (m == null) {
			return Call.result(-1, "会议不存在或已取消");
		}
		if (!isManager(m, c.get("phone"))) {
			return Call.result(-1, "您不是会议管理员");
		}
		if (c.get("content").trim().isEmpty()) {
			return Call.result(-1, "请输入通知内容");
		}
		m.getJSONArray("notices").put(new JSONObject().put("id", c.state.newId())
				.put("content", m.getString("title") + "会议通知：" + c.get("content")).put("addTime", now("yyyy-MM-dd HH:mm"))
				.put("publisher_name", c.get("userName")).put("publisher_phone", c.get("phone")));
		return Call.result(0, "发布成功");
	}

	/** Adds an uploaded file {fileName: its own name, under which Uploads keeps it too, id: the meeting} to the meeting's materials. */
	private static String addData(Call c) throws JSONException {
		JSONObject form = c.json("dataJson");
		JSONObject m = meeting(c, form.optString("id"));
		if (m == null) {
			return Call.result(-1, "会议不存在或已取消");
		}
		if (!isManager(m, c.user().getString("phone"))) {
			return Call.result(-1, "您不是会议管理员");
		}
		if (!c.state.files.containsKey(form.optString("fileName"))) {
			return Call.result(-1, "资料未上传");
		}
		String url = c.backend.fileUrl(form.optString("fileName"));
		m.getJSONArray("data").put(url);
		return Call.ok(0, "").put("value", url).toString();
	}

	/** Removes materials {fileName: "url1,url2,", id: the meeting}. */
	private static String delData(Call c) throws JSONException {
		JSONObject form = c.json("dataJson");
		JSONObject m = meeting(c, form.optString("id"));
		if (m == null) {
			return Call.result(-1, "会议不存在或已取消");
		}
		if (!isManager(m, c.user().getString("phone"))) {
			return Call.result(-1, "您不是会议管理员");
		}
		JSONArray data = m.getJSONArray("data");
		for (String url : form.optString("fileName").split(",")) {
			for (int i = data.length() - 1; i >= 0; i--) {
				if (data.getString(i).equals(url)) {
					data.remove(i);
				}
			}
		}
		return Call.result(0, "删除成功");
	}
}
