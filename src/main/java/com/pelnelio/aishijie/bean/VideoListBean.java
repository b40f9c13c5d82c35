/*
 * Wraps one response for a video list screen: a ResultBean status, a list of classification
 * entries, a list of videos, a link string and a cache flag. The constructor nulls both lists and
 * clears the flag, so callers must null-check the lists before use. The getters return the stored
 * lists themselves, so changes made through them change this bean.
 */
package com.pelnelio.aishijie.bean;

import java.util.ArrayList;

/**
 * 类功能描述：子视频列表bean
 */
public class VideoListBean extends Bean {
	private static final long serialVersionUID = -3916226017205872861L;

	public ResultBean getResult_() {
		return result_;
	}

	public void setResult_(ResultBean result_) {
		this.result_ = result_;
	}

	public VideoListBean() {
		listClassify_ = null;
		videoList_ = null;
		isCache_ = false;
	}

	public ArrayList<VideoListClassifyBean> getListClassify_() {
		return listClassify_;
	}

	public ArrayList<VideoBean> getVideoList_() {
		return videoList_;
	}

	public void setListClassify_(ArrayList<VideoListClassifyBean> listClassify_) {
		this.listClassify_ = listClassify_;
	}

	public void setVideoList_(ArrayList<VideoBean> videoList_) {
		this.videoList_ = videoList_;
	}

	public String getLink_() {
		return link_;
	}

	public void setLink_(String link_) {
		this.link_ = link_;
	}

	private ResultBean result_;
	private ArrayList<VideoListClassifyBean> listClassify_; // 分类列表
	private ArrayList<VideoBean> videoList_; // 视频列表
	private String link_;

	public boolean isCache_() {
		return isCache_;
	}

	public void setCache_(boolean isCache_) {
		this.isCache_ = isCache_;
	}

	private boolean isCache_; // 判断是否缓存
}
