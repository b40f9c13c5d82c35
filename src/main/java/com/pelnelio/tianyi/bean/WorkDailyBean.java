package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 工作上报（日报）
 */
public class WorkDailyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String add_time;
	private String attachment;
	private String content;
	private String etime;
	private String id;
	private String pic;
	private String reply_content;
	private String reply_name;
	private String reply_phone;
	private String reply_time;
	private String report_name;
	private String report_phone;
	private String report_type;
	private String stime;
	private String template_id;
	private String template_name;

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

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public String getReply_name() {
		return reply_name;
	}

	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}

	public String getReply_phone() {
		return reply_phone;
	}

	public void setReply_phone(String reply_phone) {
		this.reply_phone = reply_phone;
	}

	public String getReply_time() {
		return reply_time;
	}

	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}

	public String getReport_name() {
		return report_name;
	}

	public void setReport_name(String report_name) {
		this.report_name = report_name;
	}

	public String getReport_phone() {
		return report_phone;
	}

	public void setReport_phone(String report_phone) {
		this.report_phone = report_phone;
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

	public void setTemplate_id(String template_id) {
		this.template_id = template_id;
	}

	public void setTemplate_name(String template_name) {
		this.template_name = template_name;
	}
}
