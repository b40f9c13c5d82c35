/*
 * Renders a list whose rows are maps read through the keys "type" and "name", using the item_area
 * layout. Rows of type "1" hide the right-hand button, and all other rows show it. The state text
 * is always hidden, so only the name and the button vary. setData only replaces the list
 * reference.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.tianyi.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 右侧列表adapter
 */
public class CustVisitCountAreaRightAdapter extends BaseAdapter {
	private LayoutInflater inflater_ = null;
	private ArrayList<Map<String, String>> list_ = null;
	/**
	 * One holder field is shared across calls, and getView reassigns it from the row's tag before
	 * each use, so it only ever holds the holder of the row being bound.
	 */
	private ViewHolder holder_ = null;

	public CustVisitCountAreaRightAdapter(Context context, ArrayList<Map<String, String>> list) {
		list_ = list;
		inflater_ = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list draws empty instead of failing.
		return list_ != null ? list_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list_.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			holder_ = new ViewHolder();
			convertView = inflater_.inflate(R.layout.item_area, null);
			holder_.area_ = (TextView) convertView.findViewById(R.id.name);
			holder_.right = (Button) convertView.findViewById(R.id.right);
			holder_.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
			convertView.setTag(holder_);
		} else {
			holder_ = (ViewHolder) convertView.getTag();
		}

		// Every row map needs a "type" entry, or equals is called on null. For example, type "1"
		// sets the button to GONE and type "2" sets it to VISIBLE.
		if (list_.get(position).get("type").equals("1")) {
			holder_.right.setVisibility(View.GONE);
		} else {
			holder_.right.setVisibility(View.VISIBLE);
		}
		// Hidden on every bind because this list never shows state text, even though the item_area
		// layout contains it.
		holder_.state_tv.setVisibility(View.GONE);
		holder_.area_.setText(list_.get(position).get("name"));
		return convertView;
	}

	public void setData(ArrayList<Map<String, String>> list) {
		list_ = list;
	}

	public static class ViewHolder {
		public TextView area_;
		public TextView state_tv;
		public Button right;
	}
}
