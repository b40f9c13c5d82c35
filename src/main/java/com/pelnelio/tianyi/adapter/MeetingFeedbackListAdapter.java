/*
 * Binds a list of string maps to rows of adapter_meeting_feedback_list, showing a name, an
 * attendance text and a reply text. Each map is read by the keys "name", "time", "isJoin", "flag"
 * and "content". Rows reuse their views through a tagged ViewHolder, and setData replaces the list
 * without notifying observers.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;

import java.util.List;
import java.util.Map;

public class MeetingFeedbackListAdapter extends BaseAdapter {

	private Context context_ = null;
	private LayoutInflater inflater_ = null;
	private List<Map<String, String>> data_ = null;

	public final class ViewHolder {
		public TextView name;
		public TextView isJoin;
		public TextView content;
	}

	public MeetingFeedbackListAdapter(Context context,
			List<Map<String, String>> data) {
		context_ = context;
		data_ = data;
		inflater_ = LayoutInflater.from(context_);
	}

	@Override
	public int getCount() {
		return data_ != null ? data_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MeetingFeedbackListAdapter.ViewHolder holder_ = null;
		if (convertView == null) {
			holder_ = new ViewHolder();
			convertView = inflater_.inflate(
					R.layout.adapter_meeting_feedback_list, null);
			holder_.name = (TextView) convertView.findViewById(R.id.name);
			holder_.isJoin = (TextView) convertView.findViewById(R.id.isJoin);
			holder_.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder_);
		} else {
			holder_ = (ViewHolder) convertView.getTag();
		}
		holder_.name.setText(data_.get(position).get("name"));
		// Every map needs non-null "time", "flag" and "content" values, plus a non-null "isJoin"
		// whenever "time" is non-empty; otherwise the equals and length calls throw
		// NullPointerException. An empty time blanks the attendance text.
		if (data_.get(position).get("time").equals("")) {
			holder_.isJoin.setText("");
		} else {
			// Only these two values change the text color. Any other value keeps the color the
			// reused view already had.
			if (data_.get(position).get("isJoin").equals("参加会议")) {
				holder_.isJoin.setTextColor(Color.BLACK);
			} else if (data_.get(position).get("isJoin").equals("不参加会议")) {
				holder_.isJoin.setTextColor(Color.RED);
			}
			holder_.isJoin.setText(data_.get(position).get("isJoin"));
		}
		// A non-empty flag shows the whole content. With an empty flag, content longer than 10
		// characters is cut, so a 15-character reply shows its first 10 characters followed by
		// "...".
		if (!data_.get(position).get("flag").equals("")) {
			holder_.content.setText(data_.get(position).get("content"));
		}else{
			if((data_.get(position).get("content").length())>10){
				holder_.content.setText(data_.get(position).get("content").substring(0, 10) + "...");
			}else{
				holder_.content.setText(data_.get(position).get("content"));
			}
			
		}
		
		return convertView;
	}

	public void setData(List<Map<String, String>> list) {
		data_ = list;
	}
}
