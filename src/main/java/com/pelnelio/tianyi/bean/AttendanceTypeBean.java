/*
 * Describes one attendance type with identity and naming strings, a start and end time, and three
 * boolean requirement flags. The fields are declared below the accessors, which Java allows. The
 * boolean flags default to false and the strings to null until set.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

public class AttendanceTypeBean implements Serializable{

	private static final long serialVersionUID = 1L;

	private String id_; //考勤方式ID
	
	/**
	 * A String flag held separately from the boolean isGps_; setting one does not change the
	 * other.
	 */
	private String isLoc;  
	
	public String getIsLoc() {
		return isLoc;
	}

	public void setIsLoc(String isLoc) {
		this.isLoc = isLoc;
	}

	/**
	 * Likewise kept apart from isPhoto_, so a caller must keep the two consistent itself.
	 */
	private String photoRequire_;
	
	
	public String getPhotoRequire_() {
		return photoRequire_;
	}

	public void setPhotoRequire_(String photoRequire_) {
		this.photoRequire_ = photoRequire_;
	}

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public String getZongji_() {
		return zongji_;
	}

	public void setZongji_(String zongji_) {
		this.zongji_ = zongji_;
	}

	
	
	public String getName_() {
		return name_;
	}

	public void setName_(String name_) {
		this.name_ = name_;
	}

	public String getStartTime_() {
		return startTime_;
	}

	public void setStartTime_(String startTime_) {
		this.startTime_ = startTime_;
	}

	public String getEndTime_() {
		return endTime_;
	}

	public void setEndTime_(String endTime_) {
		this.endTime_ = endTime_;
	}





	/**
	 * Boolean fields named isX_ get isX_() and setX_ accessors, so the setter name drops the is
	 * prefix.
	 */
	public boolean isPhoto_() {
		return isPhoto_;
	}

	public void setPhoto_(boolean isPhoto_) {
		this.isPhoto_ = isPhoto_;
	}

	public boolean isGps_() {
		return isGps_;
	}

	public void setGps_(boolean isGps_) {
		this.isGps_ = isGps_;
	}

	public boolean isStatistic_() {
		return isStatistic_;
	}

	public void setStatistic_(boolean isStatistic_) {
		this.isStatistic_ = isStatistic_;
	}

	private String zongji_; //描述 考勤方式的描述
	
	private String name_;  //名称 考勤方式的名称
	
	private String startTime_;//开始时间
	
	private String endTime_;  //结束时间
	
	private boolean isPhoto_;//是否需要拍照
	
	private boolean isGps_; //是否需要定位

	private boolean isStatistic_;//是否统计到位率
	

}
