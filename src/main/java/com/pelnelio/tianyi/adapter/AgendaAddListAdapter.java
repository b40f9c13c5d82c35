package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;

import java.util.List;
import java.util.Map;

/**
 * 发布会议时添加的日程：每行显示标题（"title_"）和日期、时间段（"_time" "startTime_"-"endTime_"），
 * 键与 AgendaAddActivity 放入的相同。
 */
public class AgendaAddListAdapter extends BaseAdapter {
	private LayoutInflater inflater_ = null;
	private List<Map<String, Object>> list_ = null;

	public AgendaAddListAdapter(Context context, List<Map<String, Object>> list) {
		inflater_ = LayoutInflater.from(context);
		list_ = list;
	}

	public void setData(List<Map<String, Object>> list) {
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
			convertView = inflater_.inflate(R.layout.agend_add_listview, null);
			holder.title_ = (TextView) convertView.findViewById(R.id.agenda_name);
			holder.time_ = (TextView) convertView.findViewById(R.id.agenda_sriqi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list_.get(position);
		holder.title_.setText(getText(map, "title_"));
		holder.time_.setText(getText(map, "_time") + " " + getText(map, "startTime_") + "-"
				+ getText(map, "endTime_"));
		return convertView;
	}

	private static String getText(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? "" : value.toString();
	}

	public static class ViewHolder {
		TextView title_;
		TextView time_;
	}
}
