/*
 * Pairs the list of attendance type beans with the result bean returned alongside it; both are
 * null until set, and the setter stores the given list itself.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.List;

public class AttendanceTypeListBean implements Serializable{
	
	private static final long serialVersionUID = 298942342L;
	
	
	private List<AttendanceTypeBean> attendanceTypeList_;

	private ResultBean result_;



	public List<AttendanceTypeBean> getAttendanceTypeList_() {
		return attendanceTypeList_;
	}

	public void setAttendanceTypeList_(List<AttendanceTypeBean> attendanceTypeList_) {
		this.attendanceTypeList_ = attendanceTypeList_;
	}

	public ResultBean getResult_() {
		return result_;
	}

	public void setResult_(ResultBean result_) {
		this.result_ = result_;
	}
	
	
	
	
	

}
