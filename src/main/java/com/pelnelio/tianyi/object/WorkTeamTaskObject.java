/*
 * Parses replies about work teams and their tasks into response beans. The three public methods
 * read "ret" and "retMsg" and walk "array" only when ret is 0. Task entries pass their
 * "task_level" code through getTaskLevel to get two labels. Task and team entries parse the nested
 * "manager_json" text with getManagerMap and keep the raw text beside the parsed list. Team
 * entries also parse their "info" text into WorkTeamPerson members via getInfoList. getManagerMap
 * swallows malformed JSON, while getInfoList lets JSONException reach the caller.
 */
package com.pelnelio.tianyi.object;

import android.text.TextUtils;

import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WorkTeamInfo;
import com.pelnelio.tianyi.bean.WorkTeamPerson;
import com.pelnelio.tianyi.bean.WorkTeamResp;
import com.pelnelio.tianyi.bean.WorkTeamTaskBean;
import com.pelnelio.tianyi.bean.WorkTeamTaskInfo;
import com.pelnelio.tianyi.bean.WorkTeamTaskListResp;
import com.pelnelio.tianyi.bean.WorkTeamTaskResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkTeamTaskObject {
	public static WorkTeamTaskListResp getWorkTeamTaskListResp(String json) throws JSONException {
		WorkTeamTaskListResp resp = new WorkTeamTaskListResp();

		JSONObject jsonObj = new JSONObject(json);

		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");

		resp.setResultBean(resultBean);

		ArrayList<WorkTeamTaskBean> list = new ArrayList<>();

		if (resultBean.getRet_() == 0) {
			// getJSONArray throws JSONException if a success reply lacks "array", and the whole
			// parse then fails.
			JSONArray array = jsonObj.getJSONArray("array");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);

					WorkTeamTaskBean bean = new WorkTeamTaskBean();

					bean.setId(obj.has("id") ? obj.getString("id") : "");
					bean.setName(obj.has("name") ? obj.getString("name") : "");
					bean.setRemark(obj.has("remark") ? obj.getString("remark") : "");
					bean.setTeam_id(obj.has("team_id") ? obj.getString("team_id") : "");
					bean.setTeam_name(obj.has("team_name") ? obj.getString("team_name") : "");
					bean.setFounder(obj.has("founder") ? obj.getString("founder") : "");
					bean.setFounder_phone(obj.has("founder_phone") ? obj.getString("founder_phone") : "");
					bean.setTasker(obj.has("tasker") ? obj.getString("tasker") : "");
					bean.setTasker_name(obj.has("tasker_name") ? obj.getString("tasker_name") : "");
					bean.setPredict_time(obj.has("predict_time") ? obj.getString("predict_time") : "");
					bean.setProgress_explain(obj.has("progress_explain") ? obj.getString("progress_explain") : "");
					bean.setAttach(obj.has("attach") ? obj.getString("attach") : "");
					bean.setImg(obj.has("img") ? obj.getString("img") : "");
					bean.setState(obj.has("state") ? obj.getString("state") : "");
					bean.setStime(obj.has("stime") ? obj.getString("stime") : "");
					bean.setEtime(obj.has("etime") ? obj.getString("etime") : "");
					bean.setOpt_time(obj.has("opt_time") ? obj.getString("opt_time") : "");
					bean.setOpt_time(obj.has("opt_time") ? obj.getString("opt_time") : "");

					// An absent level is passed as an empty string, which getTaskLevel maps to two
					// empty labels.
					String[] ss = getTaskLevel(obj.has("task_level") ? obj.getString("task_level") : "");
					bean.setTask_level_instancy(ss[0]);
					bean.setTask_level_importance(ss[1]);

					// Kept as text so that both the raw JSON and its parsed manager list can be
					// stored; empty text yields an empty list.
					String manager_json = "";
					if (obj.has("manager_json")) {
						manager_json = obj.getString("manager_json");
					}

					bean.setManagerMapList(getManagerMap(manager_json));
					bean.setManager_json(manager_json);

					list.add(bean);
				}
			}
		}

		resp.setList_(list);

		return resp;
	}

	/**
	 * Splits a task-level code into two labels from the table in the trailing comment. The first
	 * character picks slot 0, stored as task_level_instancy, and the last character picks slot 1,
	 * stored as task_level_importance. E.g. "23" gives the "2" label for slot 0 and the "3" label
	 * for slot 1. A single "2" is both first and last character, so it gives the "2" label in each
	 * slot. Null or empty text gives two empty strings, and a character outside 1 to 3 leaves its
	 * slot null.
	 */
	private static String[] getTaskLevel(String str) { // 1一般 2紧急 3非常紧急 // 1普通 2重要 3非常重要
		String[] ss = new String[2];
		if (!TextUtils.isEmpty(str)) {
			if (str.startsWith("1")) {
				ss[0] = "一般";
			} else if (str.startsWith("2")) {
				ss[0] = "紧急";
			} else if (str.startsWith("3")) {
				ss[0] = "非常紧急";
			}
			if (str.endsWith("1")) {
				ss[1] = "普通";
			} else if (str.endsWith("2")) {
				ss[1] = "重要";
			} else if (str.endsWith("3")) {
				ss[1] = "非常重要";
			}
		} else {
			ss[0] = "";
			ss[1] = "";
		}
		return ss;
	}

	public static WorkTeamResp getWorkTeamResp(String json) throws JSONException {
		WorkTeamResp resp = new WorkTeamResp();

		JSONObject jsonObj = new JSONObject(json);

		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");

		resp.setResultBean(resultBean);

		ArrayList<WorkTeamInfo> list = new ArrayList<>();

		if (resultBean.getRet_() == 0) {
			JSONArray array = jsonObj.getJSONArray("array");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);

					WorkTeamInfo bean = new WorkTeamInfo();

					bean.setId(obj.has("id") ? obj.getString("id") : "");
					bean.setTeam_name(obj.has("team_name") ? obj.getString("team_name") : "");
					bean.setFounder(obj.has("founder") ? obj.getString("founder") : "");
					bean.setFounder_phone(obj.has("founder_phone") ? obj.getString("founder_phone") : "");
					bean.setRemark(obj.has("remark") ? obj.getString("remark") : "");
					// The team's time field comes from the "opt_time" key.
					bean.setTime(obj.has("opt_time") ? obj.getString("opt_time") : "");

					String manager_json = "";
					if (obj.has("manager_json")) {
						manager_json = obj.getString("manager_json");
					}

					bean.setManager_map(getManagerMap(manager_json));
					bean.setManager_json(manager_json);

					// Null rather than "" when "info" is absent; getInfoList treats both as empty
					// through TextUtils.isEmpty.
					String _infoArray = null;
					if (obj.has("info")) {
						_infoArray = obj.getString("info");
					}
					bean.setList(getInfoList(_infoArray));

					list.add(bean);
				}
			}
		}

		resp.setList(list);

		return resp;
	}

	/**
	 * Builds one phone/name map per manager object in the JSON array text. Null or empty text
	 * returns an empty list before any parsing. Because every Exception is caught, a malformed
	 * array or element never reaches the caller: e.g. an array whose third element is not an
	 * object returns the first two maps.
	 */
	private static ArrayList<Map<String, String>> getManagerMap(String json) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

		JSONArray array;
		try {
			if (TextUtils.isEmpty(json)) {
				return list;
			}
			array = new JSONArray(json);
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					// Absent keys map to empty strings, so each map holds both "phone" and "name".
					map.put("phone", obj.has("phone") ? obj.getString("phone") : "");
					map.put("name", obj.has("name") ? obj.getString("name") : "");
					list.add(map);
				}
			}
		} catch (Exception e) {
			// malformed data: keep the entries parsed so far
		}

		return list;
	}

	/**
	 * Parses the team's member array text into WorkTeamPerson beans, and null or empty text gives
	 * an empty list. Unlike getManagerMap, malformed JSON here throws JSONException, which
	 * propagates out of getWorkTeamResp and aborts that whole reply.
	 */
	private static ArrayList<WorkTeamPerson> getInfoList(String json) throws JSONException {
		ArrayList<WorkTeamPerson> list = new ArrayList<>();
		if (!TextUtils.isEmpty(json)) {
			JSONArray array = new JSONArray(json);
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);

					WorkTeamPerson bean = new WorkTeamPerson();
					bean.setId(obj.has("id") ? obj.getString("id") : "");
					bean.setName(obj.has("name") ? obj.getString("name") : "");
					bean.setPhone(obj.has("phone") ? obj.getString("phone") : "");
					bean.setTeam_id(obj.has("team_id") ? obj.getString("team_id") : "");

					list.add(bean);
				}
			}
		}
		return list;
	}
	
	public static WorkTeamTaskResp getWorkTeamTaskResp(String json) throws JSONException {
		WorkTeamTaskResp resp = new WorkTeamTaskResp();

		JSONObject jsonObj = new JSONObject(json);

		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");

		resp.setResultBean(resultBean);

		ArrayList<WorkTeamTaskInfo> list = new ArrayList<>();

		if (resultBean.getRet_() == 0) {
			// Task-info entries are copied flat; unlike the task list, no nested JSON or level
			// decoding applies to them.
			JSONArray array = jsonObj.getJSONArray("array");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);

					WorkTeamTaskInfo bean = new WorkTeamTaskInfo();
					
					bean.setId(obj.has("id") ? obj.getString("id") : "");
					bean.setName(obj.has("name") ? obj.getString("name") : "");
					bean.setPhone(obj.has("phone") ? obj.getString("phone") : "");
					bean.setRemark(obj.has("remark") ? obj.getString("remark") : "");
					bean.setAttach(obj.has("attach") ? obj.getString("attach") : "");
					bean.setImg(obj.has("img") ? obj.getString("img") : "");
					bean.setOpt_time(obj.has("opt_time") ? obj.getString("opt_time") : "");

					list.add(bean);
				}
			}
		}

		// Attached regardless of status, so a failed reply yields an empty list alongside a
		// non-zero ret.
		resp.setList(list);

		return resp;
	}
}
