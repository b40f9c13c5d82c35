package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 会议签到人员
 */
public class MeetingUserSignBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String sign_img;
	private String sign_time;
	private String meeting_agenda_id;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSign_img() {
		return sign_img;
	}

	public void setSign_img(String sign_img) {
		this.sign_img = sign_img;
	}

	public String getSign_time() {
		return sign_time;
	}

	public void setSign_time(String sign_time) {
		this.sign_time = sign_time;
	}

	public void setMeeting_agenda_id(String meeting_agenda_id) {
		this.meeting_agenda_id = meeting_agenda_id;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
