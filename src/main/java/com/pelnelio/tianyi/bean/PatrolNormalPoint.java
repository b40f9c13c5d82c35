package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 巡检点记录
 */
public class PatrolNormalPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String id;
	private String image;
	private String lat;
	private String lot;
	private String name;
	private String phone;
	private String point_name;
	private String receiver_phone;
	private String state;
	private String time;
	private String loc;
	private String receiver;
	private String type;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLot() {
		return lot;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPoint_name() {
		return point_name;
	}

	public void setPoint_name(String point_name) {
		this.point_name = point_name;
	}

	public String getReceiver_phone() {
		return receiver_phone;
	}

	public void setReceiver_phone(String receiver_phone) {
		this.receiver_phone = receiver_phone;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setType(String type) {
		this.type = type;
	}
}
