/*
 * Holds one address-book contact; its string fields start as empty strings rather than null, so
 * unset fields read as empty text.
 */
package com.pelnelio.aishijie.bean;

import java.io.Serializable;

/** 
 * 类功能描述：本地通讯录联系人Bean
 */
public class LocalContactBean extends Bean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int id_;
	public String name_ = "";
	public String phone_ = "";
	public String conid_ = ""; // 联系人内部id
	public String letter_ = "";
}
