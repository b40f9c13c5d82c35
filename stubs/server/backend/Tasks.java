/* Part of the back-end stand-in (see Backend): task dispatch (任务派单), tasks sent to a handler who reports on them. */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Seed tables "task_allocate_templates" and "task_report_templates": {zongji, id, title, content,
 * attachment (a server file name or "")}.
 * Table "tasks": {id, zongji, title, content, person_name, person_phone (the handler), deadline, is_loc
 * ("是"/"否"), attachment, add_time, add_phone, add_name (who sent it), state ("已派发", then the state
 * of the last report: "在办", "完成", "无法完成"; "作废" when its sender voids it), last_report,
 * last_report_time, last_location, reports: [{id, task_id, content, state, attachment (a server file
 * name), lot, lat, location, pattern, report_name, report_phone, add_time}]}.
 */
class Tasks {

	static void register(Backend b) {
		b.soap("clientTaskAllocateList", Tasks::list);
		b.soap("clientQueryTaskAllocateTemplateList", c -> templates(c, "task_allocate_templates"));
		b.soap("clientQueryTaskReportTemplateList", c -> templates(c, "task_report_templates"));
		b.soap("clientTaskAllocate", Tasks::allocate);
		b.soap("clientTaskReport", Tasks::report);
		b.soap("clientTaskReportHis", Tasks::history);
	}

	private static String url(Call c, String name) {
		return name.isEmpty() ? "" : c.backend.fileUrl(name);
	}

