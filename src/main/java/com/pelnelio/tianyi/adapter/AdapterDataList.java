/*
 * Adapts a list of DataInfoBean items into rows showing title, uploader and add time, reusing row
 * views through ViewHolder tags. A null list counts as empty. setData swaps the list without
 * calling notifyDataSetChanged, so the caller must call it.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.DataInfoBean;

import java.util.ArrayList;

public class AdapterDataList extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<DataInfoBean> data_ = null;

	public AdapterDataList(Context context, ArrayList<DataInfoBean> data) {
		inflater = LayoutInflater.from(context);
		data_ = data;
	}

	@Override
	public int getCount() {
		return data_ != null ? data_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data_ != null ? data_.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids do not stay with an item when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A row is inflated only when no recycled view is given; its child views are found once
		// and kept in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_data_list, null);

			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.publisher_tv = (TextView) convertView
					.findViewById(R.id.publisher_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Relies on data_ being non-null, which holds whenever getCount returned more than zero.
		holder.name_tv.setText(data_.get(position).getTitle());
		holder.publisher_tv.setText("上传人："
				+ data_.get(position).getPublisher());
		holder.time_tv.setText(data_.get(position).getAddTime());
		return convertView;
	}

	public void setData(ArrayList<DataInfoBean> data) {
		data_ = data;
	}

	public static class ViewHolder {
		public TextView name_tv;
		public TextView publisher_tv;
		public TextView time_tv;
	}
}
