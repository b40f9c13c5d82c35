/*
 * Builds photo report beans from JSON. The entry point, getPhotoReportList, takes the top-level
 * document and hands its "paishe" member to getPhotoReportBeanLists. That method re-parses each
 * array element as text through parsePhotoReportBeanFromJson. The "org" member goes to
 * AttendanceObject.parseQueryOrgRecord, and the whole original text is parsed again by
 * ResultObject for ret and retMsg.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.PhotoReportBean;
import com.pelnelio.tianyi.bean.PhotoReportBeanList;
import com.pelnelio.tianyi.bean.QueryOrgRecordBean;
import com.pelnelio.tianyi.bean.ResultBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoReportObject {
	
	
	/**
	 * Expects the text of one JSON object. Every absent key becomes "", and the JSON keys
	 * "reporter", "time", "remark", "lat", "lot", "image" and "type" feed setters with different
	 * names.
	 */
	public static PhotoReportBean parsePhotoReportBeanFromJson(String jsonData) throws JSONException,Exception{
    	 JSONObject _jsonObj = new JSONObject(jsonData);
    	 PhotoReportBean attend_ = new PhotoReportBean();
    	 
    	 
    	 
    	 attend_.setId_(_jsonObj.has("id") ? _jsonObj.getString("id"):"");
    	 attend_.setZongji_(_jsonObj.has("zongji") ? _jsonObj.getString("zongji"):"");
    	 attend_.setReporter_name_(_jsonObj.has("reporter") ? _jsonObj.getString("reporter"):"");
    	 attend_.setReporter_phone_(_jsonObj.has("reporter_phone") ? _jsonObj.getString("reporter_phone"):"");
    	 attend_.setDate_(_jsonObj.has("time") ? _jsonObj.getString("time"):"");
    	 attend_.setRemarks_(_jsonObj.has("remark") ? _jsonObj.getString("remark"):"");
    	 attend_.setLatitude_(_jsonObj.has("lat") ? _jsonObj.getString("lat"):"");
    	 attend_.setLongitude_(_jsonObj.has("lot") ? _jsonObj.getString("lot"):"");
    	 attend_.setPattern_(_jsonObj.has("pattern") ? _jsonObj.getString("pattern"):"");
    	 attend_.setLocation_(_jsonObj.has("location") ? _jsonObj.getString("location"):"");
    	 attend_.setTitle_(_jsonObj.has("title") ? _jsonObj.getString("title"):"");
    	 attend_.setImages_(_jsonObj.has("image") ? _jsonObj.getString("image"):"");
    	 attend_.setReport_type_(_jsonObj.has("type") ? _jsonObj.getString("type"):"");
    	 attend_.setVideourl_(_jsonObj.has("videourl") ? _jsonObj.getString("videourl"):"");
    	 // "issendorders" defaults to "否". The flag is true only for the exact string "是"; any
    	 // other value, including a missing key, gives false.
    	 String ret="否";
    	 if(_jsonObj.has("issendorders")){
    		 ret=_jsonObj.getString("issendorders");
    	 }
   	 	 if(ret.equals("是")){
   	 		attend_.setSendOrders_(true);
   	 	 }else{
   	 		attend_.setSendOrders_(false);
   	 	 }
   	 	 
   	 	return attend_;
    }


	/**
	 * Each element is taken as a string and parsed again, so every element must be a JSON object's
	 * text. One bad element throws and discards the whole list, with no partial result.
	 */
	public static List<PhotoReportBean> getPhotoReportBeanLists(String jsonDate) throws Exception{
		List<PhotoReportBean> list = new ArrayList<PhotoReportBean>();
    	JSONArray _jsonArray = new JSONArray(jsonDate);
    	for(int i = 0;i < _jsonArray.length();i++){
    		PhotoReportBean bean = parsePhotoReportBeanFromJson(_jsonArray.getString(i));
    		list.add(bean);
    	}
    	return list;
    }


	public static PhotoReportBeanList getPhotoReportList(String jsonDate)
			throws Exception {
		PhotoReportBeanList photoReports = new PhotoReportBeanList();
		JSONObject _jsonObject = new JSONObject(jsonDate);
		// list_ is only set when "paishe" is present; otherwise this method leaves it untouched.
		if (_jsonObject.has("paishe")) {
			List<PhotoReportBean> list = getPhotoReportBeanLists(_jsonObject
					.getString("paishe"));
			photoReports.setList_(list);
		}
        
		// Starts as an empty list, so the bean gets a non-null list even when "org" is absent.
		List<QueryOrgRecordBean> queryOrgRecordList = new ArrayList<QueryOrgRecordBean>();
		if (_jsonObject.has("org")) {
			queryOrgRecordList = AttendanceObject
					.parseQueryOrgRecord(_jsonObject.getString("org"));
		}
		photoReports.setQueryOrgRecordList(queryOrgRecordList);

		// The full input text is parsed a second time for the header. A missing "ret" yields -1000
		// here, not the -1 used by the inline parsers.
		ResultBean result_ = ResultObject
				.parseResultBeanFromJson(jsonDate);
		photoReports.setResult_(result_);

		return photoReports;
	}
}
