/*
 * One broadcast notice: text, target URL and HTML, all starting empty.
 */
package com.pelnelio.aishijie.bean;

/**
 * 类功能描述：广播信息
 */
public class NoticeBean extends Bean {
	public String content_ = ""; // 内容
	public String url_ = ""; // 跳转地址
	public String html_ = "";
}
