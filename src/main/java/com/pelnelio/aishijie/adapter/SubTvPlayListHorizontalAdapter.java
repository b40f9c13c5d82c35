/*
 * Shows episode ranges (TvPlayBeanList) as horizontal tabs, each labelled "start-end", or a single
 * number when start equals end. setChecked marks one range and clears the rest. The constructor
 * calls it with 0, so the first tab starts selected. getView turns the checked flag into a visible
 * check image and blue text. The flags live on the caller's own objects, so after changing the
 * selection the caller must notify the adapter.
 */
package com.pelnelio.aishijie.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.bean.TvPlayBeanList;

import java.util.ArrayList;
import java.util.List;

public class SubTvPlayListHorizontalAdapter extends BaseAdapter {
	private Context context_;
	private List<TvPlayBeanList> list_;
	private LayoutInflater mInflater = null;
	private ViwHolder holder_ = null;


	public SubTvPlayListHorizontalAdapter(List<TvPlayBeanList> list,
			Context context) {
		context_ = context;

		if (list == null) {
			list_ = new ArrayList<TvPlayBeanList>();
		} else {
			list_ = list;
		}
		// On an empty list, index 0 fails the range check and nothing is marked.
		setChecked(0);
	}

	/**
	 * 设置选中
	 */
	public void setChecked(int checked) {
		// Out-of-range values, including -1, leave every flag untouched; otherwise the loop sets
		// only the chosen range and clears all others, e.g. checked 2 on five ranges leaves only
		// element 2 set.
		if (checked < list_.size() && checked >= 0) {
			for (int i = 0; i < list_.size(); i++) {
				if (checked == i) {
					list_.get(i).setChecked_(true);
				} else {
					list_.get(i).setChecked_(false);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list_.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public TvPlayBeanList getItem(int position) {
		return list_.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder_ = new ViwHolder();
			mInflater = LayoutInflater.from(context_);
			convertView = mInflater.inflate(
					R.layout.item_horizontal_tv_num, null);

			holder_.tvNumberSplit_ = (TextView) convertView
					.findViewById(R.id.tview_tv_number_splite);
			// The layout's own colors are captured once per inflated row, before any blue is
			// applied, so unchecked rows can restore them exactly.
			holder_.defaultTextColors_ = holder_.tvNumberSplit_.getTextColors();
			holder_.checkedImage_ = (ImageView) convertView
					.findViewById(R.id.imgview_checked);

			convertView.setTag(holder_);
		} else {
			holder_ = (ViwHolder) convertView.getTag();
		}

		// Start 5 and end 5 shows "5"; start 1 and end 20 shows "1-20".
		if (list_.get(position).getStart() == list_.get(position).getEnd()) {
			holder_.tvNumberSplit_.setText(list_.get(position).getStart() + "");
		} else {
			holder_.tvNumberSplit_.setText(list_.get(position).getStart() + "-"
					+ list_.get(position).getEnd());

		}

		// The checked range shows the check image and blue text. Unchecked rows hide the
		// image and restore the layout's text color.
		if (list_.get(position).isChecked_()) {
			holder_.checkedImage_.setVisibility(View.VISIBLE);
			holder_.tvNumberSplit_.setTextColor(context_.getResources()
					.getColor(R.color.blue));
		} else {
			holder_.checkedImage_.setVisibility(View.GONE);
			holder_.tvNumberSplit_.setTextColor(holder_.defaultTextColors_);

		}
		return convertView;
	}

	public class ViwHolder {
		TextView tvNumberSplit_;
		ImageView checkedImage_;
		ColorStateList defaultTextColors_;

	}
}
