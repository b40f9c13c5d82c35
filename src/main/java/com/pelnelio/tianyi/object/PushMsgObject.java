/*
 * Turns a push message list reply into a PushInfoListResp. The parser reads ret, retMsg and
 * hasMore, then, on success, maps each element of "array" into a PushInfoBean. Each element's
 * "content" is itself JSON text, which getContent opens to pull out its inner "content" string.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.PushInfoListResp;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyiguanjia.PushInfoBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgObject {

	public static PushInfoListResp getPushMsgList(String json)
			throws JSONException {

		PushInfoListResp resp = new PushInfoListResp();

		JSONObject jsonObj = new JSONObject(json);

		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);

		// hasMore is read whatever ret is and defaults to false, so a caller paging through
		// results stops when the key is missing.
		resp.setHasMore((jsonObj.has("hasMore")) ? jsonObj.getBoolean("hasMore"):false);

		ArrayList<PushInfoBean> list = new ArrayList<PushInfoBean>();

		if (resultBean.getRet_() == 0) {
			// Only reached when ret is 0. getJSONArray throws JSONException if "array" is absent,
			// so a successful reply without it makes the whole call throw.
			JSONArray array = jsonObj.getJSONArray("array");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					PushInfoBean bean = new PushInfoBean();
					String add_time = obj.has("add_time") ? obj
							.getString("add_time") : "";
					bean.setAdd_time(add_time);
					String content = obj.has("content") ? obj
							.getString("content") : "";
					// The raw value is JSON text, not display text. getContent unwraps it, and its
					// exceptions propagate out of this method.
					bean.setContent(getContent(content));
					String msg_id = obj.has("msg_id") ? obj
							.getString("msg_id") : "";
					// The JSON key "msg_id" fills the push id, and "msg_type" further down fills
					// the type.
					bean.setPushId(msg_id);
					String readed = obj.has("readed") ? obj.getString("readed")
							: "";
					bean.setReaded(readed);
					String receiver = obj.has("receiver") ? obj
							.getString("receiver") : "";
					bean.setReceiver(receiver);
					String receiver_name = obj.has("receiver_name") ? obj
							.getString("receiver_name") : "";
					bean.setReceiver_name(receiver_name);
					String sender = obj.has("sender") ? obj.getString("sender")
							: "";
					bean.setSender(sender);
					String sender_name = obj.has("sender_name") ? obj
							.getString("sender_name") : "";
					bean.setSender_name(sender_name);
					String title = obj.has("title") ? obj.getString("title")
							: "";
					bean.setTitle(title);
					String topic = obj.has("topic") ? obj.getString("topic")
							: "";
					bean.setTopic(topic);
					String type = obj.has("msg_type") ? obj
							.getString("msg_type") : "";
					bean.setType(type);

					String reply_id = obj.has("reply_id") ? obj.getString("reply_id")
							: "";
					bean.setReply_id(reply_id);

					String reply_content = obj.has("reply_content") ? obj.getString("reply_content")
							: "";
					bean.setReply_content(reply_content);

					String reply_time = obj.has("reply_time") ? obj.getString("reply_time")
							: "";
					bean.setReply_time(reply_time);

					list.add(bean);
				}
			}
		}

		resp.setList(list);

		return resp;
	}

	/**
	 * Returns "" for an empty input without parsing it. Any other input must be JSON object text,
	 * or JSONException is thrown. For example, {"content":"hi"} gives "hi", and {} gives "".
	 */
	public static String getContent(String content) throws JSONException {
		if (content.equals("")) {
			return "";
		} else {
			JSONObject obj = new JSONObject(content);
			return obj.has("content") ? obj.getString("content") : "";
		}
	}
}
