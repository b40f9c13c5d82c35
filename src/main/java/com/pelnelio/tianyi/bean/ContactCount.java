/*
 * Holds two int counts, one for phone contacts and one for UIM contacts, each 0 until set; unlike
 * its neighbours it is not Serializable.
 */
package com.pelnelio.tianyi.bean;

public class ContactCount {
	
	private int phone_count_; // 手机联系人数量
	
	private int uim_count_; // UIM联系人数量

	public int getPhone_count_() {
		return phone_count_;
	}

	public void setPhone_count_(int phone_count_) {
		this.phone_count_ = phone_count_;
	}

	public int getUim_count_() {
		return uim_count_;
	}

	public void setUim_count_(int uim_count_) {
		this.uim_count_ = uim_count_;
	}
	

}
