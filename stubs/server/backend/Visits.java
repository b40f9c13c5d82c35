/*
 * Part of the back-end stand-in (see Backend): customer visits (客户拜访), from the plan to the end of
 * the visit. Tables:
 *   visit_flows  the company's visit flows {zongji, flowid, flowname ("" = free visit), cust_type ("" = every
 *                customer), isgps, isindoor, isoutside, shangbao, items: [{itemname, itemimage ("拍照",
 *                "摄像", else a text note), itemcontent ("是" = a note is required), hint, video_length}]}
 *   agendas      visit plans {zongji, id, phone, agendaName, loopType (week/month/else dates), sTime, eTime,
 *                isRepeat, isOrder, lineName, remark, cust_ids}
 *   visit_lines  visit lines {zongji, phone, lineName, cust_ids}
 *   visits       one record per visit, moved through its states by the calls:
 *                {id, zongji, member_phone, member, cust_id, name (the customer's), area, plan_id ("0" =
 *                outside the plan), flowid, flowname, state ("0" open, "1" ended, "2" exception, "-1"
 *                cancelled), uploadtime (begun), intime, outtime (enter / leave the shop), endtime,
 *                lat, lot, pattern (the begin's position and its mode), location (the place named from it),
 *                feedback (exception reason), items: [{visit_id, name, content, image, video, time}], sales: [the records of Sales]}
 * Customers come from Customers (table customers); areas from cust_areas.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Visits {

	static final String OPEN = "0", ENDED = "1", EXCEPTION = "2", CANCELLED = "-1";

	static void register(Backend b) {
		b.soap("getCustVisitAgendaList", Visits::agendas);
		b.soap("getCustVisitPlanHis", Visits::planHistory);
		b.soap("getCustVisitAgendaLine", Visits::agendaStates);
		b.soap("getCustVistFlow", Visits::flows);
		b.soap("getFlowContentInfo", Visits::flowContent);
		b.soap("confirmToChangeFlow", Visits::changeFlow);
		b.soap("getCustVisitInfoPlan", Visits::customerInfo);
		b.soap("getCustVisitArea", Visits::areas);
		b.soap("getCustInfoByAreaCode", Visits::areaCustomers);
		b.soap("getLineOfCustVistExtra", Visits::lines);
		b.soap("custSearch", Visits::search);
		b.soap("reportCustVisitEnterBeginV2", Visits::begin);
		b.soap("reportCustVisitInOrOut", Visits::inOrOut);
		b.soap("reportVisitFlowItem", Visits::item);
		b.soap("reportCustVistPaisheV2", Visits::shot);
		b.soap("reportCustVistPaishe", Visits::shot);
		b.soap("reportCustVistExtra", Visits::extraShot);
		b.soap("reportExceptionCustVisitV4", Visits::exception);
		b.soap("reportEndCustVisit", Visits::end);
		b.soap("cancelCustVisit", Visits::cancel);
		b.soap("updateCustInfoVisitRemark", Visits::visitRemark);
		b.soap("correctCustLocation", Visits::correctLocation);
		b.soap("getCustVisitCollectListV3", Visits::collect);
		b.soap("getCustVisitCountPerson", Visits::persons);
	}

	// ---- look-ups

	private static List<JSONObject> rows(Call c, String table) throws JSONException {
		return c.state.ofCompany(table, c.user().getString("zongji"));
	}

	private static List<String> ids(String commaList) {
		List<String> ids = new ArrayList<String>();
		for (String id : commaList.split(",")) {
			if (id.length() > 0) {
				ids.add(id);
			}
		}
		return ids;
	}

	/** The company's customer by id, else by name. */
	private static JSONObject customer(Call c, String id, String name) throws JSONException {
		String zongji = c.user().getString("zongji");
		JSONObject cust = Customers.customer(c.state, zongji, id);
		return cust != null || name.length() == 0 ? cust : Customers.find(c.state, "customers", zongji, "name", name);
	}

	private static JSONObject flow(Call c, String flowid) throws JSONException {
		return Customers.find(c.state, "visit_flows", c.user().getString("zongji"), "flowid", flowid);
	}

	/** The user's visits, newest last. */
	private static List<JSONObject> visitsOf(Call c) throws JSONException {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		String phone = c.user().getString("phone");
		for (JSONObject v : rows(c, "visits")) {
			if (v.optString("member_phone").equals(phone)) {
				mine.add(v);
			}
		}
		return mine;
	}

	/** The user's open visit, or null. */
	private static JSONObject openVisit(Call c) throws JSONException {
		for (JSONObject v : visitsOf(c)) {
			if (OPEN.equals(v.optString("state"))) {
				return v;
			}
		}
		return null;
	}

	/** The user's visit of that id; without an id (the screens of a visit send none), the user's open visit. */
	static JSONObject visit(Call c, String visitId) throws JSONException {
		if (visitId.length() == 0) {
			return openVisit(c);
		}
		for (JSONObject v : visitsOf(c)) {
			if (v.optString("id").equals(visitId)) {
				return v;
			}
		}
		return null;
	}

	/** The user's newest visit of the customer that matches plan and flow (null: any), cancelled ones left out. */
	private static JSONObject latest(Call c, String custId, String planId, String flowid) throws JSONException {
		JSONObject found = null;
		for (JSONObject v : visitsOf(c)) {
			if (v.optString("cust_id").equals(custId) && !CANCELLED.equals(v.optString("state"))
					&& (planId == null || v.optString("plan_id").equals(planId))
					&& (flowid == null || v.optString("flowid").equals(flowid))) {
				found = v;
			}
		}
		return found;
	}

	private static boolean hasItem(JSONObject visit, String name) throws JSONException {
		JSONArray items = visit.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).optString("name").equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** Adds the item to the visit, replacing an earlier report of the same name. */
	private static void putItem(JSONObject visit, String name, String content, String image, String video) throws JSONException {
		JSONArray items = visit.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).optString("name").equals(name)) {
				items.remove(i);
				break;
			}
		}
		items.put(new JSONObject().put("visit_id", visit.getString("id")).put("name", name).put("content", content)
				.put("image", image).put("video", video).put("time", State.now()));
	}

	private static String itemNames(JSONObject flow) throws JSONException {
		StringBuilder names = new StringBuilder();
		JSONArray items = flow.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			names.append(i > 0 ? "/" : "").append(items.getJSONObject(i).getString("itemname"));
		}
		return names.toString();
	}

	/** A new visit of the customer by the user, open, begun now at the position of locationJson. */
	private static JSONObject newVisit(Call c, JSONObject cust, String planId, JSONObject flow, String locationJson)
			throws JSONException {
		JSONObject user = c.user();
		JSONObject loc = locationJson.length() == 0 ? new JSONObject() : new JSONObject(locationJson);
		JSONObject visit = new JSONObject().put("id", c.state.newId()).put("zongji", user.getString("zongji"))
				.put("member_phone", user.getString("phone")).put("member", user.getString("name"))
				.put("cust_id", cust.getString("id")).put("name", cust.getString("name")).put("area", cust.optString("area"))
				.put("plan_id", planId.length() == 0 ? "0" : planId)
				.put("flowid", flow == null ? "" : flow.getString("flowid")).put("flowname", flow == null ? "" : flow.getString("flowname"))
				.put("state", OPEN).put("uploadtime", State.now()).put("intime", "").put("outtime", "").put("endtime", "")
				.put("lat", loc.optString("latitude")).put("lot", loc.optString("longitude")).put("pattern", loc.optString("moshi"))
				.put("location", Places.name(c.state, loc.optString("latitude"), loc.optString("longitude")))
				.put("feedback", "").put("items", new JSONArray()).put("sales", new JSONArray());
		c.state.table("visits").put(visit);
		return visit;
	}

	/** The customer of a visitJson / custJsonArray: [{cust_id, name, ...}]. */
	private static JSONObject visitCustomer(Call c, String json) throws JSONException {
		JSONObject first = new JSONArray(json).getJSONObject(0);
		return customer(c, first.optString("cust_id"), first.optString("name"));
	}

	// ---- plans, flows and customers

	private static String agendas(Call c) throws JSONException {
		JSONArray list = new JSONArray();
		String phone = c.user().getString("phone");
		for (JSONObject a : rows(c, "agendas")) {
			if (a.optString("phone").equals(phone)) {
				list.put(new JSONObject().put("id", a.getString("id")).put("agendaName", a.getString("agendaName"))
						.put("loopType", a.getString("loopType")).put("sTime", a.getString("sTime")).put("eTime", a.getString("eTime"))
						.put("isRepeat", a.getString("isRepeat")).put("isOrder", a.getString("isOrder"))
						.put("lineName", a.optString("lineName")).put("lineCustomer", customerNames(c, a.getString("cust_ids")))
						.put("remark", a.optString("remark")).put("agendaState", "0"));
			}
		}
		return Call.ok(0, "").put("agenda", list).toString();
	}

	private static String customerNames(Call c, String custIds) throws JSONException {
		StringBuilder names = new StringBuilder();
		for (String id : ids(custIds)) {
			JSONObject cust = customer(c, id, "");
			if (cust != null) {
				names.append(names.length() > 0 ? "/" : "").append(cust.getString("name"));
			}
		}
		return names.toString();
	}

	/** A plan's customers with the state of the user's newest visit of each under the plan. */
	private static String agendaStates(Call c) throws JSONException {
		JSONObject agenda = Customers.find(c.state, "agendas", c.user().getString("zongji"), "id", c.get("agendaId"));
		if (agenda == null) {
			return Call.result(-1, "该拜访计划不存在");
		}
		JSONArray list = new JSONArray();
		for (String id : ids(agenda.getString("cust_ids"))) {
			JSONObject cust = customer(c, id, "");
			if (cust == null) {
				continue;
			}
			JSONObject v = latest(c, id, agenda.getString("id"), null);
			// an open visit has an upload time and state "0": the screen shows it unfinished
			list.put(new JSONObject().put("cust_id", id).put("custname", cust.getString("name")).put("areaName", cust.optString("area"))
					.put("state", v == null ? "0" : v.getString("state")).put("uploadtime", v == null ? "" : v.getString("uploadtime")));
		}
		return Call.ok(0, "").put("custvisitline", list).toString();
	}

	/** The plans of the month (yyyyMM) with the states of their customers' visits in that month. */
	private static String planHistory(Call c) throws JSONException {
		String phone = c.user().getString("phone"), month = c.get("month");
		String prefix = month.length() == 6 ? month.substring(0, 4) + "-" + month.substring(4) : month;
		JSONArray plans = new JSONArray(), states = new JSONArray();
		for (JSONObject a : rows(c, "agendas")) {
			if (!a.optString("phone").equals(phone)) {
				continue;
			}
			plans.put(new JSONObject().put("id", a.getString("id")).put("visit_name", a.getString("agendaName"))
					.put("visit_phone", phone).put("start_time", a.getString("sTime")).put("end_time", a.getString("eTime"))
					.put("line", a.optString("lineName")).put("customer", customerNames(c, a.getString("cust_ids")))
					.put("isorder", a.getString("isOrder")).put("planstate", "0").put("cust_ids", a.getString("cust_ids")));
			for (String id : ids(a.getString("cust_ids"))) {
				JSONObject v = latest(c, id, a.getString("id"), null);
				JSONObject cust = customer(c, id, "");
				if (v != null && cust != null && v.getString("uploadtime").startsWith(prefix)) {
					states.put(new JSONObject().put("custname", cust.getString("name")).put("plan_id", a.getString("id"))
							.put("state", v.getString("state")).put("cust_id", id));
				}
			}
		}
		return Call.ok(0, "").put("custVisitPlanHis", plans).put("custVisitstate", states).toString();
	}

	/** The company's flows for the customer: state "1" while the user's visit with it is open, and its last time. */
	private static String flows(Call c) throws JSONException {
		JSONObject cust = customer(c, c.get("custId"), c.get("custName"));
		if (cust == null) {
			return Call.result(-1, "未找到该客户");
		}
		JSONArray list = new JSONArray();
		for (JSONObject f : rows(c, "visit_flows")) {
			String type = f.optString("cust_type");
			if (type.length() > 0 && !type.equals(cust.optString("type"))) {
				continue;
			}
			JSONObject last = latest(c, cust.getString("id"), null, f.getString("flowid"));
			list.put(new JSONObject().put("flowid", f.getString("flowid")).put("flowname", f.getString("flowname"))
					.put("state", last != null && OPEN.equals(last.getString("state")) ? "1" : "0")
					.put("cust_type", type).put("isgps", f.getString("isgps")).put("isindoor", f.getString("isindoor"))
					.put("isoutside", f.getString("isoutside")).put("shangbao", f.optString("shangbao"))
					.put("item", itemNames(f)).put("uploadtime", last == null ? "" : last.getString("uploadtime")));
		}
		return Call.ok(0, "").put("flow", list).toString();
	}

	/** The flow's steps and items, with the stamps and done items of the visit (none: a visit not begun). */
	private static JSONObject visitFlow(JSONObject flow, JSONObject visit) throws JSONException {
		JSONArray items = new JSONArray();
		JSONArray defined = flow.getJSONArray("items");
		for (int i = 0; i < defined.length(); i++) {
			JSONObject d = defined.getJSONObject(i);
			items.put(new JSONObject().put("itemname", d.getString("itemname")).put("itemimage", d.optString("itemimage"))
					.put("itemcontent", d.optString("itemcontent", "否")).put("hint", d.optString("hint"))
					.put("video_length", d.optInt("video_length", 10)).put("itemremark", "")
					.put("itemstate", visit != null && hasItem(visit, d.getString("itemname")) ? "1" : "0"));
		}
		return new JSONObject().put("visitId", visit == null ? "" : visit.getString("id"))
				.put("flowname", flow.getString("flowname")).put("cust_type", flow.optString("cust_type"))
				.put("isgps", flow.getString("isgps")).put("isindoor", flow.getString("isindoor"))
				.put("isoutside", flow.getString("isoutside")).put("shangbao", flow.optString("shangbao"))
				.put("uploadtime", visit == null ? "" : visit.getString("uploadtime"))
				.put("isindoorstate", visit == null ? "" : visit.getString("intime"))
				.put("isoutsidestate", visit == null ? "" : visit.getString("outtime"))
				.put("shangbaostate", visit != null && visit.getJSONArray("sales").length() > 0 ? "1" : "0")
				.put("flowitem", items);
	}

	private static String flowContent(Call c) throws JSONException {
		JSONObject flow = flow(c, c.get("flowId"));
		JSONObject cust = customer(c, c.get("custId"), c.get("custName"));
		if (flow == null || cust == null) {
			return Call.result(-1, "未找到该拜访流程");
		}
		JSONObject last = latest(c, cust.getString("id"), null, flow.getString("flowid"));
		JSONObject open = last != null && OPEN.equals(last.getString("state")) ? last : null;
		return Call.ok(0, "").put("visitflow", visitFlow(flow, open)).toString();
	}

	/** The user gives up the open visit of the customer with another flow, to visit with flowId. */
	private static String changeFlow(Call c) throws JSONException {
		JSONObject cust = customer(c, c.get("custId"), c.get("custName"));
		if (cust == null) {
			return Call.result(-1, "未找到该客户");
		}
		JSONObject open = openVisit(c);
		if (open != null && open.getString("cust_id").equals(cust.getString("id")) && !open.getString("flowid").equals(c.get("flowId"))) {
			open.put("state", CANCELLED).put("endtime", State.now());
		}
		return Call.result(0, "拜访流程已变更");
	}

	private static String customerInfo(Call c) throws JSONException {
		JSONObject cust = customer(c, c.get("custId"), c.get("custName"));
		if (cust == null) {
			return Call.result(-1, "未找到该客户");
		}
		return Call.ok(0, "").put("custVisitInfoPlan", new JSONArray().put(cust)).toString();
	}

	/** The area tree for visits: top areas under "0", each with the ids of its customers. */
	private static String areas(Call c) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject a : rows(c, "cust_areas")) {
			StringBuilder custIds = new StringBuilder();
			for (JSONObject cust : rows(c, "customers")) {
				if (cust.optString("area_code").equals(a.getString("code"))) {
					custIds.append(custIds.length() > 0 ? "," : "").append(cust.getString("id"));
				}
			}
			String parent = a.optString("super_code");
			list.put(new JSONObject().put("name", a.getString("name")).put("code", a.getString("code"))
					.put("super", parent.length() == 0 ? "0" : parent).put("sort_num", a.optInt("sort_num"))
					.put("cust_id", custIds.toString()));
		}
		return Call.ok(0, "").put("area", list).toString();
	}

	/** The customers of an area, given by its name (as the area screen sends it) or its code. */
	private static String areaCustomers(Call c) throws JSONException {
		String area = c.get("areaCode");
		JSONArray list = new JSONArray();
		for (JSONObject cust : rows(c, "customers")) {
			if (cust.optString("area").equals(area) || cust.optString("area_code").equals(area)) {
				list.put(cust);
			}
		}
		return Call.ok(0, "").put("custinfo", list).toString();
	}

	/** The user's visit lines: customer names by "/", their ids and areas ("names/ids"). */
	private static String lines(Call c) throws JSONException {
		String phone = c.user().getString("phone");
		JSONArray list = new JSONArray();
		for (JSONObject line : rows(c, "visit_lines")) {
			if (!line.optString("phone").equals(phone)) {
				continue;
			}
			StringBuilder names = new StringBuilder(), custIds = new StringBuilder(), areas = new StringBuilder();
			String uploadtime = "";
			for (String id : ids(line.getString("cust_ids"))) {
				JSONObject cust = customer(c, id, "");
				if (cust == null) {
					continue;
				}
				String sep = names.length() > 0 ? "," : "";
				names.append(sep.length() > 0 ? "/" : "").append(cust.getString("name"));
				custIds.append(sep).append(id);
				areas.append(sep).append(cust.optString("area"));
				JSONObject v = latest(c, id, null, null);
				if (v != null && v.getString("uploadtime").compareTo(uploadtime) > 0) {
					uploadtime = v.getString("uploadtime");
				}
			}
			list.put(new JSONObject().put("lineName", line.getString("lineName")).put("customer", names.toString())
					.put("cust_ids", custIds.toString()).put("areaName", areas + "/" + custIds).put("uploadtime", uploadtime));
		}
		return Call.ok(0, "").put("custvisitline", list).toString();
	}

	/** The company's customers whose name holds the keyword. */
	private static String search(Call c) throws JSONException {
		String keyword = c.json("searchJson").optString("keyword");
		JSONArray list = new JSONArray();
		for (JSONObject cust : rows(c, "customers")) {
			if (cust.getString("name").contains(keyword)) {
				list.put(new JSONObject().put("id", cust.getString("id")).put("area", cust.optString("area"))
						.put("name", cust.getString("name")));
			}
		}
		return Call.ok(0, "").put("rows", list).toString();
	}

	// ---- the visit

	/**
	 * Begins the visit (isEnterShop "n": answers the visit's id and flow) or enters the shop ("y"),
	 * with the time and place of locationJson. A user has one open visit at a time: the open visit of
	 * the same customer and flow is the one that goes on.
	 */
	private static String begin(Call c) throws JSONException {
		JSONObject cust = visitCustomer(c, c.get("custJsonArray"));
		JSONObject flow = flow(c, c.get("flowId"));
		if (cust == null) {
			return Call.result(-1, "未找到该客户");
		}
		boolean enter = "y".equals(c.get("isEnterShop"));
		JSONObject visit = openVisit(c);
		if (visit != null && !(visit.getString("cust_id").equals(cust.getString("id"))
				&& visit.getString("flowid").equals(flow == null ? "" : flow.getString("flowid")))) {
			return Call.result(-1, "您对客户" + visit.getString("name") + "的拜访尚未结束，请先结束该拜访");
		}
		if (visit == null) {
			visit = newVisit(c, cust, c.get("planId"), flow, c.get("locationJson"));
		}
		if (enter) {
			if (visit.getString("intime").length() > 0) {
				return Call.result(1, "已进店，请勿重复进店");
			}
			visit.put("intime", State.now());
			return Call.result(0, "进店成功");
		}
		JSONObject reply = Call.ok(0, "开始拜访成功").put("visitId", visit.getString("id"));
		if (flow != null) {
			reply.put("visitflow", visitFlow(flow, visit));
		}
		return reply.toString();
	}

	private static String inOrOut(Call c) throws JSONException {
		JSONObject visit = visit(c, c.get("visitId"));
		if (visit == null || !OPEN.equals(visit.getString("state"))) {
			return Call.result(-1, "没有进行中的拜访");
		}
		String time = c.json("locationJson").optString("time_upload", State.now());
		visit.put("出店".equals(c.get("inOrOut")) ? "outtime" : "intime", time);
		return Call.result(0, c.get("inOrOut") + "成功");
	}

	private static String item(Call c) throws JSONException {
		JSONObject visit = visit(c, c.get("visitId"));
		if (visit == null || !OPEN.equals(visit.getString("state"))) {
			return Call.result(-1, "没有进行中的拜访");
		}
		putItem(visit, c.get("itemName"), c.get("content"), "", "");
		return Call.result(0, "提交成功");
	}

	/**
	 * A photo or video of a visit item (reportCustVistPaishe / V2); with isCreateVisit "y" a free
	 * visit of the customer that the photo makes and ends.
	 */
	private static String shot(Call c) throws JSONException {
		JSONObject visit;
		if ("y".equals(c.get("isCreateVisit"))) {
			JSONObject cust = customer(c, c.get("custId"), "");
			if (cust == null) {
				cust = visitCustomer(c, c.get("visitJson"));
			}
			if (cust == null) {
				return Call.result(-1, "未找到该客户");
			}
			if (openVisit(c) != null) {
				return Call.result(-1, "您对客户" + openVisit(c).getString("name") + "的拜访尚未结束，请先结束该拜访");
			}
			visit = newVisit(c, cust, c.get("planId"), flow(c, c.get("flowId")), c.get("locationJson"));
			putItem(visit, c.get("itemName"), c.get("content"), c.get("image"), c.get("video"));
			visit.put("state", ENDED).put("endtime", State.now());
			return Call.result(0, "上报成功");
		}
		visit = visit(c, c.get("visitId"));
		if (visit == null || !OPEN.equals(visit.getString("state"))) {
			return Call.result(-1, "没有进行中的拜访");
		}
		putItem(visit, c.get("itemName"), c.get("content"), c.get("image"), c.get("video"));
		return Call.result(0, "上报成功");
	}

	/** A photo of a customer outside any visit flow: kept as an ended visit with that one item. */
	private static String extraShot(Call c) throws JSONException {
		JSONObject cust = visitCustomer(c, c.get("visitJson"));
		if (cust == null) {
			return Call.result(-1, "未找到该客户");
		}
		JSONObject visit = newVisit(c, cust, "0", null, c.get("locationJson"));
		putItem(visit, "拍照", c.get("content"), c.get("image"), "");
		visit.put("state", ENDED).put("endtime", State.now());
		return Call.result(0, "上报成功");
	}

	/** A planned customer that could not be visited: isNew "n" turns the open visit into the exception. */
	private static String exception(Call c) throws JSONException {
		JSONObject cust = visitCustomer(c, c.get("visitJson"));
		if (cust == null) {
			return Call.result(-1, "未找到该客户");
		}
		JSONObject visit = null;
		if ("n".equals(c.get("isNew"))) {
			JSONObject open = openVisit(c);
			if (open != null && open.getString("cust_id").equals(cust.getString("id"))) {
				visit = open;
			}
		}
		if (visit == null) {
			if (openVisit(c) != null) {
				return Call.result(-1, "您对客户" + openVisit(c).getString("name") + "的拜访尚未结束，请先结束该拜访");
			}
			visit = newVisit(c, cust, c.get("agendaId"), null, c.get("locationJson"));
		}
		visit.put("state", EXCEPTION).put("feedback", c.get("reason")).put("endtime", State.now());
		return Call.result(0, "拜访异常已上报");
	}

	/** Ends the visit once every item of its flow has been reported. */
	private static String end(Call c) throws JSONException {
		JSONObject visit = visit(c, c.get("visitId"));
		if (visit == null || !OPEN.equals(visit.getString("state"))) {
			return Call.result(-1, "没有进行中的拜访");
		}
		JSONObject flow = flow(c, visit.getString("flowid"));
		StringBuilder missing = new StringBuilder();
		if (flow != null) {
			JSONArray items = flow.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				String name = items.getJSONObject(i).getString("itemname");
				if (!hasItem(visit, name)) {
					missing.append(missing.length() > 0 ? "、" : "").append(name);
				}
			}
		}
		if (missing.length() > 0) {
			return Call.result(1, "请先完成拜访项：" + missing);
		}
		visit.put("state", ENDED).put("endtime", State.now());
		return Call.result(0, "拜访已完成");
	}

	private static String cancel(Call c) throws JSONException {
		JSONObject visit = visit(c, c.get("visitId"));
		if (visit == null || !OPEN.equals(visit.getString("state"))) {
			return Call.result(-1, "没有进行中的拜访");
		}
		visit.put("state", CANCELLED).put("endtime", State.now());
		return Call.result(0, "拜访已取消");
	}

	private static String visitRemark(Call c) throws JSONException {
		JSONObject remark = c.json("remarkJson");
		JSONObject cust = customer(c, remark.optString("id"), "");
		if (cust == null) {
			return Call.result(-1, "未找到该客户");
		}
		cust.put("visit_remark", remark.optString("visit_remark"));
		return Call.result(0, "修改成功");
	}

	private static String correctLocation(Call c) throws JSONException {
		JSONObject cust = customer(c, c.get("custId"), "");
		if (cust == null) {
			return Call.result(-1, "未找到该客户");
		}
		cust.put("lat", c.get("lat")).put("lot", c.get("lot"));
		return Call.result(0, "位置已校正");
	}

	/**
	 * The visits of a month (yyyyMM): of a customer and area given (the by-area query, over everyone's
	 * visits), else of the person (phone). reportType 2 (上报查询) only those with sales records, with the
	 * sales reports of the 销售上报 tile (Sales). Cancelled visits are left out; oldest first, items'
	 * pictures and videos as the addresses the app loads them from.
	 */
	private static String collect(Call c) throws JSONException {
		String month = c.get("month");
		String prefix = month.length() == 6 ? month.substring(0, 4) + "-" + month.substring(4) : month;
		boolean sales = "2".equals(c.get("reportType"));
		boolean byPlace = c.get("custName").length() > 0 || c.get("areaName").length() > 0;
		List<JSONObject> rows = rows(c, "visits");
		if (sales) {
			rows.addAll(rows(c, "sales_reports"));
		}
		rows.sort((a, b) -> a.optString("uploadtime").compareTo(b.optString("uploadtime")));
		JSONArray list = new JSONArray();
		for (JSONObject v : rows) {
			if (CANCELLED.equals(v.optString("state")) || !v.optString("uploadtime").startsWith(prefix)
					|| !byPlace && c.get("phone").length() > 0 && !c.get("phone").equals(v.optString("member_phone"))
					|| c.get("custName").length() > 0 && !v.optString("name").contains(c.get("custName"))
					|| c.get("areaName").length() > 0 && !c.get("areaName").equals(v.optString("area"))
					|| sales && v.getJSONArray("sales").length() == 0) {
				continue;
			}
			JSONObject shown = new JSONObject(v.toString());
			JSONArray items = shown.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				for (String media : new String[] { "image", "video" }) {
					if (item.optString(media).length() > 0) {
						item.put(media, c.backend.fileUrl(item.getString(media)));
					}
				}
			}
			list.put(shown);
		}
		return Call.ok(0, "").put("visit", list).toString();
	}

	/**
	 * The people who visited customers of the area or of the areas below it, or reported their sales
	 * (getCustVisitCountPerson): {areacode, areaname (the area asked for), name, phone}.
	 */
	private static String persons(Call c) throws JSONException {
		String zongji = c.user().getString("zongji");
		JSONObject area = Customers.find(c.state, "cust_areas", zongji, "code", c.get("areaCode"));
		if (area == null) {
			return Call.result(-1, "该区域不存在");
		}
		List<String> codes = new ArrayList<String>();
		codes.add(area.getString("code"));
		for (int i = 0; i < codes.size(); i++) {
			for (JSONObject a : rows(c, "cust_areas")) {
				if (a.optString("super_code").equals(codes.get(i)) && !codes.contains(a.getString("code"))) {
					codes.add(a.getString("code"));
				}
			}
		}
		List<JSONObject> rows = rows(c, "visits");
		rows.addAll(rows(c, "sales_reports"));
		List<String> phones = new ArrayList<String>();
		JSONArray list = new JSONArray();
		for (JSONObject v : rows) {
			JSONObject cust = customer(c, v.optString("cust_id"), "");
			if (CANCELLED.equals(v.optString("state")) || cust == null || !codes.contains(cust.optString("area_code"))
					|| phones.contains(v.optString("member_phone"))) {
				continue;
			}
			phones.add(v.getString("member_phone"));
			list.put(new JSONObject().put("areacode", area.getString("code")).put("areaname", area.getString("name"))
					.put("name", v.getString("member")).put("phone", v.getString("member_phone")));
		}
		return Call.ok(0, "").put("array", list).toString();
	}
}
