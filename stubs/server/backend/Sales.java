/*
 * Part of the back-end stand-in (see Backend): goods and sales reports (销售上报). Tables:
 *   goods_classes  the company's goods classes {zongji, code, super ("" = top class), name}
 *   goods          the company's goods {zongji, id, name, code, barcode, standard, unit, unit2 (second unit,
 *                  "" = none), transform (second units in one first unit), category_code (its class), img,
 *                  property: [{name, content}] (the extra attributes)}
 *   sales_reports  sales reported from the 销售上报 tile, outside any visit, kept in the shape of a visit
 *                  (see Visits) so that the report query lists them: {id, zongji, member_phone, member,
 *                  cust_id, name, area, uploadtime, state "1", items [], sales [...]}
 * A sales record, in a visit's sales or a report's: {visit_id, sell_type (进货, 销量, 库存 or the flow's
 * shangbao types), amount, unit_type, amount2, unit_type_second, goods_type (the goods' name), goods_class,
 * remark}. A customer's business scope (cust_scopes, see Customers) says which goods it deals in.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Sales {

	static void register(Backend b) {
		b.soap("getGoodsClassOfCust", Sales::classes);
		b.soap("getGoodsandClassByClassCode", Sales::goodsOfClass);
		b.soap("getGoodsInfoExtendAttrV22", Sales::properties);
		b.soap("reportGoodsDataMut", Sales::visitSales);
		b.soap("reportSalesInfo", Sales::report);
	}

	/** The goods of the business scope (every goods when the scope is unknown or 全部). */
	private static List<JSONObject> goodsOf(Call c, String zongji, String scopeId) throws JSONException {
		JSONObject scope = Customers.find(c.state, "cust_scopes", zongji, "id", scopeId);
		List<JSONObject> all = c.state.ofCompany("goods", zongji);
		if (scope == null || "全部".equals(scope.optString("goodids"))) {
			return all;
		}
		List<String> ids = Arrays.asList(scope.optString("goodids").split(","));
		List<JSONObject> goods = new ArrayList<JSONObject>();
		for (JSONObject g : all) {
			if (ids.contains(g.getString("id"))) {
				goods.add(g);
			}
		}
		return goods;
	}

	/** The class and its parents, top class first. */
	private static List<JSONObject> path(Call c, String zongji, String code) throws JSONException {
		List<JSONObject> path = new ArrayList<JSONObject>();
		for (JSONObject k = Customers.find(c.state, "goods_classes", zongji, "code", code); k != null && !path.contains(k);
				k = Customers.find(c.state, "goods_classes", zongji, "code", k.optString("super"))) {
			path.add(0, k);
		}
		return path;
	}

	/** The classes that hold goods of the customer's business scope, with their parents. */
	private static String classes(Call c) throws JSONException {
		String zongji = c.user().getString("zongji");
		if (Customers.customer(c.state, zongji, c.get("custId")) == null) {
			return Call.result(-1, "未找到该客户");
		}
		List<JSONObject> classes = new ArrayList<JSONObject>();
		for (JSONObject g : goodsOf(c, zongji, c.get("business"))) {
			for (JSONObject k : path(c, zongji, g.optString("category_code"))) {
				if (!classes.contains(k)) {
					classes.add(k);
				}
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject k : classes) {
			list.put(new JSONObject().put("code", k.getString("code")).put("super", k.optString("super"))
					.put("name", k.getString("name")));
		}
		return Call.ok(0, "").put("goodsclass", list).toString();
	}

	/** The goods of the scope in the class or below it; category_name is the class path ("a/b"). */
	private static String goodsOfClass(Call c) throws JSONException {
		String zongji = c.user().getString("zongji");
		JSONArray list = new JSONArray();
		for (JSONObject g : goodsOf(c, zongji, c.get("business"))) {
			StringBuilder names = new StringBuilder();
			boolean inClass = false;
			for (JSONObject k : path(c, zongji, g.optString("category_code"))) {
				names.append(names.length() > 0 ? "/" : "").append(k.getString("name"));
				inClass |= k.getString("code").equals(c.get("classCode"));
			}
			if (inClass) {
				list.put(new JSONObject().put("id", g.getString("id")).put("name", g.getString("name"))
						.put("code", g.optString("code")).put("barcode", g.optString("barcode"))
						.put("standard", g.optString("standard")).put("unit", g.optString("unit"))
						.put("unit2", g.optString("unit2")).put("transform", g.optString("transform"))
						.put("category_code", g.optString("category_code")).put("category_name", names.toString())
						.put("img", g.optString("img").length() == 0 ? "" : c.backend.fileUrl(g.getString("img"))));
			}
		}
		return Call.ok(0, "").put("goods", list).toString();
	}

	/** The extra attributes of the goods of that name (the call carries no company: the signed-in user's). */
	private static String properties(Call c) throws JSONException {
		JSONObject goods = Customers.find(c.state, "goods", c.user().getString("zongji"), "name", c.get("goodsName"));
		if (goods == null) {
			return Call.result(-1, "未找到该商品");
		}
		return Call.ok(0, "").put("property", goods.optJSONArray("property") == null ? new JSONArray()
				: goods.getJSONArray("property")).toString();
	}

	/** Adds the records to the sales, each replacing an earlier record of the same goods and type. */
	private static void addSales(JSONObject row, JSONArray records) throws JSONException {
		JSONArray sales = row.getJSONArray("sales");
		for (int i = 0; i < records.length(); i++) {
			JSONObject r = records.getJSONObject(i);
			for (int j = 0; j < sales.length(); j++) {
				JSONObject s = sales.getJSONObject(j);
				if (s.optString("goods_type").equals(r.optString("goods_type")) && s.optString("sell_type").equals(r.optString("sell_type"))) {
					sales.remove(j);
					break;
				}
			}
			sales.put(new JSONObject().put("visit_id", row.getString("id")).put("sell_type", r.optString("sell_type"))
					.put("amount", r.optString("amount")).put("unit_type", r.optString("unit_type"))
					.put("amount2", r.optString("amount2")).put("unit_type_second", r.optString("unit_type_second"))
					.put("goods_type", r.optString("goods_type")).put("goods_class", r.optString("goods_class"))
					.put("remark", r.optString("remark")));
		}
	}

	/** The records of a visit (货架数据上报_批量): into the user's open visit. */
	private static String visitSales(Call c) throws JSONException {
		JSONObject visit = Visits.visit(c, c.get("visitId"));
		if (visit == null || !Visits.OPEN.equals(visit.getString("state"))) {
			return Call.result(-1, "没有进行中的拜访");
		}
		addSales(visit, new JSONArray(c.get("salesJsonArray")));
		return Call.result(0, "上报成功");
	}

	/** A sales report of the customer of visitJson, by the user, outside any visit. */
	private static String report(Call c) throws JSONException {
		JSONObject user = c.user();
		JSONObject sent = new JSONObject(c.get("visitJson"));
		JSONObject cust = Customers.customer(c.state, user.getString("zongji"), sent.optString("cust_id"));
		if (cust == null) {
			return Call.result(-1, "未找到该客户");
		}
		JSONObject report = new JSONObject().put("id", c.state.newId()).put("zongji", user.getString("zongji"))
				.put("member_phone", user.getString("phone")).put("member", user.getString("name"))
				.put("cust_id", cust.getString("id")).put("name", cust.getString("name")).put("area", cust.optString("area"))
				.put("uploadtime", State.now()).put("intime", "").put("outtime", "").put("lat", "").put("lot", "")
				.put("pattern", "").put("location", "").put("state", Visits.ENDED).put("feedback", "").put("flowid", "")
				.put("items", new JSONArray()).put("sales", new JSONArray());
		addSales(report, new JSONArray(c.get("salesJsonArray")));
		c.state.table("sales_reports").put(report);
		return Call.result(0, "上报成功");
	}
}
