/*
 * Wraps one page of attendance records plus paging and display data: the attendance list, a text
 * next-page marker, a date string, a hide flag and a list of organization record beans, each set
 * and read independently.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.List;

public class AttendanceListBean implements Serializable {

	private static final long serialVersionUID = 298942342L;

	private List<AttendanceBean> attendanceList_;

	/**
	 * Kept as a String rather than a boolean, so callers must compare its text to decide whether
	 * to fetch more.
	 */
	private String hasNextPage_;

	private String riqi_;

	private boolean isHide_;//true 为按天获取的

	
	private List<QueryOrgRecordBean> queryOrgRecordList; // 在行界面展示的数据
	
	public List<QueryOrgRecordBean> getQueryOrgRecordList() {
		return queryOrgRecordList;
	}

	public void setQueryOrgRecordList(
			List<QueryOrgRecordBean> queryOrgRecordList) {
		this.queryOrgRecordList = queryOrgRecordList;
	}


	public boolean isHide_() {
		return isHide_;
	}

	public void setHide_(boolean isHide_) {
		this.isHide_ = isHide_;
	}

	public String getRiqi_() {
		return riqi_;
	}

	public void setRiqi_(String riqi_) {
		this.riqi_ = riqi_;
	}

	public String getHasNextPage_() {
		return hasNextPage_;
	}

	public void setHasNextPage_(String hasNextPage_) {
		this.hasNextPage_ = hasNextPage_;
	}

	public List<AttendanceBean> getAttendanceList_() {
		return attendanceList_;
	}

	public void setAttendanceList_(List<AttendanceBean> attendanceList_) {
		this.attendanceList_ = attendanceList_;
	}

}
