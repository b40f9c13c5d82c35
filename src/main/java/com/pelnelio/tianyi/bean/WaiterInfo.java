package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 客服人员
 */
public class WaiterInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String depart;
	private String name;
	private String phone;
	private String id;

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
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

	public void setId(String id) {
		this.id = id;
	}
}
