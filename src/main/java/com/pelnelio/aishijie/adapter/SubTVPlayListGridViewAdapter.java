/*
 * Turns one TvPlayBeanList, a numbered range of episodes, into a grid of episode-number buttons.
 * Each entry is a raw HashMap that pairs the episode number under "index" (range start plus
 * offset) with its TvPlayBean under "bean". getView prints the number and shows the button pressed
 * when that bean is checked. resetListDate rebuilds the maps in the same list object, so the grid
 * keeps referring to one list.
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
import com.pelnelio.aishijie.bean.TvPlayBeanList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubTVPlayListGridViewAdapter extends BaseAdapter {
	private Context context_;
	private List<HashMap> list_;
	private LayoutInflater mInflater = null;
	private ViwHolder holder_ = null;

	public SubTVPlayListGridViewAdapter(TvPlayBeanList list, Context context) {
		context_ = context;

		// list_ has no initializer, so in the constructor this branch always runs; with a null
		// argument the grid stays empty.
		if (list_ == null) {
			list_ = new ArrayList<HashMap>();
		}
		if (list != null) {

			// The range is inclusive: with start 11 and end 20 the loop runs i = 0 to 9, giving
			// numbers 11 to 20 from beans 0 to 9, so getList_ must hold at least end - start + 1
			// beans or get throws.
			for (int i = 0; i <= (list.getEnd() - list.getStart()); i++) {
				HashMap m = new HashMap();
				m.put("index", list.getStart() + i);
				m.put("bean", list.getList_().get(i));
				list_.add(m);
			}
		}
	}

	public void setChecked(int checked) {
		list_.get(checked).get("bean");
	}

	public void resetListDate(TvPlayBeanList list) {
		if (list != null) {
			// Clearing rather than replacing keeps the same list object; a null argument leaves
			// the old entries in place.
			list_.clear();
			for (int i = 0; i <= (list.getEnd() - list.getStart()); i++) {
				HashMap m = new HashMap();
				m.put("index", list.getStart() + i);
				m.put("bean", list.getList_().get(i));
				list_.add(m);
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
			// holder_ is a field reassigned on every call, so it refers to the current row only
			// for the duration of one getView.
			mInflater = LayoutInflater.from(context_);
			convertView = mInflater.inflate(
					R.layout.item_gridview_tv_numbers,  null);

			holder_.tvNumber_ = (TextView) convertView
					.findViewById(R.id.bt_tv_numbers_item);

			convertView.setTag(holder_);
		} else {
			holder_ = (ViwHolder) convertView.getTag();
		}
		// Appending "" turns the boxed Integer into its decimal text, e.g. 11 becomes "11".
		holder_.tvNumber_.setText(list_.get(position).get("index") + "");

		// Both branches set the pressed state because views are recycled; without the else, a
		// reused button would stay highlighted from an earlier checked episode.
		if (((TvPlayBean) list_.get(position).get("bean")).isChecked_()) {
			holder_.tvNumber_.setPressed(true);
		} else {
			holder_.tvNumber_.setPressed(false);
		}
		return convertView;
	}

	public class ViwHolder {
		TextView tvNumber_;

	}
}
