/* Part of the back-end stand-in (see Backend): work teams and their tasks (团队任务). */
package backend;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table "work_teams": {id, zongji, team_name, founder, founder_phone, remark, opt_time,
 * managers: [{phone, name}], members: [{id, phone, name}]}.
 * Table "work_tasks": {id, zongji, team_id, team_name, name, remark, founder, founder_phone, tasker,
 * tasker_name, predict_time, progress_explain, attach, img (server file names), state ("待完成", then
 * what the tasker reports: "完成", "无法完成" ..., or "取消"), stime, etime, opt_time, task_level,
 * reports: [{id, name, phone, remark, attach, img, opt_time}]}.
 */
class WorkTeams {

	static void register(Backend b) {
		b.soap("getWorkTeam", WorkTeams::teams);
		b.soap("createWorkTeam", WorkTeams::save);
		b.soap("delWorkTeam", WorkTeams::delete);
		b.soap("delOrAddWorkTeamPerson", WorkTeams::members);
		b.soap("getWorkTaskList", WorkTeams::tasks);
		b.soap("createWorkTask", WorkTeams::saveTask);
		b.soap("cancelWorkTask", WorkTeams::cancelTask);
		b.soap("getWorkTeamTaskInfo", WorkTeams::reports);
		b.soap("reportWorkTask", WorkTeams::report);
	}

