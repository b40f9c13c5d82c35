/*
 * Wraps a result bean, an agenda list and a list of customer visit state beans as one serializable
 * response. Each setter stores the reference it is given and each getter hands back that same
 * list, so edits made through a getter change the bean's contents.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查询日程,线路的返回bean
 */
public class AgendaListResp implements Serializable{

	private static final long serialVersionUID = 1L;
	/***
	 * 返回到结果
	 */
	private ResultBean resultBean;
	/***
	 * 日程列表
	 */
	private ArrayList<AgendaBean> agendaBeanList;
	/***
	 * 线路列表
	 */
	private ArrayList<CustVisitStateBean> custVisitStateBeanList;
	public ArrayList<CustVisitStateBean> getCustVisitStateBeanList() {
		return custVisitStateBeanList;
	}
	public void setCustVisitStateBeanList(
			ArrayList<CustVisitStateBean> custVisitStateBeanList) {
		this.custVisitStateBeanList = custVisitStateBeanList;
	}
	public ResultBean getResultBean() {
		return resultBean;
	}
	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}
	public ArrayList<AgendaBean> getAgendaBeanList() {
		return agendaBeanList;
	}
	public void setAgendaBeanList(ArrayList<AgendaBean> agendaBeanList) {
		this.agendaBeanList = agendaBeanList;
	}
	
	
	
}
