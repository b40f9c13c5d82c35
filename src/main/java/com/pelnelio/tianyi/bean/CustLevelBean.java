package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 客户级别
 */
public class CustLevelBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String level;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
