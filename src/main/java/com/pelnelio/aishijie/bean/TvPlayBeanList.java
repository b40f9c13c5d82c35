package com.pelnelio.aishijie.bean;

import java.util.List;

/**
 * 类功能描述：一页剧集，包含第 start 到第 end 集（含两端，从 1 开始）
 */
public class TvPlayBeanList extends Bean {

	private int start_;
	private int end_;
	private List<TvPlayBean> list_;
	private boolean isChecked_;

	public TvPlayBeanList(int start, int end, List<TvPlayBean> list) {
		start_ = start;
		end_ = end;
		list_ = list;
	}

	public int getStart() {
		return start_;
	}

	public int getEnd() {
		return end_;
	}

	public List<TvPlayBean> getList_() {
		return list_;
	}

	public boolean isChecked_() {
		return isChecked_;
	}

	public void setChecked_(boolean isChecked_) {
		this.isChecked_ = isChecked_;
	}
}
