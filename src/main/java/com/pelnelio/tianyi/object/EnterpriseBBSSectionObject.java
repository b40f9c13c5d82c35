/*
 * Parses three forum replies (section list, topic list and reply list) into response beans that
 * each hold a ResultBean status and a list of item beans. Each parser reads ret and retMsg first
 * and walks the "array" field only when ret is 0, turning absent item fields into empty strings.
 * The section parser also sets a manager flag from a top-level field that is read whatever the
 * status.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.BBSSectionBean;
import com.pelnelio.tianyi.bean.BBSSectionResp;
import com.pelnelio.tianyi.bean.BBSTopicBean;
import com.pelnelio.tianyi.bean.BBSTopicReplyBean;
import com.pelnelio.tianyi.bean.BBSTopicReplyResp;
import com.pelnelio.tianyi.bean.BBSTopicResp;
import com.pelnelio.tianyi.bean.ResultBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseBBSSectionObject {
	public static BBSSectionResp parseBBSSectionResp(String str)
			throws JSONException {
		BBSSectionResp bbsSectionResp = new BBSSectionResp();
		JSONObject jsonObject = new JSONObject(str);

		ResultBean resultBean = new ResultBean();
		// A missing "ret" becomes -1, so the loop below is skipped and the list stays empty.
		resultBean.setRet_(jsonObject.has("ret") ? jsonObject.getInt("ret")
				: -1);
		resultBean
				.setRegMag_(jsonObject.has("retMsg") ? jsonObject.getString("retMsg")
						: "");

		bbsSectionResp.setResult(resultBean);

		ArrayList<BBSSectionBean> list = new ArrayList<BBSSectionBean>();

		if (resultBean.getRet_() == 0) {
			// getJSONArray throws JSONException if "array" is absent, so a reply with ret 0 must
			// include it; the same holds in the topic and reply parsers.
			JSONArray array = jsonObject.getJSONArray("array");

			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);

					BBSSectionBean bean = new BBSSectionBean();
					bean.setId(object.has("id") ? object.getString("id") : "");
					bean.setName(object.has("name") ? object.getString("name")
							: "");
					// Unlike the other fields, topicNum defaults to "0" rather than "" when
					// absent.
					bean.setTopicNum(object.has("topicNum") ? object
							.getString("topicNum") : "0");
					bean.setNote(object.has("note") ? object.getString("note")
							: "");
					bean.setImg(object.has("img") ? object.getString("img")
							: "");

					list.add(bean);
				}
			}
		}

		// The manager flag is derived outside the ret check, so it is set even for failed replies.
		// A missing field defaults to "否", and only an exact "是" makes the flag true.
		boolean is_Mainager = false;
		String is_manager = jsonObject.has("is_manager") ? jsonObject.getString("is_manager") : "否";
		if(is_manager.equals("是")){
			is_Mainager = true;
		}
		bbsSectionResp.setManager(is_Mainager);
		// The list is set on every path and is empty when ret is not 0.
		bbsSectionResp.setList(list);
		return bbsSectionResp;
	}

	public static BBSTopicResp parseBBSTopicRespFromJson(String str)
			throws JSONException {
		BBSTopicResp bbsTopicResp = new BBSTopicResp();
		JSONObject jsonObject = new JSONObject(str);

		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObject.has("ret") ? jsonObject.getInt("ret")
				: -1);
		resultBean
				.setRegMag_(jsonObject.has("retMsg") ? jsonObject.getString("retMsg")
						: "");
		bbsTopicResp.setResultBean(resultBean);
		ArrayList<BBSTopicBean> list = new ArrayList<BBSTopicBean>();

		// Items are parsed only on success; any other ret returns an empty list with the status
		// attached.
		if(resultBean.getRet_() == 0){
			JSONArray array = jsonObject.getJSONArray("array");
			
			if(array != null && array.length() > 0){
				for(int i=0;i<array.length();i++){
					JSONObject object = array.getJSONObject(i);
					
					BBSTopicBean bbsTopicBean = new BBSTopicBean();
					bbsTopicBean.setId(object.has("id")?object.getString("id"):"");
					bbsTopicBean.setTitle(object.has("title")?object.getString("title"):"");
					bbsTopicBean.setPublisher(object.has("publisher")?object.getString("publisher"):"");
					bbsTopicBean.setPhone(object.has("phone")?object.getString("phone"):"");
					bbsTopicBean.setAddTime(object.has("addTime")?object.getString("addTime"):"");
					bbsTopicBean.setContent(object.has("content")?object.getString("content"):"");
					// checkNum and replyNum are kept as strings, defaulting to "" when absent, so
					// no numeric parsing can fail here.
					bbsTopicBean.setCheckNum(object.has("checkNum")?object.getString("checkNum"):"");
					bbsTopicBean.setReplyNum(object.has("replyNum")?object.getString("replyNum"):"");
					bbsTopicBean.setState(object.has("state")?object.getString("state"):"");
					
					list.add(bbsTopicBean);
				}
			}
		}
		
		bbsTopicResp.setList(list);
		return bbsTopicResp;
	}

	/**
	 * 解析话题回复列表数据
	 * 
	 * @param str
	 * @return
	 * @throws JSONException
	 */
	public static BBSTopicReplyResp parseBBSTopicReplyRespFromJson(String str)
			throws JSONException {
		// Follows the same flow as the topic parser: status first, then items from "array" only
		// when ret is 0.
		BBSTopicReplyResp bbsTopicReplyResp = new BBSTopicReplyResp();
		JSONObject jsonObject = new JSONObject(str);

		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObject.has("ret") ? jsonObject.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObject.has("retMsg") ? jsonObject.getString("retMsg") : "");
		bbsTopicReplyResp.setResultBean(resultBean);

		ArrayList<BBSTopicReplyBean> list = new ArrayList<BBSTopicReplyBean>();

		if (resultBean.getRet_() == 0) {
			JSONArray array = jsonObject.getJSONArray("array");

			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);

					BBSTopicReplyBean bbsTopicReplyBean = new BBSTopicReplyBean();
					bbsTopicReplyBean.setId(object.has("id")?object.getString("id"):"");
					bbsTopicReplyBean.setAddTime(object.has("addTime")?object.getString("addTime"):"");
					bbsTopicReplyBean.setContent(object.has("content")?object.getString("content"):"");
					// org_name is copied under the same key and is empty when absent.
					bbsTopicReplyBean.setOrg_name(object.has("org_name")?object.getString("org_name"):"");  
					bbsTopicReplyBean.setPhone(object.has("phone")?object.getString("phone"):"");
					bbsTopicReplyBean.setPublisher(object.has("publisher")?object.getString("publisher"):"");
					
					list.add(bbsTopicReplyBean);
				}
			}
		}

		bbsTopicReplyResp.setList(list);
		return bbsTopicReplyResp;
	}
}
