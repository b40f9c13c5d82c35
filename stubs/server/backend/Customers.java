/*
 * Part of the back-end stand-in (see Backend): the company's customers (客户上报) with their areas,
 * business scopes, classes and levels. Tables: cust_areas {zongji, code, name, super_code, sort_num},
 * cust_scopes {zongji, id, name, goodids, goodnames}, cust_classes {zongji, id, class, icon},
 * cust_levels {zongji, id, level}, customers (one row per customer, the fields the app reports plus
 * id, area_code, time, reporter_name).
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Customers {

	/** Customer fields the app sends in custJsonArray and reads back from the lists. */
	private static final String[] FIELDS = { "area", "name", "code", "line", "address", "linkman", "linkmannum",
			"type", "level", "scopeid", "scope", "result", "approver", "remark" };

	static void register(Backend b) {
		b.soap("getreportArea", Customers::areas);
		b.soap("getCustBusinessScope", Customers::scopes);
		b.soap("reportCustinfo", Customers::report);
		b.soap("getCustinfo", Customers::list);
		b.soap("getCustinfoByName", Customers::search);
		b.soap("updateCustinfo", Customers::modify);
		b.soap("delCustinfo", Customers::delete);
	}

	/** The company's first row of a table whose field equals the value, or null. */
	static JSONObject find(State state, String table, String zongji, String field, String value) throws JSONException {
		for (JSONObject row : state.ofCompany(table, zongji)) {
			if (row.optString(field).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** The company's customer of that id, or null. */
	static JSONObject customer(State state, String zongji, String id) throws JSONException {
		return find(state, "customers", zongji, "id", id);
	}

	/** The area tree: every area with its parent's code and name. */
	private static String areas(Call c) throws JSONException {
		String zongji = c.user().getString("zongji");
		JSONArray list = new JSONArray();
		for (JSONObject a : c.state.ofCompany("cust_areas", zongji)) {
			JSONObject parent = find(c.state, "cust_areas", zongji, "code", a.optString("super_code"));
			list.put(new JSONObject().put("code", a.getString("code")).put("name", a.getString("name"))
					.put("super_code", a.optString("super_code")).put("super_name", parent == null ? "" : parent.getString("name"))
					.put("sort_num", a.optInt("sort_num")).put("level_code", a.optString("super_code").length() == 0 ? "1" : "2")
					.put("zongji", zongji).put("time", ""));
		}
		return Call.ok(0, "").put("area", list).toString();
	}

	private static String scopes(Call c) throws JSONException {
		String zongji = c.user().getString("zongji");
		JSONArray scopes = new JSONArray(), classes = new JSONArray(), levels = new JSONArray();
		for (JSONObject s : c.state.ofCompany("cust_scopes", zongji)) {
			scopes.put(s);
		}
		for (JSONObject s : c.state.ofCompany("cust_classes", zongji)) {
			classes.put(s);
		}
		for (JSONObject s : c.state.ofCompany("cust_levels", zongji)) {
			levels.put(s);
		}
		return Call.ok(0, "").put("scope", scopes).put("class", classes).put("level", levels).toString();
	}

	/** Copies the reported fields of item onto the customer, the area code and the position with them. */
	private static void fill(Call c, JSONObject cust, JSONObject item, String zongji) throws JSONException {
		for (String f : FIELDS) {
			cust.put(f, item.optString(f));
		}
		JSONObject area = find(c.state, "cust_areas", zongji, "name", cust.getString("area"));
		cust.put("area_code", area == null ? "" : area.getString("code"));
		JSONObject scope = find(c.state, "cust_scopes", zongji, "id", cust.getString("scopeid"));
		cust.put("goods", scope == null ? "" : scope.optString("goodnames"));
		// locationFlag "0": the report carries the current position
		if ("0".equals(c.get("locationFlag"))) {
			JSONObject loc = c.json("locationJson");
			cust.put("lat", loc.optString("latitude")).put("lot", loc.optString("longitude")).put("pattern", loc.optString("moshi"));
		}
		cust.put("time", State.now());
	}

	private static String report(Call c) throws JSONException {
		JSONObject user = c.user();
		String zongji = user.getString("zongji");
		JSONArray items = new JSONArray(c.get("custJsonArray"));
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			JSONObject cust = new JSONObject().put("id", c.state.newId()).put("zongji", zongji)
					.put("reporter", user.getString("phone")).put("reporter_name", user.getString("name"))
					.put("lat", "").put("lot", "").put("pattern", "").put("property", "").put("visit_remark", "");
			fill(c, cust, item, zongji);
			c.state.table("customers").put(cust);
		}
		return Call.result(0, "客户上报成功");
	}

	private static String modify(Call c) throws JSONException {
		String zongji = c.user().getString("zongji");
		JSONObject cust = customer(c.state, zongji, c.get("custId"));
		if (cust == null) {
			return Call.result(1, "该客户不存在");
		}
		fill(c, cust, new JSONArray(c.get("custJsonArray")).getJSONObject(0), zongji);
		return Call.result(0, "修改成功");
	}

	private static String delete(Call c) throws JSONException {
		String zongji = c.user().getString("zongji");
		JSONArray all = c.state.table("customers");
		for (int i = 0; i < all.length(); i++) {
			JSONObject cust = all.getJSONObject(i);
			if (cust.optString("id").equals(c.get("custId")) && zongji.equals(cust.optString("zongji"))) {
				all.remove(i);
				return Call.result(0, "删除成功");
			}
		}
		return Call.result(-1, "该客户不存在");
	}

	/** The user's reported customers: type "1" those awaiting review (result "1"), "0" the reviewed ones. */
	private static String list(Call c) throws JSONException {
		JSONObject user = c.user();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject cust : c.state.ofCompany("customers", user.getString("zongji"))) {
			if (cust.optString("reporter").equals(user.getString("phone"))
					&& "1".equals(cust.optString("result")) == "1".equals(c.get("type"))) {
				rows.add(cust);
			}
		}
		return page(c, rows);
	}

	/** The user's reported customers whose name holds the keyword. */
	private static String search(Call c) throws JSONException {
		JSONObject user = c.user();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject cust : c.state.ofCompany("customers", user.getString("zongji"))) {
			if (cust.optString("reporter").equals(user.getString("phone")) && cust.optString("name").contains(c.get("keyword"))) {
				rows.add(cust);
			}
		}
		return page(c, rows);
	}

	/** One page (1-based) of the rows as custinfo, with hasnextpage "yes" when more follow. */
	private static String page(Call c, List<JSONObject> rows) throws JSONException {
		int page = Integer.parseInt(c.get("page")), size = Integer.parseInt(c.get("pageSize"));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			list.put(rows.get(i));
		}
		return Call.ok(0, "").put("hasnextpage", rows.size() > page * size ? "yes" : "no").put("custinfo", list).toString();
	}
}
