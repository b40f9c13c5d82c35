/*
 * Parses attendance JSON replies into beans in two layers. Wrapper methods read a top-level
 * object, pull a named array out as text, and hand it to a list method. The list method passes
 * each element's text to a per-item parser, which reads fields with empty-string defaults.
 * getAttendanceList combines attendance records, org entries and a paging flag, while
 * getAttendanceTypeList combines type entries with a ResultBean built from the same whole reply.
 * Each element is parsed again on its own, so an element that is not a JSON object makes the
 * per-item parser throw.
 */
package com.pelnelio.tianyi.object;

import com.pelnelio.tianyi.bean.AttendanceBean;
import com.pelnelio.tianyi.bean.AttendanceListBean;
import com.pelnelio.tianyi.bean.AttendanceTypeBean;
import com.pelnelio.tianyi.bean.AttendanceTypeListBean;
import com.pelnelio.tianyi.bean.QueryOrgRecordBean;
import com.pelnelio.tianyi.bean.ResultBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤对象
 */
public class AttendanceObject {
	
	/**
	 * 解析考勤记录
	 * @param jsonData
	 * @return
	 * @throws JSONException
	 * @throws Exception
	 */
	public static AttendanceBean parseAttendanceBeanFromJson(String jsonData)
			throws JSONException, Exception{
		JSONObject _jsonObj = new JSONObject(jsonData);
		AttendanceBean attend_ = new AttendanceBean();
		
		 // Each key is optional and falls back to an empty string; JSON names differ from the
		 // setters in places, for example name fills the reporter name, time the date and lot the
		 // longitude.
		 attend_.setId_((_jsonObj.has("id")) ? _jsonObj.getString("id")
				 : "");
		 attend_.setZongji_((_jsonObj.has("zongji")) ? _jsonObj.getString("zongji")
				 : "");
		 attend_.setReporter_name_((_jsonObj.has("name")) ? _jsonObj.getString("name")
				 : "");
		 attend_.setReporter_phone_((_jsonObj.has("phone")) ? _jsonObj.getString("phone")
				 : "");
		 attend_.setAttendance_type_((_jsonObj.has("type")) ? _jsonObj.getString("type")
				 : "");
		 attend_.setDate_((_jsonObj.has("time")) ? _jsonObj.getString("time")
				 : "");
		 attend_.setRemarks_((_jsonObj.has("remark")) ? _jsonObj.getString("remark")
				 : "");
		 attend_.setLatitude_(( _jsonObj.has("lat"))? _jsonObj.getString("lat")
				 :"");
		 attend_.setLongitude_((_jsonObj.has("lot")) ? _jsonObj.getString("lot")
				 : "");
		 attend_.setPattern_((_jsonObj.has("pattern")) ? _jsonObj.getString("pattern")
				 : "");
		 attend_.setMmc_((_jsonObj.has("mnc")) ? _jsonObj.getString("mnc")
				 : "");
		 attend_.setLocation_((_jsonObj.has("location")) ? _jsonObj.getString("location")
				 : "");
		 attend_.setImage((_jsonObj.has("image"))?_jsonObj.getString("image"):"");
				  
		return attend_;
	}
	/**
	 * 解析考勤记录列表
	 * @param jsonDate
	 * @return
	 * @throws Exception
	 */
	public static List<AttendanceBean> getAttendanceBeanLists(String jsonDate) throws Exception{
		List<AttendanceBean> list = new ArrayList<AttendanceBean>();
		JSONArray _jsonArray = new JSONArray(jsonDate);

		// Each element is handed over as text, so an element like {"id":"7"} is reparsed by
		// parseAttendanceBeanFromJson; an empty array gives an empty list in array order.
		for (int i = 0; i < _jsonArray.length(); i++) {
			AttendanceBean bean = parseAttendanceBeanFromJson(_jsonArray.getString(i));
			list.add(bean);
		}
		return list;
	}
	
	/**
	 * 获取排岗考勤记录列表
	 * @param jsonDate
	 * @return
	 * @throws Exception
	 */
	public static AttendanceListBean getAttendanceList(String jsonDate) throws Exception{
		AttendanceListBean attList_ = new AttendanceListBean();
		JSONObject _jsonObject = new JSONObject(jsonDate);
		// Without an attendance key the list setter is not called, so the bean keeps whatever its
		// own default is.
		if(_jsonObject.has("attendance")){
			 List<AttendanceBean> list = getAttendanceBeanLists(_jsonObject.getString("attendance"));
			 attList_.setAttendanceList_(list);
		}
		
		// Unlike the attendance list, the org list is set unconditionally, starting empty so a
		// reply without org still gets a list.
		List<QueryOrgRecordBean> queryOrgRecordList = new ArrayList<QueryOrgRecordBean>();
		if(_jsonObject.has("org")){
			queryOrgRecordList = parseQueryOrgRecord(_jsonObject.getString("org"));
		}
		attList_.setQueryOrgRecordList(queryOrgRecordList);
		
         
		// A missing hasnextpage is stored as "no"; no ResultBean is parsed for this reply, unlike
		// getAttendanceTypeList.
		attList_.setHasNextPage_((_jsonObject.has("hasnextpage")) ? _jsonObject.getString("hasnextpage")
				 : "no");
		return attList_;
	}
	
