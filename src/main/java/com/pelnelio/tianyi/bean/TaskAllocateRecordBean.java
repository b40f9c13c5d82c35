package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 任务分配的进度汇报
 */
public class TaskAllocateRecordBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String add_time;
	private String attach;
	private String content;
	private String location;
	private String state;
	private String id;
	private String lat;
	private String lot;
	private String pattern;
	private String report_name;
	private String report_phone;
	private String task_id;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setReport_name(String report_name) {
		this.report_name = report_name;
	}

	public void setReport_phone(String report_phone) {
		this.report_phone = report_phone;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}
}
