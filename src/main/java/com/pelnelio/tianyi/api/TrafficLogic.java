/*
 * Posts a query to a caller-given URL on a background thread and hands the JSON outcome to a
 * Handler. getInstance lazily creates one shared TrafficLogic. queryFlow starts a new thread per
 * call and sends key, phone and areacode as a UTF-8 form. It answers with what 21999 carrying the
 * rows array, or what 21232 carrying a message string.
 */
package com.pelnelio.tianyi.api;

import android.os.Handler;
import android.os.Message;

import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TrafficLogic {
    private static TrafficLogic instance = null;

    private TrafficLogic() {}

    public static TrafficLogic getInstance() {
        if (instance == null) {
            instance = new TrafficLogic();
        }
        return instance;
    }

    public void queryFlow(final Handler handler, final String url, final String key, final String phone, final String areacode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient client = null;
                String ret = "";
                try {
                    client = new DefaultHttpClient();
                    HttpPost request = new HttpPost(url);
                    List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
                    paramList.add(new BasicNameValuePair("key", key));
                    paramList.add(new BasicNameValuePair("phone", phone));
                    paramList.add(new BasicNameValuePair("areacode", areacode));
                    request.setEntity(new UrlEncodedFormEntity(paramList, "utf-8"));
                    // Connect and socket timeouts are both 20000 ms, set through the raw
                    // HttpClient parameter names.
                    client.getParams().setParameter("http.connection.timeout",
                            20000);
                    client.getParams().setParameter("http.socket.timeout", 20000);
                    HttpResponse response = client.execute(request);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == 200) {
                        // A non-200 status leaves ret empty, so the JSONObject constructor below
                        // throws and the catch sends the generic error text.
                        ret = EntityUtils.toString(response.getEntity()) + "";
                    }
                    LogUtil.showPrint("queryFlow ret=" + ret);
                    JSONObject json = new JSONObject(ret);
                    // Success needs both ret 0 and at least one row. A reply of
                    // {"ret":0,"rows":[]} goes to 21232 with the server's msg, and a reply with no
                    // msg key throws and ends in the generic text.
                    if (json.getInt("ret") == 0 && json.getJSONArray("rows").length() > 0) {
                        Message msg = handler.obtainMessage(21999, json.getJSONArray("rows"));
                        msg.sendToTarget();
                    } else {
                        Message msg = handler.obtainMessage(21232, json.getString("msg"));
                        msg.sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage(21232, "数据解析异常，请稍后再试");
                    msg.sendToTarget();
                } finally {
                    // Each call creates its own DefaultHttpClient, so its connection manager is
                    // shut down here whether the request succeeded or failed.
                    if (client != null)
                        client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }


}
