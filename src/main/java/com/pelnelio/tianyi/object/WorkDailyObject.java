/*
 * Parses two server replies into response beans: one lists daily-work templates and one lists
 * daily-work records. Both methods read "ret" and "retMsg" into a ResultBean. Only when ret is 0
 * do they walk the "array" entries, copying string fields into beans and using empty strings for
 * absent keys. The record parser also hands the "org" text to AttendanceObject for an org record
 * list. A non-zero status yields an empty list with the status still attached.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.QueryOrgRecordBean;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WorkDailyBean;
import com.pelnelio.tianyi.bean.WorkDailyResp;
import com.pelnelio.tianyi.bean.WorkDailyTemplate;
import com.pelnelio.tianyi.bean.WorkDailyTemplateResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkDailyObject {

    public static WorkDailyTemplateResp parseWorkDailyTemplateResp(String json) throws JSONException {
        WorkDailyTemplateResp resp = new WorkDailyTemplateResp();

        JSONObject jsonObj = new JSONObject(json);

        ResultBean resultBean = new ResultBean();
        // A missing "ret" becomes -1, so a reply without a status is treated as not successful and
        // its array is never read.
        resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
        resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");

        resp.setResultBean(resultBean);

        ArrayList<WorkDailyTemplate> list = new ArrayList<>();

        if (resultBean.getRet_() == 0) {
            // getJSONArray throws JSONException when "array" is absent or is not an array, so a
            // success reply must carry it, and the exception leaves this method.
            JSONArray array = jsonObj.getJSONArray("array");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    WorkDailyTemplate bean = new WorkDailyTemplate();

                    bean.setId(obj.has("id") ? obj.getString("id") : "");
                    bean.setName(obj.has("name") ? obj.getString("name") : "");
                    bean.setContent(obj.has("content") ? obj.getString("content") : "");
                    // The server key "attachment" feeds the attach field.
                    bean.setAttach(obj.has("attachment") ? obj.getString("attachment") : "");

                    list.add(bean);
                }
            }
        }

        resp.setList(list);

        return resp;
    }

    public static WorkDailyResp parseWorkDailyResp(String json) throws JSONException {
        WorkDailyResp resp = new WorkDailyResp();

        JSONObject jsonObj = new JSONObject(json);

        ResultBean resultBean = new ResultBean();
        resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
        resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");

        resp.setResultBean(resultBean);

        ArrayList<WorkDailyBean> list = new ArrayList<>();
        // Starts empty so that a success reply without "org" still stores an empty list.
        List<QueryOrgRecordBean> queryOrgRecordList = new ArrayList<QueryOrgRecordBean>();

        if (resultBean.getRet_() == 0) {
            JSONArray array = jsonObj.getJSONArray("array");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    WorkDailyBean bean = new WorkDailyBean();

                    bean.setId(obj.has("id") ? obj.getString("id") : "");
                    bean.setTemplate_id(obj.has("template_id") ? obj.getString("template_id") : "");
                    bean.setTemplate_name(obj.has("template_name") ? obj.getString("template_name") : "");
                    bean.setStime(obj.has("stime") ? obj.getString("stime") : "");
                    bean.setEtime(obj.has("etime") ? obj.getString("etime") : "");
                    bean.setContent(obj.has("content") ? obj.getString("content") : "");
                    bean.setPic(obj.has("pic") ? obj.getString("pic") : "");
                    bean.setAttachment(obj.has("attachment") ? obj.getString("attachment") : "");
                    bean.setReport_phone(obj.has("report_phone") ? obj.getString("report_phone") : "");
                    bean.setReport_name(obj.has("report_name") ? obj.getString("report_name") : "");
                    bean.setReply_phone(obj.has("reply_phone") ? obj.getString("reply_phone") : "");
                    bean.setReply_name(obj.has("reply_name") ? obj.getString("reply_name") : "");
                    bean.setReply_content(obj.has("reply_content") ? obj.getString("reply_content") : "");
                    bean.setReply_time(obj.has("reply_time") ? obj.getString("reply_time") : "");
                    bean.setAdd_time(obj.has("add_time") ? obj.getString("add_time") : "");
                    bean.setReport_type(obj.has("report_type") ? obj.getString("report_type") : "");

                    list.add(bean);
                }
            }
            if (jsonObj.has("org")) {
                // The org value is read with getString and parsed separately by AttendanceObject.
                queryOrgRecordList = AttendanceObject.parseQueryOrgRecord(jsonObj.getString("org"));
            }
            // On a non-zero status this setter is never called, so callers must not rely on an org
            // list in failed replies.
            resp.setQueryOrgRecordList(queryOrgRecordList);
        }

        // Set outside the status check, so failed replies still carry an empty, non-null list.
        resp.setList(list);

        return resp;
    }
}
