/*
 * Feeds a list of GroupBean entries into depart_item rows, each showing the bean's dName and an
 * icon that reflects its isSelected flag. The adapter only reads the flags; whoever changes them
 * must have the list rebound for the icons to follow. getCount treats a null list as empty, and
 * setData swaps the reference.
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
import com.pelnelio.tianyi.bean.GroupBean;

import java.util.ArrayList;

/**
 * 部门列表 Adapter
 */
public class CustVisitExtraAdapter extends BaseAdapter {

	private LayoutInflater mInflater_ = null;
	private ArrayList<GroupBean> list_ = null;

	public CustVisitExtraAdapter(Context context, ArrayList<GroupBean> list) {
		list_ = list;
		mInflater_ = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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

		ViewHolder holder_;
		// Inflates and caches the two views only when no recycled row is offered; otherwise the
		// holder is taken from the view's tag.
		if (null == convertView) {
			holder_ = new ViewHolder();
			convertView = mInflater_.inflate(R.layout.depart_item, null);
			holder_.depart_ = (TextView) convertView.findViewById(R.id.name_tview);
			holder_.iconView_ = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder_);
		} else {
			holder_ = (ViewHolder) convertView.getTag();
		}
		holder_.depart_.setText(list_.get(position).dName);

		// Both branches set the image, so a recycled row never keeps the previous row's selected
		// icon.
		if (list_.get(position).isSelected) {
			holder_.iconView_.setImageResource(R.drawable.img_area_press);
		} else {
			holder_.iconView_.setImageResource(R.drawable.img_area_normal);
		}

		return convertView;
	}

	public static class ViewHolder {
		public ImageView iconView_;
		public TextView depart_;
	}

	/**
	 * Replaces the list reference only; the visible rows change after the list is told the data
	 * changed.
	 */
	public void setData(ArrayList<GroupBean> list) {
		list_ = list;
	}
}
