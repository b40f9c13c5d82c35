package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 客户经营范围
 */
public class CustBusinessScope implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goodIds_;
	private String goodNames_;
	private String id_;
	private String name_;
	private String zongji_;

	public String getGoodIds_() {
		return goodIds_;
	}

	public void setGoodIds_(String goodIds_) {
		this.goodIds_ = goodIds_;
	}

	public String getGoodNames_() {
		return goodNames_;
	}

	public void setGoodNames_(String goodNames_) {
		this.goodNames_ = goodNames_;
	}

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public String getName_() {
		return name_;
	}

	public void setName_(String name_) {
		this.name_ = name_;
	}

	public String getZongji_() {
		return zongji_;
	}

	public void setZongji_(String zongji_) {
		this.zongji_ = zongji_;
	}
}
