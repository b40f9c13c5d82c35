/* Part of the back-end stand-in (see Backend): the company's organisation tree, groups and people (通讯录), and each user's backed-up personal contacts. */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tables: "orgs" {zongji, code, name, parent ("" for a root)}; "users" (organization = own org code,
 * organizationline = the codes from the root down, job, shortnum); "groups" {zongji, code, name, time,
 * remark, members:[phone]}; "personal_contacts" {zongji, phone, contactType (1 phone, 2 UIM card),
 * contacts:[{name, phone_number, email, company, job, homephone, company_number}]}.
 * A scope (the user's tongxunlu, fabutongzhifanwei ...) is a list of org and group codes split by "," or
 * "/"; "-2" stands for every root of the company. An org in a scope brings its whole subtree.
 */
class Contacts {

	static void register(Backend b) {
		b.soap("getOrgByCode", Contacts::orgsOfScope);
		b.soap("getUserandOrgByOrgCode", Contacts::orgMembers);
		b.soap("getGroupListAndUser", Contacts::groups);
		b.soap("getUserByKey", Contacts::search);
		b.soap("getShortNum", Contacts::shortNums);
		b.soap("getPersonContactsCount", Contacts::personalCount);
		b.soap("uploadContacts", Contacts::upload);
		b.soap("downloadContacts", Contacts::download);
	}

	/** The codes of a scope or code list, in order, without blanks and repeats. */
	static Set<String> codes(String list) {
		Set<String> codes = new LinkedHashSet<String>();
		for (String code : list.replace("/", ",").split(",")) {
			if (!code.trim().isEmpty()) {
				codes.add(code.trim());
			}
		}
		return codes;
	}

	private static List<JSONObject> rows(Call c, String table, String zongji) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = c.state.table(table);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("zongji").equals(zongji)) {
				rows.add(all.getJSONObject(i));
			}
		}
		return rows;
	}

	private static JSONObject row(Call c, String table, String zongji, String code) throws JSONException {
		for (JSONObject row : rows(c, table, zongji)) {
			if (row.optString("code").equals(code)) {
				return row;
			}
		}
		return null;
	}

	private static boolean under(JSONObject user, String orgCode) {
		return ("," + user.optString("organizationline") + ",").contains("," + orgCode + ",");
	}

	private static boolean inGroup(JSONObject group, String phone) throws JSONException {
		JSONArray members = group.optJSONArray("members");
		for (int i = 0; members != null && i < members.length(); i++) {
			if (members.getString(i).equals(phone)) {
				return true;
			}
		}
		return false;
	}

	/** The people of the company that the codes cover: the subtrees of the orgs and the members of the groups. */
	static List<JSONObject> members(Call c, String zongji, Set<String> codes) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject user : rows(c, "users", zongji)) {
			for (String code : codes) {
				JSONObject group = row(c, "groups", zongji, code);
				if (code.equals("-2") || under(user, code) || (group != null && inGroup(group, user.getString("phone")))) {
					found.add(user);
					break;
				}
			}
		}
		return found;
	}

	private static int level(Call c, JSONObject org) throws JSONException {
		int level = 1;
		for (JSONObject o = org; !o.optString("parent").isEmpty() && level < 100; level++) {
			o = row(c, "orgs", o.getString("zongji"), o.getString("parent"));
			if (o == null) {
				break;
			}
		}
		return level;
	}

	private static JSONObject org(Call c, JSONObject org) throws JSONException {
		String zongji = org.getString("zongji");
		JSONObject parent = row(c, "orgs", zongji, org.optString("parent"));
		List<JSONObject> orgs = rows(c, "orgs", zongji);
		Set<String> self = new LinkedHashSet<String>();
		self.add(org.getString("code"));
		return new JSONObject().put("code", org.getString("code")).put("name", org.getString("name"))
				.put("supercode", org.optString("parent")).put("supername", parent == null ? "" : parent.getString("name"))
				.put("sort_num", String.valueOf(orgs.indexOf(org) + 1)).put("level", level(c, org))
				.put("total_user", members(c, zongji, self).size());
	}

	private static JSONObject user(Call c, JSONObject user) throws JSONException {
		JSONObject u = new JSONObject().put("id", String.valueOf(rows(c, "users", user.getString("zongji")).indexOf(user) + 1))
				.put("name", user.getString("name")).put("phone", user.getString("phone"))
				.put("organization", user.optString("organization")).put("organization_name", user.optString("organization_name"))
				.put("job", user.optString("job")).put("shortnum", user.optString("shortnum"))
				.put("sort_num", rows(c, "users", user.getString("zongji")).indexOf(user) + 1);
		for (String key : new String[] { "loc_property", "location_mode" }) {
			if (user.has(key)) {
				u.put(key, user.getString(key));
			}
		}
		return u;
	}

	/** The orgs a scope names (its roots on the contacts screens), and whether it names groups. */
	private static String orgsOfScope(Call c) throws JSONException {
		String zongji = c.user().getString("zongji");
		JSONArray orgs = new JSONArray();
		boolean hasGroup = false;
		for (String code : codes(c.get("orgCodes"))) {
			for (JSONObject o : rows(c, "orgs", zongji)) {
				if (code.equals("-2") ? o.optString("parent").isEmpty() : o.getString("code").equals(code)) {
					orgs.put(org(c, o));
				}
			}
			hasGroup |= row(c, "groups", zongji, code) != null;
		}
		return Call.ok(0, "").put("organization", orgs).put("hasgroup", hasGroup ? "yes" : "no").toString();
	}

	/**
	 * type "2": one level of an org (orgCode), its child orgs and its own people; type "1": everyone in the
	 * subtrees of the orgs (orgCodes), as the export to the phone reads them.
	 */
	private static String orgMembers(Call c) throws JSONException {
		String zongji = c.user().getString("zongji");
		JSONObject reply = Call.ok(0, "");
		JSONArray users = new JSONArray();
		if ("1".equals(c.get("type"))) {
			for (JSONObject u : members(c, zongji, codes(c.get("orgCodes") + "," + c.get("orgCode")))) {
				users.put(user(c, u));
			}
			return reply.put("user", users).toString();
		}
		String code = c.get("orgCode");
		JSONArray orgs = new JSONArray();
		for (JSONObject o : rows(c, "orgs", zongji)) {
			if (o.optString("parent").equals(code)) {
				orgs.put(org(c, o));
			}
		}
		for (JSONObject u : rows(c, "users", zongji)) {
			if (u.optString("organization").equals(code)) {
				users.put(user(c, u));
			}
		}
		return reply.put("organization", orgs).put("user", users).toString();
	}

	/** The groups a scope names, with their members; a member carries the group's code. */
	private static String groups(Call c) throws JSONException {
		String zongji = c.user().getString("zongji");
		JSONArray groups = new JSONArray();
		JSONArray users = new JSONArray();
		for (String code : codes(c.get("groupCodes"))) {
			JSONObject g = row(c, "groups", zongji, code);
			if (g == null) {
				continue;
			}
			Set<String> self = new LinkedHashSet<String>();
			self.add(code);
			List<JSONObject> members = members(c, zongji, self);
			groups.put(new JSONObject().put("code", code).put("name", g.getString("name")).put("zongji", zongji)
					.put("time", g.optString("time")).put("remark", g.optString("remark"))
					.put("sort_num", rows(c, "groups", zongji).indexOf(g) + 1).put("total_user", members.size()));
			for (JSONObject u : members) {
				users.put(user(c, u).put("code", code));
			}
		}
		return Call.ok(0, "").put("group", groups).put("user", users).toString();
	}

	private static final HanyuPinyinOutputFormat PINYIN = new HanyuPinyinOutputFormat();
	static {
		PINYIN.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		PINYIN.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		PINYIN.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/** The name's full pinyin and its initials, lower case: 张伟 gives {"zhangwei", "zw"}. */
	private static String[] pinyin(String name) {
		StringBuilder full = new StringBuilder(), heads = new StringBuilder();
		for (char ch : name.toCharArray()) {
			String[] p = null;
			try {
				p = PinyinHelper.toHanyuPinyinStringArray(ch, PINYIN);
			} catch (Exception e) {
				p = null;
			}
			String s = p != null && p.length > 0 ? p[0] : String.valueOf(Character.toLowerCase(ch));
			full.append(s);
			heads.append(s.charAt(0));
		}
		return new String[] { full.toString(), heads.toString() };
	}

	/** People of the scope whose name, pinyin (full or initials) or phone holds the key. */
	private static String search(Call c) throws JSONException {
		String zongji = c.user().getString("zongji");
		String key = c.get("key").trim().toLowerCase();
		JSONArray users = new JSONArray();
		for (JSONObject u : members(c, zongji, codes(c.get("orgCodes")))) {
			String[] py = pinyin(u.getString("name"));
			if (!key.isEmpty() && (u.getString("name").contains(key) || u.getString("phone").contains(key)
					|| py[0].contains(key) || py[1].contains(key))) {
				users.put(user(c, u));
			}
		}
		if (users.length() == 0) {
			return Call.result(-1, "没有找到相关联系人");
		}
		return Call.ok(0, "").put("user", users).toString();
	}

	/** The company's short numbers. */
	private static String shortNums(Call c) throws JSONException {
		JSONArray nums = new JSONArray();
		for (JSONObject u : rows(c, "users", c.user().getString("zongji"))) {
			if (!u.optString("shortnum").isEmpty()) {
				nums.put(new JSONObject().put("phone", u.getString("phone")).put("shortnum", u.getString("shortnum")));
			}
		}
		return Call.ok(0, "").put("user", nums).toString();
	}

	/** The signed-in user's backup of one kind (1 phone, 2 UIM card), or null. */
	private static JSONObject backup(Call c, int contactType) throws JSONException {
		JSONObject me = c.user();
		for (JSONObject row : rows(c, "personal_contacts", me.getString("zongji"))) {
			if (row.getString("phone").equals(me.getString("phone")) && row.getInt("contactType") == contactType) {
				return row;
			}
		}
		return null;
	}

	private static String personalCount(Call c) throws JSONException {
		JSONObject phone = backup(c, 1), card = backup(c, 2);
		return Call.ok(0, "").put("phonenum", phone == null ? 0 : phone.getJSONArray("contacts").length())
				.put("cardnum", card == null ? 0 : card.getJSONArray("contacts").length()).toString();
	}

	/** A new backup of one kind replaces the user's earlier one. */
	private static String upload(Call c) throws JSONException {
		JSONObject me = c.user();
		int contactType = Integer.parseInt(c.get("contactType"));
		JSONArray contacts = new JSONArray(c.get("contactsJsonArray"));
		JSONObject row = backup(c, contactType);
		if (row == null) {
			row = new JSONObject().put("zongji", me.getString("zongji")).put("phone", me.getString("phone"))
					.put("contactType", contactType);
			c.state.table("personal_contacts").put(row);
		}
		row.put("contacts", contacts);
		return Call.result(0, "成功备份" + contacts.length() + "个联系人");
	}

	private static String download(Call c) throws JSONException {
		JSONObject row = backup(c, Integer.parseInt(c.get("contactType")));
		return Call.ok(0, "").put("contact", row == null ? new JSONArray() : row.getJSONArray("contacts")).toString();
	}
}
