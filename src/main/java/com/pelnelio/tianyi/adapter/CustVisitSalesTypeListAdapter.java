/*
 * Lists report types from maps keyed "type", "num" and "num2", labelling a row as saved once
 * either number field is non-empty. Rows are recycled through a tagged holder, and setData
 * replaces the list without notifying.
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

import java.util.ArrayList;
import java.util.HashMap;

public class CustVisitSalesTypeListAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	/**
	 * Each map must hold non-null "type", "num" and "num2" values, because getView calls toString
	 * on each.
	 */
	private ArrayList<HashMap<String, Object>> data_ = null;
	public CustVisitSalesTypeListAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
		data_ = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data_ != null ? data_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list instead of indexing into it.
		return data_ != null && data_.size() > 0 ? data_.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_cust_visit_sales_type, null);
			holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
			holder.report_state_tv = (TextView) convertView.findViewById(R.id.report_state_tv);
			holder.state_img = (ImageView) convertView.findViewById(R.id.state_img);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.type_tv.setText(data_.get(position).get("type").toString());
		// 状态
		if (TextUtils.isEmpty(data_.get(position).get("num").toString()) 
				&& TextUtils.isEmpty(data_.get(position).get("num2").toString())) {
			// Only both fields empty clears the label, which also resets recycled rows; e.g. num
			// "" with num2 "3" still shows the saved text.
			holder.report_state_tv.setText("");
		} else {
			holder.report_state_tv.setText("已保存");
		}
		
		return convertView;
	}
	
	public void setData(ArrayList<HashMap<String, Object>> data) {
		this.data_ = data;
	}

	public final class ViewHolder {
		
		public TextView type_tv;
		public TextView report_state_tv;
		public ImageView state_img;
	}
}
