/*
 * One traffic record for a phone and SIM at a given time, with download and upload amounts kept as
 * longs.
 */
package com.pelnelio.aishijie.bean;

import java.io.Serializable;

/**
 * 类功能描述：流量记录
 */
public class TrafficBean implements Serializable {
	private static final long serialVersionUID = -1229989370222773610L;
	public int id_;
	public String time_; // 时间
	public String phone_; // 电话
	public String imsi_; // sim唯一
	public long downFlow_;
	public long upFlow_;
}
