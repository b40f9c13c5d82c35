package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 应用下载列表中的应用
 */
public class SoftInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String note;
	public String address;

	public void setName(String name) {
		this.name = name;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
