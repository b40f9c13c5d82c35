/*
 * Shows a list of string maps, each row showing the "name" value and a right arrow only when
 * "type" is "0". Rows are recycled through the holder stored as the view's tag, and setData swaps
 * the list without notifying.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;

import java.util.ArrayList;
import java.util.Map;

public class CustVisitSalesRightAdapter extends BaseAdapter{
	private LayoutInflater inflater_ = null;
	/**
	 * Each map needs a non-null "type" value since getView calls equals on it; an absent "name"
	 * shows as empty text.
	 */
	private ArrayList<Map<String, String>> list_ = null;
	
	public CustVisitSalesRightAdapter(Context context, ArrayList<Map<String, String>> list) {
		this.list_ = list;
		inflater_ = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list_ != null ? list_.size() : 0;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater_.inflate(R.layout.adapter_cust_visit_right, null);
			holder.text_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.item_arrow_right = (ImageView) convertView.findViewById(R.id.item_arrow_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text_name.setText(list_.get(position).get("name"));
		// Both branches set visibility so a recycled arrow is reset; e.g. type "1" hides it while
		// "0" shows it.
		if (list_.get(position).get("type").equals("0")) {
			holder.item_arrow_right.setVisibility(View.VISIBLE);
		} else {
			holder.item_arrow_right.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Replaces the list; the caller refreshes the view afterward.
	 */
	public void setData(ArrayList<Map<String, String>> list) {
		this.list_ = list;
	}

	public final class ViewHolder {
		public TextView text_name = null;
		public ImageView item_arrow_right = null;
	}
}
