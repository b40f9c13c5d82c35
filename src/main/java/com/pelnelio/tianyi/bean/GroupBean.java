/*
 * Holds a department's selection flag, name and member count.
 */
package com.pelnelio.tianyi.bean;

public class GroupBean {
	public boolean isSelected;//是否选中
	public String dName;  //部门名
	public int count;   //部门人数
	
	/**
	 * Equality looks only at dName; isSelected and count are ignored.
	 */
	public boolean equals(Object o){
		GroupBean gb =(GroupBean) o;
		return this.dName.equals(gb.dName);
	}
}
