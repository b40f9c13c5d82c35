/*
 * Turns JSON response strings for meetings, agendas, feedback, notices and sign-ins into response
 * beans. Each parser first reads the top-level "ret" and "retMsg" into a ResultBean, using -1 and
 * an empty message when they are absent. Only when ret is 0 does it walk the "array" entry and
 * build one bean per element. Absent per-item keys fall back to empty strings or to a fixed
 * default. All methods are static and share no state, so they can be called in any order, and
 * malformed JSON reaches the caller as a JSONException.
 */
package com.pelnelio.tianyi.object;

import android.text.TextUtils;

import com.pelnelio.tianyi.bean.FeedbackBean;
import com.pelnelio.tianyi.bean.FeedbackResp;
import com.pelnelio.tianyi.bean.MeetingAgendaBean;
import com.pelnelio.tianyi.bean.MeetingAgendaResp;
import com.pelnelio.tianyi.bean.MeetingBean;
import com.pelnelio.tianyi.bean.MeetingNoticeBean;
import com.pelnelio.tianyi.bean.MeetingNoticeResp;
import com.pelnelio.tianyi.bean.MeetingResp;
import com.pelnelio.tianyi.bean.MeetingUserSignBean;
import com.pelnelio.tianyi.bean.MeetingUserSignResp;
import com.pelnelio.tianyi.bean.ResultBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingManagerObject {
    /**
     * On success a missing or non-array "array" key makes getJSONArray throw a JSONException
     * rather than give an empty list, so callers must handle that exception even when ret is 0.
     */
    public static MeetingResp parseMeetingResp(String json) throws JSONException {
        MeetingResp resp = new MeetingResp();
        JSONObject jsonObj = new JSONObject(json);
        ArrayList<MeetingBean> list = new ArrayList<>();
        ResultBean resultBean = new ResultBean();
        resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
        resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
        resp.setResultBean(resultBean);
        // Any ret other than 0, including the -1 used when "ret" is absent, skips item parsing,
        // and the response then carries an empty meeting list.
        if (resultBean.getRet_() == 0) {
            JSONArray array = jsonObj.getJSONArray("array");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // A fresh list is made for each meeting so that the beans never share one
                    // meeting_datas list.
                    ArrayList<String> datas = new ArrayList<>();
                    JSONObject obj = array.getJSONObject(i);
                    MeetingBean bean = new MeetingBean();
                    bean.setMeeting_id(obj.has("meeting_id") ? obj.getString("meeting_id") : "");
                    bean.setMeeting_title(obj.has("title") ? obj.getString("title") : "");
                    bean.setState(obj.has("state") ? obj.getString("state") : "");
                    bean.setStime(obj.has("stime") ? obj.getString("stime") : "");
                    bean.setEtime(obj.has("etime") ? obj.getString("etime") : "");
                    bean.setAddress(obj.has("address") ? obj.getString("address") : "");
                    bean.setLat(obj.has("lat") ? obj.getString("lat") : "");
                    bean.setLot(obj.has("lot") ? obj.getString("lot") : "");
                    bean.setPublisher(obj.has("publisher") ? obj.getString("publisher") : "");
                    bean.setPhone(obj.has("phone") ? obj.getString("phone") : "");
                    bean.setManager(obj.has("manager") ? obj.getString("manager") : "");
                    bean.setNote(obj.has("note") ? obj.getString("note") : "");
                    bean.setFeedback(obj.has("feedback") ? obj.getString("feedback") : "");
                    bean.setFeedTime(obj.has("feedtime") ? obj.getString("feedtime") : "");
                    String isJoin = obj.has("isJoin") ? obj.getString("isJoin") : "";
                    // Only the exact string "0" means joined. "1", any other value and an absent
                    // key (empty string) all give false.
                    if (isJoin.equals("0")) {
                        bean.setJoin(true);
                    } else {
                        bean.setJoin(false);
                    }

                    // The default "n" makes an absent key mean false, and only the exact string
                    // "y" sets the flag.
                    String isParty = obj.has("isParty") ? obj.getString("isParty") : "n";
                    if (isParty.equals("y")) {
                        bean.setParty(true);
                    } else {
                        bean.setParty(false);
                    }

                    // meetingData is a pipe-separated string. For example "a.doc||b.pdf|" splits
                    // into "a.doc", "" and "b.pdf", because split drops trailing empties. The
                    // empty middle piece is then filtered out, leaving two entries. A value with
                    // no pipe becomes a single entry, and an empty value leaves the list empty.
                    String meeetingDatas = obj.has("meetingData") ? obj.getString("meetingData") : "";
                    if (!TextUtils.isEmpty(meeetingDatas)) {
                        if (meeetingDatas.contains("|")) {
                            // split takes a regular expression, so the pipe must be escaped; an
                            // unescaped "|" would split between every character.
                            String[] dataItems = meeetingDatas.split("\\|");
                            if (dataItems.length > 0) {
                                for (int x = 0; x < dataItems.length; x++) {
                                    if (!TextUtils.isEmpty(dataItems[x])) {
                                        datas.add(dataItems[x]);
                                    }
                                }
                            }
                        } else {
                            datas.add(meeetingDatas);
                        }
                    }
                    bean.setMeeting_datas(datas);
                    list.add(bean);
                }
            }
        }
        // The list is set even when ret is not 0, so callers get an empty list in that case rather
        // than an unset one.
        resp.setMeetingList(list);
        return resp;
    }

    /**
     * The message slot is overloaded. When ret is 0 it holds the "value" payload, and otherwise it
     * holds "retMsg". For example {"ret":0,"value":"123"} gives ret 0 with message "123", while
     * {"ret":2,"retMsg":"x"} gives ret 2 with message "x".
     */
    public static ResultBean parseResultBeanFromJson(String jsonData) throws JSONException, Exception {
        ResultBean result = new ResultBean();
        JSONObject _jsonObj = new JSONObject(jsonData);
        int ret = _jsonObj.has("ret") ? _jsonObj.getInt("ret") : -1;
        result.setRet_(ret);
        if (ret == 0) {
            result.setRegMag_(_jsonObj.has("value") ? _jsonObj.getString("value") : "");
        } else {
            result.setRegMag_(_jsonObj.has("retMsg") ? _jsonObj.getString("retMsg") : "");
        }
        return result;
    }

    /**
     * Follows the same header-then-array pattern as parseMeetingResp. On success an absent "array"
     * throws a JSONException.
     */
    public static MeetingAgendaResp parseMeetingAgendaResp(String json) throws JSONException {
        MeetingAgendaResp resp = new MeetingAgendaResp();
        JSONObject jsonObj = new JSONObject(json);
        ResultBean resultBean = new ResultBean();
        resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
        resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
        resp.setResultBean(resultBean);

        ArrayList<MeetingAgendaBean> list = new ArrayList<>();
        if (resultBean.getRet_() == 0) {
            JSONArray array = jsonObj.getJSONArray("array");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    MeetingAgendaBean bean = new MeetingAgendaBean();
                    bean.setMeetingAgendaId(obj.has("meetingAgendaId") ? obj.getString("meetingAgendaId") : "");
                    bean.setTitle(obj.has("title") ? obj.getString("title") : "");
                    bean.setStime(obj.has("startTime") ? obj.getString("startTime") : "");
                    bean.setEtime(obj.has("endTime") ? obj.getString("endTime") : "");
                    // The agenda counts as signed in only when "isSignIn" is exactly "1"; an
                    // absent key means not signed in.
                    bean.setSignIn(obj.has("isSignIn") ? obj.getString("isSignIn").equals("1") : false);
                    bean.setNote(obj.has("note") ? obj.getString("note") : "");
                    // Unlike most fields, an absent state defaults to "2" and an absent signState
                    // defaults to a fixed Chinese label, so these fields are never left as empty
                    // strings because a key is missing.
                    bean.setState(obj.has("state") ? obj.getString("state") : "2");
                    bean.setSignState(obj.has("signState") ? obj.getString("signState") : "未签到");
                    list.add(bean);
                }
            }
        }
        resp.setAgendaList(list);
        return resp;
    }

    /**
     * Item keys here are read as "feedback" and "feedTime", while parseMeetingResp reads
     * "feedtime". Each parser matches only its own spelling.
     */
    public static FeedbackResp parseFeedbackRespFromJson(String json) throws JSONException {
        FeedbackResp resp = new FeedbackResp();
        JSONObject jsonObj = new JSONObject(json);
        ResultBean resultBean = new ResultBean();
        resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
        resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
        resp.setResultBean(resultBean);

        ArrayList<FeedbackBean> list = new ArrayList<>();
        if (resultBean.getRet_() == 0) {
            JSONArray array = jsonObj.getJSONArray("array");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    FeedbackBean bean = new FeedbackBean();
                    bean.setName(obj.has("name") ? obj.getString("name") : "");
                    bean.setPhone(obj.has("phone") ? obj.getString("phone") : "");
                    bean.setContent(obj.has("feedback") ? obj.getString("feedback") : "");
                    bean.setFeedtime(obj.has("feedTime") ? obj.getString("feedTime") : "");
                    String isJoin = obj.has("isJoin") ? obj.getString("isJoin") : "";
                    // The same "0" convention as parseMeetingResp is used. "0" and "1" map to two
                    // display labels, and any other value, including an absent key, maps to a
                    // third label.
                    if (isJoin.equals("0")) {
                        bean.setIsJoin("参加会议");
                    } else if (isJoin.equals("1")) {
                        bean.setIsJoin("不参加会议");
                    } else {
                        bean.setIsJoin("未反馈");
                    }
                    list.add(bean);
                }
            }
        }
        resp.setList(list);
        return resp;
    }

    /**
     * Each notice's "id" key is stored through setMeeting_id. Absent fields become empty strings.
     */
    public static MeetingNoticeResp parseMeetingNoticeRespFromJson(String json) throws JSONException {
        MeetingNoticeResp resp = new MeetingNoticeResp();
        JSONObject jsonObj = new JSONObject(json);
        ResultBean resultBean = new ResultBean();
        resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
        resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
        resp.setResultBean(resultBean);

        ArrayList<MeetingNoticeBean> list = new ArrayList<>();
        if (resultBean.getRet_() == 0) {
            JSONArray array = jsonObj.getJSONArray("array");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    MeetingNoticeBean bean = new MeetingNoticeBean();
                    bean.setMeeting_id(obj.has("id") ? obj.getString("id") : "");
                    bean.setContent(obj.has("content") ? obj.getString("content") : "");
                    bean.setAdd_time(obj.has("addTime") ? obj.getString("addTime") : "");
                    bean.setPublisher_name(obj.has("publisher_name") ? obj.getString("publisher_name") : "");
                    bean.setPublisher_phone(obj.has("publisher_phone") ? obj.getString("publisher_phone") : "");
                    list.add(bean);
                }
            }
        }
        resp.setList(list);
        return resp;
    }

    /**
     * Parses sign-in records with the same ret/retMsg header handling. Records are built only when
     * ret is 0, and an absent "array" then throws.
     */
    public static MeetingUserSignResp parseMeetingUserSignRespFromJson(String json) throws JSONException {
        MeetingUserSignResp resp = new MeetingUserSignResp();
        JSONObject jsonObj = new JSONObject(json);
        ResultBean resultBean = new ResultBean();
        resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
        resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
        resp.setResultBean(resultBean);

        ArrayList<MeetingUserSignBean> list = new ArrayList<>();
        if (resultBean.getRet_() == 0) {
            JSONArray array = jsonObj.getJSONArray("array");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    MeetingUserSignBean bean = new MeetingUserSignBean();
                    JSONObject obj = array.getJSONObject(i);
                    bean.setMeeting_agenda_id(obj.has("meeting_agenda_id") ? obj.getString("meeting_agenda_id") : "");
                    bean.setMeeting_agenda_id(obj.has("meeting_agenda_id") ? obj.getString("meeting_agenda_id") : "");
                    bean.setPhone(obj.has("phone") ? obj.getString("phone") : "");
                    bean.setName(obj.has("name") ? obj.getString("name") : "");
                    // The time and image keys are read in camelCase ("signTime", "signImg"), while
                    // the agenda id key uses underscores.
                    bean.setSign_time(obj.has("signTime") ? obj.getString("signTime") : "");
                    bean.setSign_img(obj.has("signImg") ? obj.getString("signImg") : "");
                    list.add(bean);
                }
            }
        }
        resp.setList(list);
        return resp;
    }
}
