/*
 * Groups WorkDailyBean entries under one date string with a hide flag that defaults to false. The
 * list stays null until set, and it is returned as the same ArrayList reference.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkDailyAdapterBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String riqi_;
	private boolean isHide_;
	private ArrayList<WorkDailyBean> list;
	public String getRiqi_() {
		return riqi_;
	}
	public void setRiqi_(String riqi_) {
		this.riqi_ = riqi_;
	}
	public boolean isHide_() {
		return isHide_;
	}
	public void setHide_(boolean isHide_) {
		this.isHide_ = isHide_;
	}
	public ArrayList<WorkDailyBean> getList() {
		return list;
	}
	public void setList(ArrayList<WorkDailyBean> list) {
		this.list = list;
	}

	

}
