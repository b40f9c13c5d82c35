/*
 * Carries business scopes, customer class beans and customer level beans with a result bean;
 * unlike the other response beans here, it does not implement Serializable.
 */
package com.pelnelio.tianyi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询客户业务范围实体类
 */
public class CustBusinessScopeResp {

	/***
	 * 客户业务范围列表
	 */
	private List<CustBusinessScope> list_;
	private ResultBean result_;
	/**
	 * list_ is typed List, so any list implementation can be set, while classList and levelList
	 * require ArrayList.
	 */
	private ArrayList<CustClassBean> classList;
	private ArrayList<CustLevelBean> levelList;
	public ArrayList<CustClassBean> getClassList() {
		return classList;
	}
	public void setClassList(ArrayList<CustClassBean> classList) {
		this.classList = classList;
	}
	public ArrayList<CustLevelBean> getLevelList() {
		return levelList;
	}
	public void setLevelList(ArrayList<CustLevelBean> levelList) {
		this.levelList = levelList;
	}
	public List<CustBusinessScope> getList_() {
		return list_;
	}
	public void setList_(List<CustBusinessScope> list_) {
		this.list_ = list_;
	}
	public ResultBean getResult_() {
		return result_;
	}
	public void setResult_(ResultBean result_) {
		this.result_ = result_;
	}
	
	
	
}
