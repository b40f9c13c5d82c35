package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 当前位置信息（定位模式、经纬度、描述、基站）
 */
public class LocationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cid;
	// 位置描述
	private String describe;
	private String lac;
	private String latitude;
	private String longitude;
	private String mnc;
	// 定位模式
	private String moshi;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getLac() {
		return lac;
	}

	public void setLac(String lac) {
		this.lac = lac;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public String getMoshi() {
		return moshi;
	}

	public void setMoshi(String moshi) {
		this.moshi = moshi;
	}
}
