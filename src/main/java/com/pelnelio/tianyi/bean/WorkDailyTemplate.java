package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 工作上报/任务模板
 */
public class WorkDailyTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attach;
	private String content;
	private String id;
	private String name;

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
