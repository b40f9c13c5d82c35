/*
 * Parses member location responses and a location-request id. getMembersLocationResp reads the
 * shared ret/retMsg header and, on success, reads "location" either as one object or as an array,
 * depending on the type argument. It passes each entry to getMemberLocation, which maps one JSON
 * object to a MemberLocation. parseDingWeiBeanResp pulls out the single "dingweiid" value. All
 * methods are static and keep no state.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.DingWeiBeanResp;
import com.pelnelio.tianyi.bean.MemberLocation;
import com.pelnelio.tianyi.bean.MembersLocationResp;
import com.pelnelio.tianyi.bean.ResultBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersLocationObject {
    /**
     * type picks the expected shape of "location": 0 means one object and 1 means an array. Any
     * other type leaves the list empty even on success. If the JSON shape does not match the type,
     * the getter throws a JSONException.
     */
    public static MembersLocationResp getMembersLocationResp(String json, int type) throws JSONException {
        MembersLocationResp resp = new MembersLocationResp();
        JSONObject jsonObj = new JSONObject(json);
        ResultBean resultBean = new ResultBean();
        resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
        resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
        resp.setResultBean(resultBean);

        ArrayList<MemberLocation> list = new ArrayList<>();
        if (resultBean.getRet_() == 0) {
            if (type == 0) {
                JSONObject o = jsonObj.getJSONObject("location");
                // An empty object "{}" means no position and adds nothing, so type 0 yields zero
                // or one entry.
                if (o != null && !o.toString().equals("{}")) {
                    MemberLocation bean = getMemberLocation(o);
                    list.add(bean);
                }
            } else if (type == 1) {
                JSONArray jsonArray = jsonObj.getJSONArray("location");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MemberLocation bean = getMemberLocation(jsonArray.getJSONObject(i));
                        list.add(bean);
                    }
                }
            }
        }

        resp.setMemberLocationList(list);
        return resp;
    }

    /**
     * The "loc" key is stored as location_name. Absent keys become empty strings, so this method
     * itself throws only if a present value cannot be read.
     */
    public static MemberLocation getMemberLocation(JSONObject obj) throws JSONException {
        MemberLocation bean = new MemberLocation();
        bean.setLat(obj.has("lat") ? obj.getString("lat") : "");
        bean.setLot(obj.has("lot") ? obj.getString("lot") : "");
        bean.setTime(obj.has("time") ? obj.getString("time") : "");
        bean.setLocation_name(obj.has("loc") ? obj.getString("loc") : "");
        bean.setPattern(obj.has("pattern") ? obj.getString("pattern") : "");
        return bean;
    }

    public static DingWeiBeanResp parseDingWeiBeanResp(String json) throws JSONException {
        DingWeiBeanResp resp = new DingWeiBeanResp();
        JSONObject jsonObj = new JSONObject(json);
        ResultBean resultBean = new ResultBean();
        resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
        resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
        resp.setResultBean(resultBean);
        if (resultBean.getRet_() == 0) {
            resp.setDingweiid(jsonObj.has("dingweiid") ? jsonObj.getString("dingweiid") : "");
        } else {
            resp.setDingweiid("");
        }
        return resp;
    }
}
