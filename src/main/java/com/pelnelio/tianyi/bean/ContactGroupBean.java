/*
 * Describes one contact group with strings for identity, naming and time, ints for the member
 * total and sort order, and a selection flag, all with plain accessors and all serialized
 * together.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

public class ContactGroupBean implements Serializable {

	// 联系组id
	private String id_;
	// 联系组名称
	private String name_;
	// 组描述
	private String zongji_;
	// 编号
	private String code_;
	// 联系人个数
	private int total_user_;
	// 序号
	private int sort_num_;
	// 创建时间
	private String time_;
	// 备注描述
	private String remark_;

	/**
	 * Not transient, so the selection flag is saved with the group when serialized; it is false
	 * until set.
	 */
	private boolean isSelect_;

	/**
	 * Declared after the fields, which has no effect; changing the value breaks reading groups
	 * serialized with the old one.
	 */
	private static final long serialVersionUID = 8725123348L;

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public String getName_() {
		return name_;
	}

	public void setName_(String name_) {
		this.name_ = name_;
	}

	public String getZongji_() {
		return zongji_;
	}

	public void setZongji_(String zongji_) {
		this.zongji_ = zongji_;
	}

	public String getCode_() {
		return code_;
	}

	public void setCode_(String code_) {
		this.code_ = code_;
	}

	public int getTotal_user_() {
		return total_user_;
	}

	public void setTotal_user_(int total_user_) {
		this.total_user_ = total_user_;
	}

	public int getSort_num_() {
		return sort_num_;
	}

	public void setSort_num_(int sort_num_) {
		this.sort_num_ = sort_num_;
	}

	public String getTime_() {
		return time_;
	}

	public void setTime_(String time_) {
		this.time_ = time_;
	}

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
	}

	public boolean isSelect_() {
		return isSelect_;
	}

	public void setSelect_(boolean isSelect_) {
		this.isSelect_ = isSelect_;
	}

}
