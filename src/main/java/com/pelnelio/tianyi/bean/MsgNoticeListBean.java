/*
 * Holds one page of MsgNotice entries together with a hasNextPage_ string, both set and read
 * through plain accessors.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.List;

public class MsgNoticeListBean implements Serializable{

	private static final long serialVersionUID = 22222342342L;
	
	private List<MsgNotice> noticeList_;
	/**
	 * A String rather than a boolean; its text is stored as given and not interpreted here.
	 */
	private String hasNextPage_;

	public MsgNoticeListBean() {
		super();
	}
	public List<MsgNotice> getNoticeList_() {
		return noticeList_;
	}
	public void setNoticeList_(List<MsgNotice> noticeList_) {
		this.noticeList_ = noticeList_;
	}
	public String getHasNextPage_() {
		return hasNextPage_;
	}
	public void setHasNextPage_(String hasNextPage_) {
		this.hasNextPage_ = hasNextPage_;
	}

}
