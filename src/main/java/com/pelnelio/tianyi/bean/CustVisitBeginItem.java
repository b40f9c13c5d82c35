package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 客户拜访流程的步骤项
 */
public class CustVisitBeginItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String hint;
	private String itemcontent;
	private String itemimage;
	private String itemname;
	private String itemstate;
	private int video_length;
	private String itemremark;

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getItemcontent() {
		return itemcontent;
	}

	public void setItemcontent(String itemcontent) {
		this.itemcontent = itemcontent;
	}

	public String getItemimage() {
		return itemimage;
	}

	public void setItemimage(String itemimage) {
		this.itemimage = itemimage;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getItemstate() {
		return itemstate;
	}

	public void setItemstate(String itemstate) {
		this.itemstate = itemstate;
	}

	public int getVideo_length() {
		return video_length;
	}

	public void setVideo_length(int video_length) {
		this.video_length = video_length;
	}

	public void setItemremark(String itemremark) {
		this.itemremark = itemremark;
	}
}
