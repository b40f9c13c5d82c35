/*
 * Turns JSON response text from the customer-visit service into response beans: visit plans and
 * states, a single customer, visit flows and their items, goods and goods classes, report states,
 * agendas, areas, visit statistics and goods properties. Each public method parses the string into
 * a JSONObject, copies "ret" and "retMsg" into a ResultBean attached to the response, and reads
 * the payload only when ret is 0. Absent fields fall back to per-field defaults, mostly empty
 * strings. Private helpers parse nested arrays and the slash-delimited property and area strings.
 * The methods are static and share no state, and any JSONException from malformed input propagates
 * to the caller.
 */
package com.pelnelio.tianyi.object;

import android.text.TextUtils;

import com.pelnelio.tianyi.bean.AgendaBean;
import com.pelnelio.tianyi.bean.AgendaListResp;
import com.pelnelio.tianyi.bean.CustAreaBean;
import com.pelnelio.tianyi.bean.CustAreaResp;
import com.pelnelio.tianyi.bean.CustGoodsAndClass;
import com.pelnelio.tianyi.bean.CustGoodsAndClassResp;
import com.pelnelio.tianyi.bean.CustPropertyBean;
import com.pelnelio.tianyi.bean.CustVisitAttendanceBean;
import com.pelnelio.tianyi.bean.CustVisitAttendanceResp;
import com.pelnelio.tianyi.bean.CustVisitBeginBean;
import com.pelnelio.tianyi.bean.CustVisitBeginItem;
import com.pelnelio.tianyi.bean.CustVisitBeginResp;
import com.pelnelio.tianyi.bean.CustVisitCountBean;
import com.pelnelio.tianyi.bean.CustVisitCountPersonBean;
import com.pelnelio.tianyi.bean.CustVisitCountPersonResp;
import com.pelnelio.tianyi.bean.CustVisitCountResp;
import com.pelnelio.tianyi.bean.CustVisitExtraByLine;
import com.pelnelio.tianyi.bean.CustVisitExtraByLineResp;
import com.pelnelio.tianyi.bean.CustVisitExtraCustomerResp;
import com.pelnelio.tianyi.bean.CustVisitFlowBean;
import com.pelnelio.tianyi.bean.CustVisitFlowBeanResp;
import com.pelnelio.tianyi.bean.CustVisitStateBean;
import com.pelnelio.tianyi.bean.CustVisitStateResp;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.CustomerResp;
import com.pelnelio.tianyi.bean.GoodsAndClassResp;
import com.pelnelio.tianyi.bean.GoodsClass;
import com.pelnelio.tianyi.bean.GoodsClassResp;
import com.pelnelio.tianyi.bean.GoodsInfo;
import com.pelnelio.tianyi.bean.GoodsProperty;
import com.pelnelio.tianyi.bean.GoodsPropertyResp;
import com.pelnelio.tianyi.bean.GoodsReportStateBean;
import com.pelnelio.tianyi.bean.GoodsReportStateResp;
import com.pelnelio.tianyi.bean.ItemContentBean;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.SalesCountBean;
import com.pelnelio.tianyi.bean.ShangBaoStateBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder for static parsing methods only; it has no fields, so calls need no instance and no
 * particular order.
 */
public class CustomerVisitObject {
	
	/**
	 * Parses a visit-attendance response into two lists: plans from "custVisitPlanHis" and
	 * per-customer states from "custVisitstate". Both lists start empty and are set on the
	 * response in every case, so a failed response yields empty lists rather than null ones.
	 */
	public static CustVisitAttendanceResp parseCustVisitAttendanceBeanFromJson(String json)
			throws JSONException {
		// Throws JSONException if the text is not a JSON object; no method in this class catches
		// it.
		JSONObject jsonObj = new JSONObject(json);
		CustVisitAttendanceResp resp = new CustVisitAttendanceResp();
		ArrayList<CustVisitAttendanceBean> dataLists_ = new ArrayList<CustVisitAttendanceBean>();
		ArrayList<CustVisitStateBean> custVisitList_ = new ArrayList<CustVisitStateBean>();
		
		ResultBean resultBean = new ResultBean();
		// A missing "ret" becomes -1, which fails the ret == 0 test, so no payload is read. getInt
		// throws if "ret" is present but cannot be read as an int. The same pattern opens every
		// public parser here.
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setReslutBean_(resultBean);
		
		if(resultBean.getRet_() == 0){//数据获取成功
			// getJSONArray throws JSONException when the key is absent or is not an array, so a
			// success response must carry both this array and "custVisitstate". An empty array
			// only leaves the list empty.
			JSONArray jsonArray = jsonObj.getJSONArray("custVisitPlanHis");
			if(jsonArray != null && jsonArray.length() > 0){
				dataLists_ = new ArrayList<CustVisitAttendanceBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					CustVisitAttendanceBean bean = new CustVisitAttendanceBean();
					
					bean.setId(obj.has("id") ? obj.getString("id") : "");
					bean.setVisit_name(obj.has("visit_name") ? obj.getString("visit_name") : "");
					bean.setVisit_phone(obj.has("visit_phone") ? obj.getString("visit_phone") : "");
					bean.setStart_time(obj.has("start_time") ? obj.getString("start_time") : "");
					bean.setEnd_time(obj.has("end_time") ? obj.getString("end_time") : "");
					bean.setLine(obj.has("line") ? obj.getString("line") : "");
					bean.setCustomer(obj.has("customer") ? obj.getString("customer") : "");
					// Unlike the other fields, which default to "", the order flag falls back to
					// the literal "否" and planstate to "0".
					bean.setIsorder(obj.has("isorder") ? obj.getString("isorder") : "否");
					bean.setPlanstate(obj.has("planstate") ? obj.getString("planstate") : "0");
					// cust_ids is stored as the raw string; it is not split here.
					bean.setCust_ids(obj.has("cust_ids") ? obj.getString("cust_ids") : "");
					
					dataLists_.add(bean);
				}
			}
			
			
			// Each state entry carries plan_id and cust_id next to the customer name. No matching
			// against the plan list happens here, so the two lists are returned independently.
			JSONArray array = jsonObj.getJSONArray("custVisitstate");
			if(array != null && array.length() > 0){
				for (int i = 0; i < array.length(); i++) {
					JSONObject stateObj = array.getJSONObject(i);
					CustVisitStateBean stateBean = new CustVisitStateBean();
					stateBean.setCustName(stateObj.has("custname") ? stateObj.getString("custname") : "");
					stateBean.setPlanId(stateObj.has("plan_id") ? stateObj.getString("plan_id") : "");
					stateBean.setState(stateObj.has("state") ? stateObj.getString("state") : "");
					stateBean.setCust_id(stateObj.has("cust_id") ? stateObj.getString("cust_id") : "");
					custVisitList_.add(stateBean);
				}
			}
		}
		resp.setCustVisitAttendanceList_(dataLists_);
		resp.setCustVisitStateList(custVisitList_);
		
