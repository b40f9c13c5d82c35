package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 商品上报状态
 */
public class ShangBaoStateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String custName;
	private String goodsName;
	private String salesType;
	private String state;
	private String id;

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getSalesType() {
		return salesType;
	}

	public void setSalesType(String salesType) {
		this.salesType = salesType;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setId(String id) {
		this.id = id;
	}
}
