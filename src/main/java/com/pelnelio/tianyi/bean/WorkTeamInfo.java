package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 工作组
 */
public class WorkTeamInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String founder;
	private String founder_phone;
	private String id;
	private ArrayList<WorkTeamPerson> list;
	private String manager_json;
	private ArrayList<Map<String, String>> manager_map;
	private String remark;
	private String team_name;
	private String time;

	public String getFounder() {
		return founder;
	}

	public void setFounder(String founder) {
		this.founder = founder;
	}

	public String getFounder_phone() {
		return founder_phone;
	}

	public void setFounder_phone(String founder_phone) {
		this.founder_phone = founder_phone;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArrayList<WorkTeamPerson> getList() {
		return list;
	}

	public void setList(ArrayList<WorkTeamPerson> list) {
		this.list = list;
	}

	public String getManager_json() {
		return manager_json;
	}

	public void setManager_json(String manager_json) {
		this.manager_json = manager_json;
	}

	public ArrayList<Map<String, String>> getManager_map() {
		return manager_map;
	}

	public void setManager_map(ArrayList<Map<String, String>> manager_map) {
		this.manager_map = manager_map;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
