package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.MeetingNoticeBean;

import java.util.List;

/**
 * 会议通知列表：每行显示通知内容和发布时间。
 */
public class MeetingDetailNoticeAdapter extends BaseAdapter {
	private LayoutInflater inflater_ = null;
	private List<MeetingNoticeBean> list_ = null;

	/**
	 * @param list may be null until the notices arrive through setData
	 */
	public MeetingDetailNoticeAdapter(Context context, List<MeetingNoticeBean> list) {
		inflater_ = LayoutInflater.from(context);
		list_ = list;
	}

	public void setData(List<MeetingNoticeBean> list) {
		list_ = list;
	}

	@Override
	public int getCount() {
		return list_ == null ? 0 : list_.size();
	}

	@Override
	public Object getItem(int position) {
		return (list_ != null && position >= 0 && position < list_.size()) ? list_.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater_.inflate(R.layout.adapter_meeting_detail_notice, null);
			holder.content_ = (TextView) convertView.findViewById(R.id.notice_content);
			holder.time_ = (TextView) convertView.findViewById(R.id.notice_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MeetingNoticeBean bean = list_.get(position);
		holder.content_.setText(bean.getContent());
		holder.time_.setText(bean.getAdd_time());
		return convertView;
	}

	public static class ViewHolder {
		TextView content_;
		TextView time_;
	}
}
