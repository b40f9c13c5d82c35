/* Part of the back-end stand-in (see Backend): work flows (工作流转), items that move from handler to handler and keep their history. */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Seed table "work_flow_types": {zongji, id, name, isPhoto ("是"/"否"), photoNum}.
 * Table "work_flows": {id, zongji, phone, name (the sponsor), type_name, title, content, image (server
 * file names joined by ","), add_time, receiver, receiver_phone (the handler it waits on), state
 * ("待办", "已办" once the sponsor ends it), steps: [{id, phone, name (who sent it on), receiver_phone,
 * receiver, content, image, time, state ("发起", "转发", "回复" when it goes back to the sponsor)}]}.
 */
class WorkFlow {

	static void register(Backend b) {
		b.soap("getWorkFlowTypeList", WorkFlow::types);
		b.soap("sponsorUndoWork", WorkFlow::sponsor);
		b.soap("getWorkFlowList", WorkFlow::list);
		b.soap("getWorkFlowHis", WorkFlow::history);
		b.soap("workFlowTranspondOther", WorkFlow::passOn);
		b.soap("endWorkFlow", WorkFlow::end);
		b.soap("delWorkFlow", WorkFlow::delete);
	}

	private static String types(Call c) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject t : c.state.ofCompany("work_flow_types", c.user().getString("zongji"))) {
			array.put(new JSONObject().put("id", t.getString("id")).put("name", t.getString("name"))
					.put("isPhoto", t.optString("isPhoto", "否")).put("photoNum", t.optString("photoNum", "0")));
		}
		return Call.ok(0, "").put("array", array).toString();
	}

	/** A person of the company by phone, or null. */
	private static JSONObject person(Call c, String zongji, String phone) throws JSONException {
		JSONObject u = c.state.user(phone);
		return u != null && u.getString("zongji").equals(zongji) ? u : null;
	}

	private static JSONObject step(Call c, JSONObject from, JSONObject to, String content, String image, String state)
			throws JSONException {
		return new JSONObject().put("id", c.state.newId()).put("phone", from.getString("phone")).put("name", from.getString("name"))
				.put("receiver_phone", to.getString("phone")).put("receiver", to.getString("name")).put("content", content)
				.put("image", image).put("time", State.now()).put("state", state);
	}

	/** A new item of the signed-in user, sent to its first handler; images are names of files uploaded before. */
	private static String sponsor(Call c) throws JSONException {
		JSONObject user = c.user();
		String zongji = user.getString("zongji");
		JSONObject to = person(c, zongji, c.get("receiverPhone"));
		JSONObject type = Customers.find(c.state, "work_flow_types", zongji, "name", c.get("typeName"));
		if (to == null) {
			return Call.result(-1, "请选择接收人");
		}
		if (type == null) {
			return Call.result(-1, "请选择类型");
		}
		if (c.get("title").trim().isEmpty()) {
			return Call.result(-1, "请输入标题");
		}
		if (c.get("content").trim().isEmpty()) {
			return Call.result(-1, "请输入内容");
		}
		for (String name : c.get("images").split(",")) {
			if (!name.isEmpty() && !c.state.files.containsKey(name)) {
				return Call.result(-1, "图片未上传");
			}
		}
		JSONObject flow = new JSONObject().put("id", c.state.newId()).put("zongji", zongji)
				.put("phone", user.getString("phone")).put("name", user.getString("name")).put("type_name", type.getString("name"))
				.put("title", c.get("title")).put("content", c.get("content")).put("image", c.get("images"))
				.put("add_time", State.now()).put("receiver", to.getString("name")).put("receiver_phone", to.getString("phone"))
				.put("state", "待办");
		flow.put("steps", new JSONArray().put(step(c, user, to, c.get("content"), c.get("images"), "发起")));
		c.state.table("work_flows").put(flow);
		return Call.result(0, "发起成功");
	}

	/** The files of an item or step as the app opens them: download URLs joined by "|". */
	private static String urls(Call c, String names) {
		StringBuilder urls = new StringBuilder();
		for (String name : names.split(",")) {
			if (!name.isEmpty()) {
				urls.append(urls.length() == 0 ? "" : "|").append(c.backend.fileUrl(name));
			}
		}
		return urls.toString();
	}

	private static boolean handled(JSONObject flow, String phone) throws JSONException {
		JSONArray steps = flow.getJSONArray("steps");
		for (int i = 0; i < steps.length(); i++) {
			if (steps.getJSONObject(i).getString("phone").equals(phone)) {
				return true;
			}
		}
		return false;
	}

	/** state "0": the items waiting on the user; "1": the items of a month (yyyyMM) that he sponsored or sent on. */
	private static String list(Call c) throws JSONException {
		JSONObject user = c.user();
		String phone = user.getString("phone");
		String month = c.get("month");
		String prefix = month.length() == 6 ? month.substring(0, 4) + "-" + month.substring(4) : month;
		JSONArray array = new JSONArray();
		for (JSONObject f : c.state.ofCompany("work_flows", user.getString("zongji"))) {
			boolean mine = "0".equals(c.get("state")) ? f.getString("state").equals("待办") && f.getString("receiver_phone").equals(phone)
					: handled(f, phone) && f.getString("add_time").startsWith(prefix);
			if (mine) {
				array.put(new JSONObject().put("id", f.getString("id")).put("addTime", f.getString("add_time").substring(0, 10))
						.put("attachment", "").put("content", f.getString("content")).put("name", f.getString("name"))
						.put("phone", f.getString("phone")).put("receiver", f.getString("receiver"))
						.put("receiver_phone", f.getString("receiver_phone")).put("state", f.getString("state"))
						.put("title", f.getString("title")).put("typeName", f.getString("type_name"))
						.put("image", urls(c, f.getString("image"))));
			}
		}
		return Call.ok(0, "").put("array", array).toString();
	}

	private static JSONObject flow(Call c) throws JSONException {
		return Customers.find(c.state, "work_flows", c.user().getString("zongji"), "id", c.get("flowId"));
	}

	/** The steps of an item, the latest first. */
	private static String history(Call c) throws JSONException {
		JSONObject f = flow(c);
		if (f == null) {
			return Call.result(-1, "该流转不存在");
		}
		JSONArray steps = f.getJSONArray("steps"), array = new JSONArray();
		for (int i = steps.length() - 1; i >= 0; i--) {
			JSONObject s = new JSONObject(steps.getJSONObject(i).toString());
			array.put(s.put("image", urls(c, s.getString("image"))));
		}
		return Call.ok(0, "").put("array", array).toString();
	}

	/** The handler it waits on sends it on with his note: to a colleague, or back to the sponsor. */
	private static String passOn(Call c) throws JSONException {
		JSONObject user = c.user();
		JSONObject f = flow(c);
		if (f == null) {
			return Call.result(-1, "该流转不存在");
		}
		if (!f.getString("state").equals("待办") || !f.getString("receiver_phone").equals(user.getString("phone"))) {
			return Call.result(-1, "该流转不在您的待办中");
		}
		JSONObject to = person(c, user.getString("zongji"), c.get("receiverPhone"));
		if (to == null) {
			return Call.result(-1, "请选择接收人");
		}
		if (c.get("content").trim().isEmpty()) {
			return Call.result(-1, "请输入处理意见");
		}
		String state = to.getString("phone").equals(f.getString("phone")) ? "回复" : "转发";
		f.getJSONArray("steps").put(step(c, user, to, c.get("content"), "", state));
		f.put("receiver", to.getString("name")).put("receiver_phone", to.getString("phone"));
		return Call.result(0, state + "成功");
	}

	/** The sponsor's item, or an answer why the user may not end or void it. */
	private static String notSponsor(Call c, JSONObject f) throws JSONException {
		if (f == null) {
			return Call.result(-1, "该流转不存在");
		}
		if (!f.getString("phone").equals(c.user().getString("phone"))) {
			return Call.result(-1, "只有发起人可以操作该流转");
		}
		return null;
	}

	private static String end(Call c) throws JSONException {
		JSONObject f = flow(c);
		String refused = notSponsor(c, f);
		if (refused != null) {
			return refused;
		}
		if (!f.getString("state").equals("待办")) {
			return Call.result(-1, "该流转已结束");
		}
		f.put("state", "已办").put("end_time", State.now());
		return Call.result(0, "流转已结束");
	}

	private static String delete(Call c) throws JSONException {
		JSONObject f = flow(c);
		String refused = notSponsor(c, f);
		if (refused != null) {
			return refused;
		}
		JSONArray rows = c.state.table("work_flows");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i) == f) {
				rows.remove(i);
				break;
			}
		}
		return Call.result(0, "操作成功");
	}
}
