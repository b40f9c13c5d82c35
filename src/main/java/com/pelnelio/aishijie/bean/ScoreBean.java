/*
 * Lists the points given for sharing, uploading a video and registering, each kept as a string.
 */
package com.pelnelio.aishijie.bean;

import java.io.Serializable;

/**
 * 类功能描述：积分Bean
 */
public class ScoreBean implements Serializable {
	private static final long serialVersionUID = 3152022020635795135L;
	public String shareScore_; // 分享
	public String uploadScore_; // 上传视频积分
	public String regScore_; // 注册积分
}
