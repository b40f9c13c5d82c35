/*
 * Holds the strings the client needs to reach its servers: a base host with no scheme, a long run
 * of bare endpoint names, scheme prefixes, and several complete addresses for push, location
 * reporting, flow queries and a service. Final String fields with literal values are compile-time
 * constants, so Java copies them into every class that reads them and those classes must be
 * rebuilt after a change. The few fields without final can be reassigned while running, and
 * readers see the latest value. Several endpoint strings carry version suffixes or spellings that
 * differ from their constant names.
 */
package com.pelnelio.tianyi;

public class URLs
{

    /**
     * Host, port and path with no scheme but a trailing slash, so a full address needs a prefix
     * such as HTTP in front and an endpoint name after, e.g. HTTP + HOST + LOGIN. Being final, it
     * cannot be switched while running.
     */
    public final static String HOST = "203.0.113.10:9012/tianyi/";

    /**
     * Each endpoint value from here on is a bare name with no slash, so it only forms a path when
     * joined to a base that ends in one, such as HOST.
     */
    public final static String TEST = "test";
    public final static String LOGIN = "loginAndroidv5";
    public final static String REPORT_LOCATION = "reportLocation";
    public final static String REPORT_VISIT_ITEM = "reportVisitFlowItem";
    public final static String GET_RECENT_LOCATION_V2 = "getRecentLocationV2";
    public final static String GET_LOCATION_GUIJI_V2 = "getLocationGuijiV2";
    public final static String REPORT_ATTENDANCE = "reportAttendance";
    public final static String GET_ATTENDANCE = "getAttendance";
    public final static String GET_ATTENDANCE_TYPE = "getAttendanceType";
    public final static String GET_ATTENDANCE_BY_ORG = "getAttendanceByOrg";
    public final static String GET_SIMULATE_AUTHORIZE = "getSimulateAuthorize";
    public final static String GET_AUTHORIZE = "getAuthorize";
    /**
     * Despite its V2 name this constant holds the string ending in V3, while GET_AUTHORIZE holds
     * the unversioned one.
     */
    public final static String GET_AUTHORIZE_V2 = "getAuthorizeV3";
    public final static String GET_ORGANIZE = "getOrganize";
    public final static String GET_CONTACT_USER = "getUserByKey";

    /**
     * Older and newer names are kept as separate constants with different strings; moving a caller
     * from one to the other changes which name it gets.
     */
    public final static String GET_GEN_ORGANIZE = "getOrgByCode";
    public final static String GET_MEETING_ORG = "getUserandOrgByOrgCode";

    public final static String MEETING_AGENDA = "webAddEditMeetingAgenda";// 添加会议议程
    public final static String MEETING_DELEDE_AGENDA = "delMeetingAgenda";// 删除会议议程
    /**
     * Unlike the camelCase names around it, this value is snake_case; the string is kept exactly
     * as written, so do not reformat it.
     */
    public final static String QUERY_MEETING_AGENDA = "query_meeting_agenda";

    /**
     * Not a duplicate of PUBLIC_MEETING: the N spelling holds publicMeeting and the next constant
     * holds webPublishMeeting.
     */
    public final static String PUBLIC_NEETING = "publicMeeting";// 发布会议
    public final static String PUBLIC_MEETING = "webPublishMeeting";

    /**
     * This group of values uses snake_case, like QUERY_MEETING_AGENDA.
     */
    public final static String GET_MEETING_MEMBERS = "get_meeting_members";// 获取会议人员列表
    public final static String GET_POLLING_POINT = "get_polling_point";// 获取巡查点
    public final static String POST_FEEDBACK_CONTENT = "post_feedback_content";// 提交反馈详细记录
    public final static String QUERY_MEETING_FEEDBACK_LIST = "query_meeting_feedback_list";// 获取反馈记录列表

    public final static String GET_USER_AND_ORG_BY_ORGCODE = "getOrgOrUserByCode";
    /**
     * The V2 value is the unsuffixed string plus V2; the same pattern holds for the group and
     * short-number pairs below.
     */
    public final static String GET_USER_AND_ORG_BY_ORGCODE_V2 = "getOrgOrUserByCodeV2";

    public final static String GET_GROUP_AND_USER = "getGroupListAndUser";
    public final static String GET_GROUP_AND_USER_V2 = "getGroupListAndUserV2";

