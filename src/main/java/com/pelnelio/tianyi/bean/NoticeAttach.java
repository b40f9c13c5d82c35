package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 附件（名称、地址）
 */
public class NoticeAttach implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name_;
	private String url_;

	public String getName_() {
		return name_;
	}

	public void setName_(String name_) {
		this.name_ = name_;
	}

	public String getUrl_() {
		return url_;
	}

	public void setUrl_(String url_) {
		this.url_ = url_;
	}
}
