package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 流程类型
 */
public class WorkFlowTypeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String isPhoto;
	private String name;
	private int photoNum;
	private String id;

	public String getIsPhoto() {
		return isPhoto;
	}

	public void setIsPhoto(String isPhoto) {
		this.isPhoto = isPhoto;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPhotoNum() {
		return photoNum;
	}

	public void setPhotoNum(int photoNum) {
		this.photoNum = photoNum;
	}

	public void setId(String id) {
		this.id = id;
	}
}
