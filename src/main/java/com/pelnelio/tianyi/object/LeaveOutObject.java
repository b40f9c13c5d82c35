/*
 * Converts leave-request JSON replies into response beans, both read from the "rows" array:
 * getLeaveOutResp builds LeaveOutBean items and getLeaveOutRecordResp builds LeaveOutRecordBean
 * items. Each method stores the ret/retMsg status first and reads rows only when ret is 0, so a
 * failed or status-less reply yields an empty but non-null list. Every item field is copied as a
 * string and becomes "" when absent.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.LeaveOutBean;
import com.pelnelio.tianyi.bean.LeaveOutRecordBean;
import com.pelnelio.tianyi.bean.LeaveOutRecordResp;
import com.pelnelio.tianyi.bean.LeaveOutResp;
import com.pelnelio.tianyi.bean.ResultBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请假的数据转换类
 *
 */
public class LeaveOutObject {

	public static LeaveOutResp getLeaveOutResp(String str) throws JSONException{
		LeaveOutResp leaveOutResp = new LeaveOutResp();
		JSONObject jsonObject = new JSONObject(str);
		
		ResultBean resultBean = new ResultBean();
		// A missing "ret" is stored as -1, which counts as failure in the check below.
		resultBean.setRet_(jsonObject.has("ret")?jsonObject.getInt("ret"):-1);
		resultBean.setRegMag_(jsonObject.has("retMsg")?jsonObject.getString("retMsg"):"");
		leaveOutResp.setResultBean(resultBean);
		
		ArrayList<LeaveOutBean> list = new ArrayList<LeaveOutBean>();
		if(resultBean.getRet_() == 0){
			// getJSONArray throws JSONException when "rows" is absent, so a success reply without
			// it fails the whole parse rather than returning an empty list.
			JSONArray array = jsonObject.getJSONArray("rows");
			if(array != null && array.length()>0){
				for(int i = 0;i<array.length();i++){
					JSONObject object = array.getJSONObject(i);
					
					LeaveOutBean bean = new LeaveOutBean();
					bean.setAdd_time(object.has("add_time")?object.getString("add_time"):"");
					bean.setContent(object.has("content")?object.getString("content"):"");
					bean.setId(object.has("id")?object.getString("id"):"");
					bean.setLeave_type(object.has("leave_type")?object.getString("leave_type"):"");
					bean.setName(object.has("name")?object.getString("name"):"");
					bean.setPhone(object.has("phone")?object.getString("phone"):"");
					bean.setReceiver(object.has("receiver")?object.getString("receiver"):"");
					bean.setReceiver_phone(object.has("receiver_phone")?object.getString("receiver_phone"):"");
					bean.setState(object.has("state")?object.getString("state"):"");
					bean.setType(object.has("type")?object.getString("type"):"");
					// stime and etime are kept as the raw strings from the reply; no date parsing
					// happens here.
					bean.setStime(object.has("stime")?object.getString("stime"):"");
					bean.setEtime(object.has("etime")?object.getString("etime"):"");
					list.add(bean);
				}
			}
		}
		// Attached on every path, so callers can iterate without a null check.
		leaveOutResp.setList(list);
		return leaveOutResp;
	}
	
	public static LeaveOutRecordResp getLeaveOutRecordResp(String str) throws JSONException{
		LeaveOutRecordResp leaveOutRecordResp = new LeaveOutRecordResp();
		JSONObject jsonObject = new JSONObject(str);
		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObject.has("ret")?jsonObject.getInt("ret"):-1);
		resultBean.setRegMag_(jsonObject.has("retMsg")?jsonObject.getString("retMsg"):"");
		leaveOutRecordResp.setResultBean(resultBean);
		ArrayList<LeaveOutRecordBean> list = new ArrayList<LeaveOutRecordBean>();
		if(resultBean.getRet_() == 0){
			// The same rule applies here: with ret 0, a missing "rows" throws instead of yielding
			// an empty list.
			JSONArray array = jsonObject.getJSONArray("rows");
			if(array != null && array.length()>0){
				for(int i = 0;i<array.length();i++){
					JSONObject object = array.getJSONObject(i);
					
					LeaveOutRecordBean bean = new LeaveOutRecordBean();
					bean.setAdd_time(object.has("add_time")?object.getString("add_time"):"");
					bean.setContent(object.has("content")?object.getString("content"):"");
					// Compared with getLeaveOutResp, record items carry his_id but have no
					// leave_type, type, stime or etime fields.
					bean.setHis_id(object.has("his_id")?object.getString("his_id"):"");
					bean.setId(object.has("id")?object.getString("id"):"");
					bean.setName(object.has("name")?object.getString("name"):"");
					bean.setPhone(object.has("phone")?object.getString("phone"):"");
					bean.setReceiver(object.has("receiver")?object.getString("receiver"):"");
					bean.setReceiver_phone(object.has("receiver_phone")?object.getString("receiver_phone"):"");
					bean.setState(object.has("state")?object.getString("state"):"");
					list.add(bean);
				}
			}
		}
		leaveOutRecordResp.setList(list);
		return leaveOutRecordResp;
	}
}
