/*
 * Holds three unread counters as ints. Each is 0 until set, and the setters accept any int,
 * including negatives.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

public class UnReadBean implements Serializable{
	private static final long serialVersionUID = -3214306024564346314L;
	private int tsxxNum_;
	private int workNoticeNum_;
	private int msgNoticeNum_;
	public int getTsxxNum_() {
		return tsxxNum_;
	}
	public void setTsxxNum_(int tsxxNum_) {
		this.tsxxNum_ = tsxxNum_;
	}
	public int getWorkNoticeNum_() {
		return workNoticeNum_;
	}
	public void setWorkNoticeNum_(int workNoticeNum_) {
		this.workNoticeNum_ = workNoticeNum_;
	}
	public int getMsgNoticeNum_() {
		return msgNoticeNum_;
	}
	public void setMsgNoticeNum_(int msgNoticeNum_) {
		this.msgNoticeNum_ = msgNoticeNum_;
	}
}
