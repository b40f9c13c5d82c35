package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 工作组任务进度返回
 */
public class WorkTeamTaskResp implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<WorkTeamTaskInfo> list;
	private ResultBean resultBean;

	public ArrayList<WorkTeamTaskInfo> getList() {
		return list;
	}

	public void setList(ArrayList<WorkTeamTaskInfo> list) {
		this.list = list;
	}

	public ResultBean getResultBean() {
		return resultBean;
	}

	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}
}