    public final static String SHORT_NUMBER = "getShortNum";
    public final static String SHORT_NUMBER_V2 = "getShortNumV2";

    public final static String WORK_FLOW_TRANSPOND_OTHER = "workFlowTranspondOther";

    public final static String GET_DATA_TYPE_LIST = "getDataTypeList";
    public final static String SEARCH_DATA_BY_KEY = "searchDataByKey";

    public final static String GET_PUSH_MSG_FEEDBACK_LIST = "getPushMsgFeedbackList";// 查询消息反馈明细
    public final static String GET_PUSH_MSG_LIST = "getPushMsgList";
    public final static String GET_UNREADED_MSG_NUM = "getUnreadNum";
    /**
     * Returns a different string from GET_UNREADED_MSG_NUM, so callers choose the version only by
     * which constant they read.
     */
    public final static String GET_UNREADED_MSG_NUM_V2 = "getUnreadNumV2";

    /** 打卡 **/
    public final static String REPORT_SALES_INFO = "reportSalesInfo";
    public final static String REPORT_GOODS_DATA = "reportGoodsData";// 货架数据上报
    /**
     * The batch variant is its own string with a Mut suffix, not built from REPORT_GOODS_DATA.
     */
    public final static String REPORT_GOODS_DATAS_MUT = "reportGoodsDataMut";// 货架数据上报_批量
    public final static String CUST_SEARCH = "custSearch";
    public final static String GET_BUSSINESS_SCOPE = "getCustBusinessScope";// 获取客户经营信息
    public final static String CUST_VISIT_AGENDA_LIST = "getCustVisitAgendaList";
    /**
     * Holds the same string as CUST_VISIT_BEGIN_V2, so the two constants are interchangeable in
     * value.
     */
    public final static String BEGIN_VISIT_ENTER_SHOP = "reportCustVisitEnterBegin";
    public final static String GOODS_CLASS_OF_CUST = "getGoodsClassOfCust";
    /**
     * The name has no version but the value ends in V22, as does the extend-attribute name below;
     * go by the string when matching server method names.
     */
    public final static String GOODSINFO_OF_CUSTVISIT = "getGoodsInfoOfCustVisitV22";// 含额外属性
    public final static String GET_GOODS_IINFO_EXTEND_ATTR = "getGoodsInfoExtendAttrV22";// 获取商品信息扩展属性
    public final static String CUSTOMER_SERVICE = "getCustomerService";
    public final static String PUBLISH_WORK_NOTICE = "reportNotice";// 发布工作通知
    public final static String GET_WORK_NOTICE_LIST = "getNotice";// 获取工作通知列表
    /**
     * Same pattern as the other V2 pairs: a new string, the old one left in place.
     */
    public final static String GET_WORK_NOTICE_LIST_V2 = "getNoticeV2";
    public final static String UPDATE_WORK_NOTICE_STATE = "readNotice";// 读取通知
    public final static String CUSTOM_LIST = "getCustinfo";
    public final static String CUST_INFO_BY_AREA_CODE = "getCustInfoByAreaCode";
    public final static String GOODS_CLASS_BY_CLASS_CODE = "getGoodsandClassByClassCode";

    public final static String RECENT_LOCATION = "getRecentLocation";// 获取最近位置
    public final static String GET_BBSSECTION = "getEnterpriseBBSsection";// 获取论坛标签
    public final static String BBS_CLOSE_TOPIC = "bbsCloseTopic";// 关闭论坛主题
    public final static String GET_BBS_TOPIC_REPLY = "getBBSTopicReply";// 获取论坛话题回复
    public final static String BBS_CREATE_NEW_TOPIC = "bbsCreateNewTopic";// 创建话题
    public final static String BBS_PUBLISH_TOPIC_REPLY = "bbsPublishTopicReply";// 回复话题
    public final static String BBS_DEL_TOPIC_REPLY = "bbsDeleteTopicReply";// 删除话题回复
    public final static String GET_BBS_TOPIC = "getBBSTopic";
    public final static String GET_GOODS_REPORT_STATE = "getGoodsReportState";// 获取货架数据上报状态
    public final static String CANCEL_CUST_VISIT = "cancelCustVisit";// 提交取消拜访请求
    public final static String CANCEL_CUST_VISIT_V2 = "cancelCustVisitV2";// 提交取消拜访请求
    /**
     * Carries the same note as UPDATE_WORK_NOTICE_STATE yet holds a different string, spelled
     * Annoncement.
     */
    public final static String UPDATE_MSG_NOTICE_STATE = "readAnnoncement";// 读取通知
    public final static String GET_WORK_FLOW_LIST = "getWorkFlowList";// 获取工作流列表

