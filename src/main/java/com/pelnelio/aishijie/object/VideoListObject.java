/*
 * Turns the "videos" array of a JSON string into a VideoBean list by passing each element to
 * VideoBeanObject.createObjFromJsonObj.
 */
package com.pelnelio.aishijie.object;

import com.pelnelio.aishijie.bean.VideoBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表，转化类
 */
public class VideoListObject {

    public static ArrayList<VideoBean> createObjectFromJson(String jsonData)
            throws JSONException {
        // Null or empty input throws JSONException with a fixed message. A missing "videos" key
        // also throws, from getJSONArray, so this method never returns null.
        if (jsonData == null || jsonData.equals("")) {
            throw new JSONException("请求数据失败");
        }
        JSONObject _jsonObj = new JSONObject(jsonData);

        JSONArray _videoListObj = _jsonObj.getJSONArray("videos");

        ArrayList<VideoBean> _videoList = new ArrayList<VideoBean>();

        for (int i = 0; i < _videoListObj.length(); i++) {
            JSONObject _singleVideoObj = _videoListObj.getJSONObject(i);
            VideoBean _video = VideoBeanObject
                    .createObjFromJsonObj(_singleVideoObj);
            _videoList.add(_video);
        }

		return _videoList;
	}


}
