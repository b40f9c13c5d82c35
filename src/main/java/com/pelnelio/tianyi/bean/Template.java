package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 通知模板
 */
public class Template implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String name;
	private String id;
	private String zongji;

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

	public void setId(String id) {
		this.id = id;
	}

	public void setZongji(String zongji) {
		this.zongji = zongji;
	}
}
