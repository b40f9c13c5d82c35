package com.pelnelio.aishijie.bean;

/**
 * 类功能描述：分类视频细节
 */
public class VideoClassBean {
	public String className_;
	public int iconId_;
	/**
	 * Starts at 0; the text fields stay null and iconId_ stays 0 until they are assigned.
	 */
	public int videoCount_ = 0;
	public String link_;
	public String logoPath_;
}
