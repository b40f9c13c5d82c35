/*
 * Response pairing a result bean with a list of reply beans; both fields are public, so code may
 * bypass the accessors, and either route changes the same state.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查询回复列表
 */
public class BBSTopicReplyResp implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 查询结果
	 */
	public ResultBean resultBean;
	/**
	 * 返回的列表
	 */
	public ArrayList<BBSTopicReplyBean>  list;
	public ResultBean getResultBean() {
		return resultBean;
	}
	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}
	public ArrayList<BBSTopicReplyBean> getList() {
		return list;
	}
	public void setList(ArrayList<BBSTopicReplyBean> list) {
		this.list = list;
	} 
	
}
