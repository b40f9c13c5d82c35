/*
 * Builds NoticeBean objects from the 'notice' array of a JSON response, defaulting content to
 * empty and url to '#'.
 */
package com.pelnelio.aishijie.object;

import com.pelnelio.aishijie.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse notice object
 */
public class NoticeObject
{
    public static List<NoticeBean> createFromJson(
            String jsonData)
            throws JSONException
    {
        List<NoticeBean> _list = new ArrayList<NoticeBean>();
        JSONObject _json = new JSONObject(jsonData);
        JSONArray _jsonArray = _json.getJSONArray("notice");
        JSONObject _obj = null;
        NoticeBean _bean = null;
        for (int i = 0; i < _jsonArray.length(); i++)
        {
            _obj = _jsonArray.getJSONObject(i);
            _bean = new NoticeBean();
            _bean.content_ = _obj.has("content") ? _obj.getString("content") : "";
            _bean.url_ = _obj.has("url") ? _obj.getString("url") : "#";
            // Short content is doubled ten times with a tab pair between the copies, so its length
            // becomes 1024 times (length + 2), minus 2. A 2-character text grows to 4094
            // characters, and empty content becomes 2046 tabs.
            if (_bean.content_.length() < 50)
            {
                for (int j = 0; j < 10; j++)
                {
                    _bean.content_ += "\t\t" + _bean.content_;
                }
            }
            _list.add(_bean);
        }
        return _list;
    }
}
