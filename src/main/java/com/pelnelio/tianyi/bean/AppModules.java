package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 登录返回的应用模块
 */
public class AppModules implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
