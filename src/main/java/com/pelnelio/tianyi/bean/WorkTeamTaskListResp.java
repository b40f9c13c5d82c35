package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 工作组任务列表返回
 */
public class WorkTeamTaskListResp implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<WorkTeamTaskBean> list_;
	private ResultBean resultBean;

	public ArrayList<WorkTeamTaskBean> getList_() {
		return list_;
	}

	public void setList_(ArrayList<WorkTeamTaskBean> list_) {
		this.list_ = list_;
	}

	public ResultBean getResultBean() {
		return resultBean;
	}

	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}
}
