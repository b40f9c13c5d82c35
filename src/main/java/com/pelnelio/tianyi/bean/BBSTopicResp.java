/*
 * Same shape as the reply response but for topic beans: a public result bean and a public list,
 * each also reachable through a getter and setter.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查询主题返回
 */
public class BBSTopicResp implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 查询结果
	 */
	public ResultBean resultBean;
	/**
	 * 返回列表
	 */
	public ArrayList<BBSTopicBean> list;
	
	
	public ResultBean getResultBean() {
		return resultBean;
	}
	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}
	public ArrayList<BBSTopicBean> getList() {
		return list;
	}
	public void setList(ArrayList<BBSTopicBean> list) {
		this.list = list;
	}

	
	
}
