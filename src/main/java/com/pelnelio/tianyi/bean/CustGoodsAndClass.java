package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 客户商品
 */
public class CustGoodsAndClass implements Serializable {

	private static final long serialVersionUID = 1L;

	private String barcode;
	private String category_code;
	private String category_name;
	private String code;
	private String id;
	private String imgUrl;
	private String name;
	private String standard;
	private String transform;
	private String unit;
	private String unit2;

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setCategory_code(String category_code) {
		this.category_code = category_code;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public void setTransform(String transform) {
		this.transform = transform;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUnit2(String unit2) {
		this.unit2 = unit2;
	}
}
