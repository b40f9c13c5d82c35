package com.pelnelio.aishijie.utils;

import android.content.Context;
import android.database.Cursor;

import com.pelnelio.aishijie.bean.TvPlayBean;
import com.pelnelio.aishijie.bean.TvPlayBeanList;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.db.DbSources;

import java.util.ArrayList;
import java.util.List;

/**
 * 剧集分页与选中状态
 */
public class SubTvPlayBeanListUtil {

	/** 每页集数，分页显示为 1-20、21-40 ... */
	private static final int PAGE_SIZE = 20;

	/**
	 * 把剧集按每页 PAGE_SIZE 集分页
	 */
	public static List<TvPlayBeanList> getSpiltTvPlayBeans(ArrayList<TvPlayBean> tvPlayBeans) {
		List<TvPlayBeanList> pages = new ArrayList<TvPlayBeanList>();
		if (tvPlayBeans == null) {
			return pages;
		}
		for (int from = 0; from < tvPlayBeans.size(); from += PAGE_SIZE) {
			int to = Math.min(from + PAGE_SIZE, tvPlayBeans.size());
			List<TvPlayBean> page = new ArrayList<TvPlayBean>(tvPlayBeans.subList(from, to));
			pages.add(new TvPlayBeanList(from + 1, to, page));
		}
		return pages;
	}

	/**
	 * 按本地播放历史（video_play_his.currentPlayNum）选中上次播放的那一集；无记录时不变
	 */
	public static List<TvPlayBeanList> setCheckTvPositionFromLocleDB(List<TvPlayBeanList> pages,
			String videoId, Context context) {
		int playNum = queryCurrentPlayNum(context, videoId);
		if (pages == null || playNum <= 0) {
			return pages;
		}
		int index = playNum - 1;
		int page = index / PAGE_SIZE;
		int pos = index % PAGE_SIZE;
		if (page < pages.size() && pos < pages.get(page).getList_().size()) {
			setCheckTvPosition(pages, page, pos);
		}
		return pages;
	}

	/**
	 * 只选中第 page 页的第 pos 集，其余全部取消
	 */
	public static List<TvPlayBeanList> setCheckTvPosition(List<TvPlayBeanList> pages, int page, int pos) {
		if (pages == null) {
			return pages;
		}
		for (int i = 0; i < pages.size(); i++) {
			List<TvPlayBean> list = pages.get(i).getList_();
			for (int j = 0; j < list.size(); j++) {
				list.get(j).setChecked_(i == page && j == pos);
			}
		}
		return pages;
	}

	/**
	 * 综艺列表：按本地播放历史选中上次播放的那一期；无记录时不变
	 */
	public static ArrayList<TvPlayBean> setCheckVerityVideoPositionFromLocleDB(ArrayList<TvPlayBean> tvPlayBeans,
			String videoId, Context context) {
		int playNum = queryCurrentPlayNum(context, videoId);
		if (tvPlayBeans == null || playNum <= 0 || playNum > tvPlayBeans.size()) {
			return tvPlayBeans;
		}
		for (int i = 0; i < tvPlayBeans.size(); i++) {
			tvPlayBeans.get(i).setChecked_(i == playNum - 1);
		}
		return tvPlayBeans;
	}

	/**
	 * 读取该视频播放历史中的 currentPlayNum，无记录时返回 0
	 */
	private static int queryCurrentPlayNum(Context context, String videoId) {
		int playNum = 0;
		VideoBean video = new VideoBean();
		video.setId_(videoId);
		DbSources db = new DbSources(context);
		db.open();
		// 按 vid 取出整条播放历史
		Cursor cursor = db.getPlayFailNum(video);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				playNum = cursor.getInt(cursor.getColumnIndex("currentPlayNum"));
			}
			cursor.close();
		}
		db.close();
		return playNum;
	}
}
