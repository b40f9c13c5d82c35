/* Part of the back-end stand-in (see Backend): phone conferences (电话会议); calling the numbers out is the telecom's and stays out. */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table "phone_meetings": {id, zongji, sponsor (phone), sponsor_name, time, receivers, orgCodes, groupCodes,
 * numbers:[phone]}: the numbers are the people picked one by one and everyone in the picked orgs and groups.
 */
class PhoneMeetings {

	static void register(Backend b) {
		b.soap("sendPhoneMeeting", PhoneMeetings::sponsor);
	}

	private static String sponsor(Call c) throws JSONException {
		JSONObject me = c.user();
		Set<String> numbers = new LinkedHashSet<String>(Contacts.codes(c.get("receivers")));
		for (JSONObject u : Contacts.members(c, me.getString("zongji"), Contacts.codes(c.get("orgCodes") + "," + c.get("groupCodes")))) {
			numbers.add(u.getString("phone"));
		}
		if (numbers.isEmpty()) {
			return Call.result(-1, "请选择与会人员");
		}
		c.state.table("phone_meetings").put(new JSONObject().put("id", c.state.newId()).put("zongji", me.getString("zongji"))
				.put("sponsor", me.getString("phone")).put("sponsor_name", me.getString("name"))
				.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("receivers", c.get("receivers")).put("orgCodes", c.get("orgCodes")).put("groupCodes", c.get("groupCodes"))
				.put("numbers", new JSONArray(numbers)));
		return Call.result(0, "电话会议已发起，请注意接听来电");
	}
}
