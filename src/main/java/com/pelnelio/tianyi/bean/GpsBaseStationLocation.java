package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 缓存的GPS/基站定位
 */
public class GpsBaseStationLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cid;
	private int lac;
	private String latitude;
	private String longitude;
	private int mnc;
	private String stime;
	private int id;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getLac() {
		return lac;
	}

	public void setLac(int lac) {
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

	public int getMnc() {
		return mnc;
	}

	public void setMnc(int mnc) {
		this.mnc = mnc;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public void setId(int id) {
		this.id = id;
	}
}
