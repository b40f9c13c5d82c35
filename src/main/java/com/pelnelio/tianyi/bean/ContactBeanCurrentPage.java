/*
 * Holds the organization beans and direct contact beans for one page, with value-style hashCode
 * and equals built from those two lists.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.List;

public class ContactBeanCurrentPage implements Serializable {
	private static final long serialVersionUID = 2221L;

	
	
	
	private List<OrganizeBean> pageOrganizes_;//组织机构
	private List<OrganizeContactBean> pageContacts_;//直属用户
	
	
	
	public List<OrganizeBean> getPageOrganizes_() {
		return pageOrganizes_;
	}
	public void setPageOrganizes_(List<OrganizeBean> pageOrganizes_) {
		this.pageOrganizes_ = pageOrganizes_;
	}
	public List<OrganizeContactBean> getPageContacts_() {
		return pageContacts_;
	}
	public void setPageContacts_(List<OrganizeContactBean> pageContacts_) {
		this.pageContacts_ = pageContacts_;
	}
	@Override
	public int hashCode() {
		// Combines the two list hashes with prime 31 from a seed of 1: with both lists null the
		// result is 31*31 = 961, and with both lists empty (List hash 1) it is 31*(31*1+1)+1 =
		// 993.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((pageContacts_ == null) ? 0 : pageContacts_.hashCode());
		result = prime * result
				+ ((pageOrganizes_ == null) ? 0 : pageOrganizes_.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a
		// ContactBeanCurrentPage.
		if (getClass() != obj.getClass())
			return false;
		ContactBeanCurrentPage other = (ContactBeanCurrentPage) obj;
		// Each list is judged equal by comparing hashCode values, and null matches only null.
		if (pageContacts_ == null) {
			if (other.pageContacts_ != null)
				return false;
		} else if (other.pageContacts_ == null
				|| pageContacts_.hashCode() != other.pageContacts_.hashCode())
			return false;
		if (pageOrganizes_ == null) {
			if (other.pageOrganizes_ != null)
				return false;
		} else if (other.pageOrganizes_ == null
				|| pageOrganizes_.hashCode() != other.pageOrganizes_.hashCode())
			return false;
		return true;
	}
	

	


}
