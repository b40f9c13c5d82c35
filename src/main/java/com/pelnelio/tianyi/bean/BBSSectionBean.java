package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 企业论坛版块
 */
public class BBSSectionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String img;
	private String name;
	private String note;
	private String topicNum;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setTopicNum(String topicNum) {
		this.topicNum = topicNum;
	}
}