    /** < 监督提醒接口 */
    public final static String GET_MSG_NOTICE_LIST = "getAnnouncement";// 获取公告列表
    /**
     * Three generations of the notice-list name coexist, each a distinct string.
     */
    public final static String GET_MSG_NOTICE_LIST_V2 = "getAnnouncementV2";// 获取公告列表
    public final static String GET_MSG_NOTICE_LIST_V3 = "getAnnouncementV3";// 获取公告列表

    /**
     * Unlike HOST, this is a complete address with scheme, its own port and a trailing slash, so
     * nothing goes in front of it.
     */
    public final static String PUSH_URL = "http://203.0.113.11:9022/";

    public final static String GET_WORK_FLOW_TYPE_LIST = "getWorkFlowTypeList";// 获取工作流流程类型列表

    public final static String UPDATE_CUST_INFO_VISIT_REMARK = "updateCustInfoVisitRemark";// 修改客户信息拜访周期和备注
    public final static String BIND_LOGIN = "bindLogin";// 绑定登录
    // 早会派单
    public final static String CREATE_WORK_TEAM = "createWorkTeam";// 创建工作组
    public final static String GET_WORK_TEAM = "getWorkTeam";// 获取工作组成员列表
    public final static String DEL_WORK_TEAM = "delWorkTeam";
    /**
     * One name covers both adding and removing members, so the choice between them is not carried
     * in the endpoint string.
     */
    public final static String DEL_OR_ADD_WORK_TEAM_PERSON = "delOrAddWorkTeamPerson";// 添加或删除工作组成员
    public final static String CREATE_WORK_TASK = "createWorkTask";// 创建工作任务
    public final static String CANCEL_WORK_TASK = "cancelWorkTask";// 取消计划
    public final static String QUERY_WORK_DAILY_REPORT_LIST = "queryWorkDailyReportList";// 获取所有属于自己的工作日志列表
    public final static String REPORT_NEW_WORK_DAILY = "reportNewWorkDaily";// 上报新工作日志
    public final static String MODIFY_WORK_DAILY_REPORT = "modifyWorkDailyReport";// 修改工作日志
    public final static String GET_WORK_DAILY_TEMPLATE = "getWorkDailyTemplate";// 获取总结模板
    public final static String QUERY_WORK_DAILY_REPORT_LIST_BY_ORG = "queryWorkDailyReportListByOrg";// 根据组织编码查询工作日志
    public final static String REPORT_CUSTOM_INFO = "reportCustinfo";// 上报定制DB客户信息
    public final static String MODIFY_CUSTOM_INFO = "updateCustinfo";// 更新定制客户信息
    public final static String DELETE_CUSTOM_INFO = "delCustinfo";// 删除定制客户信息
    /**
     * The constant name ends in an underscore; its value is getCustinfoByName.
     */
    public final static String SEARCH_REPORTED_CUSTOM_ = "getCustinfoByName";// 根据关键字或者客户名搜索所有属于自己的定制客户
    /**
     * The value starts in lower case after get, unlike most names here.
     */
    public final static String GET_CUSTOM_AREA = "getreportArea";// 获取定制区域
    /* 巡检反馈 */
    public final static String REPORT_PHOTOS = "reportImagesOrVideo";// 上报图片或视频
    /**
     * The value is spelled getPhoteTemplate; keep that spelling when matching it.
     */
    public final static String GET_PHOTO_TEMPLATE = "getPhoteTemplate";
    /**
     * The constant name is spelled UQERY while its value reads queryPhotoRecordByOrg.
     */
    public final static String UQERY_PHOTO_RECORD_BY_ORG = "queryPhotoRecordByOrg";
    public final static String GET_PHOTO_REPORT_LIST = "getImagesOrVideo";

