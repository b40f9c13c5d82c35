/*
 * Public fields describing a version offered by the server. verCode, size and forceUpVersionCode
 * default to 0, and nothing here compares them.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

// 服务器版本信息类
public class VersionInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String date;
	public String name;
	public int verCode;
	public String url;
	public String feature;
	public int size;
	public int forceUpVersionCode; // 强制升级版本号
}
