/*
 * Holds one unit's contents response: a ResultBean outcome, the sub-department OrganizeBean list
 * and the ContactInfo list, each set and read through plain accessors.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.List;

public class OrganizeContactBeanList implements Serializable{
	private static final long serialVersionUID = 593482L;
	private ResultBean result_;
	/**
	 * Both lists start null and are stored by reference, so a caller must check for null before
	 * iterating either.
	 */
	private List<OrganizeBean> oraanizes;//本单位下的子部门
	private List<ContactInfo> contacts; //本单位下的联系人
	public ResultBean getResult_() {
		return result_;
	}
	public void setResult_(ResultBean result_) {
		this.result_ = result_;
	}
	public List<OrganizeBean> getOraanizes() {
		return oraanizes;
	}
	public void setOraanizes(List<OrganizeBean> oraanizes) {
		this.oraanizes = oraanizes;
	}
	public List<ContactInfo> getContacts() {
		return contacts;
	}
	public void setContacts(List<ContactInfo> contacts) {
		this.contacts = contacts;
	}
	
}
