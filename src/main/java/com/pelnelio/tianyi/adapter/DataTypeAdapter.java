/*
 * Supplies a list view with one text row per data type, showing the type name and reusing rows
 * through a ViewHolder held in the view tag. A null list yields zero rows.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.DataTypeBean;

import java.util.ArrayList;

public class DataTypeAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<DataTypeBean> data_ = null;

	public DataTypeAdapter(Context context, ArrayList<DataTypeBean> data) {
		this.inflater = LayoutInflater.from(context);
		this.data_ = data;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when the list offers no recycled view. Otherwise the holder
		// stored in the recycled view's tag gives the text view directly.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_data_type, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name_tv.setText(data_.get(position).getTypeName());

		return convertView;
	}

	/**
	 * Replacing the list does not redraw anything; notifyDataSetChanged must follow.
	 */
	public void setData(ArrayList<DataTypeBean> data) {
		this.data_ = data;
	}

	public static class ViewHolder {
		public TextView name_tv;
	}
}
