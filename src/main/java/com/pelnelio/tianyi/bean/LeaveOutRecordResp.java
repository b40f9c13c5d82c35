/*
 * Holds one leave-out record response: a ResultBean outcome plus a LeaveOutRecordBean list, set
 * and read through plain accessors.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaveOutRecordResp implements Serializable{
	private static final long serialVersionUID = 1L;

	 private ResultBean resultBean;
	 
	 /**
	  * Null until setList runs; the given list is stored by reference.
	  */
	 private ArrayList<LeaveOutRecordBean> list;


	public LeaveOutRecordResp() {
		super();
	}

	public ResultBean getResultBean() {
		return resultBean;
	}

	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}

	public ArrayList<LeaveOutRecordBean> getList() {
		return list;
	}

	public void setList(ArrayList<LeaveOutRecordBean> list) {
		this.list = list;
	}


}
