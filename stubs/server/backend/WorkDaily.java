/* Part of the back-end stand-in (see Backend): work daily reports (工作上报), their templates and a superior's reply. */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Seed table "work_daily_templates": {zongji, id, name, content, attachment (a server file name or "")}.
 * Table "work_daily": {id, zongji, template_id, template_name, report_type, stime, etime, content, pic,
 * attachment (server file names), report_phone, report_name, organization, add_time, reply_phone,
 * reply_name, reply_content, reply_time}.
 */
class WorkDaily {

	static void register(Backend b) {
		b.soap("getWorkDailyTemplate", WorkDaily::templates);
		b.soap("reportNewWorkDaily", WorkDaily::report);
		b.soap("queryWorkDailyReportList", WorkDaily::ofMonth);
		b.soap("modifyWorkDailyReport", WorkDaily::modify);
		b.soap("queryWorkDailyReportListByOrg", WorkDaily::ofOrgs);
	}

	private static String templates(Call c) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject t : c.state.ofCompany("work_daily_templates", c.user().getString("zongji"))) {
			String attachment = t.optString("attachment");
			array.put(new JSONObject().put("id", t.getString("id")).put("name", t.getString("name"))
					.put("content", t.optString("content"))
					.put("attachment", attachment.isEmpty() ? "" : c.backend.fileUrl(attachment)));
		}
		return Call.ok(0, "").put("array", array).toString();
	}

	/** A new report of the signed-in user; pic and attachName are names of files uploaded before. */
	private static String report(Call c) throws JSONException {
		JSONObject user = c.user();
		if (c.get("reportType").isEmpty()) {
			return Call.result(-1, "请选择上报类型");
		}
		if (c.get("content").trim().isEmpty()) {
			return Call.result(-1, "请输入上报内容");
		}
		for (String file : new String[] { c.get("pic"), c.get("attachName") }) {
			if (!file.isEmpty() && !c.state.files.containsKey(file)) {
				return Call.result(-1, "附件未上传");
			}
		}
		JSONObject template = Customers.find(c.state, "work_daily_templates", user.getString("zongji"), "id", c.get("templateId"));
		c.state.table("work_daily").put(new JSONObject().put("id", c.state.newId()).put("zongji", user.getString("zongji"))
				.put("template_id", c.get("templateId")).put("template_name", template == null ? "" : template.getString("name"))
				.put("report_type", c.get("reportType")).put("stime", c.get("startTime")).put("etime", c.get("endTime"))
				.put("content", c.get("content")).put("pic", c.get("pic")).put("attachment", c.get("attachName"))
				.put("report_phone", user.getString("phone")).put("report_name", user.getString("name"))
				.put("organization", user.optString("organization")).put("add_time", State.now())
				.put("reply_phone", "").put("reply_name", "").put("reply_content", "").put("reply_time", ""));
		return Call.result(0, "上报成功");
	}

	/** Whether the user may read and reply to the writer's reports: his own, or a writer within his gongzuopifufanwei. */
	private static boolean mayRead(State state, JSONObject user, String writerPhone) throws JSONException {
		if (user.getString("phone").equals(writerPhone)) {
			return true;
		}
		JSONObject writer = state.user(writerPhone);
		if (writer == null || !writer.getString("zongji").equals(user.getString("zongji"))) {
			return false;
		}
		String line = "," + writer.optString("organizationline") + ",";
		for (String code : user.optString("gongzuopifufanwei").split(",")) {
			if (!code.trim().isEmpty() && !code.trim().equals("-1") && line.contains("," + code.trim() + ",")) {
				return true;
			}
		}
		return false;
	}

	/** The reports one person (phone) made in a month (yyyyMM). */
	private static String ofMonth(Call c) throws JSONException {
		JSONObject user = c.user();
		if (!mayRead(c.state, user, c.get("phone"))) {
			return Call.result(-1, "您无权查看该人员的工作上报");
		}
		String month = c.get("month");
		String prefix = month.length() == 6 ? month.substring(0, 4) + "-" + month.substring(4) : month;
		JSONArray array = new JSONArray();
		for (JSONObject r : c.state.ofCompany("work_daily", user.getString("zongji"))) {
			if (r.getString("report_phone").equals(c.get("phone")) && r.getString("add_time").startsWith(prefix)) {
				array.put(shown(c, r));
			}
		}
		return Call.ok(0, "").put("array", array).put("org", new JSONArray()).toString();
	}

	/** type "0": the writer edits his report's content; type "1": a superior replies (replyContent). */
	private static String modify(Call c) throws JSONException {
		JSONObject user = c.user();
		JSONObject r = Customers.find(c.state, "work_daily", user.getString("zongji"), "id", c.get("reportId"));
		if (r == null) {
			return Call.result(-1, "该上报不存在");
		}
		if ("1".equals(c.get("type"))) {
			if (user.getString("phone").equals(r.getString("report_phone")) || !mayRead(c.state, user, r.getString("report_phone"))) {
				return Call.result(-1, "您无权批复该上报");
			}
			if (c.get("replyContent").trim().isEmpty()) {
				return Call.result(-1, "请输入批复内容");
			}
			r.put("reply_phone", user.getString("phone")).put("reply_name", user.getString("name"))
					.put("reply_content", c.get("replyContent")).put("reply_time", State.now());
			return Call.result(0, "批复成功");
		}
		if (!user.getString("phone").equals(r.getString("report_phone"))) {
			return Call.result(-1, "只能修改自己的上报");
		}
		if (c.get("content").trim().isEmpty()) {
			return Call.result(-1, "请输入上报内容");
		}
		r.put("content", c.get("content"));
		return Call.result(0, "修改成功");
	}

	/**
	 * One level of each code of orgCodes on a day (yyyy-MM-dd): an org's child orgs and the reports its
	 * own people made that day, a group's members' reports.
	 */
	private static String ofOrgs(Call c) throws JSONException {
		String zongji = c.user().getString("zongji");
		String day = c.get("days");
		JSONArray orgs = new JSONArray(), array = new JSONArray();
		for (String code : c.get("orgCodes").replace("/", ",").split(",")) {
			JSONArray below = c.state.childOrgs(zongji, code);
			for (int i = 0; i < below.length(); i++) {
				orgs.put(below.get(i));
			}
			for (JSONObject r : c.state.ofOrgOrGroup("work_daily", zongji, code, "report_phone")) {
				if (r.getString("add_time").startsWith(day)) {
					array.put(shown(c, r));
				}
			}
		}
		return Call.ok(0, "").put("array", array).put("org", orgs).toString();
	}

	/** A report as the lists answer it: its files as download URLs. */
	private static JSONObject shown(Call c, JSONObject r) throws JSONException {
		JSONObject shown = new JSONObject(r.toString());
		shown.put("pic", r.getString("pic").isEmpty() ? "" : c.backend.fileUrl(r.getString("pic")));
		shown.put("attachment", r.getString("attachment").isEmpty() ? "" : c.backend.fileUrl(r.getString("attachment")));
		return shown;
	}
}
