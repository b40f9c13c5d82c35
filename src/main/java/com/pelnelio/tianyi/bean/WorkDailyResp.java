/*
 * Carries a ResultBean status, a list of WorkDailyBean entries, and a list of QueryOrgRecordBean
 * entries. All three are null until set.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkDailyResp implements Serializable {

	private static final long serialVersionUID = 1L;
	private ResultBean resultBean;
	private ArrayList<WorkDailyBean> list;
	/**
	 * Declared as List rather than ArrayList, so any List implementation is accepted and returned
	 * unchanged.
	 */
	private List<QueryOrgRecordBean> queryOrgRecordList;

	public List<QueryOrgRecordBean> getQueryOrgRecordList() {
		return queryOrgRecordList;
	}

	public void setQueryOrgRecordList(List<QueryOrgRecordBean> queryOrgRecordList) {
		this.queryOrgRecordList = queryOrgRecordList;
	}

	public ResultBean getResultBean() {
		return resultBean;
	}

	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}

	public ArrayList<WorkDailyBean> getList() {
		return list;
	}

	public void setList(ArrayList<WorkDailyBean> list) {
		this.list = list;
	}
}
