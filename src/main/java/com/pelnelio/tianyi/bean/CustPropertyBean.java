package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 客户扩展属性（名称/内容）
 */
public class CustPropertyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String name;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
