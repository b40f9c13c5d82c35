package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 成员的定位点
 */
public class MemberLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lat;
	private String location_name;
	private String lot;
	private String pattern;
	private String time;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLocation_name() {
		return location_name;
	}

	public void setLocation_name(String location_name) {
		this.location_name = location_name;
	}

	public String getLot() {
		return lot;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
