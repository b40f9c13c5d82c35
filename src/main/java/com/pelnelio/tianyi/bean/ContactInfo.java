package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 联系人
 */
public class ContactInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 姓名
	public String xingming;
	public String phone;
	public String letter;
	public String type;
	public String id;
	public String organizeName;
	// "" until set: PersonnelAdapter measures it for every row, also for the phone's own contacts, which have none
	public String job = "";
	private String company;
	private String email;
	private String fixed_phone;
	private String groups;
	private String locPoperty_;
	private String organizeCode_;
	private String pinyin;
	private String shortnum;
	private int sort_num;
	private String work_phone;
	private boolean selected;
	private String isBaseLocation;
	private String isGPSLocation;
	private String location_mode;

	public String getXingming() {
		return xingming;
	}

	public void setXingming(String xingming) {
		this.xingming = xingming;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrganizeName() {
		return organizeName;
	}

	public void setOrganizeName(String organizeName) {
		this.organizeName = organizeName;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFixed_phone() {
		return fixed_phone;
	}

	public void setFixed_phone(String fixed_phone) {
		this.fixed_phone = fixed_phone;
	}

	public String getGroups() {
		return groups;
	}

	public void setGroups(String groups) {
		this.groups = groups;
	}

	public String getLocPoperty_() {
		return locPoperty_;
	}

	public void setLocPoperty_(String locPoperty_) {
		this.locPoperty_ = locPoperty_;
	}

	public String getOrganizeCode_() {
		return organizeCode_;
	}

	public void setOrganizeCode_(String organizeCode_) {
		this.organizeCode_ = organizeCode_;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getShortnum() {
		return shortnum;
	}

	public void setShortnum(String shortnum) {
		this.shortnum = shortnum;
	}

	public int getSort_num() {
		return sort_num;
	}

	public void setSort_num(int sort_num) {
		this.sort_num = sort_num;
	}

	public String getWork_phone() {
		return work_phone;
	}

	public void setWork_phone(String work_phone) {
		this.work_phone = work_phone;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setIsBaseLocation(String isBaseLocation) {
		this.isBaseLocation = isBaseLocation;
	}

	public void setIsGPSLocation(String isGPSLocation) {
		this.isGPSLocation = isGPSLocation;
	}

	public void setLocation_mode(String location_mode) {
		this.location_mode = location_mode;
	}
}
