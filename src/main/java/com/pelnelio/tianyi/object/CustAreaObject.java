/*
 * Parses a customer-area reply into a CustAreaResp. getCustAreaBeans takes the "area" value and
 * hands its text to getCustAreaResps. That method parses the text as an array and turns each
 * element into a CustAreaBean through parseCustAreaBeanFromJson. The ResultBean from ResultObject
 * is then added. Absent keys default to "" or to 0.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.CustAreaBean;
import com.pelnelio.tianyi.bean.CustAreaResp;
import com.pelnelio.tianyi.bean.ResultBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户区域类解析
 * @ClassName: CustAreaObject
 */
public class CustAreaObject {
	/**解析客户区域
	 * Decription:解析客户区域
	 * @param JsonData
	 * @return
	 * @throws Exception 
	 * @throws JSONException 
	 */
	public static CustAreaBean parseCustAreaBeanFromJson(String JsonData)
			throws JSONException, Exception {
		JSONObject _jsonObj = null;
		CustAreaBean _custAreaBean = new CustAreaBean();
		_jsonObj = new JSONObject(JsonData);
		_custAreaBean.setCode_(_jsonObj.has("code") ? _jsonObj
				.getString("code") : "");
		_custAreaBean.setName_(_jsonObj.has("name") ? _jsonObj
				.getString("name") : "");
		// This parser reads the underscored keys super_code and super_name.
		_custAreaBean.setSuper_coder_(_jsonObj.has("super_code") ? _jsonObj
				.getString("super_code") : "");
		_custAreaBean.setSuper_name_(_jsonObj.has("super_name") ? _jsonObj
				.getString("super_name") : "");
		// getInt throws if sort_num is present but not numeric.
		_custAreaBean.setSort_num_(_jsonObj.has("sort_num") ? _jsonObj
				.getInt("sort_num") : 0);
		_custAreaBean.setLevel_code_(_jsonObj.has("level_code") ? _jsonObj
				.getString("level_code") : "");
		_custAreaBean.setZongji_(_jsonObj.has("zongji") ? _jsonObj
				.getString("zongji") : "");
		_custAreaBean.setTime_(_jsonObj.has("time") ? _jsonObj
				.getString("time") : "");
		
		return _custAreaBean;
	}
	
	
	/**
	 * @Description: 客户区域列表的解析
	 * @param jsonDate
	 * @return
	 * @throws Exception 
	 */
	public static List<CustAreaBean> getCustAreaResps(String jsonDate) throws Exception {
		CustAreaBean bean;
		List<CustAreaBean> list = new ArrayList<CustAreaBean>();
		// The input must be JSON array text. An object or other value throws JSONException.
		JSONArray _jsonArray = new JSONArray(jsonDate);
		for (int i = 0; i < _jsonArray.length(); i++) {
			bean =parseCustAreaBeanFromJson(_jsonArray.getString(i));
			list.add(bean);
		}
		return list;
	}
	
	
	/**
	 * @Description: 客户区域返回数据的解析
	 * @param jsonDate
	 * @return
	 * @throws Exception 
	 */
	public static CustAreaResp getCustAreaBeans(String jsonDate) throws Exception {
		CustAreaResp CustAreaResp_= new CustAreaResp();
		JSONObject _jsonObject = new JSONObject(jsonDate);
		if(_jsonObject.has("area")) {
			// "area" is taken as a string and parsed again as an array. If the key is absent, no
			// list is set on the response.
			List<CustAreaBean> list = getCustAreaResps(_jsonObject.getString("area"));
			CustAreaResp_.setList_(list);
		}
		// The result is parsed from the full reply, independently of the area list.
		ResultBean result = ResultObject.parseResultBeanFromJson(jsonDate);
		CustAreaResp_.setResult_(result);
		return CustAreaResp_;
	}
}
