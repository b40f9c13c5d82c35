package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 定位日志
 */
public class StructLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cid;
	private String condition;
	private String isMoNi;
	private String lac;
	private String latitude;
	private String longitude;
	private String mnc;
	private String pattern;
	private String runGps;
	private String time;
	private String id;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getIsMoNi() {
		return isMoNi;
	}

	public void setIsMoNi(String isMoNi) {
		this.isMoNi = isMoNi;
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

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getRunGps() {
		return runGps;
	}

	public void setRunGps(String runGps) {
		this.runGps = runGps;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setId(String id) {
		this.id = id;
	}
}
