/*
 * Holds one attendance record as string fields with plain accessors, and implements Serializable
 * so the record can be stored or sent as a whole. Coordinates, dates and the lac_, cid_ and mmc_
 * values are all kept as text; nothing here parses or checks them, so any format rule lives with
 * the caller. Every field is null until set.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

public class AttendanceBean implements Serializable {

	/**
	 * Kept at 1; changing it breaks deserialization of records serialized before the change.
	 */
	private static final long serialVersionUID = 1L;

	private String image;

	/**
	 * Held as a String and set independently of pattern_; no code here ties the two together.
	 */
	private String attendance_type_;

	/**
	 * Identifier kept as a String, so comparing two records' ids needs equals rather than ==.
	 */
	private String id_;// 考勤记录ID
	private String reporter_name_;// 上报者名字
	private String reporter_phone_;// 上报者手机号码
	private String location_; // 位置
	/**
	 * Stored as a String, so a numeric consumer must parse it and handle null or malformed text
	 * itself.
	 */
	private String longitude_; // 经度
	private String latitude_; // 纬度
	private String remarks_; // 备注
	private String pattern_;// 考勤方式

	private String zongji_; // 描述

	private String area_;

	private String date_;

	private String lac_;//基站 


	private String cid_;//基站


	private String  mmc_;//基站



	public String getDate_() {
		return date_;
	}

	public void setDate_(String date_) {
		this.date_ = date_;
	}

	public String getArea_() {
		return area_;
	}

	public void setArea_(String area_) {
		this.area_ = area_;
	}

	public String getRemarks_() {
		return remarks_;
	}

	public void setRemarks_(String remarks_) {
		this.remarks_ = remarks_;
	}

	public String getAttendance_type_() {
		return attendance_type_;
	}

	public void setAttendance_type_(String attendance_type_) {
		this.attendance_type_ = attendance_type_;
	}

	public String getLongitude_() {
		return longitude_;
	}

	public void setLongitude_(String longitude_) {
		this.longitude_ = longitude_;
	}

	public String getLatitude_() {
		return latitude_;
	}

	public void setLatitude_(String latitude_) {
		this.latitude_ = latitude_;
	}

	public String getPattern_() {
		return pattern_;
	}

	public void setPattern_(String pattern_) {
		this.pattern_ = pattern_;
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

	public String getReporter_phone_() {
		return reporter_phone_;
	}

	public void setReporter_phone_(String reporter_phone_) {
		this.reporter_phone_ = reporter_phone_;
	}

	public String getReporter_name_() {
		return reporter_name_;
	}

	public void setReporter_name_(String reporter_name_) {
		this.reporter_name_ = reporter_name_;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCid_() {
		return cid_;
	}

	public void setCid_(String cid_) {
		this.cid_ = cid_;
	}

	public String getLac_() {
		return lac_;
	}

	public void setLac_(String lac_) {
		this.lac_ = lac_;
	}

	public String getMmc_() {
		return mmc_;
	}

	public void setMmc_(String mmc_) {
		this.mmc_ = mmc_;
	}

	public String getLocation_() {
		return location_;
	}

	public void setLocation_(String location_) {
		this.location_ = location_;
	}


}
