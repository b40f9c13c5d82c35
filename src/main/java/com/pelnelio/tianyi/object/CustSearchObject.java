/*
 * Parses a customer search reply into a CustomerSearchResp. getCustomerSearchBeans passes the text
 * of "rows" to getCustomerSearchResps. That method parses it as an array and maps each element
 * through parseCustomerSearchBeanFromJson, keeping only id, area and name. The ResultBean from
 * ResultObject is attached last.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.CustomerSearchBean;
import com.pelnelio.tianyi.bean.CustomerSearchResp;
import com.pelnelio.tianyi.bean.ResultBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户查询解析
 * @ClassName: CustSearchObject
 */
public class CustSearchObject {
	/**解析客户查询结果
	 * Decription:解析客户查询结果
	 * @param JsonData
	 * @return
	 * @throws Exception 
	 * @throws JSONException 
	 */
	public static CustomerSearchBean parseCustomerSearchBeanFromJson(String JsonData)
			throws JSONException, Exception {
		JSONObject _jsonObj = null;
		CustomerSearchBean _custSearchBean = new CustomerSearchBean();
		_jsonObj = new JSONObject(JsonData);
		_custSearchBean.setId(_jsonObj.has("id") ? _jsonObj
				.getString("id") : "");
		_custSearchBean.setArea(_jsonObj.has("area") ? _jsonObj
				.getString("area") : "");
		_custSearchBean.setName(_jsonObj.has("name") ? _jsonObj
				.getString("name") : "");
		return _custSearchBean;
	}
	/**
	 * @Description: 客户查询列表的解析
	 * @param jsonDate
	 * @return
	 * @throws Exception 
	 */
	public static ArrayList<CustomerSearchBean> getCustomerSearchResps(String jsonDate) throws Exception {
		CustomerSearchBean bean;
		ArrayList<CustomerSearchBean> list = new ArrayList<CustomerSearchBean>();
		// The text must be a JSON array, or a JSONException is thrown.
		JSONArray _jsonArray = new JSONArray(jsonDate);
		for (int i = 0; i < _jsonArray.length(); i++) {
			bean =parseCustomerSearchBeanFromJson(_jsonArray.getString(i));
			list.add(bean);
		}
		return list;
	}
	/**
	 * @Description: 客户查询返回数据的解析
	 * @param jsonDate
	 * @return
	 * @throws Exception 
	 */
	public static CustomerSearchResp getCustomerSearchBeans(String jsonDate) throws Exception {
		CustomerSearchResp CustomerSearchResp_= new CustomerSearchResp();
		JSONObject _jsonObject = new JSONObject(jsonDate);
		// Without "rows", the response carries only the result and no list is set.
		if(_jsonObject.has("rows")) {
			ArrayList<CustomerSearchBean> list = getCustomerSearchResps(_jsonObject.getString("rows"));
			CustomerSearchResp_.setList(list);
		}
		// The result fields are read from the whole reply string.
		ResultBean result = ResultObject.parseResultBeanFromJson(jsonDate);
		CustomerSearchResp_.setResultBean(result);
		return CustomerSearchResp_;
	}
}