	private static String templates(Call c, String table) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject t : c.state.ofCompany(table, c.user().getString("zongji"))) {
			rows.put(new JSONObject().put("id", t.getString("id")).put("title", t.getString("title"))
					.put("content", t.optString("content")).put("attachment", url(c, t.optString("attachment"))));
		}
		return Call.ok(0, "").put("rows", rows).toString();
	}

	/** The tasks the user sent or handles that were sent between stime and etime (yyyy-MM-dd), the latest first. */
	private static String list(Call c) throws JSONException {
		JSONObject user = c.user();
		String phone = user.getString("phone");
		JSONObject q = c.json("queryJson");
		String from = q.optString("stime"), to = q.optString("etime");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject t : c.state.ofCompany("tasks", user.getString("zongji"))) {
			String day = t.getString("add_time").substring(0, 10);
			if ((t.getString("add_phone").equals(phone) || t.getString("person_phone").equals(phone))
					&& (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
				mine.add(t);
			}
		}
		Collections.reverse(mine);
		JSONArray rows = new JSONArray();
		for (JSONObject t : mine) {
			JSONObject row = new JSONObject(t.toString());
			row.remove("reports");
			row.remove("zongji");
			rows.put(row);
		}
		return Call.ok(0, "").put("total", rows.length()).put("rows", rows).toString();
	}

	/** A new task of the signed-in user for a handler of the company. */
	private static String allocate(Call c) throws JSONException {
		JSONObject user = c.user();
		String zongji = user.getString("zongji");
		JSONObject task = c.json("taskJson");
		JSONObject person = c.state.user(task.optString("person_phone"));
		if (person == null || !person.getString("zongji").equals(zongji)) {
			return Call.result(-1, "请选择责任人");
		}
		if (task.optString("deadline").isEmpty()) {
			return Call.result(-1, "请选择截止时间");
		}
		if (task.optString("title").trim().isEmpty()) {
			return Call.result(-1, "请输入标题");
		}
		if (task.optString("content").trim().isEmpty()) {
			return Call.result(-1, "请输入任务内容");
		}
		c.state.table("tasks").put(new JSONObject().put("id", c.state.newId()).put("zongji", zongji)
				.put("title", task.getString("title")).put("content", task.getString("content"))
				.put("person_name", person.getString("name")).put("person_phone", person.getString("phone"))
				.put("deadline", task.getString("deadline")).put("is_loc", "是".equals(task.optString("is_loc")) ? "是" : "否")
				.put("attachment", task.optString("attachment")).put("add_time", State.now())
				.put("add_phone", user.getString("phone")).put("add_name", user.getString("name")).put("state", "已派发")
				.put("last_report", "").put("last_report_time", "").put("last_location", "").put("reports", new JSONArray()));
		return Call.result(0, "派发成功");
	}

	private static boolean open(JSONObject task) throws JSONException {
		return task.getString("state").equals("已派发") || task.getString("state").equals("在办");
	}

	/**
	 * The handler's report on an open task (its state becomes the task's), or its sender voiding it (state
	 * "作废"). A report's position comes in locationJson when the task asks for one; its place is named from it.
	 */
	private static String report(Call c) throws JSONException {
		JSONObject user = c.user();
		String phone = user.getString("phone");
		JSONObject r = c.json("reportJson");
		JSONObject task = Customers.find(c.state, "tasks", user.getString("zongji"), "id", r.optString("task_id"));
		if (task == null) {
			return Call.result(-1, "该任务不存在");
		}
		if (!open(task)) {
			return Call.result(-1, "该任务已" + task.getString("state"));
		}
		String state = r.optString("state");
		if (state.equals("作废")) {
			if (!task.getString("add_phone").equals(phone)) {
				return Call.result(-1, "只有派发人可以作废任务");
			}
			task.put("state", "作废");
			return Call.result(0, "操作成功");
		}
		if (!task.getString("person_phone").equals(phone)) {
			return Call.result(-1, "只有责任人可以汇报该任务");
		}
		if (!state.equals("在办") && !state.equals("完成") && !state.equals("无法完成")) {
			return Call.result(-1, "任务状态不正确");
		}
		if (r.optString("content").trim().isEmpty()) {
			return Call.result(-1, "请输入汇报内容");
		}
		String attachment = r.optString("attachment");
		if (!attachment.isEmpty() && !c.state.files.containsKey(attachment)) {
			return Call.result(-1, "图片未上传");
		}
		String where = r.optString("locationJson");
		JSONObject place = where.isEmpty() ? new JSONObject() : new JSONObject(where);
		String lat = r.optString("lat"), lot = r.optString("lot"), location = r.optString("location");
		if (lat.isEmpty() && lot.isEmpty()) {
			lat = place.optString("latitude");
			lot = place.optString("longitude");
		}
		if (location.isEmpty()) {
			location = Places.name(c.state, lat, lot);
		}
		if (task.getString("is_loc").equals("是") && (lat.isEmpty() || lot.isEmpty())) {
			return Call.result(-1, "需要GPS定位成功后才能上报");
		}
		String now = State.now();
		task.getJSONArray("reports").put(new JSONObject().put("id", c.state.newId()).put("task_id", task.getString("id"))
				.put("content", r.getString("content")).put("state", state).put("attachment", attachment).put("lat", lat)
				.put("lot", lot).put("location", location).put("pattern", r.optString("pattern"))
				.put("report_name", user.getString("name")).put("report_phone", phone).put("add_time", now));
		task.put("state", state).put("last_report", r.getString("content")).put("last_report_time", now)
				.put("last_location", location);
		return Call.result(0, "汇报成功");
	}

	/** The reports on a task, the latest first, their pictures as download URLs. */
	private static String history(Call c) throws JSONException {
		JSONObject task = Customers.find(c.state, "tasks", c.user().getString("zongji"), "id", c.json("queryJson").optString("id"));
		if (task == null) {
			return Call.result(-1, "该任务不存在");
		}
		JSONArray reports = task.getJSONArray("reports"), rows = new JSONArray();
		for (int i = reports.length() - 1; i >= 0; i--) {
			JSONObject row = new JSONObject(reports.getJSONObject(i).toString());
			rows.put(row.put("attachment", url(c, row.getString("attachment"))));
		}
		return Call.ok(0, "").put("rows", rows).toString();
	}
}
