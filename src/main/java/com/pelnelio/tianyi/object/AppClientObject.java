/*
 * Turns an app-list JSON reply into a StructSoftResp. The ret and retMsg fields become a
 * ResultBean, and only when ret is 0 is the appinfo array read into SoftInfo entries holding name,
 * remark and url. A missing ret counts as -1, so such a reply yields an empty list.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.SoftInfo;
import com.pelnelio.tianyi.bean.StructSoftResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppClientObject {
    public static StructSoftResp parseAppClientFromJson(String json) throws JSONException{
        StructSoftResp resp = new StructSoftResp();
        ResultBean resultBean = new ResultBean();
        ArrayList<SoftInfo> list = new ArrayList<SoftInfo>();
        JSONObject jsonObj = new JSONObject(json);
        resultBean.setRet_(jsonObj.has("ret")?jsonObj.getInt("ret"):-1);
        resultBean.setRegMag_(jsonObj.has("retMsg")?jsonObj.getString("retMsg"):"");

        resp.setResultBean(resultBean);
        if(resultBean.getRet_()==0){
            // When ret is 0, getJSONArray throws JSONException if appinfo is absent, so a
            // successful reply must carry the array; missing name, remark or url fields become
            // empty strings.
            JSONArray jsonArray = jsonObj.getJSONArray("appinfo");
            if(jsonArray!=null&&jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject obj = jsonArray.getJSONObject(i);

                    SoftInfo soft = new SoftInfo();
                    soft.setName(obj.has("name")?obj.getString("name"):"");
                    soft.setNote(obj.has("remark")?obj.getString("remark"):"");
                    soft.setAddress(obj.has("url")?obj.getString("url"):"");

                    list.add(soft);
                }
            }
        }

        // The list is set even when empty, so a failed reply still gets a list object rather than
        // none.
        resp.setSoftList(list);
        return resp;
    }
}
