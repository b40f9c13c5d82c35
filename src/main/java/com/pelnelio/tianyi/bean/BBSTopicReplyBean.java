package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 企业论坛主题回复
 */
public class BBSTopicReplyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String addTime;
	private String content;
	private String publisher;
	private String id;
	private String org_name;
	private String phone;

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
