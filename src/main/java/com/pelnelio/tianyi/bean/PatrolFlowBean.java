package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 巡检处理记录
 */
public class PatrolFlowBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String image;
	private String name;
	private String receiver;
	private String time;
	private String his_id;
	private String id;
	private String phone;
	private String receiver_phone;
	private String state;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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

	public void setHis_id(String his_id) {
		this.his_id = his_id;
	}

	public void setId(String id) {
		this.id = id;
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
