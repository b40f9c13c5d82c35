/*
 * Bundles a list of contact info entries, a list of contact group beans and a result bean. The two
 * lists are stored independently, and nothing here links a contact to its group.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.List;

public class ContactGroupListResp implements Serializable {

	private static final long serialVersionUID = 188934L;

	private List<ContactInfo> contacts_; // 组成员集合
	private List<ContactGroupBean> groups_; // 组记录集合
	private ResultBean result_;

	
	
	public ResultBean getResult_() {
		return result_;
	}

	public void setResult_(ResultBean result_) {
		this.result_ = result_;
	}

	public List<ContactInfo> getContacts_() {
		return contacts_;
	}

	public void setContacts_(List<ContactInfo> contacts_) {
		this.contacts_ = contacts_;
	}

	public List<ContactGroupBean> getGroups_() {
		return groups_;
	}

	public void setGroups_(List<ContactGroupBean> groups_) {
		this.groups_ = groups_;
	}

}
