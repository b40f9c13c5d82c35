package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 会议反馈
 */
public class FeedbackBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String feedtime;
	private String isJoin;
	private String name;
	private String phone;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFeedtime() {
		return feedtime;
	}

	public void setFeedtime(String feedtime) {
		this.feedtime = feedtime;
	}

	public String getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
