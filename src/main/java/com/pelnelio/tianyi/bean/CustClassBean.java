package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 客户类别
 */
public class CustClassBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cust_class;
	private String id;
	private String icon;

	public String getCust_class() {
		return cust_class;
	}

	public void setCust_class(String cust_class) {
		this.cust_class = cust_class;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
