/*
 * Holds one vendor's details as public strings, each null until filled: id, name, logo download
 * address, street address, phone and website.
 */
package com.pelnelio.aishijie.bean;

import java.io.Serializable;

/**
 * 类功能描述：介绍厂商相关信息
 */
public class EnterpriseBean extends Bean implements Serializable {
	private static final long serialVersionUID = 1795129047576085512L;

	public String id_ = null; // 厂商id
	public String name_ = null; // 厂商名称
	public String logo_ = null; // logo下载地址
	public String addr_ = null; // 厂商地址
	public String tel_ = null; // 厂商电话
	public String home_ = null; // 厂商官网
}
