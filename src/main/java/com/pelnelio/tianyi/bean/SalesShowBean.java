package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 销量缓存的显示项（名称、销量列表）
 */
public class SalesShowBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Sales> list;
	private String name;

	public List<Sales> getList() {
		return list;
	}

	public void setList(List<Sales> list) {
		this.list = list;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
