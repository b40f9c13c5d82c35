/*
 * Shows MsgNotice items as rows of item_notice_list, each with a title, a sender, an update time
 * and an unread marker. The list starts empty and is replaced by setData, which does not notify
 * observers. getView inflates a row once and reuses it through the ViewHolder in its tag.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.MsgNotice;

import java.util.ArrayList;
import java.util.List;

public class MsgNoticeListAdapter extends BaseAdapter {

	private LayoutInflater mInflater_;
	/**
	 * Starts as an empty list, so getCount returns 0 before setData is called. Passing null to
	 * setData makes getCount throw NullPointerException.
	 */
	private List<MsgNotice> data_ = new ArrayList<MsgNotice>();
	/**
	 * Kept as a field rather than a local. Each getView call reassigns it before use, so it only
	 * holds the holder of the row bound last.
	 */
	private ViewHolder holder_ = null;

	public static class ViewHolder {
		public TextView name_;
		public TextView title_;
		public TextView time_;
		public ImageView isReaded_;
	}

	public MsgNoticeListAdapter(Context context) {
		mInflater_ = LayoutInflater.from(context);
	}

	public void setData(List<MsgNotice> list) {
		data_ = list;
	}
	@Override
	public int getCount() {
		return data_.size();
	}

	@Override
	public Object getItem(int position) {
		return data_ != null ? data_.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder_ = new ViewHolder();
			convertView = mInflater_.inflate(R.layout.item_notice_list, null);
			holder_.title_ = (TextView) convertView
					.findViewById(R.id.title_item_tview);
			holder_.name_ = (TextView) convertView
					.findViewById(R.id.name_tview);
			holder_.time_ = (TextView) convertView
					.findViewById(R.id.time_tview);
			holder_.isReaded_ = (ImageView) convertView.findViewById(R.id.is_readed);
			convertView.setTag(holder_);
		} else {
			holder_ = (ViewHolder) convertView.getTag();
		}
		// Empty or null titles fall back to the fixed "无标题" text, and an empty sender falls back
		// to "发布人：未知". This way a reused row never keeps the previous item's text.
		if(!TextUtils.isEmpty(data_.get(position).getTitle())){
			holder_.title_.setText(data_.get(position).getTitle());
		}else{
			holder_.title_.setText("无标题");
		}
		
		if(!TextUtils.isEmpty(data_.get(position).getSender_name_())){
			holder_.name_.setText("发布人：" + data_.get(position).getSender_name_());
		}else{
			holder_.name_.setText("发布人：未知");
		}
		
		holder_.time_.setText(data_.get(position).getUpdate_time());
		
		// The is_readed image is shown only for unread notices and hidden for read ones.
		if(!data_.get(position).isReaded_()){
			holder_.isReaded_.setVisibility(View.VISIBLE);			
		}else{
			holder_.isReaded_.setVisibility(View.GONE);	
		}
		return convertView;
	}

}
