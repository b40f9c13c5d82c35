/* Part of the back-end stand-in (see Backend): outing and overtime applications (外出申请 / 加班申请) and their approval. */
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table "leave_applies": {id, zongji, phone, name (the applicant), type ("请假", "外出", "出差"; "加班" for
 * overtime), leave_type (of a 请假), content, stime, etime (yyyy-MM-dd HH:mm), receiver, receiver_phone (the
 * approver it waits on), state ("申请中"; "同意", "不同意", or "作废" when the applicant voids it), add_time,
 * his: [{his_id, id, name, phone (who dealt with it), content, state, receiver, receiver_phone (the next
 * approver when an approver passes it on, else ""), add_time}]}.
 */
class Leaves {

	private static final List<String> TYPES = Arrays.asList("请假", "外出", "出差", "加班");

	static void register(Backend b) {
		b.soap("leaveApply", Leaves::apply);
		b.soap("leaveApplyList", Leaves::list);
		b.soap("leaveApplyHisList", Leaves::history);
		b.soap("leaveApplyReply", Leaves::reply);
	}

	private static long time(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(text).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	/** A person of the company by phone, or null. */
	private static JSONObject person(Call c, String zongji, String phone) throws JSONException {
		JSONObject u = c.state.user(phone);
		return u != null && u.getString("zongji").equals(zongji) ? u : null;
	}

	/** A new application of the signed-in user, waiting on the approver he chose. */
	private static String apply(Call c) throws JSONException {
		JSONObject user = c.user();
		String zongji = user.getString("zongji");
		JSONObject a = c.json("applyJson");
		String type = a.optString("type");
		JSONObject to = person(c, zongji, a.optString("receiver_phone"));
		if (to == null) {
			return Call.result(-1, "请选择审批人");
		}
		if (to.getString("phone").equals(user.getString("phone"))) {
			return Call.result(-1, "审批人不能为自己，请选择其他审批人");
		}
		if (!TYPES.contains(type)) {
			return Call.result(-1, "请选择外出类型");
		}
		if (type.equals("请假") && a.optString("leave_type").isEmpty()) {
			return Call.result(-1, "请选择请假类型");
		}
		long s = time(a.optString("stime")), e = time(a.optString("etime"));
		if (s < 0) {
			return Call.result(-1, "请选择开始时间");
		}
		if (e <= s) {
			return Call.result(-1, "结束时间必须大于开始时间");
		}
		if (a.optString("content").trim().isEmpty()) {
			return Call.result(-1, "请输入申请内容");
		}
		c.state.table("leave_applies").put(new JSONObject().put("id", c.state.newId()).put("zongji", zongji)
				.put("phone", user.getString("phone")).put("name", user.getString("name")).put("type", type)
				.put("leave_type", type.equals("请假") ? a.getString("leave_type") : "").put("content", a.getString("content"))
				.put("stime", a.getString("stime")).put("etime", a.getString("etime"))
				.put("receiver", to.getString("name")).put("receiver_phone", to.getString("phone")).put("state", "申请中")
				.put("add_time", State.now()).put("his", new JSONArray()));
		return Call.result(0, "申请成功");
	}

	private static boolean dealtWith(JSONObject apply, String phone) throws JSONException {
		JSONArray his = apply.getJSONArray("his");
		for (int i = 0; i < his.length(); i++) {
			if (his.getJSONObject(i).getString("phone").equals(phone)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * type "批复" / "加班批复": the applications still waiting that the user made or must approve; "记录" /
	 * "加班记录": those of the months stime..etime (yyyy-MM) that the user made and were decided, or that he
	 * dealt with. Outings (请假, 外出, 出差) or overtime (加班); the latest first.
	 */
	private static String list(Call c) throws JSONException {
		JSONObject user = c.user();
		String phone = user.getString("phone");
		JSONObject q = c.json("queryJson");
		String type = q.optString("type");
		boolean overtime = type.startsWith("加班"), pending = type.endsWith("批复");
		String from = q.optString("stime"), to = q.optString("etime");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : c.state.ofCompany("leave_applies", user.getString("zongji"))) {
			if (a.getString("type").equals("加班") != overtime) {
				continue;
			}
			boolean waiting = a.getString("state").equals("申请中"), mine = a.getString("phone").equals(phone);
			String month = a.getString("add_time").substring(0, 7);
			boolean shown = pending ? waiting && (mine || a.getString("receiver_phone").equals(phone))
					: (mine && !waiting || dealtWith(a, phone)) && (from.isEmpty() || month.compareTo(from) >= 0)
							&& (to.isEmpty() || month.compareTo(to) <= 0);
			if (shown) {
				rows.add(a);
			}
		}
		Collections.reverse(rows);
		JSONArray array = new JSONArray();
		for (JSONObject a : rows) {
			JSONObject row = new JSONObject(a.toString());
			row.remove("his");
			row.remove("zongji");
			array.put(row);
		}
		return Call.ok(0, "").put("rows", array).toString();
	}

	private static JSONObject application(Call c, String id) throws JSONException {
		return Customers.find(c.state, "leave_applies", c.user().getString("zongji"), "id", id);
	}

	/** What was done with an application, in order. */
	private static String history(Call c) throws JSONException {
		JSONObject a = application(c, c.json("queryJson").optString("id"));
		if (a == null) {
			return Call.result(-1, "该申请不存在");
		}
		return Call.ok(0, "").put("rows", a.getJSONArray("his")).toString();
	}

	/**
	 * The approver it waits on agrees (passing it on to the next approver if he names one) or refuses; or
	 * the applicant voids it (state "作废").
	 */
	private static String reply(Call c) throws JSONException {
		JSONObject user = c.user();
		String phone = user.getString("phone");
		JSONObject r = c.json("replyJson");
		JSONObject a = application(c, r.optString("id"));
		if (a == null) {
			return Call.result(-1, "该申请不存在");
		}
		if (!a.getString("state").equals("申请中")) {
			return Call.result(-1, "该申请已" + a.getString("state"));
		}
		String state = r.optString("state");
		JSONObject next = null;
		if (state.equals("作废")) {
			if (!a.getString("phone").equals(phone)) {
				return Call.result(-1, "只有申请人可以作废申请");
			}
		} else {
			if (!a.getString("receiver_phone").equals(phone)) {
				return Call.result(-1, "该申请不在您的审批中");
			}
			if (!state.equals("同意") && !state.equals("不同意")) {
				return Call.result(-1, "请选择审批意见");
			}
			if (r.optString("content").trim().isEmpty()) {
				return Call.result(-1, "请输入审批意见");
			}
			if (state.equals("同意") && !r.optString("receiver_phone").isEmpty()) {
				next = person(c, user.getString("zongji"), r.getString("receiver_phone"));
				if (next == null || next.getString("phone").equals(phone) || next.getString("phone").equals(a.getString("phone"))) {
					return Call.result(-1, "请选择其他审批人");
				}
			}
		}
		a.getJSONArray("his").put(new JSONObject().put("his_id", c.state.newId()).put("id", a.getString("id"))
				.put("name", user.getString("name")).put("phone", phone).put("content", r.optString("content"))
				.put("state", state).put("receiver", next == null ? "" : next.getString("name"))
				.put("receiver_phone", next == null ? "" : next.getString("phone")).put("add_time", State.now()));
		if (next != null) {
			a.put("receiver", next.getString("name")).put("receiver_phone", next.getString("phone"));
		} else {
			a.put("state", state);
		}
		return Call.result(0, "操作成功");
	}
}