		return resp;
	}

	/**
	 * Parses one customer record from the first element of "custVisitInfoPlan"; any further
	 * elements are ignored.
	 */
	public static CustomerResp parseCustFromJson(String json) throws JSONException {
		
		CustomerResp resp = new CustomerResp();
		JSONObject jsonObj = new JSONObject(json);
		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);
		
		if(resultBean.getRet_() == 0){
			// This key is required on success, and an absent key throws. setCustomer is called
			// only when the array has at least one element, so an empty array leaves it uncalled.
			JSONArray jsonArray = jsonObj.getJSONArray("custVisitInfoPlan");
			if(jsonArray != null){
				Custom bean = new Custom();
				if(jsonArray.length() > 0){
					JSONObject obj = jsonArray.getJSONObject(0);
					bean.setId(obj.has("id") ? obj.getString("id") : "");
					bean.setArea(obj.has("area") ? obj.getString("area") : "");
					bean.setName(obj.has("name") ? obj.getString("name") : "");
					bean.setLine(obj.has("line") ? obj.getString("line") : "");
					bean.setCode(obj.has("code") ? obj.getString("code") : "");
					bean.setAddress(obj.has("address") ? obj.getString("address") : "");
					bean.setLinkman(obj.has("linkman") ? obj.getString("linkman") : "");
					// JSON keys and setter names differ here and below: "linkmannum" goes to
					// setLinkmannuk, "scopeid" to setBusness, "scope" to setScopeName_ and "icon"
					// to setMap_type. Renaming either side means updating both.
					bean.setLinkmannuk(obj.has("linkmannum") ? obj.getString("linkmannum") : "");
					bean.setBusness(obj.has("scopeid") ? obj.getString("scopeid") : "");
					bean.setType(obj.has("type") ? obj.getString("type") : "");
					bean.setLat(obj.has("lat") ? obj.getString("lat") : "");
					bean.setLot(obj.has("lot") ? obj.getString("lot") : "");
					bean.setPattern(obj.has("pattern") ? obj.getString("pattern") : "");
					
					bean.setReporter(obj.has("reporter") ? obj.getString("reporter") : "");
					bean.setTime(obj.has("time") ? obj.getString("time") : "");
					bean.setLevel(obj.has("level") ? obj.getString("level") : "");
					bean.setGoods(obj.has("goods") ? obj.getString("goods") : "");
					bean.setResult(obj.has("result") ? obj.getString("result") : "");
					bean.setApprover(obj.has("approver") ? obj.getString("approver") : "");
					bean.setScopeName_(obj.has("scope") ? obj.getString("scope") : "");
					bean.setRemark(obj.has("remark") ? obj.getString("remark") : "");
					bean.setMap_type(obj.has("icon") ? obj.getString("icon") : "");
					
					// The raw property text is stored as is and, when non-empty, also parsed into
					// name/content pairs by getCustomerList.
					String propertyString = obj.has("property") ? obj.getString("property") : "";
					bean.setPropertyString(propertyString);
					
					// coordinate_protocol defaults to "0" instead of an empty string.
					bean.setCoordinate_protocol(obj.has("coordinate_protocol") ? obj.getString("coordinate_protocol") : "0");
					
					ArrayList<CustPropertyBean> propertyList = new ArrayList<CustPropertyBean>();
					
					// When the property text is empty, setPropertyList is not called at all.
					if(propertyString != null && !propertyString.equals("")){
						ArrayList<CustPropertyBean> list = getCustomerList(propertyString);
						bean.setPropertyList(list);
					}
					
					bean.setVisit_remark(obj.has("visit_remark") ? obj.getString("visit_remark") : "");
					resp.setCustomer(bean);
				}
			}
		}
		
		return resp;
	}

	/**
	 * Splits property text on "/" into items and splits each item on "$" into a name and a
	 * content. Example: "color$red/size$L/bad" gives two beans, color/red and size/L; "bad" has no
	 * "$", so it is skipped.
	 */
	private static ArrayList<CustPropertyBean> getCustomerList(String propertyString) {
		ArrayList<CustPropertyBean> _list = new ArrayList<CustPropertyBean>();
		String[] items = propertyString.split("/");
		
		for(int i = 0; i < items.length; i++){
			CustPropertyBean bean = new CustPropertyBean();
			// The dollar sign is a regex metacharacter, so it is escaped. String.split drops
			// trailing empty pieces, so "a$" yields one piece and is skipped. "$b" yields two
			// pieces and keeps an empty name, and "a$b$c" yields three pieces and is skipped.
			String[] ss = items[i].split("\\$");
			if(ss.length == 2){
				bean.setName(ss[0]);
				bean.setContent(ss[1]);
				_list.add(bean);
			}
		}
		return _list;
	}

	/**
	 * Parses the response for starting a visit. The visit id sits at the top level of the JSON and
	 * the flow definition sits under "visitflow".
	 */
	public static CustVisitBeginResp getCustVisitBeginResp(String json) throws JSONException {
		CustVisitBeginResp resp = new CustVisitBeginResp();
		ResultBean resultBean = new ResultBean();
		JSONObject obj = null;
		CustVisitBeginBean visitBegin = null;
		
		JSONObject jsonObj = new JSONObject(json);
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);
		// visitId is read before the ret check, so it is filled whenever the server sends it, even
		// on a failed response.
		resp.setVisitId(jsonObj.has("visitId") ? jsonObj.getString("visitId") : "");
		
		// On failure visitBegin stays null. On success it is non-null even without a "visitflow"
		// object; in that case none of its setters run.
		if(resultBean.getRet_() == 0){
			visitBegin = new CustVisitBeginBean();
			// has() guards getJSONObject so that a missing flow does not throw; a present value
			// that is not an object still throws.
			obj = jsonObj.has("visitflow") ? jsonObj.getJSONObject("visitflow") : null;
			if(obj != null){
				
				visitBegin.setIsindoor(obj.has("isindoor") ? obj.getString("isindoor") : "");
				visitBegin.setIsoutside(obj.has("isoutside") ? obj.getString("isoutside") : "");
				visitBegin.setCust_type(obj.has("cust_type") ? obj.getString("cust_type") : "");
				
				visitBegin.setFlowname(obj.has("flowname") ? obj.getString("flowname") : "");
				visitBegin.setShangbao(obj.has("shangbao") ? obj.getString("shangbao") : "");
				visitBegin.setUpload_time(obj.has("uploadtime") ? obj.getString("uploadtime") : "");
				visitBegin.setIsindoorstate(obj.has("isindoorstate") ? obj.getString("isindoorstate") : "");
				visitBegin.setIsoutsidestate(obj.has("isoutsidestate") ? obj.getString("isoutsidestate") : "");
				
				visitBegin.setShangbaostate(obj.has("shangbaostate") ? obj.getString("shangbaostate") : "");
				// isgps becomes true only for the exact literal "是"; any other text or an absent
				// key gives false.
				visitBegin.setGPS(obj.has("isgps") ? obj.getString("isgps").equals("是") : false);
				
				// Items are attached only when the array is non-empty; otherwise
				// setCustVisitItemList is never called.
				JSONArray array = obj.has("flowitem") ? obj.getJSONArray("flowitem") : null;
				if(array != null && array.length() > 0){
					visitBegin.setCustVisitItemList(getCustVisitBeginItem(array));
				}
			}
		}
		
		resp.setCustVisitBegin(visitBegin);
		return resp;
	}

	/**
	 * Builds report-state beans from an array the caller has already extracted. A null or empty
	 * array returns an empty list, never null. The key "shangbao" is stored as the sales type.
	 */
	public static ArrayList<ShangBaoStateBean> getShangbaoStateList(JSONArray array) throws JSONException {
		ArrayList<ShangBaoStateBean> list = new ArrayList<ShangBaoStateBean>();
		if(array != null && array.length() > 0){
			JSONObject obj = null;
			for(int i = 0; i < array.length(); i++){
				ShangBaoStateBean bean = new ShangBaoStateBean();
				obj = array.getJSONObject(i);
				bean.setSalesType(obj.has("shangbao") ? obj.getString("shangbao") : "");
				bean.setState(obj.has("state") ? obj.getString("state") : "");
				list.add(bean);
			}
		}else{
			return list;
		}
		return list;
	}

	/**
	 * Converts flow-item objects into beans. The callers in this class pass only non-empty arrays;
	 * the empty branch still returns an empty list.
	 */
	private static ArrayList<CustVisitBeginItem> getCustVisitBeginItem(JSONArray array) throws JSONException {
		ArrayList<CustVisitBeginItem> list = new ArrayList<CustVisitBeginItem>();
		
		if(array != null && array.length() > 0){
			JSONObject obj = null;
			for(int i = 0; i < array.length(); i++){
				CustVisitBeginItem bean = new CustVisitBeginItem();
				obj = array.getJSONObject(i);
				// Defaults differ per field: content falls back to "否", image to "拍照", state to
				// "0", and video length to 10 when absent.
				bean.setItemcontent(obj.has("itemcontent") ? obj.getString("itemcontent") : "否");
				bean.setItemimage(obj.has("itemimage") ? obj.getString("itemimage") : "拍照");
				bean.setItemname(obj.has("itemname") ? obj.getString("itemname") : "");
				bean.setItemremark(obj.has("itemremark") ? obj.getString("itemremark") : "");
				bean.setItemstate(obj.has("itemstate") ? obj.getString("itemstate") : "0");
				bean.setHint(obj.has("hint") ? obj.getString("hint") : "");
				// video_length is read with getInt, so a present value that cannot be read as an
				// int throws and aborts the whole parse.
				bean.setVideo_length(obj.has("video_length")? obj.getInt("video_length") : 10);
				
				list.add(bean);
			}
		}else{
			return list;
		}
		return list;
	}

	/**
	 * Parses the goods classes for a customer. "super" maps to super_code and "name" maps to
	 * classname, and the list is set in every case, empty on failure.
	 */
	public static GoodsClassResp getGoodsClassOfCust(String json) throws JSONException {
		GoodsClassResp resp = new GoodsClassResp();
		JSONObject jsonObj = null;
		ResultBean resultBean = new ResultBean();
		ArrayList<GoodsClass> list = new ArrayList<GoodsClass>();
		
		jsonObj = new JSONObject(json);
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);
		
		if(resultBean.getRet_() == 0){
			// An absent "goodsclass" array on a success response throws JSONException.
			JSONArray jsonArray = jsonObj.getJSONArray("goodsclass");
			if(jsonArray != null && jsonArray.length() > 0){
				JSONObject obj = null;
				for(int i = 0; i < jsonArray.length(); i++){
					obj = jsonArray.getJSONObject(i);
					GoodsClass bean = new GoodsClass();
					bean.setCode(obj.has("code") ? obj.getString("code") : "");
					bean.setSuper_code(obj.has("super") ? obj.getString("super") : "");
					bean.setClassname(obj.has("name") ? obj.getString("name") : "");
					
					list.add(bean);
				}
			}
		}
		
		resp.setGoodsClassList(list);
		return resp;
	}

	/**
	 * Parses goods details from "goods". Every field is stored as a string, including the counts
	 * num and num2, so numbers reach the bean as text.
	 */
	public static GoodsAndClassResp getGoodsandClassByClassCode(String json)
			throws JSONException {
		GoodsAndClassResp resp = new GoodsAndClassResp();
		ArrayList<GoodsInfo> infoList = new ArrayList<GoodsInfo>();
		
		ResultBean resultBean = new ResultBean();
		
		JSONObject jsonObj = new JSONObject(json);
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);
		
		if(resultBean.getRet_() == 0){
			JSONArray infoArray = jsonObj.getJSONArray("goods");
			if(infoArray != null && infoArray.length() > 0){
				JSONObject infoObj = null;
				for(int i = 0; i < infoArray.length(); i++){
					infoObj = infoArray.getJSONObject(i);
					GoodsInfo infoBean = new GoodsInfo();
					
					infoBean.setId(infoObj.has("id") ? infoObj.getString("id") : "");
					infoBean.setUnit(infoObj.has("unit") ? infoObj.getString("unit") : "");
					infoBean.setTransform(infoObj.has("transform") ? infoObj.getString("transform") : "");
					infoBean.setCategory_name(infoObj.has("category_name") ? infoObj.getString("category_name") : "");
					infoBean.setStandard(infoObj.has("standard") ? infoObj.getString("standard") : "");
					infoBean.setName(infoObj.has("name") ? infoObj.getString("name") : "");
					// The JSON key "img" feeds setImgUrl.
					infoBean.setImgUrl(infoObj.has("img") ? infoObj.getString("img") : "");
					infoBean.setBarcode(infoObj.has("barcode") ? infoObj.getString("barcode") : "");
					infoBean.setCode(infoObj.has("code") ? infoObj.getString("code") : "");
					infoBean.setUnit2(infoObj.has("unit2") ? infoObj.getString("unit2") : "");
					infoBean.setCategory_code(infoObj.has("category_code") ? infoObj.getString("category_code")  : "");
					infoBean.setIspost(infoObj.has("ispost") ? infoObj.getString("ispost") : "");
					
					infoBean.setCustname(infoObj.has("custname") ? infoObj.getString("custname") : "");
					infoBean.setClassname(infoObj.has("classname") ? infoObj.getString("classname") : "");
					infoBean.setNum(infoObj.has("num") ? infoObj.getString("num") : "");
					infoBean.setType(infoObj.has("type") ? infoObj.getString("type") : "");
					infoBean.setRemark(infoObj.has("remark") ? infoObj.getString("remark") : "");
					infoBean.setUnit_type(infoObj.has("unit_type") ? infoObj.getString("unit_type") : "");
					
					infoBean.setNum2(infoObj.has("num2") ? infoObj.getString("num2") : "");
					
					infoList.add(infoBean);
				}
			}
		}
		
		resp.setGoodsInfoList(infoList);
		return resp;
	}

	/**
	 * Reads the same "goods" key as getGoodsandClassByClassCode, but into CustGoodsAndClass beans
	 * with a smaller field set that has no counts, remarks or types.
	 */
	public static CustGoodsAndClassResp getGoodsInfoOfCustVisit(String json)
			throws JSONException {
		CustGoodsAndClassResp resp = new CustGoodsAndClassResp();
		
		JSONObject jsonObj = new JSONObject(json);
		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);
		
		ArrayList<CustGoodsAndClass> list = new ArrayList<CustGoodsAndClass>();
		
		if(resultBean.getRet_() == 0){
			JSONArray jsonArray = jsonObj.getJSONArray("goods");
			if(jsonArray != null && jsonArray.length() > 0){
				JSONObject obj = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					obj = jsonArray.getJSONObject(i);
					CustGoodsAndClass cgas = new CustGoodsAndClass();
					
					cgas.setBarcode(obj.has("barcode") ? obj.getString("barcode") : "");
					cgas.setCategory_code(obj.has("category_code") ? obj.getString("category_code") : "");
					cgas.setCategory_name(obj.has("category_name") ? obj.getString("category_name") : "");
					cgas.setCode(obj.has("code") ? obj.getString("code") : "");
					cgas.setId(obj.has("id") ? obj.getString("id") : "");
					cgas.setName(obj.has("name") ? obj.getString("name") : "");
					cgas.setStandard(obj.has("standard") ? obj.getString("standard") : "");
					cgas.setTransform(obj.has("transform") ? obj.getString("transform") : "");
					cgas.setUnit(obj.has("unit") ? obj.getString("unit") : "");
					cgas.setUnit2(obj.has("unit2") ? obj.getString("unit2") : "");
					cgas.setImgUrl(obj.has("img") ? obj.getString("img") : "");
					
					list.add(cgas);
				}
			}
		}
		resp.setGoodsInfoClassList(list);
		return resp;
	}

	/**
	 * Parses the visit-flow list from "flow". state defaults to "0", and isgps becomes a boolean
	 * by exact match with "是".
	 */
	public static CustVisitFlowBeanResp parseCustVisitFlowBeanResp(String json)
			throws JSONException {
		CustVisitFlowBeanResp resp = new CustVisitFlowBeanResp();
		ArrayList<CustVisitFlowBean> custVisitFlowList = new ArrayList<CustVisitFlowBean>();
		
		JSONObject jsonObj = new JSONObject(json);
		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);
		
		if(resultBean.getRet_() == 0){
			JSONArray array = jsonObj.getJSONArray("flow");
			if(array != null && array.length() > 0){
				JSONObject obj = null;
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);
					CustVisitFlowBean bean = new CustVisitFlowBean();
					bean.setFlowid(obj.has("flowid") ? obj.getString("flowid") : "");
					bean.setFlowname(obj.has("flowname") ? obj.getString("flowname") : "");
					bean.setState(obj.has("state") ? obj.getString("state") : "0");
					bean.setCust_type(obj.has("cust_type") ? obj.getString("cust_type") : "");
					
					bean.setGps(obj.has("isgps") ? obj.getString("isgps").equals("是") : false);
					bean.setIsindoor(obj.has("isindoor") ? obj.getString("isindoor") : "");
					bean.setIsoutside(obj.has("isoutside") ? obj.getString("isoutside") : "");
					bean.setShangbao(obj.has("shangbao") ? obj.getString("shangbao") : "");
					// item is kept as one string; unlike getCustVisitBeginResp, flow items are not
					// parsed into beans here.
					bean.setItem(obj.has("item") ? obj.getString("item") : "");
					bean.setUploadtime(obj.has("uploadtime") ? obj.getString("uploadtime") : "");
					
					custVisitFlowList.add(bean);
				}
			}
		}
		resp.setCustVisitFlowList(custVisitFlowList);
		return resp;
	}

	/**
	 * Parses report entries under "reportinfo"; amounts and unit types are kept as strings.
	 */
	public static GoodsReportStateResp parseGoodsReportStateResp(String json)
			throws JSONException {
		GoodsReportStateResp resp = new GoodsReportStateResp();
		ArrayList<GoodsReportStateBean> list = new ArrayList<GoodsReportStateBean>();
		
		JSONObject jsonObj = new JSONObject(json);
		
		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);
		
		if(resultBean.getRet_() == 0){
			JSONArray array = jsonObj.getJSONArray("reportinfo");
			
			if(array != null && array.length() > 0){
				JSONObject obj = null;
				for(int i = 0; i < array.length(); i++){
					obj = array.getJSONObject(i);
					 GoodsReportStateBean bean = new GoodsReportStateBean();
					 
					 bean.setAmount(obj.has("amount") ? obj.getString("amount") : "");
					 bean.setGoods_class(obj.has("goods_class") ? obj.getString("goods_class") : "");
					 bean.setGoods_type(obj.has("goods_type") ? obj.getString("goods_type") : "");
					 bean.setId(obj.has("id") ? obj.getString("id") : "");
					 bean.setRemark(obj.has("remark") ? obj.getString("remark") : "");
					 bean.setSell_type(obj.has("sell_type") ? obj.getString("sell_type") : "");
					 bean.setUnit_type(obj.has("unit_type") ? obj.getString("unit_type") : "");
					 
					 list.add(bean);
				}
			}
		}
		
		resp.setGoodsReportStateList(list);
		
		return resp;
	}

	/**
	 * Parses the agenda list. When absent, start and end times default to "0" and the state,
	 * repeat and order flags default to "否".
	 */
	public static AgendaListResp getAgendaDataFromJson(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		AgendaListResp resp = new AgendaListResp();
		ArrayList<AgendaBean> agendaBeanList_ = new ArrayList<AgendaBean>();
		
		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);
		
		if(resultBean.getRet_() == 0){
			JSONArray jsonArray = jsonObj.getJSONArray("agenda");
			
			if(jsonArray != null && jsonArray.length() > 0){
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					AgendaBean bean = new AgendaBean();
					bean.setAgendaId(obj.has("id") ? obj.getString("id") : "");
					bean.setAgendaState(obj.has("agendaState") ? obj.getString("agendaState") : "否");
					bean.seteTime(obj.has("eTime") ? obj.getString("eTime") : "0");
					bean.setsTime(obj.has("sTime") ? obj.getString("sTime") : "0");
					bean.setIsRepeat(obj.has("isRepeat") ? obj.getString("isRepeat") : "否");
					bean.setIsOrder(obj.has("isOrder") ? obj.getString("isOrder") : "否");
					
					bean.setLineName(obj.has("lineName") ? obj.getString("lineName") : "");
					bean.setLineCustomer(obj.has("lineCustomer") ? obj.getString("lineCustomer") : "");
					bean.setRemark(obj.has("remark") ? obj.getString("remark") : "");
					bean.setLoopType(obj.has("loopType") ? obj.getString("loopType") : "");
					bean.setAgendaName(obj.has("agendaName") ? obj.getString("agendaName") : "");
					
					agendaBeanList_.add(bean);
				}
			}
			
		}
		resp.setAgendaBeanList(agendaBeanList_);
		return resp;
	}
	
	
	/**
	 * Parses per-line extra-visit entries. For each entry it turns the raw "areaName" text into a
	 * comma-joined area list, ordered by cust_ids, through getCustAreas.
	 */
	public static CustVisitExtraByLineResp parseCustVisitExtraByLine(String json) throws JSONException{
		JSONObject jsonObj = new JSONObject(json);
		CustVisitExtraByLineResp resp = new CustVisitExtraByLineResp();
		ArrayList<CustVisitExtraByLine> custVisitExtraByLineList = new ArrayList<CustVisitExtraByLine>();
		
		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);
		
		if(resultBean.getRet_() == 0){
			JSONArray jsonArray = jsonObj.getJSONArray("custvisitline");
			
			if(jsonArray != null && jsonArray.length() > 0){
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject obj = jsonArray.getJSONObject(i);
					CustVisitExtraByLine bean = new CustVisitExtraByLine();
					
					bean.setLineName(obj.has("lineName") ? obj.getString("lineName") : "");
					bean.setCustomerName(obj.has("customer") ? obj.getString("customer") : "");
					bean.setUploadTime(obj.has("uploadtime") ? obj.getString("uploadtime") : "");
					String cust_ids = obj.has("cust_ids") ? obj.getString("cust_ids") : "";
					// cust_ids is both stored and passed to getCustAreas, which uses its order to
					// order the area names.
					bean.setCust_ids(cust_ids);
					
					String _cust_areas = obj.has("areaName") ? obj.getString("areaName") : "";
					// The raw areaName is not stored. Only the reformatted result is stored, and
					// it is empty when the text does not match the expected shape.
					bean.setCust_areas(getCustAreas(_cust_areas, cust_ids));
					
					custVisitExtraByLineList.add(bean);
				}
			}
		}
		
		resp.setCustVisitExtraByLineList(custVisitExtraByLineList);
		return resp;
	}
	
	/**
	 * 格式化区域服务
	 * @param areaName   区域名+区域id
	 * @param cust_ids   顾客id
	 */
	private static String getCustAreas(String areaName, String cust_ids){
		// Expects areaName as "names/ids", each side comma-separated, with the same count as
		// cust_ids; every malformed case returns "". Example: areaName "North,South/7,9" with
		// cust_ids "9,7" gives names [North,South] and ids [7,9]. Customer 9 matches index 1,
		// giving "South", and then customer 7 matches index 0, giving "South,North".
		String _ares = "";
		if(TextUtils.isEmpty(areaName)) return _ares;
		String[] ss = areaName.split("/");
		
		// Anything other than exactly two non-empty pieces returns empty. "North/7/8" has three
		// pieces, "North/" splits to one, and "/7" passes here but fails the emptiness check
		// below.
		if(ss.length != 2) return _ares;
		String ares = ss[0];
		String ids = ss[1];
		
		if(TextUtils.isEmpty(ares) || TextUtils.isEmpty(ids) || TextUtils.isEmpty(cust_ids)) return _ares;
		
		String[] areaItems = ares.split(",");
		String[] idsItems = ids.split(",");
		String[] custIdsItems = cust_ids.split(",");
		
		// All three comma lists must have equal length. With two names but three customer ids the
		// result is empty, even if some ids would match.
		if(areaItems.length != idsItems.length || idsItems.length != custIdsItems.length) return _ares;
		
		//格式化areas
		for(int j = 0; j < custIdsItems.length; j++)
			for(int i = 0; i < idsItems.length; i++){
				if(idsItems[i].equals(custIdsItems[j])){
					// The first match is taken as is, so the result carries no leading comma.
					if(_ares.equals("")) _ares = areaItems[i];
					else _ares = _ares + "," + areaItems[i];
				}
			}
		
		return _ares;
	}

	/**
	 * Parses visit states from "custvisitline", the same key parseCustVisitExtraByLine reads, but
	 * stores "areaName" raw in cust_area instead of reformatting it.
	 */
	public static CustVisitStateResp getCustVisitState(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		CustVisitStateResp resp = new CustVisitStateResp();
		ArrayList<CustVisitStateBean> custVisitStateList = new ArrayList<CustVisitStateBean>();
		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);
		
		if(resultBean.getRet_() == 0){
			JSONArray array = jsonObj.getJSONArray("custvisitline");
			if(array != null && array.length() > 0){
				for (int i = 0; i < array.length(); i++) {
					JSONObject stateObj = array.getJSONObject(i);
					CustVisitStateBean stateBean = new CustVisitStateBean();
					stateBean.setCustName(stateObj.has("custname") ? stateObj.getString("custname") : "");
					stateBean.setState(stateObj.has("state") ? stateObj.getString("state") : "");
					stateBean.setUploadTime(stateObj.has("uploadtime") ? stateObj.getString("uploadtime") : "");
					stateBean.setCust_id(stateObj.has("cust_id") ? stateObj.getString("cust_id") : "");
					stateBean.setCust_area(stateObj.has("areaName") ? stateObj.getString("areaName") : "");
					custVisitStateList.add(stateBean);
				}
			}
		}
		resp.setCustVisitStateList(custVisitStateList);
		
		return resp;
	}

	/**
	 * Parses area entries. "super" maps to setSuper_coder_, and sort_num is read as an int that
	 * defaults to 0. The result bean is attached through setResult_ rather than setResultBean.
	 */
	public static CustAreaResp getCustVisitExtraArea(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		CustAreaResp resp = new CustAreaResp();
		ArrayList<CustAreaBean> list = new ArrayList<CustAreaBean>();
		
		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResult_(resultBean);
		
		if(resultBean.getRet_() == 0){
			JSONArray array = jsonObj.getJSONArray("area");
			if(array != null && array.length() > 0){
				for(int i = 0; i < array.length(); i++){
					JSONObject obj = array.getJSONObject(i);
					CustAreaBean bean = new CustAreaBean();
					bean.setName_(obj.has("name") ? obj.getString("name") : "");
					bean.setCode_(obj.has("code") ? obj.getString("code") : "");
					bean.setSuper_coder_(obj.has("super") ? obj.getString("super") : "");
					// getInt throws if sort_num is present but not readable as an int, which fails
					// the whole response.
					bean.setSort_num_(obj.has("sort_num") ? obj.getInt("sort_num") : 0);
					bean.setCust_id(obj.has("cust_id") ? obj.getString("cust_id") : "");
					
					list.add(bean);
				}
			}
		}
		
		resp.setList_(list);
		
		return resp;
	}

	/**
	 * Parses a list of customers from "custinfo" into the same Custom bean as parseCustFromJson,
	 * but with fewer fields.
	 */
	public static CustVisitExtraCustomerResp getCustVisitExtraCustomer(String json) throws JSONException {
		CustVisitExtraCustomerResp resp = new CustVisitExtraCustomerResp();
		JSONObject jsonObj = new JSONObject(json);
		ArrayList<Custom> list = new ArrayList<Custom>();
		
		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);
		
		if(resultBean.getRet_() == 0){
			JSONArray jsonArray = jsonObj.getJSONArray("custinfo");
			if(jsonArray != null && jsonArray.length() > 0){
				JSONObject obj = null;
				for(int i = 0; i < jsonArray.length(); i++){
					obj = jsonArray.getJSONObject(i);
					Custom bean = new Custom();
					
					bean.setId(obj.has("id") ? obj.getString("id") : "");
					bean.setArea(obj.has("area") ? obj.getString("area") : "");
					bean.setName(obj.has("name") ? obj.getString("name") : "");
					bean.setCode(obj.has("code") ? obj.getString("code") : "");
					bean.setLevel(obj.has("level") ? obj.getString("level") : "");
					// property is stored raw; unlike parseCustFromJson, it is not split into pairs
					// and setPropertyList is not called.
					bean.setPropertyString(obj.has("property") ? obj.getString("property") : "");
					bean.setAddress(obj.has("address") ? obj.getString("address") : "");
					bean.setLinkman(obj.has("linkman") ? obj.getString("linkman") : "");
					bean.setLinkmannuk(obj.has("linkmannum") ? obj.getString("linkmannum") : "");
					bean.setBusness(obj.has("scopeid") ? obj.getString("scopeid") : "");
					bean.setType(obj.has("type") ? obj.getString("type") : "");
					bean.setLat(obj.has("lat") ? obj.getString("lat") : "");
					bean.setLot(obj.has("lot") ? obj.getString("lot") : "");
					bean.setRemark(obj.has("remark") ? obj.getString("remark") : "");
					bean.setScopeName_(obj.has("scope") ? obj.getString("scope") : "");
					
					list.add(bean);
				}
			}
		}
		
		resp.setCustInfoList(list);
		
		return resp;
	}

	/**
	 * Variant of getCustVisitBeginResp in which visitId lives inside "visitflow" rather than at
	 * the top level. visitBegin stays null unless a non-empty flow object is present.
	 */
	public static CustVisitBeginResp getCustVisitBeginFlowResp(String json) throws JSONException {
		CustVisitBeginResp resp = new CustVisitBeginResp();
		ResultBean resultBean = new ResultBean();
		JSONObject obj = null;
		CustVisitBeginBean visitBegin = null;
		
		JSONObject jsonObj = new JSONObject(json);
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);
		
		// visitId starts as "" so that the response carries a non-null id even when no flow is
		// found.
		resp.setVisitId("");
		
		if(resultBean.getRet_() == 0){
			// getString is used only to test for an empty value before the object is read. An
			// empty string for "visitflow" leaves visitBegin null instead of reaching
			// getJSONObject, which would throw on it.
			String str = jsonObj.has("visitflow") ? jsonObj.getString("visitflow") : "";
			if(!TextUtils.isEmpty(str)){
				obj = jsonObj.has("visitflow") ? jsonObj.getJSONObject("visitflow") : null;
				if(obj != null){
					visitBegin = new CustVisitBeginBean();
					
					// Overwrites the "" set above only when a flow object exists.
					resp.setVisitId(obj.has("visitId") ? obj.getString("visitId") : "");
					
					visitBegin.setIsindoor(obj.has("isindoor") ? obj.getString("isindoor") : "");
					visitBegin.setIsoutside(obj.has("isoutside") ? obj.getString("isoutside") : "");
					visitBegin.setCust_type(obj.has("cust_type") ? obj.getString("cust_type") : "");
					
					visitBegin.setFlowname(obj.has("flowname") ? obj.getString("flowname") : "");
					visitBegin.setShangbao(obj.has("shangbao") ? obj.getString("shangbao") : "");
					visitBegin.setUpload_time(obj.has("uploadtime") ? obj.getString("uploadtime") : "");
					visitBegin.setIsindoorstate(obj.has("isindoorstate") ? obj.getString("isindoorstate") : "");
					visitBegin.setIsoutsidestate(obj.has("isoutsidestate") ? obj.getString("isoutsidestate") : "");
					
					visitBegin.setShangbaostate(obj.has("shangbaostate") ? obj.getString("shangbaostate") : "");
					visitBegin.setGPS(obj.has("isgps") ? obj.getString("isgps").equals("是") : false);
					
					JSONArray array = obj.has("flowitem") ? obj.getJSONArray("flowitem") : null;
					if(array != null && array.length() > 0){
						// Shares getCustVisitBeginItem with getCustVisitBeginResp, so item
						// defaults are identical for both responses.
						visitBegin.setCustVisitItemList(getCustVisitBeginItem(array));
					}
				}
			}
		}
		
		resp.setCustVisitBegin(visitBegin);
		return resp;
	}

	/**
	 * Parses visit statistics. Each entry under "visit" becomes a bean whose nested "items" and
	 * "sales" arrays are parsed by getItem and getSales.
	 */
	public static CustVisitCountResp getCustVisitCountResp(String json) throws JSONException {
		CustVisitCountResp resp = new CustVisitCountResp();
		ResultBean resultBean = new ResultBean();
		ArrayList<CustVisitCountBean> custVisitCountList = new ArrayList<CustVisitCountBean>();
		
		JSONObject jsonObj = new JSONObject(json);
		
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);
		
		// These two empty lists are created once and handed to every entry that lacks items or
		// sales, so all such beans share the same list instance. Anything added to it through one
		// bean appears in the others.
		ArrayList<ItemContentBean> itemsList = new ArrayList<ItemContentBean>();
		ArrayList<SalesCountBean> salesList = new ArrayList<SalesCountBean>();
		if(resultBean.getRet_() == 0){
			// As in getCustVisitBeginFlowResp, "visit" is first read as text only to skip an empty
			// value. A non-empty value must then be an array, or getJSONArray throws.
			String str = jsonObj.has("visit") ? jsonObj.getString("visit") : "";
			if(!TextUtils.isEmpty(str)){
				JSONArray array = jsonObj.has("visit") ? jsonObj.getJSONArray("visit") : null;
				// This unbraced if guards the whole for loop below.
				if(array != null && array.length() > 0)
				for(int i = 0; i < array.length(); i++){
					JSONObject obj = array.getJSONObject(i);
					CustVisitCountBean cvsb = new CustVisitCountBean();
					cvsb.setId(obj.has("id") ? obj.getString("id") : "");
					cvsb.setName(obj.has("name") ? obj.getString("name") : "");
					cvsb.setArea(obj.has("area") ? obj.getString("area") : "");
					cvsb.setUploadtime(obj.has("uploadtime") ? obj.getString("uploadtime") : "");
					cvsb.setIntime(obj.has("intime") ? obj.getString("intime") : "");
					cvsb.setOuttime(obj.has("outtime") ? obj.getString("outtime") : "");
					
					cvsb.setLot(obj.has("lot") ? obj.getString("lot") : "");
					cvsb.setLat(obj.has("lat") ? obj.getString("lat") : "");
					cvsb.setMember(obj.has("member") ? obj.getString("member") : "");
					cvsb.setMember_phone(obj.has("member_phone") ? obj.getString("member_phone") : "");
					cvsb.setFlowid(obj.has("flowid") ? obj.getString("flowid") : "");
					
					cvsb.setPattern(obj.has("pattern") ? obj.getString("pattern") : "");
					cvsb.setLocation(obj.has("location") ? obj.getString("location") : "");
					cvsb.setState(obj.has("state") ? obj.getString("state") : "");
					cvsb.setFeedback(obj.has("feedback") ? obj.getString("feedback") : "");
					
					// The nested arrays are read behind has() checks, so an entry without them
					// gets the shared empty list rather than an exception.
					JSONArray arrayItem = obj.has("items") ? obj.getJSONArray("items") : null;
					if(arrayItem != null && arrayItem.length() > 0){
						cvsb.setItemContentList(getItem(arrayItem));
					}else{
						cvsb.setItemContentList(itemsList);
					}
					
					JSONArray arraySales = obj.has("sales") ? obj.getJSONArray("sales") : null;
					if(arraySales != null && arraySales.length() > 0){
						cvsb.setSalesCountsList(getSales(arraySales));
					}else{
						cvsb.setSalesCountsList(salesList);
					}
					
					custVisitCountList.add(cvsb);
				}
			}
		}
		
		resp.setCustVisitCountList(custVisitCountList);
		
		return resp;
	}

	/**
	 * Has no null or empty check of its own; the caller in getCustVisitCountResp passes only
	 * non-empty arrays. Each element must be an object, or getJSONObject throws.
	 */
	private static ArrayList<ItemContentBean> getItem(JSONArray array) throws JSONException {
		ArrayList<ItemContentBean> list = new ArrayList<ItemContentBean>();
		
		for(int i = 0; i < array.length(); i++){
			ItemContentBean bean = new ItemContentBean();
			JSONObject obj = array.getJSONObject(i);
			
			bean.setVisit_id(obj.has("visit_id") ? obj.getString("visit_id") : "");
			bean.setName(obj.has("name") ? obj.getString("name") : "");
			bean.setContent(obj.has("content") ? obj.getString("content") : "");
			bean.setImage(obj.has("image") ? obj.getString("image") : "");
			bean.setVideo(obj.has("video") ? obj.getString("video") : "");
			
			list.add(bean);
		}
		
		return list;
	}

	/**
	 * Same contract as getItem. Amounts and unit types for both the primary and the second unit
	 * are kept as strings.
	 */
	private static ArrayList<SalesCountBean> getSales(JSONArray array) throws JSONException {
		ArrayList<SalesCountBean> list = new ArrayList<SalesCountBean>();
		
		for(int i = 0; i < array.length(); i++){
			SalesCountBean bean = new SalesCountBean();
			JSONObject obj = array.getJSONObject(i);
			
			bean.setVisit_id(obj.has("visit_id") ? obj.getString("visit_id") : "");
			bean.setSell_type(obj.has("sell_type") ? obj.getString("sell_type") : "");
			bean.setAmount(obj.has("amount") ? obj.getString("amount") : "");
			bean.setGoods_type(obj.has("goods_type") ? obj.getString("goods_type") : "");
			bean.setGoods_class(obj.has("goods_class") ? obj.getString("goods_class") : "");
			bean.setRemark(obj.has("remark") ? obj.getString("remark") : "");
			bean.setUnit_type(obj.has("unit_type") ? obj.getString("unit_type") : "");
			bean.setAmount2(obj.has("amount2") ? obj.getString("amount2") : "");
			bean.setUnit_type_second(obj.has("unit_type_second") ? obj.getString("unit_type_second") : "");
			
			list.add(bean);
		}
		
		return list;
	}

	/**
	 * Parses people per area from the key "array". The has() guard means a success response
	 * without that key yields an empty list instead of throwing.
	 */
	public static CustVisitCountPersonResp getCustVisitCountPersonResp(String json) throws JSONException {
		CustVisitCountPersonResp resp = new CustVisitCountPersonResp();
		JSONObject jsonObj = new JSONObject(json);
		ResultBean resultBean = new ResultBean();
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);
		
		ArrayList<CustVisitCountPersonBean> list = new ArrayList<CustVisitCountPersonBean>();
		if(resultBean.getRet_() == 0){
			JSONArray array = jsonObj.has("array") ? jsonObj.getJSONArray("array") : null;
			if(array != null && array.length() > 0){
				for(int i = 0; i < array.length(); i++){
					JSONObject obj = array.getJSONObject(i);
					CustVisitCountPersonBean bean = new CustVisitCountPersonBean();
					bean.setAreacode(obj.has("areacode") ? obj.getString("areacode") : "");
					bean.setAreaname(obj.has("areaname") ? obj.getString("areaname") : "");
					bean.setName(obj.has("name") ? obj.getString("name") : "");
					bean.setPhone(obj.has("phone") ? obj.getString("phone") : "");
					
					list.add(bean);
				}
			}
		}
		resp.setList(list);
		
		return resp;
	}

	/**
	 * Reads goods properties as name/content pairs from a JSON array under "property", unlike
	 * getCustomerList, which splits a delimited string. A missing array gives an empty list rather
	 * than an exception.
	 */
	public static GoodsPropertyResp parseGoodsPropertyRespFromJson(String json) throws JSONException {
		GoodsPropertyResp resp = new GoodsPropertyResp();
		ResultBean resultBean = new ResultBean();
		ArrayList<GoodsProperty> list = new ArrayList<GoodsProperty>();
		JSONObject jsonObj = new JSONObject(json);
		
		resultBean.setRet_(jsonObj.has("ret") ? jsonObj.getInt("ret") : -1);
		resultBean.setRegMag_(jsonObj.has("retMsg") ? jsonObj.getString("retMsg") : "");
		resp.setResultBean(resultBean);
		
		if(resultBean.getRet_() == 0){
			JSONArray array = jsonObj.has("property") ? jsonObj.getJSONArray("property") : null;
			if(array != null && array.length() > 0){
				for(int i = 0; i < array.length(); i++){
					JSONObject obj = array.getJSONObject(i);
					GoodsProperty bean = new GoodsProperty();
					bean.setName(obj.has("name") ? obj.getString("name") : "");
					bean.setContent(obj.has("content") ? obj.getString("content") : "");
					
					list.add(bean);
				}
			}
		}
		
		resp.setList(list);
		
		return resp;
	}
}
