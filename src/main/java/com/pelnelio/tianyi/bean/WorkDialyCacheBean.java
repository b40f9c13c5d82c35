package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 工作上报的本地草稿
 */
public class WorkDialyCacheBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attach_name;
	private String content;
	private String etime;
	private String pic_path;
	private String report_type;
	private String stime;
	private String template_file;
	private String template_name;
	private String id;

	public String getAttach_name() {
		return attach_name;
	}

	public void setAttach_name(String attach_name) {
		this.attach_name = attach_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getReport_type() {
		return report_type;
	}

	public void setReport_type(String report_type) {
		this.report_type = report_type;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getTemplate_file() {
		return template_file;
	}

	public void setTemplate_file(String template_file) {
		this.template_file = template_file;
	}

	public String getTemplate_name() {
		return template_name;
	}

	public void setTemplate_name(String template_name) {
		this.template_name = template_name;
	}

	public void setId(String id) {
		this.id = id;
	}
}
