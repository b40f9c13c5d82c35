package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 请假/外出申请的审批记录
 */
public class LeaveOutRecordBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String add_time;
	private String content;
	private String name;
	private String receiver;
	private String state;
	private String his_id;
	private String id;
	private String phone;
	private String receiver_phone;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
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
}
