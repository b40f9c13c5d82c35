package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 查询结果中的部门（编码、名称）
 */
public class QueryOrgRecordBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
