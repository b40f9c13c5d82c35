package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 系统消息
 */
public class MsgNotice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String admin;
	private String description;
	private String id;
	private String sender_name_;
	private String title;
	private String update_time;
	private boolean readed_;
	private String zongji_;

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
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

	public void setZongji_(String zongji_) {
		this.zongji_ = zongji_;
	}
}
