package com.pelnelio.aishijie.bean;

/**
 * 类功能描述：视频列表中的分类项（VideoListBean 的分类列表元素）
 */
public class VideoListClassifyBean extends Bean {
}
