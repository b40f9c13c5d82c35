package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 客户搜索结果
 */
public class CustomerSearchBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String area;
	private String id;
	private String name;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
