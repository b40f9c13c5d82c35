/*
 * Sends three form POSTs to the push server with Jsoup: one counts unread messages, one polls for
 * pushed messages and one reports a message's receipt state. Each URL is the pushUrl preference,
 * or a default, with an endpoint name appended, so a stored value must end with a slash. The calls
 * block for up to 30 seconds, so they belong on a worker thread. Results reach the caller only
 * through the given Handler, and failures are printed and dropped.
 */
package com.pelnelio.tianyi.api;

import android.os.Handler;
import android.os.Message;

import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.bean.UnReadBean;
import com.pelnelio.tianyi.object.MsgNoticeObject;
import com.pelnelio.tianyi.push.PollingRequest;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyiguanjia.PushResultResp;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ConnToServerByPython {
	
	/**
	 * 获取消息条数
	 */
	public static void getUnreadMsgNum(Handler handler, String zongji,
			String phone, String root_org) {
		String url = PreferencesManager.getInstance().getString("pushUrl",
				"http://203.0.113.10:9022/")
				+ "GetUnReadMsgCount";
		try {
			Document doc = Jsoup.connect(url).data("zongji", zongji)
					.data("phone", phone).data("root_org", root_org)
					.timeout(30 * 1000).post();
			// The parser receives the reply body's text, not its HTML. On an IOException or
			// JSONException no message is posted, so the handler hears nothing at all.
			String ret = doc.body().text();
			UnReadBean _bean = MsgNoticeObject.getUnReadMsg(ret);
			Message msg = handler.obtainMessage(7000, 1, 0, _bean);
			handler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 轮询获取消息
	 * 
	 * @param handler
	 * @param zongji
	 * @param topic
	 * @param imsi
	 * @param imei
	 * @param access_token
	 */
	public static void getPushInfoList(Handler handler, String zongji,
			String topic, String imsi, String imei, String access_token) {
		String url = PreferencesManager.getInstance().getString("pushUrl",
				"http://203.0.113.10:9022/")
				+ "QueryMsg";
		try {
			Document doc = Jsoup.connect(url).data("zongji", zongji)
					.data("topic", topic).data("imsi", imsi).data("imei", imei)
					.data("key", access_token).timeout(30 * 1000).post();
			String ret = doc.body().text();
			LogUtil.showPrint("轮询获取消息getPushInfoList:" + ret);
			PushResultResp resp = PollingRequest.parsePushResultResp(ret);
			// Posts what 100 with the parsed PushResultResp; only IOException is caught around
			// this call.
			handler.sendMessage(handler.obtainMessage(100, 0, 0, resp));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报消息状态
	 * 
	 * @param zongji
	 * @param topic
	 * @param imsi
	 * @param imei
	 * @param access_token
	 * @param state
	 */
	public static void reportReceive(String zongji, String topic, String imsi,
			String imei, String access_token, String type, int state) {
		String url = PreferencesManager.getInstance().getString("pushUrl",
				"http://203.0.113.10:9022/")
				+ "ReceiveMsg";
		try {
			// state is sent as its decimal string. Any exception, including one from encoding
			// type, is only printed, so the caller cannot tell whether the report arrived.
			Document doc = Jsoup.connect(url).data("zongji", zongji)
					.data("topic", topic).data("imsi", imsi).data("imei", imei)
					.data("key", access_token).data("state", state + "")
					.data("type", URLEncoder.encode(type, "UTF-8"))
					.timeout(30000).post();
			String ret = doc.body().text();
			LogUtil.showLog(PollingRequest.class, "上报消息状态:reportReceive=" + ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
