/*
 * Bundles a list of report records with a ResultBean status and a list of QueryOrgRecordBean
 * entries. Each field is null until its setter runs. Getters return the stored list references
 * themselves, so a caller's edits change this object.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.List;

public class PhotoReportBeanList implements Serializable {

	private static final long serialVersionUID = 1121L;

	private List<PhotoReportBean> list_;
	
	private ResultBean result_;
	
	private List<QueryOrgRecordBean> queryOrgRecordList;

	public List<QueryOrgRecordBean> getQueryOrgRecordList() {
		return queryOrgRecordList;
	}

	public void setQueryOrgRecordList(List<QueryOrgRecordBean> queryOrgRecordList) {
		this.queryOrgRecordList = queryOrgRecordList;
	}

	public List<PhotoReportBean> getList_() {
		return list_;
	}

	public void setList_(List<PhotoReportBean> list_) {
		this.list_ = list_;
	}

	public ResultBean getResult_() {
		return result_;
	}

	public void setResult_(ResultBean result_) {
		this.result_ = result_;
	}

}
