/*
 * Parses task allocation replies into response beans: the client task list, work daily templates
 * and task report records. All three parsers read ret and retMsg into a ResultBean and, only when
 * ret is 0, walk the "rows" array (not "array") into beans. The response always receives a list,
 * which stays empty when ret is non-zero. Absent keys default to "", except where a parser sets a
 * different fallback.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.TaskAllocateBean;
import com.pelnelio.tianyi.bean.TaskAllocateRecordBean;
import com.pelnelio.tianyi.bean.TaskAllocateRecordResp;
import com.pelnelio.tianyi.bean.TaskAllocateResp;
import com.pelnelio.tianyi.bean.WorkDailyTemplate;
import com.pelnelio.tianyi.bean.WorkDailyTemplateResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskAllocateObject {


    //客户端获取任务分派详情列表
    public static TaskAllocateResp clientTaskAllocateList(String json) throws JSONException {

        // Returns the task list in rows, together with the total count sent by the server.
        TaskAllocateResp resp = new TaskAllocateResp();

        JSONObject jsonObj = new JSONObject(json);

        ResultBean resultBean = new ResultBean();
        // A missing "ret" becomes -1 so it cannot be mistaken for success.
        resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
        resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
        resp.setResultBean(resultBean);

        // total is read even when ret is non-zero, and it defaults to 0. Nothing here checks it
        // against the number of rows, so it can differ from the list size.
        resp.setTotal(jsonObj.has("total") ? jsonObj.getInt("total") : 0);

        ArrayList<TaskAllocateBean> list = new ArrayList<TaskAllocateBean>();

        if (resultBean.getRet_() == 0) {
            // getJSONArray throws JSONException if "rows" is absent, so a reply with ret 0 must
            // carry it or the whole call throws.
            JSONArray array = jsonObj.getJSONArray("rows");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    TaskAllocateBean bean = new TaskAllocateBean();

                    bean.setId(obj.has("id") ? obj.getString("id") : "");
                    bean.setTitle(obj.has("title") ? obj.getString("title") : "");
                    bean.setContent(obj.has("content") ? obj.getString("content") : "");
                    bean.setPerson_name(obj.has("person_name") ? obj.getString("person_name") : "");
                    bean.setPerson_phone(obj.has("person_phone") ? obj.getString("person_phone") : "");
                    bean.setDeadline(obj.has("deadline") ? obj.getString("deadline") : "");
                    // is_loc falls back to "否" rather than "", the only non-empty fallback in this
                    // method.
                    bean.setIs_loc(obj.has("is_loc") ? obj.getString("is_loc") : "否");
                    bean.setAttachment(obj.has("attachment") ? obj.getString("attachment") : "");
                    bean.setAdd_time(obj.has("add_time") ? obj.getString("add_time") : "");
                    bean.setAdd_phone(obj.has("add_phone") ? obj.getString("add_phone") : "");
                    bean.setAdd_name(obj.has("add_name") ? obj.getString("add_name") : "");
                    bean.setLast_report(obj.has("last_report") ? obj.getString("last_report") : "");
                    bean.setLast_report_time(obj.has("last_report_time") ? obj.getString("last_report_time") : "");
                    bean.setLast_location(obj.has("last_location") ? obj.getString("last_location") : "");
                    bean.setState(obj.has("state") ? obj.getString("state") : "");

                    list.add(bean);
                }
            }
        }

        resp.setList(list);

        return resp;
    }


    /**
     * Parses work daily templates from "rows". It uses the same header and success gate as the
     * task list, but reads no total.
     */
    public static WorkDailyTemplateResp parseTemplate(String json) throws JSONException {

        WorkDailyTemplateResp resp = new WorkDailyTemplateResp();

        JSONObject jsonObj = new JSONObject(json);

        ResultBean resultBean = new ResultBean();
        resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
        resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
        resp.setResultBean(resultBean);


        ArrayList<WorkDailyTemplate> list = new ArrayList<WorkDailyTemplate>();

        if (resultBean.getRet_() == 0) {
            JSONArray array = jsonObj.getJSONArray("rows");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    WorkDailyTemplate bean = new WorkDailyTemplate();

                    bean.setId(obj.has("id") ? obj.getString("id") : "");
                    // The JSON key "title" fills the template name, and "attachment" below fills
                    // attach.
                    bean.setName(obj.has("title") ? obj.getString("title") : "");
                    bean.setContent(obj.has("content") ? obj.getString("content") : "");
                    bean.setAttach(obj.has("attachment") ? obj.getString("attachment") : "");

                    list.add(bean);
                }
            }
        }

        resp.setList(list);

        return resp;
    }

    /**
     * Parses the report records of a task from "rows", using the same success gate as the other
     * parsers.
     */
    public static TaskAllocateRecordResp parseTaskAllocateRecordResp(String json) throws JSONException {

        TaskAllocateRecordResp resp = new TaskAllocateRecordResp();

        JSONObject jsonObj = new JSONObject(json);

        ResultBean resultBean = new ResultBean();
        resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
        resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
        resp.setResultBean(resultBean);

        ArrayList<TaskAllocateRecordBean> list = new ArrayList<TaskAllocateRecordBean>();

        if (resultBean.getRet_() == 0) {
            JSONArray array = jsonObj.getJSONArray("rows");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    TaskAllocateRecordBean bean = new TaskAllocateRecordBean();

                    bean.setAdd_time(obj.has("add_time") ? obj.getString("add_time") : "");
                    bean.setContent(obj.has("content") ? obj.getString("content") : "");
                    bean.setId(obj.has("id") ? obj.getString("id") : "");
                    bean.setLocation(obj.has("location") ? obj.getString("location") : "");
                    // Latitude and longitude fall back to "0" rather than "", so a record without
                    // a position still carries a number-shaped string.
                    bean.setLat(obj.has("lat") ? obj.getString("lat") : "0");
                    bean.setLot(obj.has("lot") ? obj.getString("lot") : "0");
                    bean.setPattern(obj.has("pattern") ? obj.getString("pattern") : "");
                    bean.setReport_name(obj.has("report_name") ? obj.getString("report_name") : "");
                    bean.setReport_phone(obj.has("report_phone") ? obj.getString("report_phone") : "");
                    bean.setState(obj.has("state") ? obj.getString("state") : "");
                    bean.setTask_id(obj.has("task_id") ? obj.getString("task_id") : "");
                    // "attachment" maps to attach, as it does in parseTemplate.
                    bean.setAttach(obj.has("attachment") ? obj.getString("attachment") : "");

                    list.add(bean);
                }
            }
        }

        // An empty list is set when ret is non-zero or "rows" is empty, so the response never
        // holds a null list.
        resp.setList(list);

        return resp;

    }
}
