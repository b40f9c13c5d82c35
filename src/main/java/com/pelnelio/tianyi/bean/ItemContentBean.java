package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 拜访记录的步骤内容
 */
public class ItemContentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String image;
	private String name;
	private String video;
	private String visit_id;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public void setVisit_id(String visit_id) {
		this.visit_id = visit_id;
	}
}
