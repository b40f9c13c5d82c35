/*
 * Turns JSON text from the push server into beans. parsePushResultResp reads a polling response
 * with a status, a message, the next polling interval and a list of rows, and getPushInfoBean
 * reads a single pushed message. Missing keys fall back to defaults. Parse errors become a failed
 * status or a null result and are not thrown.
 */
package com.pelnelio.tianyi.push;

import com.pelnelio.tianyiguanjia.PushInfoBean;
import com.pelnelio.tianyiguanjia.PushResultResp;
import com.pelnelio.tianyiguanjia.ResultBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollingRequest {
	public static PushResultResp parsePushResultResp(String data) {
		PushResultResp bean = new PushResultResp();
		ResultBean resultBean = new ResultBean();
		try {
			JSONObject jsonObject = new JSONObject(data);
			// query_duration defaults to 120 when absent. ret defaults to -1, so a response
			// without ret counts as a failure and its rows are skipped.
			bean.setQuery_duration((jsonObject.has("query_duration")) ? jsonObject
					.getInt("query_duration") : 120);
			resultBean.setRet_((jsonObject.has("ret")) ? jsonObject
					.getInt("ret") : -1);
			resultBean.setRegMag_((jsonObject.has("msg")) ? jsonObject
					.getString("msg") : "");
			bean.setResultBean(resultBean);
			// Rows are read only when ret is 0; for any other value the list is never set on bean.
			if (bean.resultBean.getRet_() == 0) {
				JSONArray array = null;
				if (jsonObject.has("rows")) {
					array = jsonObject.getJSONArray("rows");
				}
				ArrayList<PushInfoBean> pushInfoBeanList = new ArrayList<PushInfoBean>();
				PushInfoBean info = null;
				// A ret of 0 with no rows key, or with an empty array, still sets an empty list,
				// not null.
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						info = new PushInfoBean();
						// id is read as an int and turned into text, e.g. 42 becomes "42". A
						// non-numeric id throws JSONException, and the whole response is then
						// marked as failed.
						info.setPushId((json.has("id")) ? new StringBuilder(
								String.valueOf(json.getInt("id"))).toString()
								: "");
						info.setImg((json.has("img")) ? json.getString("img")
								: "");
						info.setContent((json.has("content")) ? json
								.getString("content") : "");
						info.setTitle((json.has("title")) ? json
								.getString("title") : "");
						info.setSender((json.has("sender")) ? json
								.getString("sender") : "");
						info.setSender_name((json.has("sender_name")) ? json
								.getString("sender_name") : "");
						info.setType((json.has("msg_type")) ? json
								.getString("msg_type") : "");
						pushInfoBeanList.add(info);
					}
				}
				bean.setPushInfoBeanList(pushInfoBeanList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultBean.setRet_(-1);
			resultBean.setRegMag_("获取失败");
			bean.setResultBean(resultBean);
		}
		return bean;
	}

	/**
	 * Unlike the row parser, this also reads reply_id and catches every exception. It returns null
	 * for anything it cannot parse, including a non-numeric id.
	 */
	public static PushInfoBean getPushInfoBean(String content) {
		PushInfoBean info = null;
		try {
			JSONObject json = new JSONObject(content);
			info = new PushInfoBean();
			info.setPushId((json.has("id")) ? new StringBuilder(String
					.valueOf(json.getInt("id"))).toString() : "");
			info.setImg((json.has("img")) ? json.getString("img") : "");
			info.setContent((json.has("content")) ? json.getString("content")
					: "");
			info.setTitle((json.has("title")) ? json.getString("title") : "");
			info.setSender((json.has("sender")) ? json.getString("sender") : "");
			info.setSender_name((json.has("sender_name")) ? json
					.getString("sender_name") : "");
			info.setType((json.has("msg_type")) ? json.getString("msg_type")
					: "");
			info.setReply_id((json.has("reply_id")) ? json
					.getString("reply_id") : "");
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}
}
