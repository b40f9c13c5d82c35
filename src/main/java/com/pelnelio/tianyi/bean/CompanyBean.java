package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 登录时可选的企业（zongji为企业编号）
 */
public class CompanyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	// 企业编号
	private String zongji;
	private String shortname;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZongji() {
		return zongji;
	}

	public void setZongji(String zongji) {
		this.zongji = zongji;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}
}
