/*
 * Describes one customer area with strings for id, name, code, parent name, parent code, level and
 * time, an int sort number and a selection flag, with a plain getter and setter per field. Nothing
 * here links an area to a parent object; the parent is carried only as the super_name_ and
 * super_coder_ strings, so building a tree is left to the caller.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 客户所属区域Bean
 */
public class CustAreaBean implements Serializable {

	private static final long serialVersionUID = 1L;
	// id，String
	private String id_;
	// 区域名称
	private String name_;
	// 区域描述
	private String zongji_;
	// 区域code
	private String code_;
	// 所属上级名称
	private String super_name_;
	// 所属上级code
	private String super_coder_;
	// 当前客户的code
	private String cust_id;
	// 序号
	private int sort_num_;
	// 级别
	private String level_code_;
	// 备注
	private String remark_;
	// 时间
	private String time_;

	// 是否选中
	private boolean isSelect_;

	/**
	 * cust_id lacks the trailing underscore the other fields use, so any mapping keyed on field
	 * names must use that exact name.
	 */
	public String getCust_id() {
		return cust_id;
	}

	public void setCust_id(String cust_id) {
		this.cust_id = cust_id;
	}

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public String getZongji_() {
		return zongji_;
	}

	public void setZongji_(String zongji_) {
		this.zongji_ = zongji_;
	}

	public String getName_() {
		return name_;
	}

	public void setName_(String name_) {
		this.name_ = name_;
	}

	public String getCode_() {
		return code_;
	}

	public void setCode_(String code_) {
		this.code_ = code_;
	}

	public String getSuper_name_() {
		return super_name_;
	}

	public void setSuper_name_(String super_name_) {
		this.super_name_ = super_name_;
	}

	public String getSuper_coder_() {
		return super_coder_;
	}

	public void setSuper_coder_(String super_coder_) {
		this.super_coder_ = super_coder_;
	}

	/**
	 * An int, so an area whose sort number was never set reads 0 rather than null.
	 */
	public int getSort_num_() {
		return sort_num_;
	}

	public void setSort_num_(int sort_num_) {
		this.sort_num_ = sort_num_;
	}

	public String getLevel_code_() {
		return level_code_;
	}

	public void setLevel_code_(String level_code_) {
		this.level_code_ = level_code_;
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
