/*
 * Parses paged work notices that may carry attachments. getWorkNotice reads "notice" as text
 * holding a JSON array and passes it to getWorkNoticeLists, which parses each element with
 * parseNoticeFromJson. That method splits the "attach" field into NoticeAttach entries with
 * getNoticeAttachList. It also marks the notice read when the current user's phone appears in the
 * "readed" text.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.bean.Notice;
import com.pelnelio.tianyi.bean.NoticeAttach;
import com.pelnelio.tianyi.bean.NoticeListBean;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeObject {

    public static Notice parseNoticeFromJson(String jsonData) throws JSONException,Exception{
        JSONObject _jsonObj = new JSONObject(jsonData);
        Notice _notice = new Notice();
        _notice.setId(_jsonObj.has("id")?_jsonObj.getString("id"):"");
        _notice.setDescription(_jsonObj.has("content")?_jsonObj.getString("content"):"");
        // The admin comes from "sender" here, while announcements read it from "people".
        _notice.setAdmin(_jsonObj.has("sender")?_jsonObj.getString("sender"):"");
        _notice.setTitle(_jsonObj.has("title")?_jsonObj.getString("title"):"");
        // An absent "attach" key gives an empty string, which getNoticeAttachList turns into an
        // empty list.
        String url = _jsonObj.has("attach")?_jsonObj.getString("attach"):"";
        _notice.setAttachList_(getNoticeAttachList(url));
        _notice.setUpdate_time(_jsonObj.has("time")?_jsonObj.getString("time"):"");
        _notice.setSender_name_(_jsonObj.has("sender_name")?_jsonObj.getString("sender_name"):"");

        String readedPeople_ = _jsonObj.has("readed")?_jsonObj.getString("readed"):"";

        LogUtil.showPrint("readedPeople_:"+readedPeople_);
        // This is the same substring test as for announcements, so it relies on the application's
        // user info being available and on the phone text appearing anywhere inside "readed".
        if (readedPeople_.contains(EsurfingApplication.getApplication().getUserInfo().getUser_phone())) {
            _notice.setReaded_(true);
            LogUtil.showPrint("---1--:");
        }else {
            _notice.setReaded_(false);
            LogUtil.showPrint("------2---------");
        }
        return _notice;
    }

    public static List<Notice> getWorkNoticeLists(String jsonDate) throws Exception{
        List<Notice> list = new ArrayList<Notice>();
        JSONArray _jsonArray = new JSONArray(jsonDate);
        for (int i = 0; i < _jsonArray.length(); i++) {
            Notice bean = parseNoticeFromJson(_jsonArray.getString(i));
            list.add(bean);
        }
        return list;
    }

    public static NoticeListBean getWorkNotice(String jsonDate) throws Exception{
        NoticeListBean noticeList_ =new NoticeListBean();
        JSONObject _jsonObject = new JSONObject(jsonDate);
        // When "notice" is absent, no list is set, while hasNextPage still defaults to "no".
        if (_jsonObject.has("notice")) {
            List<Notice> list = getWorkNoticeLists(_jsonObject.getString("notice"));
            noticeList_.setNoticeList_(list);
        }
        noticeList_.setHasNextPage_(_jsonObject.has("hasnextpage")?_jsonObject.getString("hasnextpage"):"no");
        return noticeList_;
    }

    /**
     * Splits a comma-separated attachment string into name/URL pairs. Full-width commas are
     * normalised to ASCII commas first, so "a/x.pdf，b/y.doc" gives two attachments named "x.pdf"
     * and "y.doc", each keeping its full path as the URL. Empty pieces such as the one in
     * "a/x.pdf,," are skipped. An empty input returns an empty list.
     */
    public static List<NoticeAttach> getNoticeAttachList(String atts) {
        List<NoticeAttach> list_ = new ArrayList<NoticeAttach>();
        LogUtil.showPrint("atts:"+atts);
        if (!StringUtils.isEmpty(atts)) {
            atts = atts.replaceAll("，",",");
            if (atts.contains(",")) {
                String[] _ss = atts.split(",");
                for (String _url : _ss) {
                    if (!StringUtils.isEmpty(_url)) {
                        // lastIndexOf returns -1 when there is no slash, so substring(0) uses the
                        // whole piece as the name.
                        int startIndex = _url.lastIndexOf("/");
                        String name = _url.substring(startIndex+1);
                        NoticeAttach _bean = new NoticeAttach();
                        _bean.setName_(name);
                        _bean.setUrl_(_url);
                        LogUtil.showPrint("2:"+_bean.toString());
                        list_.add(_bean);
                    }
                }
            }else {
                // With no comma present, the whole non-empty string becomes a single attachment,
                // named after its last slash in the same way as above.
                int startIndex = atts.lastIndexOf("/");
                String name = atts.substring(startIndex+1);
                NoticeAttach _bean = new NoticeAttach();
                _bean.setName_(name);
                _bean.setUrl_(atts);
                LogUtil.showPrint("1:"+_bean.toString());
                list_.add(_bean);
            }

        }
        return list_;
    }
}
