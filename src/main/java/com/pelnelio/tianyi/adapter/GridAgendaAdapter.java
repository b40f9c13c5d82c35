/*
 * Shows agenda items in a grid, each cell with the agenda name and an icon chosen by the item's
 * state. Cells reuse a ViewHolder from the view tag, and a null list gives zero cells.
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
import com.pelnelio.tianyi.bean.AgendaBean;

import java.util.ArrayList;

public class GridAgendaAdapter extends BaseAdapter {
	private ArrayList<AgendaBean> data_ = null;
	private LayoutInflater mInflater_;
	public GridAgendaAdapter(Context context, ArrayList<AgendaBean> data) {
		mInflater_ = LayoutInflater.from(context);
		data_ = data;
	}

	@Override
	public int getCount() {
		return data_ != null ? data_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position past the end instead of throwing. getView, by contrast,
		// indexes the list directly.
		return data_ != null && data_.size() > position ? data_.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridAgendaAdapter.ViewHolder holder = null;
		if (convertView == null) {
			holder = new GridAgendaAdapter.ViewHolder();
			convertView = mInflater_.inflate( R.layout.main_gridview_item, null);
			holder.ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.ItemText = (TextView) convertView.findViewById(R.id.ItemText);
			
			convertView.setTag(holder);
		} else {
			holder = (GridAgendaAdapter.ViewHolder) convertView.getTag();
		}

		holder.ItemText.setText(data_.get(position).getAgendaName());
		// Only the exact string "0" shows the start icon; any other value, including an empty
		// string, shows the end icon. equals is called on the state, so it must not be null.
		if (data_.get(position).getAgendaState().equals("0"))
			holder.ItemImage.setBackgroundResource(R.drawable.agenda_start);
		else
			holder.ItemImage.setBackgroundResource(R.drawable.agenda_end);
		
		return convertView;
	}

	/**
	 * Only swaps the list; the grid redraws after notifyDataSetChanged.
	 */
	public void setData(ArrayList<AgendaBean> data) {
		this.data_ = data;
	}
	
	public static class ViewHolder {
		ImageView ItemImage;
		TextView ItemText;
	}

}
