/*
 * Parses the authorization reply into an AuthorizeResp and, as side effects, saves server
 * endpoints. The webservice URL goes both to PreferencesManager and to
 * EsurfingApplication.SERVICE_URL_, and its host becomes the stored server_ip. The push URL and
 * TCP address are stored with fixed fallbacks. Companies are then read from the company array
 * through getCompanyBean. These writes happen before the company array is parsed, so a malformed
 * company entry throws after the preferences have already been changed.
 */
package com.pelnelio.tianyi.object;

import android.net.Uri;
import android.text.TextUtils;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.URLs;
import com.pelnelio.tianyi.bean.AuthorizeResp;
import com.pelnelio.tianyi.bean.CompanyBean;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizeObject {
	
	/**
     * 解析公钥
     * @param json
     * @return
     * @throws JSONException
     */
    public static AuthorizeResp parserAuthorizeResp(String json) throws JSONException{
        AuthorizeResp resp = new AuthorizeResp();
        JSONObject jsonObj = new JSONObject(json);
        
        ResultBean resultBean = new ResultBean();
        resultBean.setRet_(jsonObj.has("ret")?jsonObj.getInt("ret"):-1);
        resultBean.setRegMag_(jsonObj.has("retMsg")?jsonObj.getString("retMsg"):"");
        
        resp.setResultBean(resultBean);
        
        // A missing authorize or webserviceUrl becomes an empty string, and an empty webserviceUrl
        // is still stored and assigned to the static field.
        resp.setAuthorize(jsonObj.has("authorize")?jsonObj.getString("authorize"):"");
        String webserviceUrl = jsonObj.has("webserviceUrl")?jsonObj.getString("webserviceUrl"):"";
        LogUtil.showPrint("获取公钥webserviceUrl=" + webserviceUrl);
        PreferencesManager.getInstance().putString("webserviceUrl", webserviceUrl);
        EsurfingApplication.SERVICE_URL_ = webserviceUrl;

        String _server_ip = URLs.SERVER_IP;
        // An empty URL, or one without a host, keeps URLs.SERVER_IP.
        String _host = Uri.parse(webserviceUrl).getHost();
        if(!TextUtils.isEmpty(_host)){
            _server_ip = _host;
        }
        LogUtil.showPrint("_server_ip:"+_server_ip);
        
        PreferencesManager.getInstance().putString("server_ip", _server_ip);
        
        // When pushUrl or pushTcp is absent, fixed default addresses are stored instead.
        PreferencesManager.getInstance().putString("pushUrl",jsonObj.has("pushUrl")?jsonObj.getString("pushUrl"):"http://203.0.113.10:9022/");
        PreferencesManager.getInstance().putString("pushTcp", jsonObj.has("pushTcp")?jsonObj.getString("pushTcp"):"tcp://203.0.113.10:9050");
        resp.setImei(jsonObj.has("imei")?jsonObj.getString("imei"):"");
        resp.setImsi(jsonObj.has("imsi")?jsonObj.getString("imsi"):"");
        ArrayList<CompanyBean> list = new ArrayList<CompanyBean>();
        // The company key is optional; without it, or with an empty array, the response gets an
        // empty company list.
        if(jsonObj.has("company")){
            JSONArray array = jsonObj.getJSONArray("company");
            if(array!=null&&array.length()>0){
                for(int i=0;i<array.length();i++){
                    JSONObject obj = array.getJSONObject(i);
                    CompanyBean bean = getCompanyBean(obj);
                    list.add(bean);
                }
            }
        }
        
        resp.setCompanyList(list);
        return resp;
    }
    
    /**
     * 获取企业信息
     * @param obj
     * @return
     * @throws JSONException
     */
    public static CompanyBean getCompanyBean(JSONObject obj) throws JSONException{
        CompanyBean bean = new CompanyBean();
        // The caller passes each array element already parsed as a JSONObject; missing zongji,
        // name or shortname become empty strings.
        bean.setZongji(obj.has("zongji")?obj.getString("zongji"):"");
        bean.setName(obj.has("name")?obj.getString("name"):"");
        bean.setShortname(obj.has("shortname")?obj.getString("shortname"):"");
        return bean;
    }
}
