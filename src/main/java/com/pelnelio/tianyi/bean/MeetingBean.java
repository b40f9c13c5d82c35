package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会议
 */
public class MeetingBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private String etime;
	private String feedTime;
	private String feedback;
	private String lat;
	private String lot;
	private String manager;
	private ArrayList<String> meeting_datas;
	private String meeting_id;
	private String meeting_title;
	private String phone;
	private String publisher;
	private String state;
	private String stime;
	private boolean join;
	private boolean party;
	private String note;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getFeedTime() {
		return feedTime;
	}

	public void setFeedTime(String feedTime) {
		this.feedTime = feedTime;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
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

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public ArrayList<String> getMeeting_datas() {
		return meeting_datas;
	}

	public void setMeeting_datas(ArrayList<String> meeting_datas) {
		this.meeting_datas = meeting_datas;
	}

	public String getMeeting_id() {
		return meeting_id;
	}

	public void setMeeting_id(String meeting_id) {
		this.meeting_id = meeting_id;
	}

	public String getMeeting_title() {
		return meeting_title;
	}

	public void setMeeting_title(String meeting_title) {
		this.meeting_title = meeting_title;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public boolean isJoin() {
		return join;
	}

	public void setJoin(boolean join) {
		this.join = join;
	}

	public boolean isParty() {
		return party;
	}

	public void setParty(boolean party) {
		this.party = party;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
