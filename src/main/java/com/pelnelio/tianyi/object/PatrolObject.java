/*
 * Turns the server's patrol replies from JSON text into response beans, with one static parser for
 * each reply shape: patrol points, normal patrol points and patrol flow records. Each parser
 * follows the same path. It reads the top-level "ret" and "retMsg" into a ResultBean and attaches
 * it to the response. Only when ret is 0 does it walk the "array" member, making one bean per
 * element. The response always gets a list, which is empty when ret is non-zero or the array is
 * empty, so callers need no null check.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.PatrolFlowBean;
import com.pelnelio.tianyi.bean.PatrolFlowResp;
import com.pelnelio.tianyi.bean.PatrolNormalPoint;
import com.pelnelio.tianyi.bean.PatrolNormalPointResp;
import com.pelnelio.tianyi.bean.PatrolPoint;
import com.pelnelio.tianyi.bean.PatrolPointResp;
import com.pelnelio.tianyi.bean.ResultBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatrolObject {

	/**
	 * Parses a reply that holds patrol points, each with just an id and a name. A malformed
	 * document throws JSONException rather than returning a partial response.
	 */
	public static PatrolPointResp parsePatrolPointResp(String json) throws JSONException{

		PatrolPointResp resp = new PatrolPointResp();

		JSONObject jsonObj = new JSONObject(json);

		ResultBean resultBean = new ResultBean();
		// A missing "ret" becomes -1, not 0, so a reply without a code can never count as success
		// and skip past the array read below. A missing "retMsg" becomes "".
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);

		/**
		 * {
    		"array": [
        		{
            		"id": "int",
            		"name": "string"
	        	},
	    	],
		    "ret": "int",
    		"retMsg": "string"
			}

		 */
		ArrayList<PatrolPoint> list = new ArrayList<PatrolPoint>();

		// The array is read only on success. getJSONArray throws JSONException when "array" is
		// absent, so a ret of 0 without an array makes the whole call throw. Any other ret leaves
		// the list empty.
		if(resultBean.getRet_() == 0){
			JSONArray array = jsonObj.getJSONArray("array");
			if(array != null && array.length() > 0){
				for(int i=0; i<array.length(); i++){
					JSONObject obj = array.getJSONObject(i);
					PatrolPoint bean = new PatrolPoint();
					// Each field falls back to "" when its key is absent, so the beans never hold
					// null for a missing key.
					bean.setId(obj.has("id") ? obj.getString("id"):"");
					bean.setName(obj.has("name") ? obj.getString("name"):"");
					list.add(bean);
				}
			}
		}

		// The list is set whatever the outcome, for example an empty list for
		// {"ret":1,"retMsg":"x"}.
		resp.setList(list);

		return resp;
	}

	/**
	 * Parses a reply of normal patrol points, which carry contact, content, image, time, state and
	 * position fields on top of id and name. The header and array handling match
	 * parsePatrolPointResp.
	 */
	public static PatrolNormalPointResp parsePatrolNormalPointResp(String json) throws JSONException{

		PatrolNormalPointResp resp = new PatrolNormalPointResp();

		JSONObject jsonObj = new JSONObject(json);

		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);

		ArrayList<PatrolNormalPoint> list = new ArrayList<PatrolNormalPoint>();

		if(resultBean.getRet_() == 0){
			JSONArray array = jsonObj.getJSONArray("array");
			if(array != null && array.length() > 0){
				for(int i=0; i<array.length(); i++){
					JSONObject obj = array.getJSONObject(i);
					PatrolNormalPoint bean = new PatrolNormalPoint();
					bean.setId(obj.has("id")?obj.getString("id"):"");
					bean.setName(obj.has("name")?obj.getString("name"):"");
					bean.setPhone(obj.has("phone")?obj.getString("phone"):"");
					bean.setReceiver_phone(obj.has("receiver_phone")?obj.getString("receiver_phone"):"");
					bean.setReceiver(obj.has("receiver")?obj.getString("receiver"):"");
					bean.setContent(obj.has("content")?obj.getString("content"):"");
					bean.setImage(obj.has("image")?obj.getString("image"):"");
					bean.setTime(obj.has("time")?obj.getString("time"):"");
					bean.setType(obj.has("type")?obj.getString("type"):"");
					bean.setState(obj.has("state")?obj.getString("state"):"");
					bean.setLat(obj.has("lat")?obj.getString("lat"):"");
					bean.setLot(obj.has("lot")?obj.getString("lot"):"");
					bean.setLoc(obj.has("loc")?obj.getString("loc"):"");
					// The JSON key here is "check_point" but it fills the point name. This is the
					// only key in this method whose name differs from its setter.
					bean.setPoint_name(obj.has("check_point")?obj.getString("check_point"):"");
					list.add(bean);
				}
			}
		}

		resp.setList(list);

		return resp;
	}

	/**
	 * Parses a reply of patrol flow records. It uses the same header-then-array path, adding
	 * "his_id" and leaving out the position fields of the normal-point parser.
	 */
	public static PatrolFlowResp parsePatrolFlowResp(String json) throws JSONException{

		PatrolFlowResp resp = new PatrolFlowResp();

		JSONObject jsonObj = new JSONObject(json);

		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);

		ArrayList<PatrolFlowBean> list = new ArrayList<PatrolFlowBean>();

		if(resultBean.getRet_() == 0){
			JSONArray array = jsonObj.getJSONArray("array");
			if(array != null && array.length() > 0){
				for(int i=0; i<array.length(); i++){
					JSONObject obj = array.getJSONObject(i);
					PatrolFlowBean bean = new PatrolFlowBean();
					bean.setId(obj.has("id")?obj.getString("id"):"");
					bean.setHis_id(obj.has("his_id")?obj.getString("his_id"):"");
					bean.setName(obj.has("name")?obj.getString("name"):"");
					bean.setPhone(obj.has("phone")?obj.getString("phone"):"");
					bean.setReceiver_phone(obj.has("receiver_phone")?obj.getString("receiver_phone"):"");
					bean.setReceiver(obj.has("receiver")?obj.getString("receiver"):"");
					bean.setContent(obj.has("content")?obj.getString("content"):"");
					bean.setImage(obj.has("image")?obj.getString("image"):"");
					bean.setTime(obj.has("time")?obj.getString("time"):"");
					bean.setState(obj.has("state")?obj.getString("state"):"");
					list.add(bean);
				}
			}
		}

		resp.setList(list);

		return resp;
	}

}
