/*
 * Reads the result header and the contact counts from JSON replies, and other parsers call it
 * after their own parsing.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.ContactCount;
import com.pelnelio.tianyi.bean.ResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultObject {
	public static ResultBean parseResultBeanFromJson(String jsonData) throws JSONException,Exception{
   	 ResultBean result = new ResultBean();
   	 JSONObject _jsonObj = new JSONObject(jsonData);
   	 // A missing "ret" becomes -1000 and a missing "retMsg" becomes "". Callers such as
   	 // PhotoReportObject depend on this for the header.
   	 result.setRet_(_jsonObj.has("ret") ? _jsonObj.getInt("ret"):-1000);
   	 result.setRegMag_(_jsonObj.has("retMsg") ? _jsonObj.getString("retMsg"):"");
   	 return result;
	   }
	
	/**
	 * Each count defaults to 0 when absent. "cardnum" fills the uim count and "phonenum" fills the
	 * phone count.
	 */
	public static ContactCount parseRetFromJson(String jsonData) throws JSONException,Exception{
		ContactCount count = new ContactCount();
	   	JSONObject _jsonObj = new JSONObject(jsonData);
	   	int uim_cont=0;
	   	if(_jsonObj.has("cardnum")){
	   		uim_cont = _jsonObj.getInt("cardnum");
	   	}
	   	int phone_cont=0;
	   	if(_jsonObj.has("phonenum")){
	   		phone_cont = _jsonObj.getInt("phonenum");
	   	}
	   	count.setPhone_count_(phone_cont);
	   	count.setUim_count_(uim_cont);
	   	return count;
		   }
}
