/*
 * Part of the back-end stand-in (see Backend): the personal assistant's server data (个人助理).
 *   apps              the company's apps for 程序下载 {zongji, name, remark, file}; file is one of
 *                     state.files, downloaded from backend.fileUrl(file)
 *   customer_service  the company's service contacts for 客服信息 {zongji, id, name, job, tele}
 *   traffic_plans     a phone's plan for the traffic query {phone, plan, flowMB, usedMB}, answered at
 *                     TRAFFIC_PATH (the path of URLs.QUERY_FLOW_URL) as TrafficLogic.queryFlow posts it
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Assistant {

	static final String TRAFFIC_PATH = "/tianyiapi/traffic_query.jsp";

	static void register(Backend b) {
		b.soap("getAppClient", Assistant::apps);
		b.soap("getCustomerService", Assistant::service);
		b.http(TRAFFIC_PATH, ex -> traffic(b, ex));
	}

	private static String apps(Call c) throws JSONException {
		JSONArray appinfo = new JSONArray();
		for (JSONObject a : c.state.ofCompany("apps", c.user().getString("zongji"))) {
			appinfo.put(new JSONObject().put("name", a.getString("name")).put("remark", a.optString("remark"))
					.put("url", c.backend.fileUrl(a.getString("file"))));
		}
		return Call.ok(0, "").put("appinfo", appinfo).toString();
	}

	private static String service(Call c) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject w : c.state.ofCompany("customer_service", c.user().getString("zongji"))) {
			array.put(new JSONObject().put("id", w.getString("id")).put("name", w.getString("name"))
					.put("job", w.optString("job")).put("tele", w.optString("tele")));
		}
		return Call.ok(0, "").put("customerservice", array).toString();
	}

	/**
	 * The form {key (access_token), phone, areacode}: ret 0 with the plan's lines in rows; ret 2 when the
	 * key is no session of that phone; ret -1 when the phone has no plan.
	 */
	private static void traffic(Backend b, HttpExchange ex) throws IOException {
		String answer;
		try {
			Map<String, String> form = Backend.form(new String(Backend.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
			synchronized (b.state) {
				answer = traffic(b.state, form).toString();
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JSONObject traffic(State state, Map<String, String> form) throws JSONException {
		JSONObject user = state.sessions.get(form.get("key"));
		if (user == null || !user.getString("phone").equals(form.get("phone"))) {
			return new JSONObject().put("ret", 2).put("msg", "登录超时，请重新登录").put("rows", new JSONArray());
		}
		JSONObject plan = state.find("traffic_plans", "phone", user.getString("phone"));
		if (plan == null) {
			return new JSONObject().put("ret", -1).put("msg", "未查询到该号码的套餐信息").put("rows", new JSONArray());
		}
		int total = plan.getInt("flowMB"), used = plan.getInt("usedMB");
		JSONArray rows = new JSONArray().put("套餐：" + plan.getString("plan")).put("套餐内流量：" + total + "MB")
				.put("已使用：" + used + "MB").put("剩余：" + Math.max(0, total - used) + "MB");
		return new JSONObject().put("ret", 0).put("msg", "").put("rows", rows);
	}
}
