/*
 * Parses category JSON into beans with static, stateless methods. createObjectFromJson reads a
 * flat "classify" array into VideoClassBean entries. parseClassifyHomeListFromJson reads a
 * two-level structure in which each top-level "classify" entry carries a label and its own nested
 * "classify" array of ClassifyBean items.
 */
package com.pelnelio.aishijie.object;

import com.pelnelio.aishijie.bean.ClassifyBean;
import com.pelnelio.aishijie.bean.ClassifyHomeBean;
import com.pelnelio.aishijie.bean.VideoClassBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoClassListObject {

	public static ArrayList<VideoClassBean> createObjectFromJson(String jsonData)
			throws JSONException {
		JSONObject _jsonObj = new JSONObject(jsonData);

		// getJSONArray throws JSONException when "classify" is absent, so this method never
		// returns null, unlike parseClassifyHomeListFromJson.
		JSONArray _classListObj = _jsonObj.getJSONArray("classify");

		ArrayList<VideoClassBean> _classList = new ArrayList<VideoClassBean>();

		for (int i = 0; i < _classListObj.length(); i++) {
			JSONObject _singleCommentObj = _classListObj.getJSONObject(i);
			VideoClassBean _class = new VideoClassBean();
			// Fields are assigned directly, and each missing key gives "".
			_class.className_ = !_singleCommentObj.has("lable") ? "" : _singleCommentObj
					.getString("lable");
			_class.logoPath_ = !_singleCommentObj.has("logoPath") ? ""
					: _singleCommentObj.getString("logoPath");
			_class.link_ = _singleCommentObj.has("link") ? _singleCommentObj
					.getString("link") : "";
			_classList.add(_class);
		}

		return _classList;
	}

    /**
     * 解析分类首页json数据，没有classify字段时返回null
     */
    public static List<ClassifyHomeBean> parseClassifyHomeListFromJson(String jsonData) throws JSONException, Exception {
        JSONObject _jsonObj = new JSONObject(jsonData);

        // Stays null when the top-level "classify" key is missing; "classify": [] gives an empty
        // list instead.
        List<ClassifyHomeBean> _list = null;
        if (_jsonObj.has("classify") ) {
            JSONArray __jsonArray = _jsonObj.getJSONArray("classify");
            _list = new ArrayList<ClassifyHomeBean>();
            int __size = __jsonArray.length();

            for(int i = 0;i < __size;i++){
                JSONObject __jsonObj = __jsonArray.getJSONObject(i);
                ClassifyHomeBean _classifyHome = new ClassifyHomeBean();

                String _lable = null;
                // setLable_ is not called at all when the key is missing.
                if(__jsonObj.has("lable")) {
                    _lable = __jsonObj.getString("lable");
                    _classifyHome.setLable_(_lable);
                }

                // The nested item array reuses the key "classify". A group without it is still
                // added to the result, but setClassify_ is never called for it.
                if(__jsonObj.has("classify")){
                    List<ClassifyBean> _clist = new ArrayList<ClassifyBean>();
                    JSONArray ___jsonArray = __jsonObj.getJSONArray("classify");

                    int ___size = ___jsonArray.length();
                    for(int j = 0;j < ___size;j++){
                        // An element that is not a JSON object makes this cast throw
                        // ClassCastException, which is unchecked and propagates to the caller.
                        JSONObject ___jsonObj = (JSONObject) ___jsonArray.get(j);
                        ClassifyBean __classifyBean = new ClassifyBean();
                        __classifyBean.setIcon_(___jsonObj.has("logo_url") ?
                            ___jsonObj.getString("logo_url") : "");
                        __classifyBean.setLink_(___jsonObj.has("url") ?
                            ___jsonObj.getString("url") : "");
                        __classifyBean.setName_( ___jsonObj.has("name") ?
                            ___jsonObj.getString("name") : "");
                        // Unlike the string fields, type is read with getInt. A missing key gives
                        // 0, and a value that is not numeric throws JSONException.
                        __classifyBean.setType_(___jsonObj.has("type") ?
                            ___jsonObj.getInt("type") : 0);
                        _clist.add(__classifyBean);
                    }
                    _classifyHome.setClassify_(_clist);
                }
                _list.add(_classifyHome);
            }
        }
        return _list;
    }




}
