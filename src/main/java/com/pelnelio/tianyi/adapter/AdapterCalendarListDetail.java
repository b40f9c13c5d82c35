package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;

import java.util.List;
import java.util.Map;

/**
 * 已上报人员列表：先是下级机构（"isOrg" 为 "1"，带箭头，可继续进入），后是上报记录（"name" 上报人，
 * "state" 上报日期或批复状态）。
 */
public class AdapterCalendarListDetail extends BaseAdapter {
	private LayoutInflater inflater_ = null;
	private List<Map<String, String>> list_ = null;

	/**
	 * @param list may be null until the rows arrive through setData
	 */
	public AdapterCalendarListDetail(Context context, List<Map<String, String>> list) {
		inflater_ = LayoutInflater.from(context);
		list_ = list;
	}

	public void setData(List<Map<String, String>> list) {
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
			convertView = inflater_.inflate(R.layout.adapter_calendar_list, null);
			holder.name_ = (TextView) convertView.findViewById(R.id.name_tv);
			holder.state_ = (TextView) convertView.findViewById(R.id.state_tv);
			holder.arrow_ = (ImageView) convertView.findViewById(R.id.arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> item = list_.get(position);
		holder.name_.setText(item.get("name"));
		if ("1".equals(item.get("isOrg"))) {
			holder.state_.setVisibility(View.GONE);
			holder.arrow_.setVisibility(View.VISIBLE);
		} else {
			holder.state_.setText(item.get("state"));
			holder.state_.setVisibility(View.VISIBLE);
			holder.arrow_.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView name_;
		TextView state_;
		ImageView arrow_;
	}
}