    /* 随手报 */
    public final static String GET_NOTICE_TEMPLATE = "getNoticeTemplate";
    public final static String UPLOAD_DANGER_POLLING = "uploadDangerPolling";
    /**
     * The constant name says POLLINF while the value says Polling.
     */
    public final static String GET_NORMAL_POLLINF_LIST = "getNormalPollingList";
    public final static String DANGER_POLLING_LIST = "getDangerPollingList";

    /* 安全计划 */
    public final static String ADD_POLLING_FLOW = "addPollingFlow";
    public final static String GET_POLLING_FLOW_LIST = "getPollingFlowList";
    public final static String GET_FLOW_CONTENT_INFO = "getFlowContentInfo";
    public final static String ADD_POLLING_HIS = "addPollingHis";

    // 任务分配与上报
    public final static String CLIENT_QUERY_TASK_ALLOCATE_TEMPLATE_LIST = "clientQueryTaskAllocateTemplateList";
    public final static String CLIENT_QUERY_TASK_REPORT_TEMPLATE_LIST = "clientQueryTaskReportTemplateList";
    public final static String CLIENT_TASK_ALLOCATE = "clientTaskAllocate";
    public final static String CLIENT_TASK_ALLOCATE_LIST = "clientTaskAllocateList";
    public final static String CLIENT_TASK_REPORT = "clientTaskReport";
    public final static String CLIENT_TASK_REPORT_HIS = "clientTaskReportHis";
    /** < 新版拜访计划接口 */

    public final static String GET_CUST_VISIT_FLOW = "getCustVistFlow";

    public final static String GET_CUST_VISIT_FLOW_V2 = "getCustVistFlowV2";
    /**
     * The V2 partner of GET_FLOW_CONTENT_INFO in the safety-plan group.
     */
    public final static String GET_FLOW_CONTENT_INFO_V2 = "getFlowContentInfoV2";

    /**
     * The plain constant holds the V3 string and the V2 constant the V2 string, so the unsuffixed
     * name is the newer of the pair.
     */
    public final static String GET_CUST_VISIT_COOLECT_LIST = "getCustVisitCollectListV3"; // 获取今日拜访汇总
    public final static String GET_CUST_VISIT_COOLECT_LIST_V2 = "getCustVisitCollectListV2"; // 获取今日拜访汇总
    public final static String REPORT_EXEPTION_CUST_VISIT = "reportExceptionCustVisit"; // 上报打卡异常的拜访
    public final static String REPORT_EXEPTION_CUST_VISIT_V2 = "reportExceptionCustVisitV2"; // 上报打卡异常的拜访
    /**
     * The V3 constant holds the string ending in V4; no constant in this class holds a V3 string
     * for this endpoint.
     */
    public final static String REPORT_EXEPTION_CUST_VISIT_V3 = "reportExceptionCustVisitV4"; // 上报打卡异常的拜访
    public final static String CONFIRM_TO_CHANGE_FLOW = "confirmToChangeFlow"; // 同意拜访变更
    public final static String CORRECT_CUST_LOCATION = "correctCustLocation";
    public final static String CORRECT_CUST_LOCATION_V2 = "correctCustLocationV2";
    /**
     * The value is confirmQuitReportGoodsData, shorter than the constant name suggests.
     */
    public final static String CONFIRM_QUIT_REPORT_DATA_GOODS_DATA = "confirmQuitReportGoodsData"; // 确认放弃上报货架数据
    public final static String CUST_VISIT_BEGIN_V2 = "reportCustVisitEnterBegin"; // 开始拜访
    /**
     * Each begin constant here maps one step behind its name: V2 holds the unsuffixed string and
     * V3 holds the V2 string.
     */
    public final static String CUST_VISIT_BEGIN_V3 = "reportCustVisitEnterBeginV2"; // 开始拜访
    public final static String GET_CUST_VISIT_COUNT_PERSON = "getCustVisitCountPerson"; // 获取客户相关的任务拜访人数

    public final static String DOWNLOAD_CONTACT = "downloadContacts"; // 获取通讯录

