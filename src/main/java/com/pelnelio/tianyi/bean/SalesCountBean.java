/*
 * Holds one sales line linked to a visit ID: sell type, two quantities, goods type and name,
 * remark, and two unit names, all as strings. Setters store values unchanged, so quantities are
 * never parsed or range-checked here and null passes through.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

public class SalesCountBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String visit_id;
	private String sell_type;
	/**
	 * A quantity kept as text. A caller must parse it, for example "12" to 12, and handle values
	 * that are empty or not numeric.
	 */
	private String amount;//铺货数量
	/**
	 * A second quantity held the same way as amount. No code in this class links it to either unit
	 * field.
	 */
	private String amount2;
	private String goods_type; //商品类型
	private String goods_class;//商品名称
	private String remark; //备注
	private String unit_type; //单位
	private String unit_type_second; //第二单位
	public String getAmount2() {
		return amount2;
	}
	public void setAmount2(String amount2) {
		this.amount2 = amount2;
	}
	public String getUnit_type_second() {
		return unit_type_second;
	}
	public void setUnit_type_second(String unit_type_second) {
		this.unit_type_second = unit_type_second;
	}
	public String getVisit_id() {
		return visit_id;
	}
	public void setVisit_id(String visit_id) {
		this.visit_id = visit_id;
	}
	public String getSell_type() {
		return sell_type;
	}
	public void setSell_type(String sell_type) {
		this.sell_type = sell_type;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getGoods_type() {
		return goods_type;
	}
	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}
	public String getGoods_class() {
		return goods_class;
	}
	public void setGoods_class(String goods_class) {
		this.goods_class = goods_class;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getUnit_type() {
		return unit_type;
	}
	public void setUnit_type(String unit_type) {
		this.unit_type = unit_type;
	}
}
