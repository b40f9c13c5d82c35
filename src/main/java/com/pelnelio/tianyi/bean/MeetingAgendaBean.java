package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 会议议程
 */
public class MeetingAgendaBean implements Serializable, Comparable<MeetingAgendaBean> {

	private static final long serialVersionUID = 1L;

	private String etime;
	private String meetingAgendaId;
	private String note;
	private String signState;
	private String stime;
	private String title;
	private boolean signIn;
	private String state;

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getMeetingAgendaId() {
		return meetingAgendaId;
	}

	public void setMeetingAgendaId(String meetingAgendaId) {
		this.meetingAgendaId = meetingAgendaId;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getSignState() {
		return signState;
	}

	public void setSignState(String signState) {
		this.signState = signState;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSignIn() {
		return signIn;
	}

	public void setSignIn(boolean signIn) {
		this.signIn = signIn;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * 按开始时间（再按结束时间）排序。时间格式为"yyyy-MM-dd HH:mm"，按字符串比较即按时间先后。
	 */
	@Override
	public int compareTo(MeetingAgendaBean another) {
		int ret = compareTime(stime, another.stime);
		if (ret == 0) {
			ret = compareTime(etime, another.etime);
		}
		return ret;
	}

	private static int compareTime(String t1, String t2) {
		return (t1 == null ? "" : t1).compareTo(t2 == null ? "" : t2);
	}
}
