/*
 * Parses photo templates from JSON. getWPhotoTemplateList reads the "phototemplate" member and
 * passes it to getWPhotoTemplateLists, which re-parses each array element through
 * parsePhotoTemplateFromJson. The result header comes from a second parse of the same text by
 * ResultObject.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.PhotoTemplate;
import com.pelnelio.tianyi.bean.PhotoTemplateList;
import com.pelnelio.tianyi.bean.ResultBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoTemplateObject {
	
	
	public static PhotoTemplate parsePhotoTemplateFromJson(String jsonData) throws JSONException,Exception{
    	 JSONObject _jsonObj = new JSONObject(jsonData);
    	 PhotoTemplate _template = new PhotoTemplate();
    	 
    	 _template.setId_(_jsonObj.has("id") ? _jsonObj.getString("id"):"");
    	 _template.setZongji_(_jsonObj.has("zongji") ? _jsonObj.getString("zongji"):"");
    	 _template.setTitle_(_jsonObj.has("title") ? _jsonObj.getString("title"):"");
    	 _template.setType_(_jsonObj.has("type") ? _jsonObj.getString("type"):"");
    	 _template.setContent_(_jsonObj.has("content") ? _jsonObj.getString("content"):"");
    	 // The two numeric fields default to 0 when absent, unlike the string fields, which
    	 // default to "".
    	 _template.setPhoto_num_(_jsonObj.has("photo_num") ? _jsonObj.getInt("photo_num"):0);
		 _template.setVideo_length_(_jsonObj.has("video_length") ? _jsonObj.getInt("video_length"):0);
    	 // Each of the three flags defaults to "否" and becomes true only for the exact string "是".
    	 // For example, an isGPS of "是" gives GPS true, while a missing isReply gives false.
    	 String isG_="否";
    	 if(_jsonObj.has("isGPS")){
    		 isG_=_jsonObj.getString("isGPS");
    	 }
    	 String isR_="否";
    	 if(_jsonObj.has("isReply")){
    		 isR_=_jsonObj.getString("isReply");
    	 }
    	 String isSendOrder_="否";
    	 if(_jsonObj.has("issendorders")){
    		 isSendOrder_=_jsonObj.getString("issendorders");
    	 }
    	 if(isG_.equals("是")){
    		 _template.setGPS_(true);
    	 }else{
    		 _template.setGPS_(false);
    	 }
    	 if(isR_.equals("是")){
    		 _template.setReplay_(true);
    	 }else{
    		 _template.setReplay_(false);
    	 }
    	 if(isSendOrder_.equals("是")){
    		 _template.setSendOrder_(true);
    	 }else{
    		 _template.setSendOrder_(false);
    	 }
		return _template;
    }
	
	/**
	 * Every element must be a JSON object's text, because it is fetched as a string and parsed
	 * again. A single malformed element throws for the whole list.
	 */
	public static List<PhotoTemplate> getWPhotoTemplateLists(String jsonDate) throws Exception{
		List<PhotoTemplate> list = new ArrayList<PhotoTemplate>();
    	JSONArray _jsonArray = new JSONArray(jsonDate);
    	for(int i = 0;i < _jsonArray.length();i++){
    		PhotoTemplate bean = parsePhotoTemplateFromJson(_jsonArray.getString(i));
    		list.add(bean);
    	}
    	return list;
    }
	
	public static PhotoTemplateList getWPhotoTemplateList(String jsonDate) throws Exception{
    	PhotoTemplateList list = new PhotoTemplateList();
    	JSONObject _obj = new JSONObject(jsonDate);
    	// list_ stays unset when "phototemplate" is missing, yet the result header is still
    	// attached below.
    	if(_obj.has("phototemplate")){
    		list.setList_(getWPhotoTemplateLists(_obj.getString("phototemplate")));
    	}
    	ResultBean reult = ResultObject.parseResultBeanFromJson(jsonDate);
    	list.setResult_(reult);
    	return list;
    }
	

}
