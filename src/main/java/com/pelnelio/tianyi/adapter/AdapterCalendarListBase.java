package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.OrganizeBean;

import java.util.List;

/**
 * 月历下方的机构（或分组）列表：每行显示名称，点击进入该机构当天的上报明细。
 */
public class AdapterCalendarListBase extends BaseAdapter {
	private LayoutInflater inflater_ = null;
	private List<OrganizeBean> list_ = null;

	/**
	 * @param list may be null until the organisations arrive through setData
	 */
	public AdapterCalendarListBase(Context context, List<OrganizeBean> list) {
		inflater_ = LayoutInflater.from(context);
		list_ = list;
	}

	public void setData(List<OrganizeBean> list) {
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
		holder.name_.setText(list_.get(position).getName_());
		holder.state_.setVisibility(View.GONE);
		holder.arrow_.setVisibility(View.VISIBLE);
		return convertView;
	}

	public static class ViewHolder {
		TextView name_;
		TextView state_;
		ImageView arrow_;
	}
}
