/*
 * Turns server JSON text into Template beans. getWNoticeTemplateList reads the outer object and
 * passes the text under "noticetemplate" to getWNoticeTemplateLists. That method parses the text
 * as an array and sends each element's text through parseTemplateFromJson. The status comes from
 * the same outer text via ResultObject. The template list is filled whenever the key is present,
 * whatever the status.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.Template;
import com.pelnelio.tianyi.bean.TemplateList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateObject {
	public static Template parseTemplateFromJson(String jsonData)throws JSONException,Exception{
		JSONObject _jsonObj=new JSONObject(jsonData);
		Template _template=new Template();
		// Missing keys become empty strings rather than nulls, and the server key "title" feeds
		// the name.
		_template.setId(_jsonObj.has("id")?_jsonObj.getString("id"):"");
		_template.setName(_jsonObj.has("title")?_jsonObj.getString("title"):"");
		_template.setContent(_jsonObj.has("content")?_jsonObj.getString("content"):"");
		_template.setZongji(_jsonObj.has("zongji")?_jsonObj.getString("zongji"):"");
		return _template;
	}
	public static List<Template> getWNoticeTemplateLists(String jsonDate)throws Exception{
		List<Template> list=new ArrayList<Template>();
			JSONArray _jsonArray=new JSONArray(jsonDate);
			for(int i=0;i<_jsonArray.length();i++){
				Template bean=parseTemplateFromJson(_jsonArray.getString(i));
				list.add(bean);
			}

		return list;
	}
	public static TemplateList getWNoticeTemplateList(String jsonDate)throws Exception{
		TemplateList list=new TemplateList();
		JSONObject _obj=new JSONObject(jsonDate);
		
		if(_obj.has("noticetemplate")){
		list.setList_(getWNoticeTemplateLists(_obj.getString("noticetemplate")));
		}
		ResultBean  reult=ResultObject.parseResultBeanFromJson(jsonDate);
		list.setResult_(reult);
		return list;
	}
}
