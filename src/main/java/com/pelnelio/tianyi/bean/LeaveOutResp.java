/*
 * Holds one leave-out response: a ResultBean outcome plus a LeaveOutBean list, set and read
 * through plain accessors.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaveOutResp implements Serializable{

	private static final long serialVersionUID = 1L;
	
	 private ResultBean resultBean;
	 
	 /**
	  * Null until setList runs; the given list is stored by reference.
	  */
	 private ArrayList<LeaveOutBean> list;


	public LeaveOutResp() {
		super();
	}

	public ResultBean getResultBean() {
		return resultBean;
	}

	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}

	public ArrayList<LeaveOutBean> getList() {
		return list;
	}

	public void setList(ArrayList<LeaveOutBean> list) {
		this.list = list;
	}


}
