package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 企业论坛主题
 */
public class BBSTopicBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String addTime;
	private String content;
	private String id;
	private String publisher;
	private String state;
	private String checkNum;
	private String phone;
	private String replyNum;
	private String title;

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCheckNum(String checkNum) {
		this.checkNum = checkNum;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
