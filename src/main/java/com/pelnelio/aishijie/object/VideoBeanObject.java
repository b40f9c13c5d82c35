/*
 * Converts server JSON into video and episode beans, with all methods static and stateless.
 * createObjFromJsonObj fills one VideoBean field by field and uses a default whenever a key is
 * absent. parseVideoBeanListFromJson runs it over each element of a "videos" array and returns
 * null when that key is missing. createTvListFromJsonData builds TvPlayBean episodes from the same
 * "videos" key, returns an empty list when the key is missing, and throws on null or empty input.
 */
package com.pelnelio.aishijie.object;

import com.pelnelio.aishijie.bean.TvPlayBean;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频实体转换类
 * 将json object转化为视频实体
 */
public class VideoBeanObject {

    /**
     * Reads each key only when present, so a missing key falls back to a default: "" for most
     * strings, "0" for downloadTimes, "4" for level and 0 for the three integer fields. The keys
     * "lable" and "ralate_videos_url" are matched literally.
     */
    public static VideoBean createObjFromJsonObj(JSONObject _jsonObj)
            throws JSONException {

        VideoBean _video = new VideoBean();

        // Any failure in this block is caught and printed, and the partly filled bean is still
        // returned. For example, "type":"abc" throws NumberFormatException at Integer.parseInt, so
        // every setter after that line is never called.
        try {
            _video.setId_(!_jsonObj.has("id") ? "" : _jsonObj.getString("id"));
            _video.setName_(!_jsonObj.has("name") ? "" : _jsonObj.getString("name"));
            _video.setContent_(!_jsonObj.has("content") ? "" : _jsonObj.getString("content"));
            _video.setFileSize_(!_jsonObj.has("filesize") ? "" : _jsonObj
                    .getString("filesize"));
            _video.setPath_(!_jsonObj.has("video_url") ? "" : _jsonObj
                    .getString("video_url"));
            _video.setImgPath_(!_jsonObj.has("img_url") ? "" : _jsonObj
                    .getString("img_url"));
            _video.setLabel_(!_jsonObj.has("lable") ? "" : _jsonObj
                    .getString("lable"));
            _video.setPlayTimes_(!_jsonObj.has("playTimes") ? "" : _jsonObj
                    .getString("playTimes"));
            _video.setShareTimes_(!_jsonObj.has("shareTimes") ? "" : _jsonObj
                    .getString("shareTimes"));
            _video.setSaveTimes_(!_jsonObj.has("saveTimes") ? ""
                    : _jsonObj.getString("saveTimes"));

            _video.setCommentTimes_(!_jsonObj.has("commentTimes") ? ""
                    : _jsonObj.getString("commentTimes"));
            _video.setSupportTimes_(!_jsonObj.has("supportTimes") ? ""
                    : _jsonObj.getString("supportTimes"));
            _video.setStepTimes_(!_jsonObj.has("stepTimes") ? ""
                    : _jsonObj.getString("stepTimes"));
            _video.setDownloadTimes_(!_jsonObj.has("downloadTimes") ? "0"
                    : _jsonObj.getString("downloadTimes"));
            _video.setVips_(!_jsonObj.has("vips") ? "" : _jsonObj.getString("vips"));

            // These three values are read as strings and then parsed. A missing key gives 0, and
            // text that is not a number jumps to the catch below.
            _video.setIsAlbum_(_jsonObj.has("type") ? Integer.parseInt(_jsonObj.getString("type")) : 0);
            _video.setTolCount_(_jsonObj.has("totcount") ? Integer.parseInt(_jsonObj.getString("totcount")) : 0);
            _video.setUpdateper_(_jsonObj.has("updateper") ? Integer.parseInt(_jsonObj
                    .getString("updateper")) : 0);

            _video.setShowTime_(_jsonObj.has("show_time") ? _jsonObj.getString("show_time") :
                    "");

            _video.setActor_(_jsonObj.has("actor") ? _jsonObj.getString("actor") : "");
            _video.setTag_(_jsonObj.has("tag") ? _jsonObj.getString("tag") : "");
            _video.setDetailUrl_(_jsonObj.has("series_url") ? _jsonObj.getString("series_url") :
                    "");

            _video.setLevel_(_jsonObj.has("level") ? _jsonObj.getString("level") : "4");
            _video.setRelate_videos_url_(_jsonObj.has("ralate_videos_url") ?
                    _jsonObj.getString("ralate_videos_url") : "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return _video;
    }

    /**
     * 解析视频列表json数据，没有videos字段时返回null
     */
    public static ArrayList<VideoBean> parseVideoBeanListFromJson(
            String jsonData) throws JSONException, Exception {

        // Throws JSONException if the text is not a JSON object. Callers must handle the null
        // returned when "videos" is absent, which differs from the empty list returned for
        // "videos": [].
        JSONObject _jsonObj = new JSONObject(jsonData);
        ArrayList<VideoBean> _list = null;

        if (_jsonObj.has("videos")) {
            JSONArray __jsonArray = _jsonObj.getJSONArray("videos");
            int __size = __jsonArray.length();

            // The list is created only inside this branch, which is why the missing-key case
            // returns null.
            _list = new ArrayList<VideoBean>();
            VideoBean __video;
            for (int i = 0; i < __size; i++) {
                __video = VideoBeanObject.createObjFromJsonObj(__jsonArray
                        .getJSONObject(i));
                _list.add(__video);
            }
            return _list;
        } else {
            return _list;
        }

    }

    /**
     * 解析剧集信息
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static ArrayList<TvPlayBean> createTvListFromJsonData(String jsonData)
            throws JSONException {
        LogUtil.showPrint("剧集的json：" + jsonData);
        // Null or "" input is rejected up front, so both cases reach the caller as a
        // JSONException.
        if (jsonData == null || jsonData.equals("")) {
            throw new JSONException("");
        }
        JSONObject object = new JSONObject(jsonData);
        // The list exists before the key check, so a missing "videos" key returns an empty list
        // rather than null, unlike parseVideoBeanListFromJson.
        ArrayList<TvPlayBean> list = new ArrayList<TvPlayBean>();
        if (object.has("videos")) {
            JSONArray array2 = object.getJSONArray("videos");
            for (int i = 0; i < array2.length(); i++) {
                JSONObject obj = array2.getJSONObject(i);
                TvPlayBean bean = new TvPlayBean();
                // A missing "num" becomes "0" before parsing. A value that is not a number throws
                // NumberFormatException, which is not caught here and leaves the method.
                bean.setNum_(Integer.parseInt(obj.has("num") ? obj.getString("num") : "0"));
                bean.setPath_(obj.has("path") ? obj.getString("path") : "");
                // "id" fills vid and "sub_id" fills albumid.
                bean.setVid_(obj.has("id") ? obj.getString("id") : "");
                bean.setAlbumid_(obj.has("sub_id") ? obj.getString("sub_id") : "");
                bean.setName_(obj.has("name") ? obj.getString("name") : "");
                list.add(bean);
            }
            return list;
        } else {
            return list;
        }
    }


}
