/*
 * Pairs a ResultBean status with a list of WorkDailyTemplate entries. Both stay null until set,
 * and the list is returned as the stored reference.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkDailyTemplateResp implements Serializable {

	private static final long serialVersionUID = 1L;

	private ResultBean resultBean;
	private ArrayList<WorkDailyTemplate> list;

	public ResultBean getResultBean() {
		return resultBean;
	}

	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}

	public ArrayList<WorkDailyTemplate> getList() {
		return list;
	}

	public void setList(ArrayList<WorkDailyTemplate> list) {
		this.list = list;
	}

	
}
