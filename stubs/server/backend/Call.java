/* Part of the back-end stand-in (see Backend): one SOAP call, its parameters and the signed-in user. */
package backend;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Call {

	/** Thrown when the call's access_token belongs to no session: the app reads ret 2 as a timed-out login. */
	static class Expired extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	public final Backend backend;
	public final State state;
	private final Map<String, String> params;

	Call(Backend backend, Map<String, String> params) {
		this.backend = backend;
		this.state = backend.state;
		this.params = params;
	}

	/** A parameter, "" when the app did not send it. */
	public String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** A parameter that carries JSON text. */
	public JSONObject json(String name) throws JSONException {
		return new JSONObject(get(name));
	}

	/** The user signed in with this call's access_token. */
	public JSONObject user() {
		JSONObject user = state.sessions.get(get("access_token"));
		if (user == null) {
			throw new Expired();
		}
		return user;
	}

	public static String result(int ret, String msg) {
		try {
			return ok(ret, msg).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A reply object with ret and retMsg, to which the method adds its data. */
	public static JSONObject ok(int ret, String msg) throws JSONException {
		return new JSONObject().put("ret", ret).put("retMsg", msg);
	}
}
