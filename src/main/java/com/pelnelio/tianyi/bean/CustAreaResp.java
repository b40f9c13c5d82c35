/*
 * Pairs a list of customer area beans with a result bean; each setter stores the reference it is
 * given, and each getter returns it unchanged.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 客户所属区域返回
 */
public class CustAreaResp implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<CustAreaBean> list_;
	private ResultBean result_;
	public List<CustAreaBean> getList_() {
		return list_;
	}
	public void setList_(List<CustAreaBean> list_) {
		this.list_ = list_;
	}
	public ResultBean getResult_() {
		return result_;
	}
	public void setResult_(ResultBean result_) {
		this.result_ = result_;
	}
	
	
}
