/*
 * Parses a contact reply that carries user and group arrays side by side.
 * parseGroupContactBeanFromJson walks each array present and hands each element's text to
 * parseContactInfoFromJson or parseContactGroupBeanFromJson. It then attaches a ResultBean parsed
 * from the whole reply. String fields fall back to "" and the two counters to 0 when absent.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.ContactGroupBean;
import com.pelnelio.tianyi.bean.ContactGroupListResp;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.ResultBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人组相关操作
 */
public class ContactGroupObject {
	/**
	 * 解析联系人信息
	 * @param jsonData
	 * @return
	 * @throws JSONException
	 * @throws Exception
	 */
	public static ContactInfo parseContactInfoFromJson(String jsonData)
			throws JSONException, Exception
	{
		JSONObject _jsonObj = new JSONObject(jsonData);
		ContactInfo _contact = new ContactInfo();
		 // The name key fills setXingming, organization fills the code and organization_name the
		 // display name; loc_property goes to setLocPoperty_.
		 _contact.setXingming((_jsonObj.has("name")) ? _jsonObj.getString("name")
				 : "");
		 _contact.setPhone((_jsonObj.has("phone")) ? _jsonObj.getString("phone")
				 : "");
		 _contact.setJob((_jsonObj.has("job")) ? _jsonObj.getString("job")
				 : "");
		 _contact.setId((_jsonObj.has("id")) ? _jsonObj.getString("id")
				 : "");
		 _contact.setOrganizeName((_jsonObj.has("organization_name")) ? _jsonObj.getString("organization_name")
				 : "");
		 _contact.setOrganizeCode_((_jsonObj.has("organization")) ? _jsonObj.getString("organization")
				 : "");		 
		 _contact.setLocPoperty_((_jsonObj.has("loc_property")) ? _jsonObj.getString("loc_property")
				 : "");
		 
		return _contact;
		
	}
	
	public static ContactGroupBean parseContactGroupBeanFromJson(String jsonData)
			throws JSONException, Exception{
		JSONObject _jsonObj = new JSONObject(jsonData);
		ContactGroupBean group_ = new ContactGroupBean();
		 group_.setCode_((_jsonObj.has("code")) ? _jsonObj.getString("code")
				 : "");
		 group_.setName_((_jsonObj.has("name")) ? _jsonObj.getString("name")
				 : "");
		 group_.setZongji_((_jsonObj.has("zongji")) ? _jsonObj.getString("zongji")
				 : "");
		 group_.setTime_((_jsonObj.has("time")) ? _jsonObj.getString("time")
				 : "");		 
		 group_.setRemark_(( _jsonObj.has("remark"))? _jsonObj.getString("remark")
				 :"");
		 // sort_num and total_user are read with getInt, so a present value that cannot be read as
		 // a number throws JSONException instead of falling back to 0.
		 group_.setSort_num_((_jsonObj.has("sort_num")) ? _jsonObj.getInt("sort_num")
				 : 0);
		 group_.setTotal_user_((_jsonObj.has("total_user")) ? _jsonObj.getInt("total_user")
				 : 0);		  
		return group_;
	}
	
	/**
	 * 解析联系人列表
	 * @param jsonData
	 * @return
	 * @throws JSONException
	 * @throws Exception
	 */
	public static ContactGroupListResp parseGroupContactBeanFromJson(String jsonData)
	throws JSONException, Exception {
		ContactGroupListResp resp_ = new ContactGroupListResp();
		
		JSONObject _jsonObj = new JSONObject(jsonData);
		// The array, size and index variables are shared by both loops; each loop rereads the size
		// from its own array first.
		JSONArray __jsonArray;
		int __size;
		int i;
		// A reply without user leaves contacts unset, and likewise groups without group;
		// getJSONArray throws if either key holds something other than an array.
		if(_jsonObj.has("user")){
			 __jsonArray = _jsonObj.getJSONArray("user");
			 __size = __jsonArray.length();
			 List<ContactInfo> contacts_ = new ArrayList<ContactInfo>();
			for (i = 0; i < __size; i++){
				ContactInfo contact_ = ContactGroupObject.parseContactInfoFromJson(__jsonArray.getString(i));
				contacts_.add(contact_);
			 }
			resp_.setContacts_(contacts_);
		}
		if(_jsonObj.has("group")){
			 __jsonArray = _jsonObj.getJSONArray("group");
			 __size = __jsonArray.length();
			 List<ContactGroupBean> groups_ = new ArrayList<ContactGroupBean>();
			for (i = 0; i < __size; i++){
				ContactGroupBean group_ = ContactGroupObject.parseContactGroupBeanFromJson(__jsonArray.getString(i));
				groups_.add(group_);
			 }
			resp_.setGroups_(groups_);
		}
		// The result is parsed after both arrays, so an exception in either array stops the method
		// before a result is set.
		ResultBean result_ = ResultObject.parseResultBeanFromJson(jsonData);
		resp_.setResult_(result_);
		
		return resp_;
		
	}	

}
