/*
 * Parses customer business-scope replies. getCustBusinessScopes reads the top-level object and
 * sends the scope array text through getCustBusinessScopeResps to the per-item parser. It then
 * adds a ResultBean from the whole reply plus customer class and level lists. Item parsers fill
 * beans with empty-string defaults for absent keys. The class and level lists are set even when
 * their keys are missing, while the scope list is set only when scope is present.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.CustBusinessScope;
import com.pelnelio.tianyi.bean.CustBusinessScopeResp;
import com.pelnelio.tianyi.bean.CustClassBean;
import com.pelnelio.tianyi.bean.CustLevelBean;
import com.pelnelio.tianyi.bean.ResultBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户经营范围相关的解析
 *
 */
public class BusinessScopeObject {
	
	/**
	 * 解析经营范围
	 * @param jsonData
	 * @return
	 * @throws JSONException
	 * @throws Exception
	 */
	public static CustBusinessScope parseCustBusinessScopeFromJson(String jsonData)
			throws JSONException, Exception{
		JSONObject _jsonObj = new JSONObject(jsonData);
		CustBusinessScope _custBusinessScope = new CustBusinessScope();
		
		// goodids and goodnames are kept as single strings exactly as sent, with no splitting
		// here.
		_custBusinessScope.setId_((_jsonObj.has("id")) ? _jsonObj.getString("id")
				 : "");
		_custBusinessScope.setZongji_((_jsonObj.has("zongji")) ? _jsonObj.getString("zongji")
				 : "");
		_custBusinessScope.setName_((_jsonObj.has("name")) ? _jsonObj.getString("name")
				 : "");
		_custBusinessScope.setGoodIds_((_jsonObj.has("goodids")) ? _jsonObj.getString("goodids")
				 : "");
		_custBusinessScope.setGoodNames_((_jsonObj.has("goodnames")) ? _jsonObj.getString("goodnames")
				 : "");
		return _custBusinessScope;
	}
	
	/**
	 * Turns JSON array text into scope beans in array order; each element's text is reparsed by
	 * parseCustBusinessScopeFromJson, so every element must be a JSON object, and an empty array
	 * yields an empty list.
	 */
	public static List<CustBusinessScope> getCustBusinessScopeResps(String jsonDate) throws Exception{
		List<CustBusinessScope> list = new ArrayList<CustBusinessScope>();
		JSONArray _jsonArray = new JSONArray(jsonDate);

		for (int i = 0; i < _jsonArray.length(); i++) {
			CustBusinessScope bean = parseCustBusinessScopeFromJson(_jsonArray.getString(i));
			list.add(bean);
		}
		return list;
	}
	
	/**
	 * 获取经营范围列表
	 * @param jsonDate
	 * @return
	 * @throws Exception
	 */
	public static CustBusinessScopeResp getCustBusinessScopes(String jsonDate) throws Exception{
		CustBusinessScopeResp custBusinessScopeResp_ = new CustBusinessScopeResp();
		JSONObject _jsonObject = new JSONObject(jsonDate);
		if(_jsonObject.has("scope")){
			 List<CustBusinessScope> list = getCustBusinessScopeResps(_jsonObject.getString("scope"));
			 custBusinessScopeResp_.setList_(list);
		}
		// ResultObject reads the full original reply, so the result is parsed independently of the
		// scope array.
		ResultBean result = ResultObject.parseResultBeanFromJson(jsonDate);
		custBusinessScopeResp_.setResult_(result);
		
        // Starts empty so a reply without class still yields a list; when the key exists,
        // getClassList returns a fresh list that replaces it. The level list below follows the
        // same pattern.
        ArrayList<CustClassBean> classList = new ArrayList<CustClassBean>();
        if(_jsonObject.has("class")){
            classList = getClassList(_jsonObject.getString("class"));
        }
        custBusinessScopeResp_.setClassList(classList);
        
        ArrayList<CustLevelBean> levelList = new ArrayList<CustLevelBean>();
        if(_jsonObject.has("level")){
            levelList = getClassLevel(_jsonObject.getString("level"));
        }
        custBusinessScopeResp_.setLevelList(levelList);
		return custBusinessScopeResp_;
	}
	
    /**
     * 获取客户等级
     * @param json
     * @return
     * @throws JSONException
     */
    public static ArrayList<CustLevelBean> getClassLevel(String json) throws JSONException{
        // Each level element becomes a CustLevelBean with id and level, defaulting to ""; an input
        // of "[]" returns an empty list.
        ArrayList<CustLevelBean> list = new ArrayList<CustLevelBean>();
        JSONArray array = new JSONArray(json);
        if(array!=null&&array.length()>0){
            for(int i=0;i<array.length();i++){
                JSONObject obj = array.getJSONObject(i);
                CustLevelBean bean = new CustLevelBean();
                bean.setId(obj.has("id")?obj.getString("id"):"");
                bean.setLevel(obj.has("level")?obj.getString("level"):"");
                list.add(bean);
            }
            return list;
        }else{
            return list;
        }
    }
    /**
     * 获取客户类型
     * @param json
     * @return
     * @throws JSONException
     */
    public static ArrayList<CustClassBean> getClassList(String json) throws JSONException{
        ArrayList<CustClassBean> list = new ArrayList<CustClassBean>();
        JSONArray array = new JSONArray(json);
        if(array!=null&&array.length()>0){
            for(int i=0;i<array.length();i++){
                JSONObject obj = array.getJSONObject(i);
                CustClassBean bean = new CustClassBean();
                bean.setId(obj.has("id")?obj.getString("id"):"");
                // The JSON key class fills setCust_class, and icon is stored as sent.
                bean.setCust_class(obj.has("class")?obj.getString("class"):"");
                bean.setIcon(obj.has("icon")?obj.getString("icon"):"");
                list.add(bean);
            }
            return list;
        }else{
            return list;
        }
    }
}
