package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 任务分配
 */
public class TaskAllocateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String add_name;
	private String add_phone;
	private String add_time;
	private String attachment;
	private String content;
	private String deadline;
	private String id;
	private String is_loc;
	private String person_name;
	private String person_phone;
	private String state;
	private String title;
	private String last_location;
	private String last_report;
	private String last_report_time;

	public String getAdd_name() {
		return add_name;
	}

	public void setAdd_name(String add_name) {
		this.add_name = add_name;
	}

	public String getAdd_phone() {
		return add_phone;
	}

	public void setAdd_phone(String add_phone) {
		this.add_phone = add_phone;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIs_loc() {
		return is_loc;
	}

	public void setIs_loc(String is_loc) {
		this.is_loc = is_loc;
	}

	public String getPerson_name() {
		return person_name;
	}

	public void setPerson_name(String person_name) {
		this.person_name = person_name;
	}

	public String getPerson_phone() {
		return person_phone;
	}

	public void setPerson_phone(String person_phone) {
		this.person_phone = person_phone;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLast_location(String last_location) {
		this.last_location = last_location;
	}

	public void setLast_report(String last_report) {
		this.last_report = last_report;
	}

	public void setLast_report_time(String last_report_time) {
		this.last_report_time = last_report_time;
	}
}
