/*
 * Turns a JSON reply string into a WaitersListInfosResp that holds a ResultBean status and a list
 * of WaiterInfo entries. The status is read first, and the "customerservice" array is walked only
 * when "ret" is 0. Otherwise the list stays empty but is still attached to the response.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WaiterInfo;
import com.pelnelio.tianyi.bean.WaitersListInfosResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服信息返回数据解析类
 *
 */
public class CustomerServiceObject {
    public static WaitersListInfosResp parseCustomerServiceResp(String str)
            throws JSONException {
        WaitersListInfosResp waitersListInfosResp = new WaitersListInfosResp();
        JSONObject jsonObject = new JSONObject(str);
        ArrayList<WaiterInfo> waiterInfos = new ArrayList<WaiterInfo>();

        ResultBean resultBean = new ResultBean();
        // A missing "ret" becomes -1, so a reply without it is treated as failed and no entries
        // are parsed.
        resultBean.setRet_(jsonObject.has("ret") ? jsonObject.getInt("ret")
                : -1);
        resultBean
                .setRegMag_(jsonObject.has("retMsg") ? jsonObject.getString("retMsg")
                        : "");
        waitersListInfosResp.setResultBean(resultBean);
        if (resultBean.getRet_() == 0) {
            // getJSONArray throws JSONException when the key is absent, so a reply with ret 0 must
            // carry this array or the whole parse fails.
            JSONArray array = jsonObject.getJSONArray("customerservice");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    WaiterInfo waiterInfo = new WaiterInfo();
                    waiterInfo
                            .setId(object.has("id") ? object.getString("id")
                                    : "");
                    waiterInfo.setName(object.has("name") ? object
                            .getString("name") : "");
                    // The server field "job" fills the depart property and "tele" fills phone; any
                    // absent field becomes an empty string.
                    waiterInfo.setDepart(object.has("job") ? object
                            .getString("job") : "");
                    waiterInfo.setPhone(object.has("tele") ? object
                            .getString("tele") : "");
                    waiterInfos.add(waiterInfo);
                }
            }
        }
        // Set on every path, so callers get an empty list rather than null when ret is not 0.
        waitersListInfosResp.setWaiterInfos(waiterInfos);
        return waitersListInfosResp;
    }
}