	private static boolean has(JSONArray people, String phone) throws JSONException {
		for (int i = 0; people != null && i < people.length(); i++) {
			if (people.getJSONObject(i).getString("phone").equals(phone)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the user leads the team: its founder or one of its managers. */
	private static boolean leads(JSONObject team, String phone) throws JSONException {
		return team.getString("founder_phone").equals(phone) || has(team.getJSONArray("managers"), phone);
	}

	private static boolean belongs(JSONObject team, String phone) throws JSONException {
		return leads(team, phone) || has(team.getJSONArray("members"), phone);
	}

	private static JSONObject team(Call c, String id) throws JSONException {
		return Customers.find(c.state, "work_teams", c.user().getString("zongji"), "id", id);
	}

	/** type 1: the teams the user belongs to (团队 page); 0: the teams he may give tasks to (the task form). */
	private static String teams(Call c) throws JSONException {
		JSONObject user = c.user();
		String phone = user.getString("phone");
		JSONArray array = new JSONArray();
		for (JSONObject t : c.state.ofCompany("work_teams", user.getString("zongji"))) {
			if ("0".equals(c.get("type")) ? leads(t, phone) : belongs(t, phone)) {
				JSONArray info = new JSONArray(), members = t.getJSONArray("members");
				for (int i = 0; i < members.length(); i++) {
					info.put(new JSONObject(members.getJSONObject(i).toString()).put("team_id", t.getString("id")));
				}
				array.put(new JSONObject().put("id", t.getString("id")).put("team_name", t.getString("team_name"))
						.put("founder", t.getString("founder")).put("founder_phone", t.getString("founder_phone"))
						.put("remark", t.getString("remark")).put("opt_time", t.getString("opt_time"))
						.put("manager_json", t.getJSONArray("managers").toString()).put("info", info.toString()));
			}
		}
		return Call.ok(0, "").put("array", array).toString();
	}

	/** The people of a {phone, name} list, as the company knows them; null when one is no colleague. */
	private static JSONArray people(Call c, String json) throws JSONException {
		JSONArray given = json.isEmpty() ? new JSONArray() : new JSONArray(json), people = new JSONArray();
		for (int i = 0; i < given.length(); i++) {
			JSONObject u = c.state.user(given.getJSONObject(i).optString("phone"));
			if (u == null || !u.getString("zongji").equals(c.user().getString("zongji"))) {
				return null;
			}
			if (!has(people, u.getString("phone"))) {
				people.put(new JSONObject().put("id", c.state.newId()).put("phone", u.getString("phone")).put("name", u.getString("name")));
			}
		}
		return people;
	}

	/** opType 0 creates a team founded by the user; 1 changes his team teamId. Members include the managers. */
	private static String save(Call c) throws JSONException {
		JSONObject user = c.user();
		JSONArray members = people(c, c.get("personJsonArray")), managers = people(c, c.get("managerJsonArray"));
		if (c.get("teamName").trim().isEmpty()) {
			return Call.result(-1, "请输入团队名称");
		}
		if (members == null || managers == null || members.length() == 0) {
			return Call.result(-1, "请选择团队成员");
		}
		JSONObject team;
		if ("1".equals(c.get("opType"))) {
			team = team(c, c.get("teamId"));
			if (team == null || !team.getString("founder_phone").equals(user.getString("phone"))) {
				return Call.result(-1, "您不是该团队创建人，不能修改");
			}
		} else {
			team = new JSONObject().put("id", c.state.newId()).put("zongji", user.getString("zongji"))
					.put("founder", user.getString("name")).put("founder_phone", user.getString("phone"));
			c.state.table("work_teams").put(team);
		}
		for (int i = 0; i < managers.length(); i++) {
			managers.getJSONObject(i).remove("id");
		}
		team.put("team_name", c.get("teamName")).put("remark", c.get("remark")).put("opt_time", State.now())
				.put("managers", managers).put("members", members);
		return Call.result(0, "1".equals(c.get("opType")) ? "修改成功" : "创建成功");
	}

	private static void remove(JSONArray rows, JSONObject row) {
		for (int i = 0; i < rows.length(); i++) {
			if (rows.opt(i) == row) {
				rows.remove(i);
				return;
			}
		}
	}

	private static String delete(Call c) throws JSONException {
		JSONObject team = team(c, c.get("teamId"));
		if (team == null) {
			return Call.result(-1, "该团队不存在");
		}
		if (!team.getString("founder_phone").equals(c.user().getString("phone"))) {
			return Call.result(-1, "您不是该团队创建人，不能进行删除操作");
		}
		remove(c.state.table("work_teams"), team);
		return Call.result(0, "删除成功");
	}

	/** The founder adds the colleagues of addPhones and takes out those of delPhones (comma lists). */
	private static String members(Call c) throws JSONException {
		JSONObject user = c.user();
		JSONObject team = team(c, c.get("teamId"));
		if (team == null) {
			return Call.result(-1, "该团队不存在");
		}
		if (!team.getString("founder_phone").equals(user.getString("phone"))) {
			return Call.result(-1, "您不是该团队创建人，不能修改成员");
		}
		JSONArray members = team.getJSONArray("members");
		for (String phone : Contacts.codes(c.get("addPhones"))) {
			JSONObject u = c.state.user(phone);
			if (u == null || !u.getString("zongji").equals(user.getString("zongji"))) {
				return Call.result(-1, "成员不存在");
			}
			if (!has(members, phone)) {
				members.put(new JSONObject().put("id", c.state.newId()).put("phone", phone).put("name", u.getString("name")));
			}
		}
		for (String phone : Contacts.codes(c.get("delPhones"))) {
			for (JSONArray people : new JSONArray[] { members, team.getJSONArray("managers") }) {
				for (int i = people.length() - 1; i >= 0; i--) {
					if (people.getJSONObject(i).getString("phone").equals(phone)) {
						people.remove(i);
					}
				}
			}
		}
		return Call.result(0, "操作成功");
	}

	/** A file name as the app opens it: its download URL. */
	private static String url(Call c, String name) {
		return name.isEmpty() ? "" : c.backend.fileUrl(name);
	}

	/** The tasks of the teams the user belongs to, and those he gave or was given. */
	private static String tasks(Call c) throws JSONException {
		JSONObject user = c.user();
		String phone = user.getString("phone");
		JSONArray array = new JSONArray();
		for (JSONObject t : c.state.ofCompany("work_tasks", user.getString("zongji"))) {
			JSONObject team = team(c, t.getString("team_id"));
			if ((team != null && belongs(team, phone)) || t.getString("founder_phone").equals(phone) || t.getString("tasker").equals(phone)) {
				JSONObject row = new JSONObject();
				for (Iterator<String> k = t.keys(); k.hasNext();) {
					String key = k.next();
					if (!key.equals("reports") && !key.equals("zongji")) {
						row.put(key, t.get(key));
					}
				}
				row.put("img", url(c, t.getString("img"))).put("attach", url(c, t.getString("attach")))
						.put("manager_json", team == null ? "[]" : team.getJSONArray("managers").toString());
				array.put(row);
			}
		}
		return Call.ok(0, "").put("array", array).toString();
	}

	/** from 0: a new task of one of the user's teams for one of its members; 1: changes task old_task_id. */
	private static String saveTask(Call c) throws JSONException {
		JSONObject user = c.user();
		JSONObject in = c.json("taskJson");
		JSONObject team = team(c, in.optString("team_id"));
		if (in.optString("name").trim().isEmpty()) {
			return Call.result(-1, "请输入任务名称");
		}
		if (team == null || !leads(team, user.getString("phone"))) {
			return Call.result(-1, "请选择执行团队");
		}
		if (!belongs(team, in.optString("tasker"))) {
			return Call.result(-1, "请指派负责人");
		}
		if (in.optString("etime").isEmpty()) {
			return Call.result(-1, "请选择完成时间");
		}
		JSONObject task;
		if ("1".equals(c.get("from"))) {
			task = Customers.find(c.state, "work_tasks", user.getString("zongji"), "id", in.optString("old_task_id"));
			if (task == null) {
				return Call.result(-1, "该任务不存在");
			}
		} else {
			String img = in.optString("img");
			if (!img.isEmpty() && !c.state.files.containsKey(img)) {
				return Call.result(-1, "图片未上传");
			}
			task = new JSONObject().put("id", c.state.newId()).put("zongji", user.getString("zongji"))
					.put("founder", user.getString("name")).put("founder_phone", user.getString("phone"))
					.put("img", img).put("attach", "").put("state", "待完成").put("stime", State.now())
					.put("predict_time", "").put("progress_explain", "").put("reports", new JSONArray());
			c.state.table("work_tasks").put(task);
		}
		JSONObject tasker = c.state.user(in.optString("tasker"));
		task.put("team_id", team.getString("id")).put("team_name", team.getString("team_name")).put("name", in.optString("name"))
				.put("remark", in.optString("remark")).put("tasker", tasker.getString("phone")).put("tasker_name", tasker.getString("name"))
				.put("etime", in.optString("etime")).put("task_level", in.optString("task_level")).put("opt_time", State.now());
		return Call.result(0, "发布成功");
	}

	private static JSONObject task(Call c) throws JSONException {
		return Customers.find(c.state, "work_tasks", c.user().getString("zongji"), "id", c.get("taskId"));
	}

	/** type 0 cancels the task, 1 deletes it: by its founder or a leader of its team. */
	private static String cancelTask(Call c) throws JSONException {
		JSONObject task = task(c);
		if (task == null) {
			return Call.result(-1, "该任务不存在");
		}
		String phone = c.user().getString("phone");
		JSONObject team = team(c, task.getString("team_id"));
		if (!task.getString("founder_phone").equals(phone) && (team == null || !leads(team, phone))) {
			return Call.result(-1, "您不能操作该任务");
		}
		if ("1".equals(c.get("type"))) {
			remove(c.state.table("work_tasks"), task);
			return Call.result(0, "任务已删除");
		}
		task.put("state", "取消").put("opt_time", State.now());
		return Call.result(0, "任务已取消");
	}

	private static String reports(Call c) throws JSONException {
		JSONObject task = task(c);
		if (task == null) {
			return Call.result(-1, "该任务不存在");
		}
		JSONArray reports = task.getJSONArray("reports"), array = new JSONArray();
		for (int i = 0; i < reports.length(); i++) {
			JSONObject r = new JSONObject(reports.getJSONObject(i).toString());
			array.put(r.put("img", url(c, r.getString("img"))));
		}
		return Call.ok(0, "").put("array", array).toString();
	}

	/** A member's report on a task; the tasker's state (完成, 无法完成 ...) becomes the task's. */
	private static String report(Call c) throws JSONException {
		JSONObject user = c.user();
		JSONObject task = task(c);
		if (task == null) {
			return Call.result(-1, "该任务不存在");
		}
		String phone = user.getString("phone");
		JSONObject team = team(c, task.getString("team_id"));
		boolean tasker = task.getString("tasker").equals(phone);
		if (!tasker && !task.getString("founder_phone").equals(phone) && (team == null || !belongs(team, phone))) {
			return Call.result(-1, "您不是该团队成员");
		}
		if (task.getString("state").equals("取消")) {
			return Call.result(-1, "该任务已取消");
		}
		if (tasker && c.get("state").isEmpty()) {
			return Call.result(-1, "请选择任务状态");
		}
		if (c.get("remark").trim().isEmpty()) {
			return Call.result(-1, "请输入反馈信息");
		}
		if (!c.get("image").isEmpty() && !c.state.files.containsKey(c.get("image"))) {
			return Call.result(-1, "图片未上传");
		}
		task.getJSONArray("reports").put(new JSONObject().put("id", c.state.newId()).put("name", user.getString("name"))
				.put("phone", phone).put("remark", c.get("remark")).put("attach", "").put("img", c.get("image"))
				.put("opt_time", State.now()));
		if (tasker) {
			task.put("state", c.get("state")).put("progress_explain", c.get("remark")).put("predict_time", c.get("predictTime"));
		}
		return Call.result(0, "上报成功");
	}
}
