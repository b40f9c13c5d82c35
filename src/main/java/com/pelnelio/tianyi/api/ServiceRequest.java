package com.pelnelio.tianyi.api;

import android.os.Handler;

import com.pelnelio.tianyi.ErrorCode;
import com.pelnelio.tianyi.URLs;
import com.pelnelio.tianyi.bean.ContactCount;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.object.AppClientObject;
import com.pelnelio.tianyi.object.AttendanceObject;
import com.pelnelio.tianyi.object.AuthorizeObject;
import com.pelnelio.tianyi.object.BusinessScopeObject;
import com.pelnelio.tianyi.object.ContactGroupofOrgObject;
import com.pelnelio.tianyi.object.ContactObject;
import com.pelnelio.tianyi.object.CustAreaObject;
import com.pelnelio.tianyi.object.CustSearchObject;
import com.pelnelio.tianyi.object.CustomObject;
import com.pelnelio.tianyi.object.CustomerServiceObject;
import com.pelnelio.tianyi.object.CustomerVisitObject;
import com.pelnelio.tianyi.object.DataObject;
import com.pelnelio.tianyi.object.EnterpriseBBSSectionObject;
import com.pelnelio.tianyi.object.LeaveOutObject;
import com.pelnelio.tianyi.object.LoginObject;
import com.pelnelio.tianyi.object.MeetingManagerObject;
import com.pelnelio.tianyi.object.MembersLocationObject;
import com.pelnelio.tianyi.object.MsgNoticeObject;
import com.pelnelio.tianyi.object.NoticeObject;
import com.pelnelio.tianyi.object.PatrolObject;
import com.pelnelio.tianyi.object.PhotoReportObject;
import com.pelnelio.tianyi.object.PhotoTemplateObject;
import com.pelnelio.tianyi.object.PushMsgObject;
import com.pelnelio.tianyi.object.ResultObject;
import com.pelnelio.tianyi.object.TaskAllocateObject;
import com.pelnelio.tianyi.object.TemplateObject;
import com.pelnelio.tianyi.object.WorkDailyObject;
import com.pelnelio.tianyi.object.WorkFlowObject;
import com.pelnelio.tianyi.object.WorkTeamTaskObject;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * webservice请求
 * 
 * Every method posts one SOAP method of URLs on a worker thread and answers the caller's handler
 * with obtainMessage(what, arg1, arg2, bean): the bean parsed from property 0 of the answer,
 * whatever its ret (the screens read ret 2 as a timed-out login and -1 as a server message).
 * A failed request answers what 7001 (976289 for queryAttendanceRecord) with an ErrorCode text.
 */
public class ServiceRequest {

	/** 通讯录备份数, set by getContactsCount before it answers */
	public static ContactCount contactCount_;

	/** ServiceConn transports */
	private static final int COMMON = 0, LOGIN = 1, SWITCHOVER = 2;

	private static final int OK = 7000, FAIL = 7001;

	/** turns the JSON text of property 0 into the bean the handler reads */
	private interface Parser {
		Object parse(String json) throws Exception;
	}

	/** a refused request whose server text becomes the failure message */
	private static class ServerMessage extends Exception {
		ServerMessage(String msg) {
			super(msg);
		}
	}

	private static final Parser RESULT = ResultObject::parseResultBeanFromJson;
	/** ret 0 carries the new id in "value" (read from getRegMag_) */
	private static final Parser VALUE = MeetingManagerObject::parseResultBeanFromJson;

