package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 工作组成员
 */
public class WorkTeamPerson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;
	private String id;
	private String team_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}
}
