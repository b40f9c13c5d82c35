/*
 * Lists notices with title, sender, update time and an unread marker. When the title or sender is
 * empty, fixed placeholder text is shown instead. getView stores the current holder in a field and
 * reuses it through the row tag. setData swaps the list without notifying.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.Notice;

import java.util.List;

public class WorkNoticeListAdapter extends BaseAdapter {

	private List<Notice> list_;
	/*
	 * @param LayoutInflater 用于从xml里面导入Layout
	 */
	private LayoutInflater mInflater_ = null;
	/**
	 * Overwritten on every getView call, so it only refers to the row currently being bound.
	 */
	private ViewHolder holder_ = null;

	/***
	 * 适配器构造函数
	 * @param context 当前显示的Activity
	 * @param list 需要填入数据的List对象
	 */
	public WorkNoticeListAdapter(Handler handler,Context context,
			List<Notice> list) {
		// 初始化
		mInflater_ = LayoutInflater.from(context);
		this.list_ = list;
	}

	@Override
	public int getCount() {
		// Does not guard against null, so the list passed to the constructor or to setData must be
		// non-null.
		return list_.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the Notice, so callers must index their own list.
		return position;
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
			holder_.title_ = (TextView) convertView.findViewById(R.id.title_item_tview);
			holder_.name_ = (TextView) convertView.findViewById(R.id.name_tview);
			holder_.time_ = (TextView) convertView.findViewById(R.id.time_tview);
			holder_.isReaded_ = (ImageView)convertView.findViewById(R.id.is_readed);
			convertView.setTag(holder_);
		} else {
			holder_ = (ViewHolder) convertView.getTag();
		}

		// A null or empty title shows the placeholder "无标题", meaning no title.
		if (!TextUtils.isEmpty(list_.get(position).getTitle())) {
			holder_.title_.setText(list_.get(position).getTitle());
		}else {
			holder_.title_.setText("无标题");
		}
		
		// The sender is shown after the label "发布人：", and "未知" (unknown) is used when the sender
		// name is empty.
		if (!TextUtils.isEmpty(list_.get(position).getSender_name_())) {
			holder_.name_.setText("发布人："+list_.get(position).getSender_name_());
		}else {
			holder_.name_.setText("发布人：未知");
		}
		
		holder_.time_.setText(list_.get(position).getUpdate_time());
		
		// The marker shows only for unread notices and is hidden otherwise. Both branches are
		// needed because views are recycled.
		if(!list_.get(position).isReaded_())
		{
			holder_.isReaded_.setVisibility(View.VISIBLE);
		}
		else{
			holder_.isReaded_.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public static class ViewHolder{    
		
		public TextView title_;
		public TextView name_;
		public TextView time_;
		public ImageView isReaded_;
	}

	/**
	 * Replaces the list reference only. Call notifyDataSetChanged afterwards.
	 */
	public void setData(List<Notice> list){
		list_ = list;
	}
}
