/*
 * Describes one organization unit with its name, code, super_name_ and super_coder_, level, sort
 * number and user count, plus checkedState_ and checkedNumber_ selection state. Equality and
 * hashing look only at code_, so two instances with the same code act as one in sets and maps even
 * when their other fields differ. Natural order sorts by sort_num_.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

public class OrganizeBean implements Serializable,Comparable<OrganizeBean> {
	private static final long serialVersionUID = 1L;

	private int checkedNumber_;//已选人员已选中的人数
	
	public int getCheckedNumber_() {
		return checkedNumber_;
	}
	public void setCheckedNumber_(int checkedNumber_) {
		this.checkedNumber_ = checkedNumber_;
	}

	/**
	 * The setter accepts any int; only 0 and 1 carry the meanings noted.
	 */
	private int isUpload_;//0没提交，1已提交

	
	public int getIsUpload_() {
		return isUpload_;
	}
	public void setIsUpload_(int isUpload_) {
		this.isUpload_ = isUpload_;
	}
	private String zongji_;//部门管理
    
    public String getZongji_() {
		return zongji_;
	}
	public void setZongji_(String zongji_) {
		this.zongji_ = zongji_;
	}
	private String name_;
    private String super_name_;
    private String super_coder_;
    private String code_;
    private int level_;
    private int sort_num_;
    private String time_;
    private String remark_;
    /**
     * Defaults to noChecked_, so a freshly built unit is unchecked until setCheckedState_ changes
     * it.
     */
    private CheckedStateEnum checkedState_ = CheckedStateEnum.noChecked_;
    private int userCount_;
    
    private int isHasGroup_;
    
	public String getName_() {
		return name_;
	}
	public void setName_(String name_) {
		this.name_ = name_;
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
	public String getCode_() {
		return code_;
	}
	public void setCode_(String code_) {
		this.code_ = code_;
	}
	public int getLevel_() {
		return level_;
	}
	public void setLevel_(int level_) {
		this.level_ = level_;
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
	public CheckedStateEnum getCheckedState_() {
		return checkedState_;
	}
	public void setCheckedState_(CheckedStateEnum checkedState_) {
		this.checkedState_ = checkedState_;
	}
	public int getUserCount_() {
		return userCount_;
	}
	public void setUserCount_(int userCount_) {
		this.userCount_ = userCount_;
	}
	
	/**
	 * Mixes only code_ into the usual 31-based formula: a null code gives 31, otherwise 31 plus
	 * code_.hashCode(), which keeps it consistent with equals.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((code_ == null) ? 0 : code_.hashCode());
		return result;
	}
	/**
	 * An exact class match is required, so a subclass instance never equals an OrganizeBean; two
	 * null codes count as equal.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OrganizeBean other = (OrganizeBean) obj;
		if (code_ == null) {
			if (other.code_ != null)
				return false;
		} else if (!code_.equals(other.code_))
			return false;
		return true;
	}
	public int getIsHasGroup_() {
		return isHasGroup_;
	}
	public void setIsHasGroup_(int isHasGroup_) {
		this.isHasGroup_ = isHasGroup_;
	}
	
	private int type_;
	public int getType_() {
		return type_;
	}
	public void setType_(int type_) {
		this.type_ = type_;
	}
	
	/**
	 * Returns the sort_num_ difference: 3 against 5 gives -2, so lower sort numbers come first in
	 * an ascending sort.
	 */
	@Override
	public int compareTo(OrganizeBean ob) {
		return this.sort_num_-ob.sort_num_;
	}

}