    /**
     * 解析部门和公司
     * @param json
     * @return
     * @throws JSONException
     */
    public static List<QueryOrgRecordBean> parseQueryOrgRecord(String json) throws JSONException{
        List<QueryOrgRecordBean> list = new ArrayList<QueryOrgRecordBean>();
        JSONArray array = new JSONArray(json);
        if(array!=null&&array.length()>0){
            for(int i=0;i<array.length();i++){
                JSONObject obj = array.getJSONObject(i);
                
                QueryOrgRecordBean bean = new QueryOrgRecordBean();
                bean.setCode(obj.has("code")?obj.getString("code"):"");
                bean.setName(obj.has("name")?obj.getString("name"):"");
                
                list.add(bean);
            }
            return list;
        }else{
            return list;
        }
    }
	/**
	 * 获取考勤类型列表
	 * @param jsonDate
	 * @return
	 * @throws Exception
	 */
	public static AttendanceTypeListBean getAttendanceTypeList(String jsonDate) throws Exception{
		AttendanceTypeListBean attList_ = new AttendanceTypeListBean();
		JSONObject _jsonObject = new JSONObject(jsonDate);
		if(_jsonObject.has("attendancetype")){
			 List<AttendanceTypeBean> list = getAttendanceTypeLists(_jsonObject.getString("attendancetype"));
			 attList_.setAttendanceTypeList_(list);
		}
		// The whole reply text is passed again to ResultObject, so the result comes from the top
		// level whether or not attendancetype was present.
		ResultBean result_ = ResultObject.parseResultBeanFromJson(jsonDate);
		attList_.setResult_(result_);
		return attList_;
	}
	
	/**
	 * 解析考勤类型列表
	 * @param jsonDate
	 * @return
	 * @throws Exception
	 */
	public static List<AttendanceTypeBean> getAttendanceTypeLists(String jsonDate) throws Exception{
		List<AttendanceTypeBean> list = new ArrayList<AttendanceTypeBean>();
		JSONArray _jsonArray = new JSONArray(jsonDate);
		for (int i = 0; i < _jsonArray.length(); i++) {
			AttendanceTypeBean bean = parseAttendanceTypeFromJson(_jsonArray.getString(i));
			list.add(bean);
		}
		return list;
	}
	
	/**
	 * 解析考勤类型
	 * @param jsonData
	 * @return
	 * @throws JSONException
	 * @throws Exception
	 */
	public static AttendanceTypeBean parseAttendanceTypeFromJson(String jsonData)
			throws JSONException, Exception{
		JSONObject _jsonObj = new JSONObject(jsonData);
		AttendanceTypeBean attendType_ = new AttendanceTypeBean();
		
		attendType_.setId_((_jsonObj.has("id")) ? _jsonObj.getString("id")
				 : "");
		attendType_.setZongji_((_jsonObj.has("zongji")) ? _jsonObj.getString("zongji")
				 : "");
		 attendType_.setName_((_jsonObj.has("name")) ? _jsonObj.getString("name")
				 : "");
		 attendType_.setStartTime_((_jsonObj.has("starttime")) ? _jsonObj.getString("starttime")
				 : "");
		 attendType_.setEndTime_((_jsonObj.has("endtime")) ? _jsonObj.getString("endtime")
				 : "");
		 attendType_.setPhotoRequire_((_jsonObj.has("photo_require")) ? _jsonObj.getString("photo_require")
				 : "");
		 // isphoto, isgps, isstatistic and isloc default to "否" when absent; the first three
		 // become booleans below, while isloc is stored as the raw string.
		 String isPhoto_= (_jsonObj.has("isphoto"))? _jsonObj.getString("isphoto")
				 :"否";
		 String isGps_ = (_jsonObj.has("isgps"))?_jsonObj.getString("isgps")
				 :"否";
		String isStatitic_ = (_jsonObj.has("isstatistic"))? _jsonObj.getString("isstatistic")
				 :"否";
		 attendType_.setIsLoc((_jsonObj.has("isloc")) ? _jsonObj.getString("isloc")
				 : "否");
		 // equals is exact, so only "是" itself gives true; any other value, including the default
		 // or "是" with surrounding spaces, gives false.
		 if(isPhoto_.equals("是")){
			 attendType_.setPhoto_(true);
		 }else{
			 attendType_.setPhoto_(false);
		 }
		 if(isGps_.equals("是")){
			 attendType_.setGps_(true);
		 }else{
			 attendType_.setGps_(false);
		 }
		 if(isStatitic_.equals("是")){
			 attendType_.setStatistic_(true);
		 }else{
			 attendType_.setStatistic_(false);
		 }
	
		return attendType_;
	}
	
}
