/*
 * A Serializable holder that carries a list of PushInfoBean inside an Intent bundle, which
 * PushDailogActivity reads under "beanList".
 */
package com.pelnelio.tianyi.push;

import com.pelnelio.tianyiguanjia.PushInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushMsgBundleData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<PushInfoBean> list = new ArrayList<PushInfoBean>();

	public List<PushInfoBean> getList() {
		return list;
	}

	public void setList(List<PushInfoBean> list) {
		this.list = list;
	}
}
