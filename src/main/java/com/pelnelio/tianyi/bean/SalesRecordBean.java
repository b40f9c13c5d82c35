package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 本地缓存的销量上报
 */
public class SalesRecordBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String className;
	private String custId;
	private String custName;
	private String goodsName;
	private String isPost;
	private String num;
	private String num2;
	private String recordId;
	private String remark;
	private String shangbaoType;
	private String unitOne;
	private String unitTwo;
	private String unitType;
	private String visitId;
	private String standard;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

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

	public String getIsPost() {
		return isPost;
	}

	public void setIsPost(String isPost) {
		this.isPost = isPost;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getNum2() {
		return num2;
	}

	public void setNum2(String num2) {
		this.num2 = num2;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getShangbaoType() {
		return shangbaoType;
	}

	public void setShangbaoType(String shangbaoType) {
		this.shangbaoType = shangbaoType;
	}

	public String getUnitOne() {
		return unitOne;
	}

	public void setUnitOne(String unitOne) {
		this.unitOne = unitOne;
	}

	public String getUnitTwo() {
		return unitTwo;
	}

	public void setUnitTwo(String unitTwo) {
		this.unitTwo = unitTwo;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}
}