	/**
	 * Runs methodName with the name/value pairs params on a worker thread, parses property 0 with
	 * parser and sends (what, arg1, arg2, bean) to handler; on an exception (failWhat, 0, 0, text),
	 * failText being the text of a connection failure.
	 */
	private static void send(final int via, final Handler handler, final int what, final int arg1, final int arg2,
			final int failWhat, final String failText, final String methodName, final Parser parser,
			final Object... params) {
		final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < params.length; i += 2) {
			map.put((String) params[i], params[i + 1]);
		}
		new Thread() {
			@Override
			public void run() {
				try {
					ServiceConn conn = ServiceConn.getInstance();
					SoapObject result = via == LOGIN ? conn.commonLogin(methodName, map)
							: via == SWITCHOVER ? conn.commonLoginSwitchover(methodName, map)
									: conn.common(methodName, map);
					if (result == null) {
						throw new IOException("no answer");
					}
					String json = result.getProperty(0).toString();
					LogUtil.showPrint(methodName + " 返回:" + json);
					handler.obtainMessage(what, arg1, arg2, parser.parse(json)).sendToTarget();
				} catch (Exception e) {
					LogUtil.showPrint(methodName + " 异常:" + e);
					String text;
					if (e instanceof SocketTimeoutException) {
						text = ErrorCode.ERROR_TIMEOUT;
					} else if (e instanceof IOException || e instanceof XmlPullParserException) {
						text = failText;
					} else if (e instanceof JSONException) {
						text = ErrorCode.ERROR_PARSE_JSON;
					} else if (e instanceof ServerMessage) {
						text = e.getMessage();
					} else {
						text = ErrorCode.ERROR_EXCEPTION;
					}
					handler.obtainMessage(failWhat, 0, 0, text).sendToTarget();
				}
			}
		}.start();
	}

	/** query: answers (what, arg1, 0, parsed bean) */
	private static void query(Handler handler, int what, int arg1, String methodName, Parser parser,
			Object... params) {
		send(COMMON, handler, what, arg1, 0, FAIL, ErrorCode.ERROR_CONN_SERVER, methodName, parser, params);
	}

	/** submit: answers (what, arg1, 0, ResultBean) */
	private static void report(Handler handler, int what, int arg1, String methodName, Object... params) {
		send(COMMON, handler, what, arg1, 0, FAIL, ErrorCode.ERROR_REPORT_SERVER, methodName, RESULT, params);
	}

	// ---------------------------------------------------------------- 登录, 授权, 应用

	public static void getAuthorize(Handler handler, String authorJson) {
		send(SWITCHOVER, handler, OK, 100, 0, FAIL, ErrorCode.ERROR_CONN_SERVER, URLs.GET_AUTHORIZE_V2,
				AuthorizeObject::parserAuthorizeResp, "authorJson", authorJson);
	}

	public static void getSimulateAuthorize(Handler handler, String simulateJson) {
		query(handler, OK, 1, URLs.GET_SIMULATE_AUTHORIZE, AuthorizeObject::parserAuthorizeResp,
				"simulateJson", simulateJson);
	}

	public static void loginAndroidV2(Handler handler, String key, String model, String osVersion, String imei,
			String appVersion, String appName, String isImsi, String zongji, String isSimulate) {
		send(LOGIN, handler, OK, 0, 0, FAIL, ErrorCode.ERROR_CONN_SERVER, URLs.LOGIN, LoginObject::parseLoginResp,
				"key", key, "model", model, "osVersion", osVersion, "imei", imei, "appVersion", appVersion,
				"appName", appName, "isImsi", isImsi, "zongji", zongji, "isSimulate", isSimulate);
	}

	public static void bindLogin(Handler handler, String bindJson) {
		send(LOGIN, handler, OK, 0, 0, FAIL, ErrorCode.ERROR_REPORT_SERVER, URLs.BIND_LOGIN, RESULT,
				"bindJson", bindJson);
	}

	public static void getAppClient(Handler handler, String zongji) {
		query(handler, OK, 0, URLs.APP_CLIENT, AppClientObject::parseAppClientFromJson, "zongji", zongji);
	}

	// ---------------------------------------------------------------- 组织机构, 通讯录

	public static void getGenOrganize(String zongji, String phone, String orgCodes, Handler handler) {
		query(handler, 70123418, 0, URLs.GET_GEN_ORGANIZE, ContactObject::getGenOrganize,
				"zongji", zongji, "phone", phone, "orgCodes", orgCodes);
	}

	public static void getUserandOrgByOrgCode(String zongji, String orgCode, String type, Handler handler) {
		query(handler, 6001, 0, URLs.GET_MEETING_ORG, ContactObject::parseOrganizeContactBeanFromJson,
				"zongji", zongji, "orgCode", orgCode, "type", type);
	}

	public static void getUserandOrgByOrgCode(String zongji, String orgCodes, String type, String subType,
			Handler handler) {
		query(handler, 98965, 0, URLs.GET_MEETING_ORG, ContactObject::parseOrganizeContactBeanFromJson,
				"zongji", zongji, "orgCodes", orgCodes, "type", type, "subType", subType);
	}

	public static void getGroupAndUser(String zongji, String groupCodes, Handler handler) {
		query(handler, 97318489, 0, URLs.GET_GROUP_AND_USER, ContactGroupofOrgObject::parseGroupContactBeanFromJson,
				"zongji", zongji, "groupCodes", groupCodes);
	}

	public static void searchContactUser(String zongji, String orgCodes, String key, Handler handler) {
		query(handler, 93528184, 0, URLs.GET_CONTACT_USER, ContactObject::getSearchContacts,
				"zongji", zongji, "orgCodes", orgCodes, "key", key);
	}

	public static void getShortNum(Handler handler, String zongji) {
		query(handler, 93528185, 0, URLs.SHORT_NUMBER, ContactObject::getShortNum, "zongji", zongji);
	}

	/** sets contactCount_ before answering (7000, type) */
	public static void getContactsCount(String zongji, String phone, int type, Handler handler) {
		query(handler, OK, type, URLs.GET_PERSON_CONTACT_COUNT, json -> contactCount_ = ResultObject.parseRetFromJson(json),
				"zongji", zongji, "phone", phone);
	}

	/** answers (7000, type) with the server's text, which the screen toasts */
	public static void uploadContacts(String zongji, String phone, String contactsJsonArray, int contactType, int type,
			int size, Handler handler) {
		send(COMMON, handler, OK, type, 0, FAIL, ErrorCode.ERROR_REPORT_SERVER, URLs.UPLOAD_CONTACTS,
				json -> ResultObject.parseResultBeanFromJson(json).getRegMag_(),
				"zongji", zongji, "phone", phone, "contactsJsonArray", contactsJsonArray, "contactType", contactType,
				"size", size);
	}

	/** answers (7000, type, contactType) */
	public static void downloadContacts(String zongji, String phone, final int contactType, int type, Handler handler) {
		send(COMMON, handler, OK, type, contactType, FAIL, ErrorCode.ERROR_CONN_SERVER, URLs.DOWNLOAD_CONTACT,
				json -> ContactObject.getDownLoadContacts(json, String.valueOf(contactType)),
				"zongji", zongji, "phone", phone, "contactType", contactType);
	}

	// ---------------------------------------------------------------- 考勤, 拍照上报

	public static void getAttendanceType(String zongji, int type, Handler handler) {
		query(handler, OK, type, URLs.GET_ATTENDANCE_TYPE, AttendanceObject::getAttendanceTypeList, "zongji", zongji);
	}

	public static void reportAttendance(String zongji, String recordJsonArray, String locationJson, int type,
			Handler handler) {
		report(handler, OK, type, URLs.REPORT_ATTENDANCE,
				"zongji", zongji, "recordJsonArray", recordJsonArray, "locationJson", locationJson);
	}

	/** fails with 976289: the screen's 7001 is the organisation query's fallback */
	public static void queryAttendanceRecord(String zongji, String phones, String month, int type, Handler handler) {
		send(COMMON, handler, OK, type, 0, 976289, ErrorCode.ERROR_CONN_SERVER, URLs.GET_ATTENDANCE,
				AttendanceObject::getAttendanceList, "zongji", zongji, "phones", phones, "month", month);
	}

	public static void getAttendanceByOrg(String orgCodes, String days, Handler handler) {
		query(handler, OK, 0, URLs.GET_ATTENDANCE_BY_ORG, AttendanceObject::getAttendanceList,
				"orgCodes", orgCodes, "days", days);
	}

	public static void getPhotoTemplate(String zongji, int type, Handler handler) {
		query(handler, OK, type, URLs.GET_PHOTO_TEMPLATE, PhotoTemplateObject::getWPhotoTemplateList, "zongji", zongji);
	}

	public static void reportPhotoReport(String zongji, String reportJsonArray, String locationJson,
			String templateType, int type, Handler handler) {
		report(handler, OK, type, URLs.REPORT_PHOTOS, "zongji", zongji, "reportJsonArray", reportJsonArray,
				"locationJson", locationJson, "templateType", templateType);
	}

	public static void getakePhotoList(String zongji, String phone, String month, int type, Handler handler) {
		query(handler, OK, type, URLs.GET_PHOTO_REPORT_LIST, PhotoReportObject::getPhotoReportList,
				"zongji", zongji, "phone", phone, "month", month);
	}

	public static void queryPhotoRecordByOrg(String orgCodes, String days, Handler handler) {
		query(handler, OK, 1, URLs.UQERY_PHOTO_RECORD_BY_ORG, PhotoReportObject::getPhotoReportList,
				"orgCodes", orgCodes, "days", days);
	}

	// ---------------------------------------------------------------- 报备客户, 区域, 经营范围, 客服

	public static void getCustArea(String zongji, Handler handler) {
		query(handler, OK, 0, URLs.GET_CUSTOM_AREA, CustAreaObject::getCustAreaBeans, "zongji", zongji);
	}

	public static void getCustBusinessScope(String zongji, Handler handler) {
		query(handler, 343254, 0, URLs.GET_BUSSINESS_SCOPE, BusinessScopeObject::getCustBusinessScopes,
				"zongji", zongji);
	}

	public static void reportCustomInfo(String zongji, String custJsonArray, String locationJson,
			String locationFlag, Handler handler) {
		report(handler, OK, 0, URLs.REPORT_CUSTOM_INFO, "zongji", zongji, "custJsonArray", custJsonArray,
				"locationJson", locationJson, "locationFlag", locationFlag);
	}

	public static void modifyCustomInfo(String zongji, String custId, String custJsonArray, String locationJson,
			String locationFlag, Handler handler) {
		report(handler, 134654, 0, URLs.MODIFY_CUSTOM_INFO, "zongji", zongji, "custId", custId,
				"custJsonArray", custJsonArray, "locationJson", locationJson, "locationFlag", locationFlag);
	}

	public static void deleteCustomInfo(String zongji, String custId, Handler handler) {
		report(handler, 4352354, 0, URLs.DELETE_CUSTOM_INFO, "zongji", zongji, "custId", custId);
	}

	public static void getCustomInfoList(String zongji, String phone, String type, int page, int pageSize,
			Handler handler) {
		query(handler, OK, 0, URLs.CUSTOM_LIST, CustomObject::getCustoms, "zongji", zongji, "phone", phone,
				"type", type, "page", page, "pageSize", pageSize);
	}

	public static void searchCustomInfoList(String zongji, String keyword, int page, int pageSize, String phone,
			Handler handler) {
		query(handler, 23154, 0, URLs.SEARCH_REPORTED_CUSTOM_, CustomObject::getCustoms, "zongji", zongji,
				"keyword", keyword, "page", page, "pageSize", pageSize, "phone", phone);
	}

	public static void updateCustInfoVisitRemark(Handler handler, String zongji, String phone, String remarkJson) {
		report(handler, OK, 0, URLs.UPDATE_CUST_INFO_VISIT_REMARK, "zongji", zongji, "phone", phone,
				"remarkJson", remarkJson);
	}

	public static void correctCustLocation(Handler handler, String zongji, String custId, String lat, String lot) {
		report(handler, OK, 0, URLs.CORRECT_CUST_LOCATION, "zongji", zongji, "custId", custId, "lat", lat, "lot", lot);
	}

	public static void getCustomerService(Handler handler, String zongji) {
		query(handler, OK, 0, URLs.CUSTOMER_SERVICE, CustomerServiceObject::parseCustomerServiceResp, "zongji", zongji);
	}

	// ---------------------------------------------------------------- 客户拜访

	public static void getCustVisitAgendaList(Handler handler, String zongji, String phone) {
		query(handler, OK, 0, URLs.CUST_VISIT_AGENDA_LIST, CustomerVisitObject::getAgendaDataFromJson,
				"zongji", zongji, "phone", phone);
	}

	public static void getCustVisitPlanHis(Handler handler, String zongji, String phone, String month) {
		query(handler, OK, 0, URLs.CUST_VISIT_PLAN_HIS, CustomerVisitObject::parseCustVisitAttendanceBeanFromJson,
				"zongji", zongji, "phone", phone, "month", month);
	}

	public static void getCustVisitState(Handler handler, String zongji, String phone, String lineName,
			String agendaId) {
		query(handler, OK, 104, URLs.CUST_VISIT_LINE_STATE, CustomerVisitObject::getCustVisitState,
				"zongji", zongji, "phone", phone, "lineName", lineName, "agendaId", agendaId);
	}

	public static void getCustVistFlow(Handler handler, String zongji, String planId, String custName, String phone,
			String custId) {
		query(handler, OK, 100, URLs.GET_CUST_VISIT_FLOW, CustomerVisitObject::parseCustVisitFlowBeanResp,
				"zongji", zongji, "planId", planId, "custName", custName, "phone", phone, "custId", custId);
	}

	public static void confirmToChangeFlow(Handler handler, String zongji, String planId, String phone,
			String custName, String flowId, String custId) {
		report(handler, OK, 101, URLs.CONFIRM_TO_CHANGE_FLOW, "zongji", zongji, "planId", planId, "phone", phone,
				"custName", custName, "flowId", flowId, "custId", custId);
	}

	public static void getCustVisitInfoPlan(Handler handler, String zongji, String custName, String custId) {
		query(handler, OK, 103, URLs.CUST_VISIT_INFO_PLAN, CustomerVisitObject::parseCustFromJson,
				"zongji", zongji, "custName", custName, "custId", custId);
	}

	public static void reportExceptionCustVisitV3(Handler handler, String zongji, String agendaId, String phone,
			String userName, String visitJson, String reason, String locationJson, String isNew) {
		report(handler, OK, 102, URLs.REPORT_EXEPTION_CUST_VISIT_V3, "zongji", zongji, "agendaId", agendaId,
				"phone", phone, "userName", userName, "visitJson", visitJson, "reason", reason,
				"locationJson", locationJson, "isNew", isNew);
	}

	public static void getFlowContentInfo(Handler handler, String zongji, String flowId, String planId,
			String custName, String phone, String custId) {
		query(handler, OK, 13, URLs.GET_FLOW_CONTENT_INFO, CustomerVisitObject::getCustVisitBeginFlowResp,
				"zongji", zongji, "flowId", flowId, "planId", planId, "custName", custName, "phone", phone,
				"custId", custId);
	}

	/** 开始拜访 (isEnterShop "n": 7000/1 CustVisitBeginResp) or 进店 ("y": 7000/2 ResultBean) */
	public static void reportCustVisitV2(Handler handler, String zongji, String planId, String phone,
			String userName, String custJsonArray, String flowId, String locationJson, String isRepeat,
			String isEnterShop) {
		boolean enter = "y".equals(isEnterShop);
		send(COMMON, handler, OK, enter ? 2 : 1, 0, FAIL, ErrorCode.ERROR_REPORT_SERVER, URLs.CUST_VISIT_BEGIN_V3,
				enter ? RESULT : CustomerVisitObject::getCustVisitBeginResp,
				"zongji", zongji, "planId", planId, "phone", phone, "userName", userName, "custJsonArray", custJsonArray,
				"flowId", flowId, "locationJson", locationJson, "isRepeat", isRepeat, "isEnterShop", isEnterShop);
	}

	public static void reportCustVisitInOrOut(Handler handler, String zongji, String visitId, String phone,
			String inOrOut, String locationJson) {
		report(handler, OK, 2, URLs.REPORT_CUST_VISIT_IN_OR_OUT, "zongji", zongji, "visitId", visitId,
				"phone", phone, "inOrOut", inOrOut, "locationJson", locationJson);
	}

	public static void reportVisitFlowItem(Handler handler, String zongji, String visitId, String planId,
			String flowId, String phone, String itemName, String content) {
		report(handler, 1006, 0, URLs.REPORT_VISIT_ITEM, "zongji", zongji, "visitId", visitId, "planId", planId,
				"flowId", flowId, "phone", phone, "itemName", itemName, "content", content);
	}

	public static void reportEndCustVisit(Handler handler, String zongji, String visitId) {
		report(handler, OK, 3, URLs.REPORT_END_CUST_VISIT, "zongji", zongji, "visitId", visitId);
	}

	public static void cancelCustVisit(Handler handler, String zongji, String visitId, String planId,
			String custName, String phone, String flowId, String custId) {
		report(handler, 93528186, 0, URLs.CANCEL_CUST_VISIT, "zongji", zongji, "visitId", visitId, "planId", planId,
				"custName", custName, "phone", phone, "flowId", flowId, "custId", custId);
	}

	public static void reportCustVistPaishe(Handler handler, String zongji, String visitId, String itemName,
			String content, String image, String video, String isExtra) {
		report(handler, OK, 0, URLs.CUST_VISIT_PAI_SHE, "zongji", zongji, "visitId", visitId, "itemName", itemName,
				"content", content, "image", image, "video", video, "isExtra", isExtra);
	}

	public static void reportCustVistPaisheV2(Handler handler, String zongji, String visitId, String itemName,
			String content, String image, String video, String isDefaultVisitFlow, String isCreateVisit,
			String locationJson, String visitJson, String phone, String userName, String planId, String flowId,
			String custId) {
		report(handler, OK, 0, URLs.CUST_VISIT_PAI_SHE_V2, "zongji", zongji, "visitId", visitId, "itemName", itemName,
				"content", content, "image", image, "video", video, "isDefaultVisitFlow", isDefaultVisitFlow,
				"isCreateVisit", isCreateVisit, "locationJson", locationJson, "visitJson", visitJson, "phone", phone,
				"userName", userName, "planId", planId, "flowId", flowId, "custId", custId);
	}

	public static void reportCustVistExtra(Handler handler, String zongji, String userName, String phone,
			String visitJson, String content, String image, String locationJson) {
		report(handler, OK, 0, URLs.CUST_VISIT_EXTRA_PAIZHAP, "zongji", zongji, "userName", userName, "phone", phone,
				"visitJson", visitJson, "content", content, "image", image, "locationJson", locationJson);
	}

	public static void getCustVisitArea(Handler handler, String zongji, String phone) {
		query(handler, OK, 0, URLs.GET_CUST_VISIT_EXTRA_AREA, CustomerVisitObject::getCustVisitExtraArea,
				"zongji", zongji, "phone", phone);
	}

	public static void getCustVisitExtraCustInfo(Handler handler, String zongji, String phone, String areaCode) {
		query(handler, OK, 1, URLs.CUST_INFO_BY_AREA_CODE, CustomerVisitObject::getCustVisitExtraCustomer,
				"zongji", zongji, "phone", phone, "areaCode", areaCode);
	}

	public static void getCustVisitExtraByLine(Handler handler, String zongji, String phone) {
		query(handler, OK, 0, URLs.CUST_VISIT_EXTRA_BY_LINE, CustomerVisitObject::parseCustVisitExtraByLine,
				"zongji", zongji, "phone", phone);
	}

	public static void custSearch(Handler handler, String zongji, String phone, String searchJson) {
		query(handler, OK, 0, URLs.CUST_SEARCH, CustSearchObject::getCustomerSearchBeans,
				"zongji", zongji, "phone", phone, "searchJson", searchJson);
	}

	public static void getCustVisitCollectList(Handler handler, String zongji, String phone, String month,
			String custName, String areaName, int reportType) {
		query(handler, OK, 0, URLs.GET_CUST_VISIT_COOLECT_LIST, CustomerVisitObject::getCustVisitCountResp,
				"zongji", zongji, "phone", phone, "month", month, "custName", custName, "areaName", areaName,
				"reportType", reportType);
	}

	public static void getCustVisitCountPerson(Handler handler, String zongji, String areaCode) {
		query(handler, OK, 1, URLs.GET_CUST_VISIT_COUNT_PERSON, CustomerVisitObject::getCustVisitCountPersonResp,
				"zongji", zongji, "areaCode", areaCode);
	}

	public static void getLocationGuijiV2(Handler handler, String zongji, String phone, String startTime,
			String endTime, String locProperty) {
		query(handler, OK, 0, URLs.GET_LOCATION_GUIJI_V2, json -> MembersLocationObject.getMembersLocationResp(json, 1),
				"zongji", zongji, "phone", phone, "startTime", startTime, "endTime", endTime,
				"locProperty", locProperty);
	}

	/** 人员定位 当前位置: where the person is now, (7000, 1, MembersLocationResp of one location) */
	public static void getNowLocationDingweiV3(Handler handler, String zongji, String phone, String locProperty) {
		query(handler, OK, 1, URLs.GET_NOW_LOCATION_DINGWEI_V3,
				json -> MembersLocationObject.getMembersLocationResp(json, 0),
				"zongji", zongji, "phone", phone, "locProperty", locProperty);
	}

	/** 人员定位 最后位置: the person's last known position, (7000, 2, MembersLocationResp of one location) */
	public static void getRecentLocationV2(Handler handler, String zongji, String phone, String locProperty) {
		query(handler, OK, 2, URLs.GET_RECENT_LOCATION_V2, json -> MembersLocationObject.getMembersLocationResp(json, 0),
				"zongji", zongji, "phone", phone, "locProperty", locProperty);
	}

	// ---------------------------------------------------------------- 商品, 销售上报

	public static void getGoodsClassOfCust(Handler handler, String zongji, String custId, String business) {
		query(handler, OK, 0, URLs.GOODS_CLASS_OF_CUST, CustomerVisitObject::getGoodsClassOfCust,
				"zongji", zongji, "custId", custId, "business", business);
	}

	public static void getGoodsandClassByClassCode(Handler handler, String zongji, String classCode,
			String business) {
		query(handler, OK, 1, URLs.GOODS_CLASS_BY_CLASS_CODE, CustomerVisitObject::getGoodsandClassByClassCode,
				"zongji", zongji, "classCode", classCode, "business", business);
	}

	public static void getGoodsInfoExtendAttrV22(Handler handler, String goodsName) {
		query(handler, OK, 2, URLs.GET_GOODS_IINFO_EXTEND_ATTR, CustomerVisitObject::parseGoodsPropertyRespFromJson,
				"goodsName", goodsName);
	}

	/** in a visit: arg1 10 tells the visit screen */
	public static void reportGoodsDataMut(Handler handler, String zongji, String visitId, String salesJsonArray) {
		report(handler, OK, 10, URLs.REPORT_GOODS_DATAS_MUT, "zongji", zongji, "visitId", visitId,
				"salesJsonArray", salesJsonArray);
	}

	/** sales report mode: arg1 11 records sale_report_record */
	public static void reportSalesInfo(Handler handler, String visitJson, String salesJsonArray) {
		report(handler, OK, 11, URLs.REPORT_SALES_INFO, "visitJson", visitJson, "salesJsonArray", salesJsonArray);
	}

	// ---------------------------------------------------------------- 会议

	public static void queryMeetingMonth(Handler handler, String zongji, String month, String phone) {
		query(handler, OK, 0, URLs.QUERY_MEETING_LIST, MeetingManagerObject::parseMeetingResp,
				"zongji", zongji, "month", month, "phone", phone);
	}

	public static void query_meeting_agenda(Handler handler, String meetingId, String phone) {
		query(handler, OK, 1, URLs.QUERY_MEETING_AGENDA, MeetingManagerObject::parseMeetingAgendaResp,
				"meetingId", meetingId, "phone", phone);
	}

	public static void webPublishMeeting(Handler handler, String zongji, String meetingJson, String agendaJsonArray,
			String membersJsonArray) {
		report(handler, OK, 0, URLs.PUBLIC_MEETING, "zongji", zongji, "meetingJson", meetingJson,
				"agendaJsonArray", agendaJsonArray, "membersJsonArray", membersJsonArray);
	}

	/** ret > 2 is the new agenda id */
	public static void webAddEditMeetingAgenda(Handler handler, String zongji, String agendaJson) {
		report(handler, OK, 0, URLs.MEETING_AGENDA, "zongji", zongji, "agendaJson", agendaJson);
	}

	public static void delMeetingAgenda(Handler handler, String agendaJson) {
		report(handler, 7521, 0, URLs.MEETING_DELEDE_AGENDA, "agendaJson", agendaJson);
	}

	public static void del_or_cancle_meeting(Handler handler, String meetingId, String meetingTitle, int opType,
			String phone, String userName) {
		report(handler, OK, 0, URLs.DEL_OR_CANCEL_MEETING, "meetingId", meetingId, "meetingTitle", meetingTitle,
				"opType", opType, "phone", phone, "userName", userName);
	}

	public static void get_meeting_members(Handler handler, String meetingId, String meetingAgendaId) {
		query(handler, OK, 0, URLs.GET_MEETING_MEMBERS, MeetingManagerObject::parseMeetingUserSignRespFromJson,
				"meetingId", meetingId, "meetingAgendaId", meetingAgendaId);
	}

	public static void meeting_sign(Handler handler, String zongji, String meetingId, String agendaId, String image,
			String phone) {
		report(handler, OK, 0, URLs.MEETING_SIGN, "zongji", zongji, "meetingId", meetingId, "agendaId", agendaId,
				"image", image, "phone", phone);
	}

	public static void post_feedback_content(Handler handler, String meetingId, String content, String phone,
			String zongji, int joinFlag) {
		report(handler, OK, 0, URLs.POST_FEEDBACK_CONTENT, "meetingId", meetingId, "content", content,
				"phone", phone, "zongji", zongji, "joinFlag", joinFlag);
	}

	public static void query_meeting_feedback_list(Handler handler, String zongji, String phone, String meetingId) {
		query(handler, OK, 0, URLs.QUERY_MEETING_FEEDBACK_LIST, MeetingManagerObject::parseFeedbackRespFromJson,
				"zongji", zongji, "phone", phone, "meetingId", meetingId);
	}

	public static void query_meeting_notice(Handler handler, String zongji, String phone, String meetingId) {
		query(handler, OK, 0, URLs.QUERY_MEETINF_NOTICE, MeetingManagerObject::parseMeetingNoticeRespFromJson,
				"zongji", zongji, "phone", phone, "meetingId", meetingId);
	}

	public static void public_meeting_notice(Handler handler, String zongji, String phone, String userName,
			String meetingId, String content, String meetingTitle) {
		report(handler, OK, 1, URLs.PUBLIC_MEETING_NOTICE, "zongji", zongji, "phone", phone, "userName", userName,
				"meetingId", meetingId, "content", content, "meetingTitle", meetingTitle);
	}

	public static void delMeetingData(Handler handler, String dataJson) {
		report(handler, OK, 0, URLs.DELETE_MEETING_ZILIAO, "dataJson", dataJson);
	}

	/** 更新我的会议资料: dataJson {fileName (uploaded name), id (meeting id)}; ret 0 carries the file's url */
	public static void setMeetingData(Handler handler, String dataJson) {
		send(COMMON, handler, OK, 0, 0, FAIL, ErrorCode.ERROR_REPORT_SERVER, URLs.UPDATA_MEETING_ZILIAO, VALUE,
				"dataJson", dataJson);
	}

	/** 发起电话会议 */
	public static void SponsorMeeting(String zongji, String phone, String receivers, String orgCodes,
			String groupCodes, Handler handler) {
		report(handler, OK, 0, URLs.SPONSOR_MEETING_ACTIVITY, "zongji", zongji, "phone", phone,
				"receivers", receivers, "orgCodes", orgCodes, "groupCodes", groupCodes);
	}

	// ---------------------------------------------------------------- 企业论坛

	public static void getEnterpriseBBSsection(Handler handler, String zongji, String phone) {
		query(handler, OK, 0, URLs.GET_BBSSECTION, EnterpriseBBSSectionObject::parseBBSSectionResp,
				"zongji", zongji, "phone", phone);
	}

	public static void getBBSTopic(Handler handler, String zongji, String sectionId, String keyword) {
		query(handler, OK, 0, URLs.GET_BBS_TOPIC, EnterpriseBBSSectionObject::parseBBSTopicRespFromJson,
				"zongji", zongji, "sectionId", sectionId, "keyword", keyword);
	}

	/** ret 0: getRegMag_() is the new topic id */
	public static void bbsCreateNewTopic(Handler handler, String zongji, String sectionId, String content,
			String userName, String phone) {
		send(COMMON, handler, OK, 1, 0, FAIL, ErrorCode.ERROR_REPORT_SERVER, URLs.BBS_CREATE_NEW_TOPIC, VALUE,
				"zongji", zongji, "sectionId", sectionId, "content", content, "userName", userName, "phone", phone);
	}

	public static void getBBSTopicReply(Handler handler, String zongji, String topicId) {
		query(handler, OK, 0, URLs.GET_BBS_TOPIC_REPLY, EnterpriseBBSSectionObject::parseBBSTopicReplyRespFromJson,
				"zongji", zongji, "topicId", topicId);
	}

	/** ret 0: getRegMag_() is the new reply id */
	public static void bbsPublishTopicReply(Handler handler, String zongji, String topicId, String userName,
			String phone, String content, String department) {
		send(COMMON, handler, OK, 1, 0, FAIL, ErrorCode.ERROR_REPORT_SERVER, URLs.BBS_PUBLISH_TOPIC_REPLY, VALUE,
				"zongji", zongji, "topicId", topicId, "userName", userName, "phone", phone, "content", content,
				"department", department);
	}

	// ---------------------------------------------------------------- 资料

	public static void getDataTypeList(Handler handler, String zongji, String dataTypeIds, int page,
			boolean isAdmin) {
		query(handler, OK, 0, URLs.GET_DATA_TYPE_LIST, DataObject::getDataType, "zongji", zongji,
				"dataTypeIds", dataTypeIds, "page", page, "isAdmin", isAdmin);
	}

	public static void searchDataByKey(Handler handler, String zongji, String dataTypeIds, int page, String keyword,
			String typeId, boolean isAdmin) {
		query(handler, OK, 0, URLs.SEARCH_DATA_BY_KEY, DataObject::getDataInfoResp, "zongji", zongji,
				"dataTypeIds", dataTypeIds, "page", page, "keyword", keyword, "typeId", typeId, "isAdmin", isAdmin);
	}

	// ---------------------------------------------------------------- 巡查

	public static void get_polling_point(Handler handler, String zongji) {
		query(handler, OK, 0, URLs.GET_POLLING_POINT, PatrolObject::parsePatrolPointResp, "zongji", zongji);
	}

	public static void addPollingHis(Handler handler, String zongji, String phone, String userName,
			String receiverPhone, String receiverName, String content, String images, String type, String state,
			String locationJson, String checkPoint) {
		report(handler, OK, 1, URLs.ADD_POLLING_HIS, "zongji", zongji, "phone", phone, "userName", userName,
				"receiverPhone", receiverPhone, "receiverName", receiverName, "content", content, "images", images,
				"type", type, "state", state, "locationJson", locationJson, "checkPoint", checkPoint);
	}

	public static void getNormalPollingList(Handler handler, String zongji, String phone, String date) {
		query(handler, OK, 0, URLs.GET_NORMAL_POLLINF_LIST, PatrolObject::parsePatrolNormalPointResp,
				"zongji", zongji, "phone", phone, "date", date);
	}

	public static void uploadDangerPolling(Handler handler, String zongji, String phone, String userName,
			String receiverPhone, String receiverName, String content, String images, String troubleType,
			String state, String locationJson, String checkPoint) {
		report(handler, OK, 1, URLs.UPLOAD_DANGER_POLLING, "zongji", zongji, "phone", phone, "userName", userName,
				"receiverPhone", receiverPhone, "receiverName", receiverName, "content", content, "images", images,
				"troubleType", troubleType, "state", state, "locationJson", locationJson, "checkPoint", checkPoint);
	}

	public static void getDangerPollingList(Handler handler, String zongji, String phone, String date) {
		query(handler, OK, 0, URLs.DANGER_POLLING_LIST, PatrolObject::parsePatrolNormalPointResp,
				"zongji", zongji, "phone", phone, "date", date);
	}

	public static void addPollingFlow(Handler handler, String zongji, String pollingId, String phone,
			String userName, String receiverPhone, String receiverName, String content, String images,
			String state) {
		report(handler, OK, 1, URLs.ADD_POLLING_FLOW, "zongji", zongji, "pollingId", pollingId, "phone", phone,
				"userName", userName, "receiverPhone", receiverPhone, "receiverName", receiverName,
				"content", content, "images", images, "state", state);
	}

	public static void getPollingFlowList(Handler handler, String zongji, String pollingId) {
		query(handler, OK, 0, URLs.GET_POLLING_FLOW_LIST, PatrolObject::parsePatrolFlowResp,
				"zongji", zongji, "pollingId", pollingId);
	}

	// ---------------------------------------------------------------- 任务分派

	public static void clientTaskAllocateList(Handler handler, String zongji, String phone, String queryJson) {
		query(handler, OK, 0, URLs.CLIENT_TASK_ALLOCATE_LIST, TaskAllocateObject::clientTaskAllocateList,
				"zongji", zongji, "phone", phone, "queryJson", queryJson);
	}

	public static void clientTaskAllocate(Handler handler, String zongji, String phone, String taskJson) {
		report(handler, OK, 1, URLs.CLIENT_TASK_ALLOCATE, "zongji", zongji, "phone", phone, "taskJson", taskJson);
	}

	public static void clientQueryTaskAllocateTemplateList(Handler handler, String zongji, String phone,
			String queryJson) {
		query(handler, OK, 0, URLs.CLIENT_QUERY_TASK_ALLOCATE_TEMPLATE_LIST, TaskAllocateObject::parseTemplate,
				"zongji", zongji, "phone", phone, "queryJson", queryJson);
	}

	public static void clientQueryTaskReportTemplateList(Handler handler, String zongji, String phone,
			String queryJson) {
		query(handler, OK, 0, URLs.CLIENT_QUERY_TASK_REPORT_TEMPLATE_LIST, TaskAllocateObject::parseTemplate,
				"zongji", zongji, "phone", phone, "queryJson", queryJson);
	}

	public static void clientTaskReport(Handler handler, String zongji, String phone, String reportJson) {
		report(handler, OK, 1, URLs.CLIENT_TASK_REPORT, "zongji", zongji, "phone", phone, "reportJson", reportJson);
	}

	public static void clientTaskReportHis(Handler handler, String zongji, String phone, String queryJson) {
		query(handler, OK, 0, URLs.CLIENT_TASK_REPORT_HIS, TaskAllocateObject::parseTaskAllocateRecordResp,
				"zongji", zongji, "phone", phone, "queryJson", queryJson);
	}

	// ---------------------------------------------------------------- 工作日志

	public static void getWorkDailyTemplate(Handler handler, String zongji) {
		query(handler, OK, 0, URLs.GET_WORK_DAILY_TEMPLATE, WorkDailyObject::parseWorkDailyTemplateResp,
				"zongji", zongji);
	}

	public static void reportNewWorkDaily(Handler handler, String zongji, String phone, String reportType,
			String startTime, String endTime, String templateId, String content, String pic, String attachName) {
		report(handler, OK, 1, URLs.REPORT_NEW_WORK_DAILY, "zongji", zongji, "phone", phone, "reportType", reportType,
				"startTime", startTime, "endTime", endTime, "templateId", templateId, "content", content, "pic", pic,
				"attachName", attachName);
	}

	public static void modifyWorkDailyReport(Handler handler, String zongji, String phone, String reportId,
			String content, String replyContent, String type) {
		report(handler, OK, 0, URLs.MODIFY_WORK_DAILY_REPORT, "zongji", zongji, "phone", phone, "reportId", reportId,
				"content", content, "replyContent", replyContent, "type", type);
	}

	public static void queryWorkDailyReportList(Handler handler, String zongji, String month, String phone) {
		query(handler, OK, 0, URLs.QUERY_WORK_DAILY_REPORT_LIST, WorkDailyObject::parseWorkDailyResp,
				"zongji", zongji, "month", month, "phone", phone);
	}

	public static void queryWorkDailyReportListByOrg(String orgCodes, String days, Handler handler) {
		query(handler, OK, 2, URLs.QUERY_WORK_DAILY_REPORT_LIST_BY_ORG, WorkDailyObject::parseWorkDailyResp,
				"orgCodes", orgCodes, "days", days);
	}

	// ---------------------------------------------------------------- 工作流转

	public static void getWorkFlowTypeList(Handler handler, String zongji) {
		query(handler, OK, 0, URLs.GET_WORK_FLOW_TYPE_LIST, WorkFlowObject::getWorkFlowTypeList, "zongji", zongji);
	}

	public static void sponsorUndoWork(Handler handler, String zongji, String phone, String userName,
			String receiverName, String receiverPhone, String typeName, String title, String content,
			String images) {
		report(handler, OK, 1, URLs.SPONSOR_UNDO_WORK, "zongji", zongji, "phone", phone, "userName", userName,
				"receiverName", receiverName, "receiverPhone", receiverPhone, "typeName", typeName, "title", title,
				"content", content, "images", images);
	}

	public static void getWorkFlowList(Handler handler, String zongji, String phone, String state, String month) {
		query(handler, OK, 0, URLs.GET_WORK_FLOW_LIST, WorkFlowObject::getWorkFlowList,
				"zongji", zongji, "phone", phone, "state", state, "month", month);
	}

	public static void getWorkFlowHis(Handler handler, String zongji, String flowId) {
		query(handler, OK, 0, URLs.GET_WORK_FLOW_HIS, WorkFlowObject::getWorkFlowDetailResp,
				"zongji", zongji, "flowId", flowId);
	}

	public static void endWorkFlow(Handler handler, String zongji, String flowId) {
		report(handler, OK, 1, URLs.END_WORK_FLOW, "zongji", zongji, "flowId", flowId);
	}

	public static void workFlowTranspondOther(Handler handler, String zongji, String flowId, String content,
			String userName, String phone, String receiverName, String receiverPhone, String typeName,
			String title) {
		report(handler, OK, 2, URLs.WORK_FLOW_TRANSPOND_OTHER, "zongji", zongji, "flowId", flowId, "content", content,
				"userName", userName, "phone", phone, "receiverName", receiverName, "receiverPhone", receiverPhone,
				"typeName", typeName, "title", title);
	}

	public static void delWorkFlow(Handler handler, String zongji, String flowId) {
		report(handler, OK, 3, URLs.DEL_WORK_FLOW, "zongji", zongji, "flowId", flowId);
	}

	// ---------------------------------------------------------------- 工作组, 早会派单 (user from access_token)

	public static void getWorkTeam(Handler handler, int type) {
		query(handler, OK, 0, URLs.GET_WORK_TEAM, WorkTeamTaskObject::getWorkTeamResp, "type", type);
	}

	public static void createWorkTeam(Handler handler, String phone, String userName, String teamName, String remark,
			String personJsonArray, String managerJsonArray, String teamId, int opType) {
		report(handler, OK, 0, URLs.CREATE_WORK_TEAM, "phone", phone, "userName", userName, "teamName", teamName,
				"remark", remark, "personJsonArray", personJsonArray, "managerJsonArray", managerJsonArray,
				"teamId", teamId, "opType", opType);
	}

	public static void delWorkTeam(Handler handler, String zongji, String teamId) {
		report(handler, OK, 1, URLs.DEL_WORK_TEAM, "zongji", zongji, "teamId", teamId);
	}

	public static void delOrAddWorkTeamPerson(Handler handler, String zongji, String teamId, String addPhones,
			String delPhones) {
		report(handler, OK, 0, URLs.DEL_OR_ADD_WORK_TEAM_PERSON, "zongji", zongji, "teamId", teamId,
				"addPhones", addPhones, "delPhones", delPhones);
	}

	public static void createWorkTask(Handler handler, String taskJson, int from) {
		report(handler, OK, 1, URLs.CREATE_WORK_TASK, "taskJson", taskJson, "from", from);
	}

	public static void cancelWorkTask(Handler handler, String taskId, int type) {
		report(handler, OK, 2, URLs.CANCEL_WORK_TASK, "taskId", taskId, "type", type);
	}

	public static void getWorkTaskList(Handler handler) {
		query(handler, OK, 0, URLs.GET_WORK_TASK_LIST, WorkTeamTaskObject::getWorkTeamTaskListResp);
	}

	public static void getWorkTeamTaskInfo(Handler handler, String zongji, String taskId) {
		query(handler, OK, 0, URLs.GET_WORK_TEAM_TASK_INFO, WorkTeamTaskObject::getWorkTeamTaskResp,
				"zongji", zongji, "taskId", taskId);
	}

	public static void reportWorkTask(Handler handler, String zongji, String userName, String phone, String state,
			String predictTime, String image, String taskId, String remark) {
		report(handler, OK, 0, URLs.REPORT_WORK_TASK, "zongji", zongji, "userName", userName, "phone", phone,
				"state", state, "predictTime", predictTime, "image", image, "taskId", taskId, "remark", remark);
	}

	// ---------------------------------------------------------------- 工作通知, 推送消息

	public static void webGetTemplete(String zongji, int type, Handler handler) {
		query(handler, OK, type, URLs.GET_NOTICE_TEMPLATE, TemplateObject::getWNoticeTemplateList, "zongji", zongji);
	}

	public static void webPublishWorkNotice(String zongji, String noticeJsonArray, String orgCodes,
			String groupCodes, int type, Handler handler) {
		report(handler, OK, type, URLs.PUBLISH_WORK_NOTICE, "zongji", zongji, "noticeJsonArray", noticeJsonArray,
				"orgCodes", orgCodes, "groupCodes", groupCodes);
	}

	/** answers (7000, loadFlag) */
	public static void webGetWorkNoticeList(String zongji, String phone, String keyword, String month, int page,
			int loadFlag, Handler handler, String readState) {
		query(handler, OK, loadFlag, URLs.GET_WORK_NOTICE_LIST, NoticeObject::getWorkNotice, "zongji", zongji,
				"phone", phone, "keyword", keyword, "month", month, "page", page, "readState", readState);
	}

	/** marks the notice read: answers (88413, 0, ResultBean), on failure (88414, 0, text) */
	public static void updateWorkNoticeState(Handler handler, String zongji, String phone, String noticeId) {
		send(COMMON, handler, 88413, 0, 0, 88414, ErrorCode.ERROR_REPORT_SERVER, URLs.UPDATE_WORK_NOTICE_STATE, RESULT,
				"zongji", zongji, "phone", phone, "noticeId", noticeId);
	}

	public static void getPushMsgList(Handler handler, String zongji, String phone, String month, int page,
			int type) {
		query(handler, OK, 10, URLs.GET_PUSH_MSG_LIST, PushMsgObject::getPushMsgList, "zongji", zongji,
				"phone", phone, "month", month, "page", page, "type", type);
	}

	public static void reportPushMsgReadState(Handler handler, String zongji, String msgId) {
		report(handler, OK, 1, URLs.REPORT_PUSH_MSG_READ_STATE, "zongji", zongji, "msgId", msgId);
	}

	public static void feedbackPushMsg(Handler handler, String topic, String content) {
		report(handler, OK, 0, URLs.FEEDBACK_PUSH_MSG, "topic", topic, "content", content);
	}

	// ---------------------------------------------------------------- 信息公告

	public static void getMsgNoticeList(Handler handler, String zongji, String phone, int page) {
		query(handler, OK, 0, URLs.GET_MSG_NOTICE_LIST, MsgNoticeObject::getMsgNotice, "zongji", zongji,
				"phone", phone, "page", page);
	}

	/** marks the announcement read: answers (7000, 1, ResultBean) */
	public static void updateMsgNoticeState(Handler handler, String zongji, String phone, String noticeId) {
		report(handler, OK, 1, URLs.UPDATE_MSG_NOTICE_STATE, "zongji", zongji, "phone", phone, "noticeId", noticeId);
	}

	// ---------------------------------------------------------------- 请假, 加班

	public static void leaveApply(Handler handler, String zongji, String phone, String applyJson) {
		report(handler, OK, 0, URLs.LEAVE_APPLY, "zongji", zongji, "phone", phone, "applyJson", applyJson);
	}

	public static void leaveApplyList(Handler handler, String zongji, String phone, String queryJson) {
		query(handler, OK, 0, URLs.LEAVE_APPLY_LIST, LeaveOutObject::getLeaveOutResp,
				"zongji", zongji, "phone", phone, "queryJson", queryJson);
	}

	public static void leaveApplyHisList(Handler handler, String zongji, String phone, String queryJson) {
		query(handler, OK, 0, URLs.LEAVE_APPLY_HIS_LIST, LeaveOutObject::getLeaveOutRecordResp,
				"zongji", zongji, "phone", phone, "queryJson", queryJson);
	}

	/** the screen reads 7000/1 as 操作成功, so a refusal answers 7001 with the server's text */
	public static void leaveApplyReply(Handler handler, String zongji, String phone, String replyJson) {
		send(COMMON, handler, OK, 1, 0, FAIL, ErrorCode.ERROR_REPORT_SERVER, URLs.LEAVE_APPLY_REPLY, json -> {
			ResultBean bean = ResultObject.parseResultBeanFromJson(json);
			if (bean.getRet_() != 0) {
				throw new ServerMessage(bean.getRegMag_());
			}
			return bean;
		}, "zongji", zongji, "phone", phone, "replyJson", replyJson);
	}
}