    public final static String UPLOAD_CONTACTS = "uploadContacts"; // 上传通讯录
    public final static String GET_PERSON_CONTACT_COUNT = "getPersonContactsCount"; // 获取通讯录联系人数
    // 员工休假
    public final static String LEAVE_APPLY = "leaveApply"; // 上报休假数据
    public final static String LEAVE_APPLY_LIST = "leaveApplyList"; // 获取休假信息列表
    public final static String LEAVE_APPLY_HIS_LIST = "leaveApplyHisList"; // 获取批复详细
    public final static String LEAVE_APPLY_REPLY = "leaveApplyReply"; // 回复请假信息批复
    public final static String CUST_VISIT_PAI_SHE = "reportCustVistPaishe";// 客户拜访拍摄
    public final static String CUST_VISIT_PAI_SHE_V2 = "reportCustVistPaisheV2";// 客户拜访拍摄V2
    /**
     * The three photo-report names differ only in suffix: none, V2, V3.
     */
    public final static String CUST_VISIT_PAI_SHE_V3 = "reportCustVistPaisheV3";// 客户拜访拍摄V3

    public final static String GET_CUST_VISIT_EXTRA_AREA = "getCustVisitArea"; // 获取客户拍摄和投诉录音所属任务地域

    public final static String CUST_VISIT_EXTRA_BY_LINE = "getLineOfCustVistExtra"; // 获取某条线路客户拍摄和投诉录音
    public final static String CUST_VISIT_EXTRA_BY_LINE_V2 = "getLineOfCustVistExtraV2"; // 获取某条线路客户拍摄和投诉录音V2

    public final static String CUST_VISIT_EXTRA_PAIZHAP = "reportCustVistExtra"; // 上报客户拍摄和客户投诉
    /**
     * V2 partner of the extra-report name; the same two-step pattern as the line query above.
     */
    public final static String CUST_VISIT_EXTRA_PAIZHAP_V2 = "reportCustVistExtraV2"; // 上报客户拍摄和客户投诉V2

    // 会议
    public final static String QUERY_MEETING_LIST = "queryMeetingMonth";
    public final static String QUERY_MEETING_ZILIAO = "queryMeetingDetail"; // 查询会议详情

    /**
     * The constant says UPDATA while the value is setMeetingData.
     */
    public final static String UPDATA_MEETING_ZILIAO = "setMeetingData"; // 更新我的会议资料
    public final static String DELETE_MEETING_ZILIAO = "delMeetingData";

    public final static String PUBLIC_MEETING_NOTICE = "public_meeting_notice";// 发布会议通知
    /**
     * The constant says MEETINF; the value is query_meeting_notice in snake_case.
     */
    public final static String QUERY_MEETINF_NOTICE = "query_meeting_notice";// 获取会议通知

    // 客户轨迹
    public final static String LOCATION_GUIJI = "getLocationGuiji";
    public final static String REPORT_PUSH_MSG_READ_STATE = "reportPushMsgReadState";// 更新消息阅读状态
    // 工作流
    public final static String GET_WORK_FLOW_HIS = "getWorkFlowHis";// 工作流申请详情
    /**
     * The V2 partner of CONFIRM_TO_CHANGE_FLOW declared earlier in the visit group.
     */
    public final static String CONFIRM_TO_CHANGE_FLOW_V2 = "confirmToChangeFlowV2";// 同意拜访变更

    public final static String END_WORK_FLOW = "endWorkFlow";// 结束工作流(任务结束界面)
    public final static String DEL_WORK_FLOW = "delWorkFlow";// 工作流完成后删除工作流
    // 获取周边定制客户拜访及签到
    public final static String GET_NOW_LOCATION = "getNowLocation";
    public final static String GET_NOW_LOCATION_V2 = "getNowLocationV2";// 周边定制客户显示（新）
    public final static String NOW_LOCATION_DINGWEI = "getNowLocationDingwei";
    public final static String GET_NOW_LOCATION_DINGWEI_V2 = "getNowLocationDingweiV2";
    /**
     * Three versions of this location name coexist, plus the unversioned one held by
     * NOW_LOCATION_DINGWEI.
     */
    public final static String GET_NOW_LOCATION_DINGWEI_V3 = "getNowLocationDingweiV3";
    public final static String GET_BEIDONG_LOCATION_PHONE_STATE = "getBeiDongLocationPhoneState"; // 获取被叫状态

