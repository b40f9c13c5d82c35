package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 资料库的资料
 */
public class DataInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String addTime;
	private ArrayList<DownloadFile> attachList;
	private String content;
	private String publisher;
	private String title;
	private String fileType;
	private String id;
	private String phone;

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public ArrayList<DownloadFile> getAttachList() {
		return attachList;
	}

	public void setAttachList(ArrayList<DownloadFile> attachList) {
		this.attachList = attachList;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
