/*
 * Lists TvPlayBean entries by name, one text row each, and shows the row of any bean whose checked
 * flag is set as pressed. The list passed in is kept by reference, so flags changed on those beans
 * elsewhere appear on the next getView. setDate swaps the list but ignores null, keeping the
 * previous one.
 */
package com.pelnelio.aishijie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.bean.TvPlayBean;

import java.util.ArrayList;
import java.util.List;

public class SubTVPlayListViewAdapter extends BaseAdapter {
	private Context context_;
	private List<TvPlayBean> list_;
	private LayoutInflater mInflater = null;
	private ViwHolder holder_ = null;

	public SubTVPlayListViewAdapter(List<TvPlayBean> list, Context context) {
		context_ = context;

		// A null list becomes an empty one, so getCount and getView never dereference null.
		if (list == null) {
			list_ = new ArrayList<TvPlayBean>();
		} else {
			list_ = list;
		}

	}

	public void setDate(List<TvPlayBean> rawDatas) {
		if (rawDatas != null) {
			list_ = rawDatas;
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
	public Object getItem(int position) {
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
			// Fetched from context_ only when a new row has to be inflated.
			mInflater = LayoutInflater.from(context_);
			convertView = mInflater.inflate(R.layout.item_varity_tv_list, null);

			holder_.tvName_ = (TextView) convertView
					.findViewById(R.id.tv_tvPlay_name);

			convertView.setTag(holder_);
		} else {
			holder_ = (ViwHolder) convertView.getTag();
		}

		holder_.tvName_.setText(list_.get(position).getName_());
		// Pressed state is set on both branches because recycled rows carry the previous row's
		// state; without the else, a reused row would stay highlighted.
		if (list_.get(position).isChecked_()) {
			holder_.tvName_.setPressed(true);
		} else {
			holder_.tvName_.setPressed(false);
		}
		return convertView;
	}

	public class ViwHolder {
		TextView tvName_;

	}

}
