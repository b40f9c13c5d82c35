package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人查询返回
 */
public class ContactListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ContactInfo> list;
	private ResultBean reslutBean_;

	public List<ContactInfo> getList() {
		return list;
	}

	public void setList(List<ContactInfo> list) {
		this.list = list;
	}

	public ResultBean getReslutBean_() {
		return reslutBean_;
	}

	public void setReslutBean_(ResultBean reslutBean_) {
		this.reslutBean_ = reslutBean_;
	}
}
