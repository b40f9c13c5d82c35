/*
 * Holds one user's state as a serializable bean: profile text, role and permission values, feature
 * switches, text timestamps kept per synced data set, the currently selected meeting, forum topic,
 * customer or patrol point, and assorted record lists. Nearly every member is an accessor pair
 * that stores or returns the very reference it is given, so lists handed in stay shared with the
 * caller rather than copied. The selected organisations and contacts are the one piece of state
 * with logic around it: addOrgConInfo_ merges a new selection into it in place, setOrgConInfo_
 * replaces it, and getOrgConInfo_ rewrites its lists without duplicates each time it is read.
 */
package com.pelnelio.tianyi.bean;

import com.pelnelio.tianyi.SaleReportTypeEnum;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Because the class is Serializable, every non-transient field below is written out with it, so
 * each referenced bean and list type must itself be serializable for that write to succeed.
 */
public class UserInfo implements Serializable{
	/**
	 * Fixed at 1, so the runtime accepts older serialized forms after fields are added or removed;
	 * on such a read a field missing from the stream gets its Java default instead of the
	 * initializer written here, for example sponsorMeetingNum would come back as 0 rather than 10.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts true and is public, so callers can change it directly as well as through the
	 * accessors below.
	 */
	public boolean workDailyOrgOrUser=true;

	public int getSponsorMeetingNum() {
		return sponsorMeetingNum;
	}

	public int getWorkNoticeNum() {
		return workNoticeNum;
	}

	public void setWorkNoticeNum(int workNoticeNum) {
		this.workNoticeNum = workNoticeNum;
	}

	public void setSponsorMeetingNum(int sponsorMeetingNum) {
		this.sponsorMeetingNum = sponsorMeetingNum;
	}

	/**
	 * The defaults of 10 and 200 only hold for newly constructed objects; neither setter bounds
	 * its argument, so zero or a negative count can be stored.
	 */
	public   int sponsorMeetingNum=10; //控制显示的文件数量
	public  int workNoticeNum=200; //控制显示的文件数量

	public boolean isWorkDailyOrgOrUser() {
		return workDailyOrgOrUser;
	}

	public void setWorkDailyOrgOrUser(boolean workDailyOrgOrUser) {
		this.workDailyOrgOrUser = workDailyOrgOrUser;
	}

	//当前是否为外出
	public boolean isWaichuOrJiaban = false;
	
	/**
	 * The public field and this accessor share the name isWaichuOrJiaban, which Java allows
	 * because fields and methods live in separate namespaces; callers may use either.
	 */
	public boolean isWaichuOrJiaban() {
		return isWaichuOrJiaban;
	}

	public void setWaichuOrJiaban(boolean isWaichuOrJiaban) {
		this.isWaichuOrJiaban = isWaichuOrJiaban;
	}
	/**
	 * Private and false until setCityAdmin is called, so a fresh object never reports city admin
	 * rights.
	 */
	private  boolean isCityAdmin=false;
	public boolean isCityAdmin() {
		return isCityAdmin;
	}

	public void setCityAdmin(boolean isCityAdmin) {
		this.isCityAdmin = isCityAdmin;
	}
	//外出申请提交标识
	public String waichushenqing;

	public String getWaichushenqing() {
		return waichushenqing;
	}

	public void setWaichushenqing(String waichushenqing) {
		this.waichushenqing = waichushenqing;
	}
	public String renwupaidan;

	public String getRenwupaidan() {
		return renwupaidan;
	}

	public void setRenwupaidan(String renwupaidan) {
		this.renwupaidan = renwupaidan;
	}
	/**
	 * Starts as an empty list, so callers can add to it without a null check until the setter
	 * replaces it; the setter keeps the caller's list itself, so later changes by either side are
	 * seen by both.
	 */
	public ArrayList<WorkTeamTaskBean> allTaskList_=new ArrayList<WorkTeamTaskBean>();
	

	public ArrayList<WorkTeamTaskBean> getAllTaskList_() {
		return allTaskList_;
	}
	
	
	
	public void setAllTaskList_(ArrayList<WorkTeamTaskBean> allTaskList_) {
		this.allTaskList_ = allTaskList_;
	}



	public String gongzuorenwu;
	
	public String getGongzuorenwu() {
		return gongzuorenwu;
	}

	public void setGongzuorenwu(String gongzuorenwu) {
		this.gongzuorenwu = gongzuorenwu;
	}

	public boolean isProbation_=false;
	
	public boolean isProbation_() {
		return isProbation_;
	}

