package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 工作组任务的进度
 */
public class WorkTeamTaskInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attach;
	private String img;
	private String name;
	private String opt_time;
	private String remark;
	private String id;
	private String phone;

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOpt_time() {
		return opt_time;
	}

	public void setOpt_time(String opt_time) {
		this.opt_time = opt_time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
