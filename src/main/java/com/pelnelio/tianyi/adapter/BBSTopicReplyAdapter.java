/*
 * Shows replies to a forum topic as rows of add time, publisher and content, with null-tolerant
 * counting and view-holder recycling. It uses the adapter_bbs_topic_reply layout.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.BBSTopicReplyBean;

import java.util.ArrayList;

public class BBSTopicReplyAdapter extends BaseAdapter {
	private ArrayList<BBSTopicReplyBean> list_ = null;
	private LayoutInflater inflate=null;

	public BBSTopicReplyAdapter(Context context, ArrayList<BBSTopicReplyBean> list) {
		this.inflate = LayoutInflater.from(context);
		this.list_ = list;
	}

	@Override
	public int getCount() {
		return list_ == null ? 0 : list_.size();
	}

	@Override
	public Object getItem(int position) {
		return list_ == null ? null : list_.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the three text views only for a fresh row; recycled rows take the
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.adapter_bbs_topic_reply, null);
			holder.add_time_tv = (TextView) convertView.findViewById(R.id.add_time_tv);
			holder.publisher_tv = (TextView) convertView.findViewById(R.id.publisher_tv);
			holder.topic_name_tv = (TextView) convertView.findViewById(R.id.topic_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BBSTopicReplyBean bean = list_.get(position);

		holder.add_time_tv.setText(bean.getAddTime());
		holder.publisher_tv.setText(bean.getPublisher());
		// The view named topic_name_tv shows the reply's content text.
		holder.topic_name_tv.setText(bean.getContent());

		return convertView;
	}
	
	/**
	 * Replaces the list reference without notifying observers, so the caller must trigger the
	 * refresh.
	 */
	public void setData(ArrayList<BBSTopicReplyBean> list) {
		this.list_ = list;
	}

	/**
	 * Holds one row's text views so binding skips findViewById.
	 */
	public static class ViewHolder {
		TextView topic_name_tv;
		TextView publisher_tv;
		TextView add_time_tv;
	}
}
