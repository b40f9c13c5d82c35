/* Part of the back-end stand-in (see Backend): authorization, sign-in and account binding. */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Login {

	/** User fields the server keeps to itself. */
	private static final String[] PRIVATE = { "pwd", "imei" };

	static void register(Backend b) {
		b.soap("getAuthorizeV3", c -> authorize(c, c.json("authorJson")).toString());
		b.soap("getSimulateAuthorize", Login::simulateAuthorize);
		b.soap("loginAndroidv5", Login::login);
		b.soap("bindLogin", Login::bind);
	}

	/** The companies the device {imsi|imei} belongs to, with the authorize key and this server's addresses. */
	private static JSONObject authorize(Call c, JSONObject device) throws JSONException {
		JSONObject reply = addresses(c, Call.ok(0, ""));
		reply.put("authorize", c.state.publicKey());
		reply.put("imsi", device.optString("imsi"));
		reply.put("imei", device.optString("imei"));
		JSONArray companies = new JSONArray();
		JSONArray users = c.state.table("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (owns(user, device.optString("imsi"), device.optString("imei"))) {
				JSONObject company = c.state.find("companies", "zongji", user.getString("zongji"));
				companies.put(new JSONObject().put("zongji", company.getString("zongji"))
						.put("name", company.getString("name")).put("shortname", company.getString("shortname")));
			}
		}
		return reply.put("company", companies);
	}

	/** Every authorize reply carries this server's addresses, which the app stores whatever the answer. */
	private static JSONObject addresses(Call c, JSONObject reply) throws JSONException {
		return reply.put("webserviceUrl", c.backend.soapUrl()).put("pushUrl", c.backend.pushUrl()).put("pushTcp", c.backend.pushTcp);
	}

	private static boolean owns(JSONObject user, String imsi, String imei) {
		return imsi.length() > 0 ? imsi.equals(user.optString("IMSI")) : imei.length() > 0 && imei.equals(user.optString("imei"));
	}

	/** A city administrator signs in as another user of the company: the reply carries that user's device. */
	private static String simulateAuthorize(Call c) throws JSONException {
		JSONObject admin = c.user();
		if (admin.optInt("simulate_login") <= 0) {
			return addresses(c, Call.ok(-1, "没有模拟登录权限")).toString();
		}
		JSONObject target = c.state.user(c.json("simulateJson").optString("simulatePhone"));
		if (target == null || !target.getString("zongji").equals(admin.getString("zongji"))) {
			return addresses(c, Call.ok(-1, "该号码不是本单位用户")).toString();
		}
		return authorize(c, new JSONObject().put("imsi", target.optString("IMSI")).put("imei", target.optString("imei"))).toString();
	}

	/** key is the device's IMSI (isImsi "y") or IMEI, RSA-encrypted with the authorize key, in Base64. */
	private static String login(Call c) throws Exception {
		String id;
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, c.state.authorize.getPrivate());
			id = new String(rsa.doFinal(Base64.getMimeDecoder().decode(c.get("key"))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return Call.result(3, "身份校验失败");
		}
		boolean isImsi = "y".equals(c.get("isImsi"));
		JSONArray users = c.state.table("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (user.getString("zongji").equals(c.get("zongji")) && owns(user, isImsi ? id : "", isImsi ? "" : id)) {
				JSONObject company = c.state.find("companies", "zongji", user.getString("zongji"));
				JSONObject shown = new JSONObject(user.toString());
				for (String key : PRIVATE) {
					shown.remove(key);
				}
				shown.put("access_token", c.state.signIn(user));
				shown.put("shortname", company.getString("shortname"));
				shown.put("systemname", company.optString("systemname"));
				return Call.ok(0, "").put("user", new JSONArray().put(shown)).toString();
			}
		}
		return Call.result(1, "该终端尚未注册");
	}

	/** Account login: phone and the SHA-1 of the password bind the device (imsi, imei) to the account. */
	private static String bind(Call c) throws JSONException {
		JSONObject form = c.json("bindJson");
		JSONObject user = c.state.user(form.optString("phone"));
		if (user == null) {
			return Call.result(-1, "账号不存在");
		}
		if (!user.optString("pwd").equalsIgnoreCase(form.optString("pwd"))) {
			return Call.result(-1, "密码错误");
		}
		user.put("IMSI", form.optString("imsi"));
		user.put("imei", form.optString("imei"));
		return Call.result(0, "绑定成功");
	}
}
