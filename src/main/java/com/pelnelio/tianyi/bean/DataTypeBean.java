package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 资料库的资料类别
 */
public class DataTypeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String typeName;
	private String id;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setId(String id) {
		this.id = id;
	}
}
