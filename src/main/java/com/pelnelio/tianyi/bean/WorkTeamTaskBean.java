package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 工作组任务
 */
public class WorkTeamTaskBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attach;
	private String etime;
	private String founder;
	private String founder_phone;
	private String id;
	private String img;
	private String manager_json;
	private String name;
	private String remark;
	private String state;
	private String stime;
	private String task_level_importance;
	private String task_level_instancy;
	private String tasker;
	private String tasker_name;
	private String team_id;
	private String team_name;
	private ArrayList<Map<String, String>> managerMapList;
	private String opt_time;
	private String predict_time;
	private String progress_explain;

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getManager_json() {
		return manager_json;
	}

	public void setManager_json(String manager_json) {
		this.manager_json = manager_json;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getTask_level_importance() {
		return task_level_importance;
	}

	public void setTask_level_importance(String task_level_importance) {
		this.task_level_importance = task_level_importance;
	}

	public String getTask_level_instancy() {
		return task_level_instancy;
	}

	public void setTask_level_instancy(String task_level_instancy) {
		this.task_level_instancy = task_level_instancy;
	}

	public String getTasker() {
		return tasker;
	}

	public void setTasker(String tasker) {
		this.tasker = tasker;
	}

	public String getTasker_name() {
		return tasker_name;
	}

	public void setTasker_name(String tasker_name) {
		this.tasker_name = tasker_name;
	}

	public String getTeam_id() {
		return team_id;
	}

	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public void setManagerMapList(ArrayList<Map<String, String>> managerMapList) {
		this.managerMapList = managerMapList;
	}

	public void setOpt_time(String opt_time) {
		this.opt_time = opt_time;
	}

	public void setPredict_time(String predict_time) {
		this.predict_time = predict_time;
	}

	public void setProgress_explain(String progress_explain) {
		this.progress_explain = progress_explain;
	}
}
