/*
 * Builds the beans for one group of an organization from server JSON replies.
 * parseGroupContactBeanFromJson walks the "user" array into ContactInfo objects and the "group"
 * array into OrganizeBean objects, passing each element's text to the single-object parsers. It
 * then attaches the ResultBean that ResultObject reads from the same whole string. Absent keys
 * fall back to an empty string, or to 0 for numeric fields. A value the org.json getter cannot
 * convert throws, which aborts the whole reply. All methods are static and share no state.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构里的人的解析
 * @ClassName: ContactGroupofOrgObject
 */
public class ContactGroupofOrgObject {
	
	/**
	 * 
	 * @Title: parseContactInfoFromJson
	 * @Description: 联系人解析
	 * @param JsonData
	 * @return
	 * @throws JSONException
	 * @throws Exception
	 */
	public static ContactInfo parseContactInfoFromJson(String JsonData)
			throws JSONException, Exception {
		JSONObject _jsonObj = null;
		ContactInfo _contact = new ContactInfo();
		_jsonObj = new JSONObject(JsonData);
		_contact.setXingming(_jsonObj.has("name") ? _jsonObj
				.getString("name") : "");
		
		_contact.setPhone(_jsonObj.has("phone") ? _jsonObj
				.getString("phone") : "");
		
		_contact.setJob(_jsonObj.has("job") ? _jsonObj
				.getString("job") : "");
		_contact.setId(_jsonObj.has("id") ? _jsonObj
				.getString("id") : "");
		_contact.setOrganizeName(_jsonObj.has("organization_name") ? _jsonObj
				.getString("organization_name") : "");
		_contact.setOrganizeCode_(_jsonObj.has("code") ? _jsonObj
				.getString("code") : "");
		// Holds the "organization" value, or "" when the key is absent; it is merged into the
		// organize code below.
		String cCode_="";
	
			 cCode_=_jsonObj.has("organization") ? _jsonObj
					.getString("organization") : "";
		
		
		// 组编码与机构编码以逗号拼接
		if (!StringUtils.isEmpty(_contact.getOrganizeCode_())) {
			// With code "G01" and organization "ORG9" the stored code becomes "G01,ORG9". If
			// organization is absent, the result is "G01," with an empty part after the comma.
			_contact.setOrganizeCode_(_contact.getOrganizeCode_() + "," + cCode_);
		} else {
			// An empty code leaves only the organization value, which may itself be "".
			_contact.setOrganizeCode_(cCode_);
		}

		_contact.setLocPoperty_(_jsonObj.has("loc_property") ? _jsonObj
				.getString("loc_property") : "");
		_contact.setShortnum(_jsonObj.has("shortnum") ? _jsonObj.getString("shortnum")
				: "");
		_contact.setLocation_mode(_jsonObj.has("location_mode") ? _jsonObj.getString("location_mode")
				: "");
		// getInt throws JSONException if sort_num is present but not numeric, failing the whole
		// list parse.
		_contact.setSort_num(_jsonObj.has("sort_num") ? _jsonObj
				.getInt("sort_num") : 0);
		return _contact;
	}

	/**
	 * 
	 * @Title: parseContactGroupBeanFromJson
	 * @Description: 机构（组）数据解析
	 * @param JsonData
	 * @return
	 * @throws JSONException
	 * @throws Exception
	 */
	public static com.pelnelio.tianyi.bean.OrganizeBean parseContactGroupBeanFromJson(
			String JsonData) throws JSONException, Exception {
		JSONObject _jsonObj = null;
		com.pelnelio.tianyi.bean.OrganizeBean group_ = new com.pelnelio.tianyi.bean.OrganizeBean();
		_jsonObj = new JSONObject(JsonData);
		group_.setCode_(_jsonObj.has("code") ? _jsonObj
				.getString("code") : "");
		group_.setName_(_jsonObj.has("name") ? _jsonObj
				.getString("name") : "");
		group_.setZongji_(_jsonObj.has("zongji") ? _jsonObj
				.getString("zongji") : "");
		group_.setTime_(_jsonObj.has("time") ? _jsonObj
				.getString("time") : "");
		group_.setRemark_(_jsonObj.has("remark") ? _jsonObj
				.getString("remark") : "");
		group_.setSort_num_(_jsonObj.has("sort_num") ? _jsonObj
				.getInt("sort_num") : 0);
		group_.setUserCount_(_jsonObj.has("total_user") ? _jsonObj
				.getInt("total_user"): 0);
		// These two values are fixed whatever the JSON holds, so every group bean built here
		// carries super code "-1" and type 1.
		group_.setSuper_coder_("-1");
		group_.setType_(1);
		
		return group_;
	}

	/**
	 * 
	 * @Title: parseGroupContactBeanFromJson
	 * @Description: 组里成员列表数据解析
	 * @param JsonData
	 * @return
	 * @throws JSONException
	 * @throws Exception
	 */
	public static com.pelnelio.tianyi.bean.OrganizeContactBeanList parseGroupContactBeanFromJson(
			String JsonData) throws JSONException, Exception {
		com.pelnelio.tianyi.bean.OrganizeContactBeanList resp_ = new com.pelnelio.tianyi.bean.OrganizeContactBeanList();
		JSONObject _jsonObj = null;
		JSONArray __jsonArray = null;
		int __size;
		_jsonObj = new JSONObject(JsonData);
		// When "user" is absent, setContacts is never called, so the bean keeps its own default
		// for contacts.
		if (_jsonObj.has("user")) {
			__jsonArray = _jsonObj.getJSONArray("user");
			__size = __jsonArray.length();
			ContactInfo contact_;
			List<ContactInfo> contacts_ = new ArrayList<ContactInfo>();
			for (int i = 0; i < __size; i++) {
				// getString(i) returns the element's JSON text, which the single-contact parser
				// parses again into its own JSONObject.
				contact_ = parseContactInfoFromJson(__jsonArray.getString(i));
				contacts_.add(contact_);
			}
			resp_.setContacts(contacts_);
		}
		if (_jsonObj.has("group")) {
			__jsonArray = _jsonObj.getJSONArray("group");
			__size = __jsonArray.length();
			com.pelnelio.tianyi.bean.OrganizeBean group_;
			List<com.pelnelio.tianyi.bean.OrganizeBean> groups_ = new ArrayList<com.pelnelio.tianyi.bean.OrganizeBean>();
			for (int i = 0; i < __size; i++) {
				group_ = parseContactGroupBeanFromJson(__jsonArray
						.getString(i));
				groups_.add(group_);
			}
			resp_.setOraanizes(groups_);
		}
		// The result fields are read from the full reply string, independently of the two arrays
		// parsed above.
		com.pelnelio.tianyi.bean.ResultBean result_ = ResultObject
				.parseResultBeanFromJson(JsonData);
		resp_.setResult_(result_);
		// Logs how many groups and how many people were parsed.
		LogUtil.showPrint("机构:"+resp_.getOraanizes().size());
		LogUtil.showPrint("人:"+resp_.getContacts().size());
		return resp_;
	}
}
