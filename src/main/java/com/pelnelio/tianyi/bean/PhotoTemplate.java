/*
 * Describes one report template through identifying strings, GPS, reply and order flags, and photo
 * and video limits. Setters store values unchanged, so nothing here stops a negative photo count
 * or video length.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

public class PhotoTemplate implements Serializable {

	private static final long serialVersionUID = 1695464L;

	private String id_;
	private String zongji_;
	private String title_;
	private String type_;
	private String content_;
	/**
	 * Each boolean flag starts false until its setter runs.
	 */
	private boolean isGPS_;
	private boolean isReplay_;
	/**
	 * Both limits default to 0 when never set, which under the rule in these comments means an
	 * unfilled template allows neither photos nor video.
	 */
	private int photo_num_;// 照片数量 0 不能上报照片 大于零 可以拍摄数量
	private int video_length_;// 视频长度 0 不能上报视频 大于零 可以拍摄视频时长
	private boolean isSendOrder_;

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public String getZongji_() {
		return zongji_;
	}

	public void setZongji_(String zongji_) {
		this.zongji_ = zongji_;
	}

	public String getTitle_() {
		return title_;
	}

	public void setTitle_(String title_) {
		this.title_ = title_;
	}

	public String getType_() {
		return type_;
	}

	public void setType_(String type_) {
		this.type_ = type_;
	}

	public String getContent_() {
		return content_;
	}

	public void setContent_(String content_) {
		this.content_ = content_;
	}

	public boolean isGPS_() {
		return isGPS_;
	}

	public void setGPS_(boolean isGPS_) {
		this.isGPS_ = isGPS_;
	}

	public boolean isReplay_() {
		return isReplay_;
	}

	public void setReplay_(boolean isReplay_) {
		this.isReplay_ = isReplay_;
	}

	public int getPhoto_num_() {
		return photo_num_;
	}

	public void setPhoto_num_(int photo_num_) {
		this.photo_num_ = photo_num_;
	}

	public int getVideo_length_() {
		return video_length_;
	}

	public void setVideo_length_(int video_length_) {
		this.video_length_ = video_length_;
	}

	/**
	 * The accessor is named isSendOrder_ in the singular, while PhotoReportBean uses
	 * isSendOrders_, so mapping code must use each class's own name.
	 */
	public boolean isSendOrder_() {
		return isSendOrder_;
	}

	public void setSendOrder_(boolean isSendOrder_) {
		this.isSendOrder_ = isSendOrder_;
	}

}