	public void setProbation_(boolean isProbation_) {
		this.isProbation_ = isProbation_;
	}
	
	/**
	 * Unlike allTaskList_, this list starts null and must be null-checked before use.
	 */
	public ArrayList<WorkFlowDetailBean> workFlowRecordList_;

	public ArrayList<WorkFlowDetailBean> getWorkFlowRecordList_() {
		return workFlowRecordList_;
	}

	public void setWorkFlowRecordList_(
			ArrayList<WorkFlowDetailBean> workFlowRecordList_) {
		this.workFlowRecordList_ = workFlowRecordList_;
	}

	public String dataTypeIds_;
	
	public String getDataTypeIds_() {
		return dataTypeIds_;
	}

	public void setDataTypeIds_(String dataTypeIds_) {
		this.dataTypeIds_ = dataTypeIds_;
	}

	public BBSTopicBean curBBSTopicBean_;
	public BBSSectionBean curBBSSectionBean_;
	public BBSSectionBean getCurBBSSectionBean_() {
		return curBBSSectionBean_;
	}

	public void setCurBBSSectionBean_(BBSSectionBean curBBSSectionBean_) {
		this.curBBSSectionBean_ = curBBSSectionBean_;
	}

	public BBSTopicBean getCurBBSTopicBean_() {
		return curBBSTopicBean_;
	}

	public void setCurBBSTopicBean_(BBSTopicBean curBBSTopicBean_) {
		this.curBBSTopicBean_ = curBBSTopicBean_;
	}

	public boolean isBBSSectionManager;
	
	
	
	
	
	public boolean isBBSSectionManager() {
		return isBBSSectionManager;
	}

	public void setBBSSectionManager(boolean isBBSSectionManager) {
		this.isBBSSectionManager = isBBSSectionManager;
	}

	private String gongzuopifu;//点击查询工作批复
	
	public String getGongzuopifu() {
		return gongzuopifu;
	}

	public void setGongzuopifu(String gongzuopifu) {
		this.gongzuopifu = gongzuopifu;
	}

	public MeetingAgendaBean curSelectStructAgenda_;//当前选择的结构化议程文档
	
	public MeetingAgendaBean getCurSelectStructAgenda_() {
		return curSelectStructAgenda_;
	}

	public void setCurSelectStructAgenda_(MeetingAgendaBean curSelectStructAgenda_) {
		this.curSelectStructAgenda_ = curSelectStructAgenda_;
	}

	public MeetingBean curStructMeeing_ = null;//当前选择的结构化会议
	
	public MeetingBean getCurStructMeeing_() {
		return curStructMeeing_;
	}

	public void setCurStructMeeing_(MeetingBean curStructMeeing_) {
		this.curStructMeeing_ = curStructMeeing_;
	}

	/**
	 * Explicitly null until set, so readers must handle a missing agenda list.
	 */
	public List<MeetingAgendaBean> meetingAgendaList_ = null;
	
	public List<MeetingAgendaBean> getMeetingAgendaList_() {
		return meetingAgendaList_;
	}

	public void setMeetingAgendaList_(List<MeetingAgendaBean> meetingAgendaList_) {
		this.meetingAgendaList_ = meetingAgendaList_;
	}

	private PatrolNormalPoint curPatrolNormalPoint;
	
	public PatrolNormalPoint getCurPatrolNormalPoint() {
		return curPatrolNormalPoint;
	}

	public void setCurPatrolNormalPoint(PatrolNormalPoint curPatrolNormalPoint) {
		this.curPatrolNormalPoint = curPatrolNormalPoint;
	}

	private MeetingBean selMeetingBean_;

	public MeetingBean getSelMeetingBean_() {
		return selMeetingBean_;
	}

	public void setSelMeetingBean_(MeetingBean selMeetingBean_) {
		this.selMeetingBean_ = selMeetingBean_;
	}

	private boolean isPowerPublishMeetingNotice_=false;//有权限发布会议通知
	
	public boolean isPowerPublishMeetingNotice_() {
		return isPowerPublishMeetingNotice_;
	}

	public void setPowerPublishMeetingNotice_(boolean isPowerPublishMeetingNotice_) {
		this.isPowerPublishMeetingNotice_ = isPowerPublishMeetingNotice_;
	}

	private boolean isShowMutReport=false;  //销售上报插入模式
	
	public boolean isShowMutReport() {
		return isShowMutReport;
	}

	public void setShowMutReport(boolean isShowMutReport) {
		this.isShowMutReport = isShowMutReport;
	}
	
