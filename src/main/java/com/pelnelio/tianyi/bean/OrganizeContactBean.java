/*
 * Pairs one OrganizeBean with one ContactInfo and a checked flag, all exchanged through plain
 * getters and setters.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

public class OrganizeContactBean implements Serializable{
	private static final long serialVersionUID = -8890275390118653253L;
	private OrganizeBean oraanize_;
	private ContactInfo contact_;
	/**
	 * Starts false; only setChecked_ changes it, and it is independent of the unit's own
	 * checkedState_.
	 */
	private boolean isChecked_ = false;
	
	public boolean isChecked_() {
		return isChecked_;
	}
	public void setChecked_(boolean isChecked_) {
		this.isChecked_ = isChecked_;
	}
	public OrganizeBean getOraanize_() {
		return oraanize_;
	}
	public void setOraanize_(OrganizeBean oraanize_) {
		this.oraanize_ = oraanize_;
	}
	public ContactInfo getContact_() {
		return contact_;
	}
	public void setContact_(ContactInfo contact_) {
		this.contact_ = contact_;
	}

}