    public final static String CUST_VISIT_INFO_PLAN = "getCustVisitInfoPlan";// 客户详细页获取拜访计划
    public final static String CUST_VISIT_INFO_PLAN_V2 = "getCustVisitInfoPlanV2";// 客户详细页获取拜访计划
    /**
     * Three versions of the plan name, each its own string.
     */
    public final static String CUST_VISIT_INFO_PLAN_V3 = "getCustVisitInfoPlanV3";// 客户详细页获取拜访计划
    public final static String CUST_VISIT_LINE_STATE = "getCustVisitAgendaLine";// 获取当天线路做没做
    public final static String CUST_VISIT_LINE_STATE_V2 = "getCustVisitAgendaLineV2";// 获取当天线路做没做
    /**
     * snake_case value with the spelling cancle; keep it as written.
     */
    public final static String DEL_OR_CANCEL_MEETING = "del_or_cancle_meeting";// 删除或取消会议
    public final static String REPORT_END_CUST_VISIT = "reportEndCustVisit";// 终点打卡

    /**
     * One name covers both entering and leaving a shop, so direction is not in the endpoint
     * string.
     */
    public final static String REPORT_CUST_VISIT_IN_OR_OUT = "reportCustVisitInOrOut";// 客户拜访的进出店打卡
    // meeting sign
    public final static String MEETING_SIGN = "meeting_sign";// 会议签到

    public final static String CUST_VISIT_PLAN_HIS = "getCustVisitPlanHis";// 客户详情中的
    // 发起活动会议
    public final static String SPONSOR_MEETING_ACTIVITY = "sendPhoneMeeting";// 发起电话会议

    /**
     * Uses a tcp scheme and, unlike PUSH_URL, has no trailing slash, so an endpoint name joined
     * straight onto it would run into the port.
     */
    public final static String PUSH_TCP = "tcp://203.0.113.11:9050";
    public final static String FEEDBACK_PUSH_MSG = "feedbackPushMsg";// 接收推送消息，反馈消息

    public final static String HTTP = "http://";
    /**
     * Both prefixes end in two slashes, so HOST can follow either directly.
     */
    public final static String HTTPS = "https://";
    public final static String APP_CLIENT = "getAppClient";// 获取下载地址
    // 工作组任务反馈
    public final static String GET_WORK_TASK_LIST = "getWorkTaskList";// 获取工作组任务处理记录
    public final static String GET_WORK_TEAM_TASK_INFO = "getWorkTeamTaskInfo";// 获取工作组任务处理记录明细
    /**
     * Reports feedback, unlike the two task-list reads above it.
     */
    public final static String REPORT_WORK_TASK = "reportWorkTask";// 发送任务反馈

    // 视频会议 电话会议
    public final static String SPONSOR_UNDO_WORK = "sponsorUndoWork";// 视频 会议 申请系统

    /**
     * Not final, so it can be reassigned while running; HOST and the full URLs below carry host
     * text of their own, so changing this field changes none of them.
     */
    public static String SERVER_IP = "203.0.113.10";
    /**
     * Not final and a complete address ending in a page path, so nothing is meant to be appended
     * after it.
     */
    public static String QUERY_FLOW_URL = "http://203.0.113.10/tianyiapi/traffic_query.jsp";

    /**
     * Final and complete, ending in a slash like HOST but with a different path, so a name joined
     * onto this reaches a different path than the same name joined onto HOST.
     */
    public final static String LOCATION_REPORT_API = "http://203.0.113.10:9012/tianyiapi/";// 召测上报接口

    /**
     * Not final; a complete service address with no trailing slash, unlike the bases above.
     */
    public static String SERVICE_URL = "http://203.0.113.10:9014/tianyiclientserinterface/services/TianYiClientserImpl";
    /**
     * Shares its path and port with SERVICE_URL and differs only in host; both fields are mutable.
     */
    public static String SERVICE_URL_58 ="http://203.0.113.11:9014/tianyiclientserinterface/services/TianYiClientserImpl";


    /**
     * Not final and named in lower case, unlike every other field, so search for it exactly as
     * spelled.
     */
    public static String namespace = "http://ws.service.example";
    /**
     * An int, not final; HOST and the URLs carry their own port text, so changing this leaves them
     * all as they are.
     */
    public static int SERVER_PORT = 9020;

}
