/*
 * Parses a customer information reply into a CustomList. getCustoms passes the text of "custinfo"
 * to getCustomLists, which parses it as an array. Each element goes through parseCustomFromJson,
 * where every field is read as a string and defaults to "" when absent. getCustoms then adds the
 * ResultBean from ResultObject and the next-page flag.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.CustomList;
import com.pelnelio.tianyi.bean.ResultBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户信息解析
 * @ClassName: CustomObject
 */
public class CustomObject {
	
	/**
	 * Maps one customer object key by key. Every value goes through getString, so no field is
	 * converted to a number here.
	 */
	public static Custom parseCustomFromJson(String JsonData)
			throws JSONException, Exception {
		JSONObject _jsonObj = null;
		Custom _custom = new Custom();
		_jsonObj = new JSONObject(JsonData);
		_custom.setId(_jsonObj.has("id") ? _jsonObj
				.getString("id") : "");
		_custom.setArea(_jsonObj.has("area") ? _jsonObj
				.getString("area") : "");
		_custom.setLine(_jsonObj.has("line") ? _jsonObj
				.getString("line") : "");
		_custom.setName(_jsonObj.has("name") ? _jsonObj
				.getString("name") : "");
		_custom.setCode(_jsonObj.has("code") ? _jsonObj
				.getString("code") : "");
		_custom.setAddress(_jsonObj.has("address") ? _jsonObj
				.getString("address") : "");
		_custom.setLinkman(_jsonObj.has("linkman") ? _jsonObj
				.getString("linkman") : "");
		// The key "linkmannum" is stored through setLinkmannuk.
		_custom.setLinkmannuk(_jsonObj.has("linkmannum") ? _jsonObj
				.getString("linkmannum") : "");
		// The JSON key is spelled "bussness"; a reply using another spelling leaves this field "".
		_custom.setBusness(_jsonObj.has("bussness") ? _jsonObj
				.getString("bussness") : "");
		_custom.setGoods(_jsonObj.has("goods") ? _jsonObj
				.getString("goods") : "");
		// The scope id comes from "scopeid" and the scope name from "scope".
		_custom.setScopeId_(_jsonObj.has("scopeid") ? _jsonObj
				.getString("scopeid") : "");
		_custom.setScopeName_(_jsonObj.has("scope") ? _jsonObj
				.getString("scope") : "");
		_custom.setType(_jsonObj.has("type") ? _jsonObj
				.getString("type") : "");
		// Coordinates stay as the strings sent by the server; callers must parse them themselves.
		_custom.setLat(_jsonObj.has("lat") ? _jsonObj
				.getString("lat") : "");
		_custom.setLot(_jsonObj.has("lot") ? _jsonObj
				.getString("lot") : "");
		_custom.setPattern(_jsonObj.has("pattern") ? _jsonObj
				.getString("pattern") : "");
		_custom.setReporter(_jsonObj.has("reporter") ? _jsonObj
				.getString("reporter") : "");
		_custom.setTime(_jsonObj.has("time") ? _jsonObj
				.getString("time") : "");
		_custom.setLevel(_jsonObj.has("level") ? _jsonObj
				.getString("level") : "");
		_custom.setResult(_jsonObj.has("result") ? _jsonObj
				.getString("result") : "");
		_custom.setApprover(_jsonObj.has("approver") ? _jsonObj
				.getString("approver") : "");
		// The key "zongji" is stored through setZhongji_.
		_custom.setZhongji_(_jsonObj.has("zongji") ? _jsonObj
				.getString("zongji") : "");
		_custom.setRemark(_jsonObj.has("remark") ? _jsonObj
				.getString("remark") : "");
		
		
		return _custom;
	}
	
	
	/**
	 * @Description: 客户信息列表的解析
	 * @param jsonDate
	 * @return
	 * @throws Exception 
	 */
	public static List<Custom> getCustomLists(String jsonDate) throws Exception {
		Custom bean;
		List<Custom> list = new ArrayList<Custom>();
		// The text must be a JSON array; one element that fails to parse aborts the whole list.
		JSONArray _jsonArray = new JSONArray(jsonDate);
		for (int i = 0; i < _jsonArray.length(); i++) {
			bean =parseCustomFromJson(_jsonArray.getString(i));
			list.add(bean);
		}
		return list;
	}
	
	
	/**
	 * @Description: 客户信息返回数据的解析
	 * @param jsonDate
	 * @return
	 * @throws Exception 
	 */
	public static CustomList getCustoms(String jsonDate) throws Exception {
		CustomList CustomList_= new CustomList();
		JSONObject _jsonObject = new JSONObject(jsonDate);
		// If "custinfo" is absent, no list is set on the result bean.
		if(_jsonObject.has("custinfo")) {
			List<Custom> list = getCustomLists(_jsonObject.getString("custinfo"));
			CustomList_.setCustomList_(list);
		}
		ResultBean result = ResultObject.parseResultBeanFromJson(jsonDate);
		CustomList_.setResult_(result);
		// The paging flag stays a raw string, defaulting to "no" when the key is absent.
		CustomList_.setHasNextPage_(_jsonObject.has("hasnextpage") ? _jsonObject.getString("hasnextpage") : "no");
		return CustomList_;
	}

}
