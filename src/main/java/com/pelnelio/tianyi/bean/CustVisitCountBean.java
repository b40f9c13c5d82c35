package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 拜访统计的一条拜访记录
 */
public class CustVisitCountBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String area;
	private String feedback;
	private ArrayList<ItemContentBean> itemContentList;
	private String lat;
	private String location;
	private String lot;
	private String member;
	private String member_phone;
	private String name;
	private String outtime;
	private String pattern;
	private ArrayList<SalesCountBean> salesCountsList;
	private String state;
	private String uploadtime;
	private String flowid;
	private String id;
	private String intime;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public ArrayList<ItemContentBean> getItemContentList() {
		return itemContentList;
	}

	public void setItemContentList(ArrayList<ItemContentBean> itemContentList) {
		this.itemContentList = itemContentList;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLot() {
		return lot;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getMember_phone() {
		return member_phone;
	}

	public void setMember_phone(String member_phone) {
		this.member_phone = member_phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOuttime() {
		return outtime;
	}

	public void setOuttime(String outtime) {
		this.outtime = outtime;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public ArrayList<SalesCountBean> getSalesCountsList() {
		return salesCountsList;
	}

	public void setSalesCountsList(ArrayList<SalesCountBean> salesCountsList) {
		this.salesCountsList = salesCountsList;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUploadtime() {
		return uploadtime;
	}

	public void setUploadtime(String uploadtime) {
		this.uploadtime = uploadtime;
	}

	public void setFlowid(String flowid) {
		this.flowid = flowid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIntime(String intime) {
		this.intime = intime;
	}
}
