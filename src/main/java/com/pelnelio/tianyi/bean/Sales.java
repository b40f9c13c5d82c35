package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 销量缓存中的一条销量
 */
public class Sales implements Serializable {

	private static final long serialVersionUID = 1L;

	private String note;
	private String num;
	private String num2;
	private String type;
	private String unit;
	private String unit2;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit2() {
		return unit2;
	}

	public void setUnit2(String unit2) {
		this.unit2 = unit2;
	}
}