	/**
	 * Starts as an empty string, not null, so calls such as from.equals(...) are fine until
	 * someone stores null through setFrom.
	 */
	private String from="";//标识从哪里过来
	
	
	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}


	private Custom curCustom=null; //当前选择的客户
	
	public Custom getCurCustom() {
		return curCustom;
	}

	public void setCurCustom(Custom curCustom) {
		this.curCustom = curCustom;
	}

	/**
	 * Also starts empty rather than null; a separate field, shangbao_, further down is unrelated
	 * to this one and starts null.
	 */
	private String shangbao ="";
	
	public String getShangbao() {
		return shangbao;
	}

	public void setShangbao(String shangbao) {
		this.shangbao = shangbao;
	}

	private boolean isOpenSalesReport_=false;
	/**
	 * Null until setCurSaleReportType runs, so any switch on this enum value needs a prior null
	 * check.
	 */
	private SaleReportTypeEnum curSaleReportType;//当前上报分类
	public SaleReportTypeEnum getCurSaleReportType() {
		return curSaleReportType;
	}

	public void setCurSaleReportType(SaleReportTypeEnum curSaleReportType) {
		this.curSaleReportType = curSaleReportType;
	}

	public boolean isOpenSalesReport_() {
		return isOpenSalesReport_;
	}

	public void setOpenSalesReport_(boolean isOpenSalesReport_) {
		this.isOpenSalesReport_ = isOpenSalesReport_;
	}

	private boolean isOpenTakePhotoFlow=false;//拍照签到总开关
	
	public boolean isOpenTakePhotoFlow() {
		return isOpenTakePhotoFlow;
	}

	public void setOpenTakePhotoFlow(boolean isOpenTakePhotoFlow) {
		this.isOpenTakePhotoFlow = isOpenTakePhotoFlow;
	}

	private boolean isOpenVisitLine=false;//拜访轨迹总开关
	
	public boolean isOpenVisitLine() {
		return isOpenVisitLine;
	}

	public void setOpenVisitLine(boolean isOpenVisitLine) {
		this.isOpenVisitLine = isOpenVisitLine;
	}

	private boolean isOpenAgenda = false; // 是否开启日程表
	
	public boolean isOpenAgenda() {
		return isOpenAgenda;
	}

	public void setOpenAgenda(boolean isOpenAgenda) {
		this.isOpenAgenda = isOpenAgenda;
	}

	private boolean isOpenFlow = false; // 是否开启审批流
	
	public boolean isOpenFlow() {
		return isOpenFlow;
	}

	public void setOpenFlow(boolean isOpenFlow) {
		this.isOpenFlow = isOpenFlow;
	}

	private String organizationline_; //隶属关系
	
	public String getOrganizationline_() {
		return organizationline_;
	}

	public void setOrganizationline_(String organizationline_) {
		this.organizationline_ = organizationline_;
	}

	private String role_name;//大区等名字
	
	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	private String cust_visit_extra_cust_info_time; // 自定义客户表在客户拜访中的时间戳
	
	public String getCust_visit_extra_cust_info_time() {
		return cust_visit_extra_cust_info_time;
	}

	public void setCust_visit_extra_cust_info_time(String cust_visit_extra_cust_info_time) {
		this.cust_visit_extra_cust_info_time = cust_visit_extra_cust_info_time;
	}

	private String cust_visit_area_time; // 客户拜访区域表的时间戳
	
	public String getCust_visit_area_time() {
		return cust_visit_area_time;
	}

	public void setCust_visit_area_time(String cust_visit_area_time) {
		this.cust_visit_area_time = cust_visit_area_time;
	}

	private ArrayList<AgendaBean> allAgendaBeanList;
	
	public ArrayList<AgendaBean> getAllAgendaBeanList() {
		return allAgendaBeanList;
	}

	public void setAllAgendaBeanList(ArrayList<AgendaBean> allAgendaBeanList) {
		this.allAgendaBeanList = allAgendaBeanList;
	}

	/**
	 * Kept as text, so any check against the role values compares strings, not integers.
	 */
	private String role;//普通用户 和管理员角色 1 普通用户  2管理员
	
	
	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * Private, so every access from other classes goes through the two logging accessors below.
	 */
	private JumpStateEnum jumpState_;

	public JumpStateEnum getJumpState_() {
		// Logs on every read, so a loop that polls this value fills the log; a null state is
		// printed as the text null.
		LogUtil.showPrint("jumpState_:"+jumpState_);
		return jumpState_;
	}

	public void setJumpState_(JumpStateEnum jumpState_) {
		// Logs the new value before it is stored, so the log shows each transition even when the
		// same value is set twice.
		LogUtil.showPrint("设置jumpState_:"+jumpState_);
		this.jumpState_ = jumpState_;
	}

	private ArrayList<CustVisitStateBean> custVisitStateList;
	
	public ArrayList<CustVisitStateBean> getCustVisitStateList() {
		return custVisitStateList;
	}

	public void setCustVisitStateList(ArrayList<CustVisitStateBean> custVisitStateList) {
		this.custVisitStateList = custVisitStateList;
	}

	private String custAreaUpdateTime_; //小区域
	
	public String getCustAreaUpdateTime_() {
		return custAreaUpdateTime_;
	}

	public void setCustAreaUpdateTime_(String custAreaUpdateTime_) {
		this.custAreaUpdateTime_ = custAreaUpdateTime_;
	}

	private String custBusnessScopeTime_; // 经营范围
	
	public String getCustBusnessScopeTime_() {
		return custBusnessScopeTime_;
	}

	public void setCustBusnessScopeTime_(String custBusnessScopeTime_) {
		this.custBusnessScopeTime_ = custBusnessScopeTime_;
	}

	/**
	 * All four are plain strings; nothing here parses or compares them, so any numeric use is left
	 * to the caller.
	 */
	private String Xmax,Xmin,Ymax,Ymin;
	
	public String getXmax() {
		return Xmax;
	}

	/**
	 * The parameter differs from the field only by case (xmax versus Xmax), which is why assigning
	 * without this. still reaches the field; renaming the parameter to match would silently assign
	 * it to itself.
	 */
	public void setXmax(String xmax) {
		Xmax = xmax;
	}

	public String getXmin() {
		return Xmin;
	}

	public void setXmin(String xmin) {
		Xmin = xmin;
	}

	public String getYmax() {
		return Ymax;
	}

	public void setYmax(String ymax) {
		Ymax = ymax;
	}

	public String getYmin() {
		return Ymin;
	}

	public void setYmin(String ymin) {
		Ymin = ymin;
	}
	private ArrayList<CustVisitAttendanceBean> custVisitAttendanceList;
	
	
	public ArrayList<CustVisitAttendanceBean> getCustVisitAttendanceList() {
		return custVisitAttendanceList;
	}

	public void setCustVisitAttendanceList(
			ArrayList<CustVisitAttendanceBean> custVisitAttendanceList) {
		this.custVisitAttendanceList = custVisitAttendanceList;
	}

	private String visitId;
	
	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	private String shangbao_; // 上报
	private String tongxunlu; // 通讯录
	private String kaoqintongji;// 考勤统计
	private String dingweichaxun;// 定位查询
	private String paizhaoshexiangtongji;// 拍照摄像统计
	private String fabutongzhifanwei;// 发布通知范围

	public String getShangbao_() {
		return shangbao_;
	}

	public void setShangbao_(String shangbao_) {
		this.shangbao_ = shangbao_;
	}

	public String getTongxunlu() {
		return tongxunlu;
	}

	public void setTongxunlu(String tongxunlu) {
		this.tongxunlu = tongxunlu;
	}

	public String getKaoqintongji() {
		return kaoqintongji;
	}

	public void setKaoqintongji(String kaoqintongji) {
		this.kaoqintongji = kaoqintongji;
	}

	public String getDingweichaxun() {
		return dingweichaxun;
	}

	public void setDingweichaxun(String dingweichaxun) {
		this.dingweichaxun = dingweichaxun;
	}

	public String getPaizhaoshexiangtongji() {
		return paizhaoshexiangtongji;
	}

	public void setPaizhaoshexiangtongji(String paizhaoshexiangtongji) {
		this.paizhaoshexiangtongji = paizhaoshexiangtongji;
	}
	
	public String getFabutongzhifanwei() {
		return fabutongzhifanwei;
	}

	public void setFabutongzhifanwei(String fabutongzhifanwei) {
		this.fabutongzhifanwei = fabutongzhifanwei;
	}

	/**
	 * Read only through getOrgConInfo_, which deduplicates, and written by both setOrgConInfo_
	 * (replace) and addOrgConInfo_ (merge).
	 */
	private OrganizeContactBeanList orgConInfo_; // 组织结构用于已选组织结构显示
	
	
	/**
	 * Reading is not side-effect free: whenever the held object exists, its contact and
	 * organisation lists are rebuilt and stored back before it is returned.
	 */
	public OrganizeContactBeanList getOrgConInfo_() {
		// With nothing selected the method skips all work and returns null from the final line.
		if(orgConInfo_!=null){
			if(orgConInfo_.getContacts()!=null){
				// Passing the list through a HashSet drops entries that ContactInfo's equals and
				// hashCode treat as the same, and copying back into an ArrayList loses the
				// original order; for example [A, A, B] becomes a two-element list whose order
				// follows hashing, not insertion.
				orgConInfo_.setContacts(new ArrayList<ContactInfo>(new HashSet<ContactInfo>(orgConInfo_.getContacts())));
			}
			if(orgConInfo_.getOraanizes()!=null){
				// Same rebuild for the organisation list, using OrganizeBean's equals and
				// hashCode; note the accessor is spelled getOraanizes.
				orgConInfo_.setOraanizes(new ArrayList<OrganizeBean>(new HashSet<OrganizeBean>(orgConInfo_.getOraanizes())));
			}
			return orgConInfo_;
		}
		
		// Reached only when orgConInfo_ is null, so this always returns null.
		return orgConInfo_;
	}
	
	
	/**去重，添加选中的部门和人员合计**/
	public void addOrgConInfo_(OrganizeContactBeanList org_){
		
		// On the first merge the argument object itself becomes the held selection, so later
		// merges change the caller's object and its lists in place; a null argument here simply
		// leaves the selection null.
		if(orgConInfo_==null){
			orgConInfo_=org_;
		}else{
			List<ContactInfo> cc=orgConInfo_.getContacts();
			if(cc!=null){
				// tem is the same list object as cc, not a copy, so the set and add calls below
				// modify the held list directly, and the inner loop's cc.size() also covers
				// contacts appended for earlier incoming items.
				List<ContactInfo> tem=cc;
				// When a held list already exists, org_ and org_.getContacts() must both be
				// non-null, since size() is called on the incoming list, and each incoming contact
				// needs a non-null phone for the equals call below.
				for (int i = 0; i < org_.getContacts().size(); i++) {
					ContactInfo c1=org_.getContacts().get(i);
					boolean flag=false;
					LogUtil.showPrint("--11 要添加--:"+c1.getXingming()+c1.isSelected());
					for (int j = 0; j < cc.size(); j++) {
						ContactInfo c2=cc.get(j);
						LogUtil.showPrint("--11-11-");
						// Contacts count as the same person when their phone strings are equal;
						// every matching held position is overwritten by the incoming contact, so
						// its selection state wins. Example: held [A phone 1, B phone 2] plus
						// incoming [B2 phone 2, C phone 3] gives [A, B2, C].
						if(c1.getPhone().equals(c2.getPhone())){
							flag=true;
							LogUtil.showPrint("--22-存在-:"+c1.getXingming());
							tem.set(j, c1);
						}
					}
					// No held contact had this phone, so the incoming one is appended; because the
					// inner loop sees appended entries, two incoming contacts with one phone end
					// up as a single entry holding the later one.
					if(!flag){
						tem.add(c1);
					}
				}
				cc=tem;
			}else{
				// With no held contact list the incoming list is adopted by reference, duplicates
				// included; they are only removed on the next getOrgConInfo_ call.
				cc=org_.getContacts();
			}

			// Storing the list back matters for the branch above, where cc points to a different
			// list than the held one.
			orgConInfo_.setContacts(cc);
			
			// Organisations are merged the same way as contacts, matched by code instead of phone.
			List<OrganizeBean> oo=orgConInfo_.getOraanizes();
			if(oo!=null){
				List<OrganizeBean> tem=oo;
				// Here too org_.getOraanizes() must be non-null whenever a held organisation list
				// exists, and each incoming code must be non-null for the equals call.
				for (int i = 0; i < org_.getOraanizes().size(); i++) {
					OrganizeBean o1=org_.getOraanizes().get(i);
					LogUtil.showPrint("--33--");
					boolean flag=false;
					for (int j = 0; j < oo.size(); j++) {
						OrganizeBean o2=oo.get(j);
						// Example: held codes [X, Y] and incoming [Y2 with code Y, Z] leave [X,
						// Y2, Z], the incoming Y2 replacing the held entry in place.
						if(o1.getCode_().equals(o2.getCode_())){
							flag=true;
							LogUtil.showPrint("--44--");
							tem.set(j, o1);
						}
					}
					if(!flag){
						tem.add(o1);
					}
				}
				
				oo=tem;
			}else{
				// As with contacts, a missing held list is replaced by the incoming list reference
				// without any deduplication.
				oo=org_.getOraanizes();
			}
			orgConInfo_.setOraanizes(oo);
			// The logging that follows only reads the merged lists and changes nothing.
			LogUtil.showPrint("添加后:");
			
			if(orgConInfo_.getOraanizes()!=null){
				List<OrganizeBean> orgnizes=orgConInfo_.getOraanizes();
				for(OrganizeBean o:orgnizes){
					// One log line per organisation, showing its name, checked state, total user
					// count and checked count after the merge.
					LogUtil.showPrint("--:"+o.getName_()+","+o.getCheckedState_()+",总共："+o.getUserCount_()+",选中:"+o.getCheckedNumber_());
				}
			}
			
			if(orgConInfo_.getContacts()!=null){
				List<ContactInfo> contacts_=orgConInfo_.getContacts();
				for(ContactInfo _cont:contacts_){
					LogUtil.showPrint("--:"+_cont.getXingming()+","+_cont.isSelected());
				}
			}
			
		}
	}
	
	
	

	private List<AttendanceBean> attendanceRecordList_; // 考勤记录

	public List<AttendanceBean> getAttendanceRecordList_() {
		return attendanceRecordList_;
	}

	public void setAttendanceRecordList_(
			List<AttendanceBean> attendanceRecordList_) {
		this.attendanceRecordList_ = attendanceRecordList_;
	}

	/**
	 * Replaces the held selection outright, unlike addOrgConInfo_; passing null clears it, so the
	 * next addOrgConInfo_ call adopts its argument as the new selection.
	 */
	public void setOrgConInfo_(OrganizeContactBeanList orgConInfo_) {
		this.orgConInfo_ = orgConInfo_;
	}

	/**
	 * The setter stores the caller's list itself, so entries added later through that list also
	 * appear here.
	 */
	private ArrayList<String> banContact; // 黑名单

	public ArrayList<String> getBanContact() {
		return banContact;
	}

	public void setBanContact(ArrayList<String> banContact) {
		this.banContact = banContact;
	}

	private ArrayList<Notice> notices; // 公告
	
	
	public ArrayList<Notice> getNotices() {
		return notices;
	}

	public void setNotices(ArrayList<Notice> notices) {
		this.notices = notices;
	}

	private String work_depart_time; // 部门时间戳

	public String getWork_depart_time() {
		return work_depart_time;
	}

	public void setWork_depart_time(String work_depart_time) {
		this.work_depart_time = work_depart_time;
	}

	private String user_phone; // 手机号
	
	
	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	private String user_name; // 员工名字
	
	
	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	private String department; // 公司 部门
	
	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	private String area_; // 区域
	
	public String getArea_() {
		return area_;
	}

	public void setArea_(String area_) {
		this.area_ = area_;
	}

	private String company; // 公司 华东
	/**
	 * @return the company
	 */
	public String getCompany() {
		return company;
	}

	/**
	 * @param company
	 *            the company to set
	 */
	public void setCompany(String company) {
		this.company = company;
	}

	private String sysname; // 系统名称
	
	
	public String getSysname() {
		return sysname;
	}

	public void setSysname(String sysname) {
		this.sysname = sysname;
	}

	private String location; // 经纬度
	
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	private ArrayList<AppModules> modules;

	public ArrayList<AppModules> getModules() {
		return modules;
	}

	public void setModules(ArrayList<AppModules> modules) {
		this.modules = modules;
	}

	// 时间戳属性
	private String attendance_type_time; // 考勤设置

	public String getAttendance_type_time() {
		return attendance_type_time;
	}

	public void setAttendance_type_time(String attendance_type_time) {
		this.attendance_type_time = attendance_type_time;
	}

	private String custom_info_time; // 客户信息

	public String getCustom_info_time() {
		return custom_info_time;
	}

	public void setCustom_info_time(String custom_info_time) {
		this.custom_info_time = custom_info_time;
	}

	private String visit_template_time; // 拜访模板

	public String getVisit_template_time() {
		return visit_template_time;
	}

	public void setVisit_template_time(String visit_template_time) {
		this.visit_template_time = visit_template_time;
	}

	private String notice_template_time; // 公告模板

	public String getNotice_template_time() {
		return notice_template_time;
	}

	public void setNotice_template_time(String notice_template_time) {
		this.notice_template_time = notice_template_time;
	}

	private String information_type_time; // 公告分类

	public String getInformation_type_time() {
		return information_type_time;
	}

	public void setInformation_type_time(String information_type_time) {
		this.information_type_time = information_type_time;
	}

	private String work_contact_time; // 通讯录

	public String getWork_contact_time() {
		return work_contact_time;
	}

	public void setWork_contact_time(String work_contact_time) {
		this.work_contact_time = work_contact_time;
	}

	private String work_type_time; // 工作类型

	public String getWork_type_time() {
		return work_type_time;
	}

	public void setWork_type_time(String work_type_time) {
		this.work_type_time = work_type_time;
	}

	private String goods_update_time; // 商品模板

	public String getGoods_update_time() {
		return goods_update_time;
	}

	public void setGoods_update_time(String goods_update_time) {
		this.goods_update_time = goods_update_time;
	}

	private ArrayList<WaiterInfo> waitersListInfos;
	
	public ArrayList<WaiterInfo> getWaitersListInfos() {
		return waitersListInfos;
	}

	public void setWaitersListInfos(ArrayList<WaiterInfo> waitersListInfos) {
		this.waitersListInfos = waitersListInfos;
	}

	private ArrayList<SoftInfo> softInfos; // 软件信息

	public ArrayList<SoftInfo> getSoftInfos() {
		return softInfos;
	}

	public void setSoftInfos(ArrayList<SoftInfo> softInfos) {
		this.softInfos = softInfos;
	}

	private String zongji; // 总计

	public String getZongji() {
		return zongji;
	}

	public void setZongji(String zongji) {
		this.zongji = zongji;
	}

	private String isAllowScan_;// 是否开启扫描标签

	public String getIsAllowScan_() {
		return isAllowScan_;
	}

	public void setIsAllowScan_(String isAllowScan_) {
		this.isAllowScan_ = isAllowScan_;
	}

	private String daily_template_time; // 日报模板

	public String getDaily_template_time() {
		return daily_template_time;
	}

	public void setDaily_template_time(String daily_template_time) {
		this.daily_template_time = daily_template_time;
	}

	private String photo_template_time; // 拍照摄像上报模板

	public String getPhoto_template_time() {
		return photo_template_time;
	}

	public void setPhoto_template_time(String photo_template_time) {
		this.photo_template_time = photo_template_time;
	}

	/**
	 * Defaults to false, like every other boolean switch here that has no initializer.
	 */
	private boolean isStandardVersion_;// 是否是标准版

	public boolean isStandardVersion_() {
		return isStandardVersion_;
	}

	public void setStandardVersion_(boolean isStandardVersion_) {
		this.isStandardVersion_ = isStandardVersion_;
	}

	// 小区域信息
	private String patrol_branch_update_time;

	public String getPatrol_branch_update_time() {
		return patrol_branch_update_time;
	}

	public void setPatrol_branch_update_time(String patrol_branch_update_time) {
		this.patrol_branch_update_time = patrol_branch_update_time;
	}

	private String patrol_template_time; // 随手拍上报模板

	public String getPatrol_template_time() {
		return patrol_template_time;
	}

	public void setPatrol_template_time(String patrol_template_time) {
		this.patrol_template_time = patrol_template_time;
	}

	private boolean photoIsGps_;// 拍照摄像是否有水印

	public boolean isPhotoIsGps_() {
		return photoIsGps_;
	}

	public void setPhotoIsGps_(boolean photoIsGps_) {
		this.photoIsGps_ = photoIsGps_;
	}

	private ArrayList<CustomModulesInfo> customInfos_; // 自定义客户 信息模块
	
	
	
	public ArrayList<CustomModulesInfo> getCustomInfos_() {
		return customInfos_;
	}

	public void setCustomInfos_(ArrayList<CustomModulesInfo> customInfos_) {
		this.customInfos_ = customInfos_;
	}

	private String task_template_time_;

	public String getTask_template_time_() {
		return task_template_time_;
	}

	public void setTask_template_time_(String task_template_time_) {
		this.task_template_time_ = task_template_time_;
	}

	private String task_report_template_time;

	public String getTask_report_template_time() {
		return task_report_template_time;
	}

	public void setTask_report_template_time(String task_report_template_time) {
		this.task_report_template_time = task_report_template_time;
	}

	private boolean attendanceIsGps; // 考勤上传有水印

	public boolean isAttendanceIsGps() {
		return attendanceIsGps;
	}

	public void setAttendanceIsGps(boolean attendanceIsGps) {
		this.attendanceIsGps = attendanceIsGps;
	}

	private boolean customVisitIsGps; // 客户拜访上传有水印

	public boolean isCustomVisitIsGps() {
		return customVisitIsGps;
	}

	public void setCustomVisitIsGps(boolean customVisitIsGps) {
		this.customVisitIsGps = customVisitIsGps;
	}

	private boolean patrolIsGps; // 随手拍上传有水印

	public boolean isPatrolIsGps() {
		return patrolIsGps;
	}

	public void setPatrolIsGps(boolean patrolIsGps) {
		this.patrolIsGps = patrolIsGps;
	}

	private String photoResolution;// 上传分辨率

	public String getPhotoResolution() {
		return photoResolution;
	}

	public void setPhotoResolution(String photoResolution) {
		this.photoResolution = photoResolution;
	}

	private String videoTemplateTime;// 视频模板时间戳

	public String getVideoTemplateTime() {
		return videoTemplateTime;
	}

	public void setVideoTemplateTime(String videoTemplateTime) {
		this.videoTemplateTime = videoTemplateTime;
	}

	private boolean isUsePuoHuoStandard;// 是否是扑火版标准

	public boolean isUsePuoHuoStandard() {
		return isUsePuoHuoStandard;
	}

	public void setUsePuoHuoStandard(boolean isUsePuoHuoStandard) {
		this.isUsePuoHuoStandard = isUsePuoHuoStandard;
	}

	/**
	 * Defaults to 0 and the setter accepts any int, so callers must treat 0 or negative values
	 * themselves.
	 */
	private int videoLimitTime;// 视频时长分钟

	public int getVideoLimitTime() {
		return videoLimitTime;
	}

	public void setVideoLimitTime(int videoLimitTime) {
		this.videoLimitTime = videoLimitTime;
	}

	private boolean isCustomOrCooker;// true自定义 false餐饮

	public boolean isCustomOrCooker() {
		return isCustomOrCooker;
	}

	public void setCustomOrCooker(boolean isCustomOrCooker) {
		this.isCustomOrCooker = isCustomOrCooker;
	}

	private boolean isLimitDailyCount;// true 限制 上报数量

	public boolean isLimitDailyCount() {
		return isLimitDailyCount;
	}

	public void setLimitDailyCount(boolean isLimitDailyCount) {
		this.isLimitDailyCount = isLimitDailyCount;
	}

	/**
	 * Public int rather than boolean, so any value other than 1 counts as no.
	 */
	public int isRoot_;// 1为是 其他为否 root

	public int getIsRoot_() {
		return isRoot_;
	}

	public void setIsRoot_(int isRoot_) {
		this.isRoot_ = isRoot_;
	}

	/**
	 * The sense is opposite to isRoot_: here 1 is the negative case and every other value,
	 * including the default 0, is the positive one.
	 */
	public int isInstallOtherApp_;// 1为否 其他为是 打开外部应用

	public int getIsInstallOtherApp_() {
		return isInstallOtherApp_;
	}

	public void setIsInstallOtherApp_(int isInstallOtherApp_) {
		this.isInstallOtherApp_ = isInstallOtherApp_;
	}

	/**
	 * Null until setLoginInfo_ is called; the getter returns the stored object itself.
	 */
	private LoginInfo loginInfo_;

	public LoginInfo getLoginInfo_() {
		return loginInfo_;
	}

	public void setLoginInfo_(LoginInfo loginInfo_) {
		this.loginInfo_ = loginInfo_;
	}
	// 提示信息
	private String promptInfo;

	public String getPromptInfo() {
		return promptInfo;
	}

	public void setPromptInfo(String promptInfo) {
		this.promptInfo = promptInfo;
	}

	// 用户历史点
	private List<HisRecordBean> recordList_;

	public List<HisRecordBean> getRecordList_() {
		return recordList_;
	}

	public void setRecordList_(List<HisRecordBean> recordList_) {
		this.recordList_ = recordList_;
	}

	// 部门编码
	private String department_code;

	public String getDepartment_code() {
		return department_code;
	}

	public void setDepartment_code(String department_code) {
		this.department_code = department_code;
	}

	// 短名称
	private String shortname;

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	// 拍照上报记录
	private List<PhotoReportBean> photoReportRecordList_;

	public List<PhotoReportBean> getPhotoReportRecordList_() {
		return photoReportRecordList_;
	}

	public void setPhotoReportRecordList_(
			List<PhotoReportBean> photoReportRecordList_) {
		this.photoReportRecordList_ = photoReportRecordList_;
	}
	
	
	/**
	 * Public and starts as an empty string, so it is non-null for new objects until someone
	 * assigns null.
	 */
	public String companyState_="";	
	public String getCompanyState_() {
		return companyState_;
	}

	public void setCompanyState_(String companyState_) {
		this.companyState_ = companyState_;
	}
	
}
