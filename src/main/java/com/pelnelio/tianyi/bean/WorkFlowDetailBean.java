package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 流程的审批记录
 */
public class WorkFlowDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String name;
	private String receiver;
	private String time;
	private String id;
	private String image;
	private String phone;
	private String receiver_phone;
	private String state;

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

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setReceiver_phone(String receiver_phone) {
		this.receiver_phone = receiver_phone;
	}

	public void setState(String state) {
		this.state = state;
	}
}
