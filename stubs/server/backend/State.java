/* Part of the back-end stand-in (see Backend): the server's data, seeded from seed.json and changed by the calls. */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.text.SimpleDateFormat;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class State {

	/** Everything the server holds: companies, organisations, users and what later calls add. */
	public final JSONObject db;
	/** The authorize key pair: its public half is the "authorize" key the app encrypts the device id with. */
	final KeyPair authorize;
	/** Signed-in users by access_token. */
	final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	private int nextId = 1000;

	State(JSONObject seed) throws JSONException {
		db = seed;
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			authorize = gen.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		JSONObject seedFiles = db.optJSONObject("files");
		for (java.util.Iterator<String> i = seedFiles == null ? null : seedFiles.keys(); i != null && i.hasNext();) {
			String name = i.next();
			files.put(name, seedFiles.getString(name).getBytes(StandardCharsets.UTF_8));
		}
	}

	String publicKey() {
		return Base64.getEncoder().encodeToString(authorize.getPublic().getEncoded());
	}

	/** The server's clock, as its records carry it. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** The rows of a table that belong to the company. */
	public List<JSONObject> ofCompany(String table, String zongji) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = table(table);
		for (int i = 0; i < all.length(); i++) {
			if (zongji.equals(all.getJSONObject(i).optString("zongji"))) {
				rows.add(all.getJSONObject(i));
			}
		}
		return rows;
	}

	/** The organisations one level below code, as {code, name}. */
	public JSONArray childOrgs(String zongji, String code) throws JSONException {
		JSONArray orgs = new JSONArray();
		for (JSONObject o : ofCompany("orgs", zongji)) {
			if (o.optString("parent").equals(code)) {
				orgs.put(new JSONObject().put("code", o.getString("code")).put("name", o.getString("name")));
			}
		}
		return orgs;
	}

	/** The rows of a table made by the people of code: an organisation's own people, or a group's members (their phone in phoneField). */
	public List<JSONObject> ofOrgOrGroup(String table, String zongji, String code, String phoneField) throws JSONException {
		JSONObject group = Customers.find(this, "groups", zongji, "code", code);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : ofCompany(table, zongji)) {
			if (group == null ? r.optString("organization").equals(code) : Push.has(group.optJSONArray("members"), r.optString(phoneField))) {
				rows.add(r);
			}
		}
		return rows;
	}

	/** A new id for a record, unique within the server. */
	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	public JSONArray table(String name) throws JSONException {
		return Backend.array(db, name);
	}

	/** The first row of a table whose field equals the value, or null. */
	public JSONObject find(String table, String field, String value) throws JSONException {
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (value != null && value.equals(row.optString(field, null))) {
				return row;
			}
		}
		return null;
	}

	public JSONObject user(String phone) throws JSONException {
		return find("users", "phone", phone);
	}

	String signIn(JSONObject user) {
		String token = UUID.randomUUID().toString();
		sessions.put(token, user);
		return token;
	}

	/** Ends every session, as the server does when logins time out. */
	public void expireSessions() {
		sessions.clear();
	}

	/** Files on the server by name: uploads, and what the app downloads from /files/<name>. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
}
