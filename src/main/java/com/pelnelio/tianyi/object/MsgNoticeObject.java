/*
 * Parses announcement pages and unread counters. getMsgNotice reads "annoncement" as text holding
 * a JSON array and passes it to getMsgNoticeLists. That method re-parses each element with
 * parseMsgNoticeFromJson, which marks the notice as read by checking the current user's phone
 * through the application object. getUnReadMsg is independent and reads three counters, each
 * defaulting to 0.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.bean.MsgNotice;
import com.pelnelio.tianyi.bean.MsgNoticeListBean;
import com.pelnelio.tianyi.bean.UnReadBean;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgNoticeObject {

    public static MsgNotice parseMsgNoticeFromJson(String jsonData) throws JSONException,Exception{
        JSONObject _jsonObj = new JSONObject(jsonData);
        MsgNotice _notice = new MsgNotice();
        _notice.setId(_jsonObj.has("id")?_jsonObj.getString("id"):"");
        _notice.setDescription(_jsonObj.has("content")?_jsonObj.getString("content"):"");
        _notice.setAdmin(_jsonObj.has("people")?_jsonObj.getString("people"):"");
        _notice.setTitle(_jsonObj.has("title")?_jsonObj.getString("title"):"");
        _notice.setUpdate_time(_jsonObj.has("time")?_jsonObj.getString("time"):"");
        _notice.setZongji_(_jsonObj.has("zongji")?_jsonObj.getString("zongji"):"");
        _notice.setSender_name_(_jsonObj.has("sender_name")?_jsonObj.getString("sender_name"):"");

        String readedPeople_ = _jsonObj.has("readed")?_jsonObj.getString("readed"):"";

        LogUtil.showPrint("readedPeople_:"+readedPeople_);
        // The read check is a plain substring test. With "readed" equal to "111,222" and the user
        // phone "222", the notice counts as read, and a phone that appears inside a longer entry
        // also matches. The application's user info must already be available when parsing.
        if (readedPeople_.contains(EsurfingApplication.getApplication().getUserInfo().getUser_phone())) {
            _notice.setReaded_(true);
            LogUtil.showPrint("---1--:");
        }else {
            _notice.setReaded_(false);
            LogUtil.showPrint("------2---------");
        }
        return _notice;
    }

    public static List<MsgNotice> getMsgNoticeLists(String jsonDate) throws Exception{
        List<MsgNotice> list = new ArrayList<MsgNotice>();
        JSONArray _jsonArray = new JSONArray(jsonDate);
        for (int i = 0; i < _jsonArray.length(); i++) {
            // Each element is taken as text and re-parsed, so every element must itself be a JSON
            // object, or parseMsgNoticeFromJson throws.
            MsgNotice bean = parseMsgNoticeFromJson(_jsonArray.getString(i));
            list.add(bean);
        }
        return list;
    }

    public static MsgNoticeListBean getMsgNotice(String jsonDate) throws Exception{
        MsgNoticeListBean noticeList_ =new MsgNoticeListBean();
        JSONObject _jsonObject = new JSONObject(jsonDate);
        // The key is read with the spelling "annoncement". When it is absent, no list is set on
        // the bean, but hasNextPage is still set and falls back to "no".
        if (_jsonObject.has("annoncement")) {
            List<MsgNotice> list = getMsgNoticeLists(_jsonObject.getString("annoncement"));
            noticeList_.setNoticeList_(list);
        }
        noticeList_.setHasNextPage_(_jsonObject.has("hasnextpage")?_jsonObject.getString("hasnextpage"):"no");
        return noticeList_;
    }

    public static UnReadBean getUnReadMsg(String jsonData) throws JSONException{
        JSONObject _jsonObject = new JSONObject(jsonData);
        UnReadBean _unreadBean = new UnReadBean();
        // notice_count feeds the work-notice counter, annoncement_count feeds the announcement
        // counter and msg_count feeds the Tsxx counter. Absent keys count as 0.
        _unreadBean.setWorkNoticeNum_(_jsonObject.has("notice_count")?_jsonObject.getInt("notice_count"):0);
        _unreadBean.setMsgNoticeNum_(_jsonObject.has("annoncement_count")?_jsonObject.getInt("annoncement_count"):0);
        _unreadBean.setTsxxNum_(_jsonObject.has("msg_count")?_jsonObject.getInt("msg_count"):0);
        return _unreadBean;
    }
}
