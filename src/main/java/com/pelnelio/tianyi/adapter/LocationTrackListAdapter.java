/*
 * Shows a list of JingWeiDu entries as rows of the location_track_item layout, one row per entry,
 * with its time, type and position text. Each row is inflated once and reused through a ViewHolder
 * kept in the view tag.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.JingWeiDu;

import java.util.ArrayList;

public class LocationTrackListAdapter extends BaseAdapter {

	private LayoutInflater mInflater_;

	private ArrayList<JingWeiDu> list_ = null;

	public final class ViewHolder {
		public TextView time_;
		public TextView type_;
		public TextView content_;
	}

	public LocationTrackListAdapter(Context context, ArrayList<JingWeiDu> list) {
		this.mInflater_ = LayoutInflater.from(context);
		this.list_ = list;
	}

	public int getCount() {
		// The list must be non-null, because size() is called on it without a check.
		return list_.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder_ = null;
		if (convertView == null) {
			holder_ = new ViewHolder();
			convertView = mInflater_.inflate(R.layout.location_track_item,
					null);
			holder_.time_ = (TextView) convertView
					.findViewById(R.id.time_tview);
			holder_.type_ = (TextView) convertView
					.findViewById(R.id.type_tview);
			holder_.content_ = (TextView) convertView
					.findViewById(R.id.content_tview);
			convertView.setTag(holder_);
		} else {
			holder_ = (ViewHolder) convertView.getTag();
		}

		// Shows the date text from index 11 onward, so a 19-character value shows its last 8
		// characters. A value shorter than 11 characters makes substring throw
		// StringIndexOutOfBoundsException.
		holder_.time_.setText(list_.get(position).getDate().substring(11));
		holder_.type_.setText(list_.get(position).getType());
		holder_.content_.setText(list_.get(position).getPosition());

		return convertView;
	}

}
