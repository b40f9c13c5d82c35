package com.pelnelio.aishijie.utils;

import android.content.Context;
import android.content.Intent;

import com.pelnelio.aishijie.activity.InfoActivity;
import com.pelnelio.aishijie.activity.VideoInfoTvShowActivity;
import com.pelnelio.aishijie.activity.VideoInfoVarityShowActivity;
import com.pelnelio.aishijie.bean.VideoBean;

/**
 * 打开视频详情界面
 */
public class VideoInfoUtil {

	/**
	 * 按视频类型选择详情界面：1 电视剧，2 综艺，其他为单个视频；视频以 "video" 传入
	 */
	public static void toVideoInfo(Context context, VideoBean video) {
		Class<?> cls;
		if (video.getIsAlbum_() == 1) {
			cls = VideoInfoTvShowActivity.class;
		} else if (video.getIsAlbum_() == 2) {
			cls = VideoInfoVarityShowActivity.class;
		} else {
			cls = InfoActivity.class;
		}
		Intent intent = new Intent(context, cls);
		intent.putExtra("video", video);
		context.startActivity(intent);
	}
}
