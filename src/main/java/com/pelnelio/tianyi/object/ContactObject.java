/*
 * Turns several server replies about contacts, organizations, contact downloads, searches and
 * short numbers into beans. parseContactInfoFromJson and parseOrganizeBeanFromJson map one JSON
 * object's keys onto a bean, with defaults for absent keys. The list methods loop over a named
 * array and hand each element's text to those parsers or map it inline. They attach a ResultBean
 * either through ResultObject or by reading "ret" and "retMsg" directly. Methods are static and
 * keep no state. One element that fails to parse throws, and the caller gets no partial result.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.ContactListBean;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.ShortNumBean;
import com.pelnelio.tianyi.bean.ShortNumResp;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactObject {
	/**
	 * 解析联系人
	 * @Title: parseContactInfoFromJson
	 * @param JsonData
	 * @return ContactInfo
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
		// Here the organize code comes only from "organization", with no joining to "code".
		_contact.setOrganizeCode_(_jsonObj.has("organization") ? _jsonObj
				.getString("organization") : "");
		_contact.setPhone(_jsonObj.has("phone") ? _jsonObj
				.getString("phone") : "");
		_contact.setJob(_jsonObj.has("job") ? _jsonObj
				.getString("job") : "");
		_contact.setId(_jsonObj.has("id") ? _jsonObj
				.getString("id") : "");
		_contact.setOrganizeName(_jsonObj.has("organization_name") ? _jsonObj
				.getString("organization_name") : "");
		_contact.setLocPoperty_(_jsonObj.has("loc_property") ? _jsonObj
				.getString("loc_property") : "");
		_contact.setShortnum(_jsonObj.has("shortnum") ? _jsonObj.getString("shortnum")
				: "");
		// An absent location_mode defaults to "4" in this parser, not to "".
		_contact.setLocation_mode(_jsonObj.has("location_mode") ? _jsonObj.getString("location_mode")
				: "4");
		_contact.setSort_num(_jsonObj.has("sort_num") ? _jsonObj
				.getInt("sort_num") : 0);
		return _contact;
	}
	
	/**
	 * Decription:机构的解析
	 * @param JsonData
	 * @return
	 * @throws Exception 
	 * @throws JSONException 
	 */
	public static com.pelnelio.tianyi.bean.OrganizeBean parseOrganizeBeanFromJson(String JsonData)
			throws JSONException, Exception {
		JSONObject _jsonObj = null;
		com.pelnelio.tianyi.bean.OrganizeBean organize_ = new com.pelnelio.tianyi.bean.OrganizeBean();
		_jsonObj = new JSONObject(JsonData);
		organize_.setCode_(_jsonObj.has("code") ? _jsonObj
				.getString("code") : "");
		organize_.setName_(_jsonObj.has("name") ?_jsonObj.getString("name"):"");
		organize_.setSuper_coder_(_jsonObj.has("supercode") ?_jsonObj
				.getString("supercode"):"");
		organize_.setSuper_name_(_jsonObj.has("supername") ?_jsonObj
				.getString("supername"):"");
		// sort_num is read with getString and converted with Integer.parseInt. A value such as
		// "12" gives 12, while text like "1.5" or "" throws NumberFormatException.
		organize_.setSort_num_(_jsonObj.has("sort_num") ? Integer.parseInt(_jsonObj.getString("sort_num"))
				: 0);
		organize_.setLevel_(_jsonObj.has("level") ? _jsonObj.getInt("level")
				: 0);
		organize_.setUserCount_(_jsonObj.has("total_user") ? _jsonObj
				.getInt("total_user"): 0);
		// Logs each organization's total user count as it is parsed.
		LogUtil.showPrint("总共:"+organize_.getUserCount_());
		return organize_;
	}


	/**
	 * @Description: 机构列表的解析
	 * @param jsonDate
	 * @return
	 * @throws Exception 
	 */
	public static com.pelnelio.tianyi.bean.OrganizeBeanList getGenOrganize(String jsonDate) throws Exception {
		com.pelnelio.tianyi.bean.OrganizeBean bean;
		com.pelnelio.tianyi.bean.OrganizeBeanList allList_ = new com.pelnelio.tianyi.bean.OrganizeBeanList();
		List<com.pelnelio.tianyi.bean.OrganizeBean> list = new ArrayList<com.pelnelio.tianyi.bean.OrganizeBean>();
		JSONObject _object = new JSONObject(jsonDate);
		if(_object.has("organization")){
			// The array is rebuilt from the string form of "organization", so a value that is not
			// an array throws.
			JSONArray _jsonArray = new JSONArray(_object.getString("organization"));
			for (int i = 0; i < _jsonArray.length(); i++) {
				bean =parseOrganizeBeanFromJson(_jsonArray.getString(i));
				LogUtil.showPrint("------------");
				list.add(bean);
			} 
		}
		// Only the exact string "yes" counts. An absent key, "no", or another spelling such as
		// "YES" all give false.
		String _has = _object.has("hasgroup")?_object.getString("hasgroup"):"no";
		if(_has.equals("yes")){
			allList_.setHasGroup_(true);
			// Each organization is flagged with isHasGroup 1. list.set stores back the same
			// object, so the flag lives on the beans themselves.
			for (int i = 0; i < list.size(); i++) {
				com.pelnelio.tianyi.bean.OrganizeBean org_ = list.get(i);
				org_.setIsHasGroup_(1);
				list.set(i, org_);
			}
		}else{
			allList_.setHasGroup_(false);
		}
		// The result code and message come from the whole reply, not from the organization array.
		com.pelnelio.tianyi.bean.ResultBean result_ = ResultObject.parseResultBeanFromJson(jsonDate);
		allList_.setList_(list);
		allList_.setResult_(result_);
		return allList_;
	}
	/**
	 * 
	 * @Title: parseOrganizeContactBeanFromJson
	 * @Description: 机构的联系人列表
	 */
	public static com.pelnelio.tianyi.bean.OrganizeContactBeanList parseOrganizeContactBeanFromJson(
			String JsonData) throws JSONException, Exception {
		
		// Fills only the lists whose keys are present. No ResultBean is attached in this method.
		com.pelnelio.tianyi.bean.OrganizeContactBeanList organizeContactBean_ = new com.pelnelio.tianyi.bean.OrganizeContactBeanList();
		JSONObject _jsonObj = null;
		JSONArray __jsonArray = null;
		int __size;
		
		_jsonObj = new JSONObject(JsonData);
		
		if(_jsonObj.has("user")){
			__jsonArray = _jsonObj.getJSONArray("user");
			__size = __jsonArray.length();
			ContactInfo contact_;
			List<ContactInfo> contacts_ = new ArrayList<ContactInfo>();
			for(int i=0; i<__size; i++){
				contact_ = parseContactInfoFromJson(__jsonArray.getString(i));
				contacts_.add(contact_);
			}
			organizeContactBean_.setContacts(contacts_);
		}
		if (_jsonObj.has("organization")) {
			__jsonArray = _jsonObj.getJSONArray("organization");
			__size = __jsonArray.length();
			com.pelnelio.tianyi.bean.OrganizeBean organize_;
			List<com.pelnelio.tianyi.bean.OrganizeBean> organizes_ = new ArrayList<com.pelnelio.tianyi.bean.OrganizeBean>();
			for (int i = 0; i < __size; i++) {
				organize_ = parseOrganizeBeanFromJson(__jsonArray.getString(i));
				organizes_.add(organize_);
			}
			organizeContactBean_.setOraanizes(organizes_);
		}
		return organizeContactBean_;
	}
	/**
	 * 下载联系人的解析
	 * @param json
	 * @param subType
	 * @return
	 * @throws JSONException 
	 */
	public static ContactListBean getDownLoadContacts(String json,String subType) throws JSONException {
		ContactListBean listBean = new ContactListBean();
		JSONObject _jsonObj = new JSONObject(json);
		// A reply without "contact" still returns a bean with the result fields, but with no list
		// set.
		if(_jsonObj.has("contact")){
			List<ContactInfo> list = new ArrayList<ContactInfo>();
			JSONArray __jsonArray = _jsonObj.getJSONArray("contact");
			int __size = __jsonArray.length();
			for(int i=0;i<__size;i++){
				ContactInfo _contact = new ContactInfo();
				JSONObject __jsonObj = new JSONObject(__jsonArray.getString(i));
				// Download entries use their own keys: phone_number, homephone and company_number
				// map to phone, fixed phone and work phone.
				_contact.setPhone(__jsonObj.has("phone_number")?__jsonObj.getString("phone_number"):"");
				_contact.setEmail(__jsonObj.has("email")?__jsonObj.getString("email"):"");
				_contact.setXingming(__jsonObj.has("name")?__jsonObj.getString("name"):"");
				_contact.setCompany(__jsonObj.has("company")?__jsonObj.getString("company"):"");
				_contact.setJob(__jsonObj.has("job")?__jsonObj.getString("job"):"");
				_contact.setFixed_phone(__jsonObj.has("homephone")?__jsonObj.getString("homephone"):"");
				_contact.setWork_phone(__jsonObj.has("company_number")?__jsonObj.getString("company_number"):"");
				_contact.setLocPoperty_(__jsonObj.has("loc_property") ? __jsonObj
						.getString("loc_property") : "");
				_contact.setShortnum(__jsonObj.has("shortnum") ? __jsonObj.getString("shortnum")
						: "");
				_contact.setSort_num(__jsonObj.has("sort_num") ? __jsonObj
						.getInt("sort_num") : 0);
				// Every downloaded contact is stamped with the caller's subType, whatever the JSON
				// holds.
				_contact.setType(subType);
				list.add(_contact);
			}
			listBean.setList(list);
		}
		// The result is read directly here. A missing "ret" or "retMsg" leaves that field at
		// ResultBean's default.
		ResultBean reslutBean_ = new ResultBean();
		if(_jsonObj.has("ret"))
		{
			reslutBean_.setRet_(_jsonObj.getInt("ret"));
		}
		if(_jsonObj.has("retMsg"))
		{
			reslutBean_.setRegMag_(_jsonObj.getString("retMsg"));
		}
		listBean.setReslutBean_(reslutBean_);
		return listBean;
	}

	/**
	 * 搜索联系人的解析
	 * @param json
	 * @return
	 * @throws Exception 
	 */
	public static ContactListBean getSearchContacts(String json) throws Exception {
		ContactInfo contact;
		ContactListBean listBean = new ContactListBean();
		JSONObject _jsonObj;
		_jsonObj = new JSONObject(json);
		if(_jsonObj.has("user")){
			List<ContactInfo> list = new ArrayList<ContactInfo>();
			JSONArray __jsonArray = _jsonObj.getJSONArray("user");
			int __size = __jsonArray.length();
			for(int i=0;i<__size;i++){
				contact = new ContactInfo();
				// Each search hit goes through parseContactInfoFromJson, so its location_mode
				// defaults to "4" when absent.
				contact =parseContactInfoFromJson(__jsonArray.getString(i).toString());
				list.add(contact);
			}
			listBean.setList(list);
		}
		ResultBean reslutBean_ = new ResultBean();
		if(_jsonObj.has("ret"))
		{
			reslutBean_.setRet_(_jsonObj.getInt("ret"));
		}
		if(_jsonObj.has("retMsg"))
		{
			reslutBean_.setRegMag_(_jsonObj.getString("retMsg"));
		}
		listBean.setReslutBean_(reslutBean_);
		return listBean;
	}

	/**
	 * 获取短号
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static ShortNumResp getShortNum(String json) throws JSONException {
		ShortNumResp resp = new ShortNumResp();
		JSONObject jsonObj = new JSONObject(json);
		ArrayList<ShortNumBean> list = new ArrayList<ShortNumBean>();
		ResultBean resultBean = new ResultBean();
		// A missing "ret" becomes -1, which keeps the list empty below.
		resultBean.setRet_(jsonObj.has("ret")?jsonObj.getInt("ret"):-1);
		resultBean.setRegMag_(jsonObj.has("retMsg")?jsonObj.getString("retMsg"):"");
		resp.setResultBean(resultBean);
		// The list is filled only when ret is exactly 0 and "user" exists. For example,
		// {"ret":1,"user":[...]} yields an empty list.
		if(resultBean.getRet_()==0&&jsonObj.has("user")){ //如果返回结果为 0 ,表示请求成功，返回数据正常
			JSONArray jsonArray = jsonObj.getJSONArray("user");
			if(jsonArray!=null&&jsonArray.length()>0){
				for(int i=0;i<jsonArray.length();i++){
					// getJSONObject requires every element to be a JSON object; a string or number
					// element throws.
					JSONObject obj = jsonArray.getJSONObject(i);
					ShortNumBean bean = new ShortNumBean();
					bean.setPhone(obj.has("phone")?obj.getString("phone"):"");
					bean.setShort_num(obj.has("shortnum")?obj.getString("shortnum"):"");
					list.add(bean);
				}
			}
		}
		// The list is always set, so callers get an empty list rather than none on failure codes.
		resp.setShortNumList(list);
		return resp;
	}
}
