package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 工作通知
 */
public class Notice implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<NoticeAttach> attachList_;
	private String description;
	private String id;
	private String receiver_name;
	private String reply_content;
	private String sender_name_;
	private String title;
	private String type;
	private String update_time;
	private boolean readed_;
	private String admin;

	public List<NoticeAttach> getAttachList_() {
		return attachList_;
	}

	public void setAttachList_(List<NoticeAttach> attachList_) {
		this.attachList_ = attachList_;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReceiver_name() {
		return receiver_name;
	}

	public void setReceiver_name(String receiver_name) {
		this.receiver_name = receiver_name;
	}

	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public String getSender_name_() {
		return sender_name_;
	}

	public void setSender_name_(String sender_name_) {
		this.sender_name_ = sender_name_;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public boolean isReaded_() {
		return readed_;
	}

	public void setReaded_(boolean readed_) {
		this.readed_ = readed_;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}
}
