/*
 * Response holding a manager flag, a result bean and a section list.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取版块返回bean
 */
public class BBSSectionResp implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The fields are public as well as having accessors, so direct field writes and setters change
	 * the same state; the field and the isManager() method share a name, which Java permits.
	 */
	public boolean isManager;
	/***
	 * 返回结果
	 */
	public ResultBean result;

	/***
	 * 版块结果
	 */
	public ArrayList<BBSSectionBean> list;

	public boolean isManager() {
		return isManager;
	}

	public void setManager(boolean isManager) {
		this.isManager = isManager;
	}

	public ResultBean getResult() {
		return result;
	}

	public void setResult(ResultBean result) {
		this.result = result;
	}

	public ArrayList<BBSSectionBean> getList() {
		return list;
	}

	public void setList(ArrayList<BBSSectionBean> list) {
		this.list = list;
	}

}
