package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 企业自定义的模块名称
 */
public class CustomModulesInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 企业自定义的显示名称
	private String customName;
	// 模块名称
	private String moduleName;

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
}
