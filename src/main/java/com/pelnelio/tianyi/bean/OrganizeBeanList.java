/*
 * Holds one organization list response: the OrganizeBean units, a ResultBean outcome and a
 * hasGroup_ flag, all set and read through plain accessors.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.List;

public class OrganizeBeanList implements Serializable{
	private static final long serialVersionUID = 23123411L;

	private List<OrganizeBean> list_;
    
    private ResultBean result_;

    /**
     * Defaults to false until setHasGroup_ runs; it is kept apart from each unit's own isHasGroup_
     * int.
     */
    private boolean hasGroup_;
    
	public boolean isHasGroup_() {
		return hasGroup_;
	}

	public void setHasGroup_(boolean hasGroup_) {
		this.hasGroup_ = hasGroup_;
	}

	public OrganizeBeanList() {
		super();
	}

	public List<OrganizeBean> getList_() {
		return list_;
	}

	public void setList_(List<OrganizeBean> list_) {
		this.list_ = list_;
	}

	public ResultBean getResult_() {
		return result_;
	}

	public void setResult_(ResultBean result_) {
		this.result_ = result_;
	}
}
