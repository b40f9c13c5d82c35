package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 轨迹点（经纬度）
 */
public class JingWeiDu implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	// 经度
	private double jingdu;
	private String position;
	private String type;
	// 纬度
	private double weidu;

	/**
	 * @param jingdu 经度（longitude）
	 * @param weidu 纬度（latitude）
	 */
	public JingWeiDu(double jingdu, double weidu) {
		this.jingdu = jingdu;
		this.weidu = weidu;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public double getJingdu() {
		return jingdu;
	}

	public void setJingdu(double jingdu) {
		this.jingdu = jingdu;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getWeidu() {
		return weidu;
	}

	public void setWeidu(double weidu) {
		this.weidu = weidu;
	}
}
