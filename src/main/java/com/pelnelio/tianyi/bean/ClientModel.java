/*
 * Holds one display entry with a name, an int image value, a customer name, a visibility flag, a
 * sort number and a rule module name, all public and also exposed through accessors.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

public class ClientModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;

	public int image;

	public String cust_name;

	public boolean isShow;
	public int sortNum;
	public String ruleModuleName;

	/**
	 * Leaves every field at its default (null, 0 or false) so it can be filled through setters.
	 */
	public ClientModel() {
	}

	/**
	 * name and cust_name are both Strings, in positions 1 and 3, so swapping them still compiles;
	 * new ClientModel("a", 0, "b", true, 1, "c") sets name to a and cust_name to b.
	 */
	public ClientModel(String name, int image, String cust_name, boolean isShow,int sortNum,String ruleModuleName) {
		this.name = name;
		this.image = image;
		this.cust_name = cust_name;
		this.isShow = isShow;
		this.sortNum=sortNum;
		this.ruleModuleName=ruleModuleName;
	}

	

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public String getRuleModuleName() {
		return ruleModuleName;
	}

	public void setRuleModuleName(String ruleModuleName) {
		this.ruleModuleName = ruleModuleName;
	}

	public String getCust_name() {
		return cust_name;
	}

	public void setCust_name(String cust_name) {
		this.cust_name = cust_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}
 
	

	

}
