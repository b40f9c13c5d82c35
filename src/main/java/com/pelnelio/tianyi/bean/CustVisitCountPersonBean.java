package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 拜访统计的人员
 */
public class CustVisitCountPersonBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String areacode;
	private String areaname;
	private String name;
	private String phone;

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
