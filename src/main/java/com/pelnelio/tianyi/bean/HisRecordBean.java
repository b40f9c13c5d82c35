package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 历史记录
 */
public class HisRecordBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String area;
	private String attendance_type;
	private String customer;
	private String date;
	private String description_;
	private String remarks;
	private String reporter;

	public String getArea() {
		return area;
	}

	public String getAttendance_type() {
		return attendance_type;
	}

	public String getCustomer() {
		return customer;
	}

	public String getDate() {
		return date;
	}

	public String getDescription_() {
		return description_;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getReporter() {
		return reporter;
	}
}
