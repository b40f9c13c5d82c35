/*
 * Part of the back-end stand-in (see Backend): the company's documents (资料查询).
 *   data_types  {zongji, id, typeName}; a user sees the types whose ids are in his dataTypeIds (login
 *               field, ids joined by ","), an administrator (isAdmin) all of the company's.
 *   documents   {zongji, id, typeId, title, content, fileType, publisher, phone, addTime, files:[names]};
 *               each file is one of state.files, downloaded from backend.fileUrl(name).
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Documents {

	/** Rows of a page. */
	private static final int PAGE = 10;

	static void register(Backend b) {
		b.soap("getDataTypeList", Documents::types);
		b.soap("searchDataByKey", Documents::search);
	}

	/** The document types the caller may see, in id order. */
	private static List<JSONObject> visibleTypes(Call c) throws JSONException {
		JSONObject user = c.user();
		boolean admin = "true".equals(c.get("isAdmin"));
		List<String> ids = Arrays.asList(c.get("dataTypeIds").split(","));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : c.state.ofCompany("data_types", user.getString("zongji"))) {
			if (admin || ids.contains(t.getString("id"))) {
				rows.add(t);
			}
		}
		return rows;
	}

	/** The rows of page (from 1) and whether more follow, into the reply. */
	private static JSONObject page(Call c, List<JSONObject> rows, JSONObject reply) throws JSONException {
		int page = Math.max(1, Integer.parseInt(c.get("page")));
		JSONArray array = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
			array.put(rows.get(i));
		}
		return reply.put("array", array).put("hasMore", rows.size() > page * PAGE);
	}

	private static String types(Call c) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : visibleTypes(c)) {
			rows.add(new JSONObject().put("id", t.getString("id")).put("typeName", t.getString("typeName")));
		}
		return page(c, rows, Call.ok(0, "")).toString();
	}

	/**
	 * The documents of the visible types, newest first: of one type (typeId carries the type's name,
	 * as DataTypeActivity hands it on), or whose title holds the keyword; neither: all of them.
	 */
	private static String search(Call c) throws JSONException {
		List<String> typeIds = new ArrayList<String>();
		for (JSONObject t : visibleTypes(c)) {
			if (c.get("typeId").isEmpty() || c.get("typeId").equals(t.getString("typeName"))) {
				typeIds.add(t.getString("id"));
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject d : c.state.ofCompany("documents", c.user().getString("zongji"))) {
			if (typeIds.contains(d.getString("typeId")) && d.getString("title").contains(c.get("keyword"))) {
				StringBuilder attachment = new StringBuilder();
				JSONArray files = d.getJSONArray("files");
				for (int i = 0; i < files.length(); i++) {
					attachment.append(i > 0 ? "|" : "").append(c.backend.fileUrl(files.getString(i)));
				}
				rows.add(new JSONObject().put("id", d.getString("id")).put("title", d.getString("title"))
						.put("content", d.optString("content")).put("fileType", d.optString("fileType"))
						.put("publisher", d.optString("publisher")).put("phone", d.optString("phone"))
						.put("addTime", d.optString("addTime")).put("attachment", attachment.toString()));
			}
		}
		rows.sort((a, b) -> b.optString("addTime").compareTo(a.optString("addTime")));
		return page(c, rows, Call.ok(0, "")).toString();
	}
}
