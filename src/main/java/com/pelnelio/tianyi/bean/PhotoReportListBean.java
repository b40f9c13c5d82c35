/*
 * Groups report records under one date string with a hide flag. The flag defaults to false. The
 * ArrayList reference is stored and returned as given and stays null until setReportlistBean_ is
 * called.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoReportListBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String riqi_;
	private boolean isHide_;
	
	private ArrayList<PhotoReportBean> reportlistBean_;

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

	public ArrayList<PhotoReportBean> getReportlistBean_() {
		return reportlistBean_;
	}

	public void setReportlistBean_(ArrayList<PhotoReportBean> reportlistBean_) {
		this.reportlistBean_ = reportlistBean_;
	}
	
	
}
