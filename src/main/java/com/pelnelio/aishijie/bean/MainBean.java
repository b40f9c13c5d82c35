/*
 * Gathers the main screen's data in three lists, recommended videos, columns and notices, each
 * null until assigned.
 */
package com.pelnelio.aishijie.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类功能描述：Main信息
 */
public class MainBean extends Bean implements Serializable {
	private static final long serialVersionUID = 9167650317155008330L;
	public ArrayList<VideoBean> recommendVideoList_ = null;
	public ArrayList<ColumnBean> columnList_ = null;
	public ArrayList<NoticeBean> noticesList_ = null;
}
