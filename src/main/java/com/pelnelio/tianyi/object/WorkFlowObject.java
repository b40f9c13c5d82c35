/*
 * Parses three workflow replies into response beans: a type catalogue, a workflow list and
 * workflow detail entries. Each method reads "ret" and "retMsg" into a ResultBean, with -1 when
 * ret is missing. Only on ret 0 does it walk "array", copying string fields with empty-string
 * defaults. The list is attached whether or not the status was 0, so callers get an empty list on
 * failure. Only the type parser converts a field, photoNum, into a number.
 */
package com.pelnelio.tianyi.object;

import android.text.TextUtils;

import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WorkFlowDetailBean;
import com.pelnelio.tianyi.bean.WorkFlowDetailResp;
import com.pelnelio.tianyi.bean.WorkFlowListBean;
import com.pelnelio.tianyi.bean.WorkFlowListResp;
import com.pelnelio.tianyi.bean.WorkFlowTypeBean;
import com.pelnelio.tianyi.bean.WorkFlowTypeResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkFlowObject {
	public static WorkFlowTypeResp getWorkFlowTypeList(String json) throws JSONException {
		WorkFlowTypeResp resp = new WorkFlowTypeResp();

		JSONObject jsonObj = new JSONObject(json);

		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");

		resp.setResultBean(resultBean);

		ArrayList<WorkFlowTypeBean> list = new ArrayList<>();

		if (resultBean.getRet_() == 0) {
			// A success reply without "array" makes getJSONArray throw JSONException, which
			// escapes to the caller.
			JSONArray array = jsonObj.getJSONArray("array");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);

					WorkFlowTypeBean bean = new WorkFlowTypeBean();
					bean.setId(obj.has("id") ? obj.getString("id") : "");
					bean.setName(obj.has("name") ? obj.getString("name") : "");
					// When "isPhoto" is absent the flag takes this fixed default text instead of
					// an empty string.
					bean.setIsPhoto(obj.has("isPhoto") ? obj.getString("isPhoto") : "否");
					// photoNum is read as text so that an absent, empty or "0" value can be
					// normalised before conversion.
					String num = "0";
					if (obj.has("photoNum")) {
						num = obj.getString("photoNum");
					}
					// Both branches parse num; the first makes sure the text is "0", so an empty
					// value parses to 0 instead of throwing. E.g. "" gives 0 and "3" gives 3.
					// Non-numeric text such as "x" makes Integer.parseInt throw
					// NumberFormatException, an unchecked exception outside the declared
					// JSONException.
					if (TextUtils.isEmpty(num)||num.equals("0")) {
						num = "0";
						bean.setPhotoNum(Integer.parseInt(num));
					}else{
						bean.setPhotoNum(Integer.parseInt(num));
					}
					list.add(bean);
				}
			}
		}

		resp.setList(list);

		return resp;
	}

	public static WorkFlowListResp getWorkFlowList(String json) throws JSONException {
		WorkFlowListResp resp = new WorkFlowListResp();

		JSONObject jsonObj = new JSONObject(json);

		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");

		resp.setResultBean(resultBean);

		ArrayList<WorkFlowListBean> list = new ArrayList<>();

		if (resultBean.getRet_() == 0) {
			JSONArray array = jsonObj.getJSONArray("array");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);

					WorkFlowListBean bean = new WorkFlowListBean();

					// Each key is read independently, so a missing one only blanks its own field,
					// and "state" and "image" are kept as raw strings without interpretation.
					bean.setAddTime(obj.has("addTime") ? obj.getString("addTime") : "");
					bean.setAttachment(obj.has("attachment") ? obj.getString("attachment") : "");
					bean.setContent(obj.has("content") ? obj.getString("content") : "");
					bean.setId(obj.has("id") ? obj.getString("id") : "");
					bean.setName(obj.has("name") ? obj.getString("name") : "");
					bean.setPhone(obj.has("phone") ? obj.getString("phone") : "");
					bean.setReceiver(obj.has("receiver") ? obj.getString("receiver") : "");
					bean.setReceiver_phone(obj.has("receiver_phone") ? obj.getString("receiver_phone") : "");
					bean.setState(obj.has("state") ? obj.getString("state") : "");
					bean.setTitle(obj.has("title") ? obj.getString("title") : "");
					bean.setTypeName(obj.has("typeName") ? obj.getString("typeName") : "");
					bean.setImage(obj.has("image") ? obj.getString("image") : "");

					list.add(bean);
				}
			}
		}

		resp.setList(list);

		return resp;
	}

	public static WorkFlowDetailResp getWorkFlowDetailResp(String json) throws JSONException {
		WorkFlowDetailResp resp = new WorkFlowDetailResp();

		JSONObject jsonObj = new JSONObject(json);

		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");

		resp.setResultBean(resultBean);

		ArrayList<WorkFlowDetailBean> list = new ArrayList<>();

		if (resultBean.getRet_() == 0) {
			JSONArray array = jsonObj.getJSONArray("array");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);

					WorkFlowDetailBean bean = new WorkFlowDetailBean();
					bean.setId(obj.has("id") ? obj.getString("id") : "");
					bean.setPhone(obj.has("phone") ? obj.getString("phone") : "");
					bean.setName(obj.has("name") ? obj.getString("name") : "");
					bean.setReceiver_phone(obj.has("receiver_phone") ? obj.getString("receiver_phone") : "");
					bean.setReceiver(obj.has("receiver") ? obj.getString("receiver") : "");
					bean.setContent(obj.has("content") ? obj.getString("content") : "");
					bean.setImage(obj.has("image") ? obj.getString("image") : "");
					// The entry time is kept as the server's text; no date parsing happens here.
					bean.setTime(obj.has("time") ? obj.getString("time") : "");
					bean.setState(obj.has("state") ? obj.getString("state") : "");

					list.add(bean);
				}
			}
		}

		// Set even on failure, so callers must check the ResultBean to tell a failed reply from an
		// empty one.
		resp.setList(list);

		return resp;
	}
}
