/*
 * Pairs a result bean with one ArrayList that holds goods and class entries together as
 * CustGoodsAndClass items; both fields are null until set.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取客户商品和客户业务类别的返回
 * 
 */
public class CustGoodsAndClassResp implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 结果
	 */
	private ResultBean resultBean;

	/**
	 * 商品和类别列表
	 */
	private ArrayList<CustGoodsAndClass> goodsInfoClassList;

	public ResultBean getResultBean() {
		return resultBean;
	}

	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}

	public ArrayList<CustGoodsAndClass> getGoodsInfoClassList() {
		return goodsInfoClassList;
	}

	/**
	 * Stores the given list itself, so later changes to the caller's list show through this bean.
	 */
	public void setGoodsInfoClassList(
			ArrayList<CustGoodsAndClass> goodsInfoClassList) {
		this.goodsInfoClassList = goodsInfoClassList;
	}

}
