/*
 * Shows client entries as rows, each with a name and a check box that mirrors the entry's isShow
 * flag. It is backed by an ArrayAdapter over the same list that getList returns, so that list is
 * what the adapter displays. Rows reuse a ViewHolder kept in the view tag.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.ClientModel;

import java.util.ArrayList;

public class DragListAdapter extends ArrayAdapter<ClientModel> {

	private ArrayList<ClientModel> data_ = null;
	private LayoutInflater inflater_ = null;
	private Context context_ = null;

	public DragListAdapter(Context context, ArrayList<ClientModel> data) {
		// Resource id 0 is passed because getView is overridden and inflates its own layout, so
		// ArrayAdapter's own view creation is not used.
		super(context, 0, data);
		data_ = data;
		context_ = context;
		inflater_ = LayoutInflater.from(context_);
	}

	/**
	 * Returns the live list rather than a copy, so a caller that reorders it changes what the
	 * adapter shows.
	 */
	public ArrayList<ClientModel> getList() {
		return data_;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.drag_list_item, null);

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			view =  inflater_.inflate(
					R.layout.drag_list_item, null);
			
			holder.name_tv = (TextView) view.findViewById(R.id.drag_list_item_text);
			holder.check_box = (CheckBox) view.findViewById(R.id.check_box);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name_tv.setText(data_.get(position).name);

		// The listener is replaced before setChecked, so restoring this position's state reaches
		// this row's listener and not one set while the row showed another position.
		holder.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						
					}
				});

		// isShow sets the box on every bind, so a recycled row never keeps the previous item's
		// checked state.
		holder.check_box.setChecked(data_.get(position).isShow);

		return view;
	}

	public static class ViewHolder {
		public TextView name_tv;
		public CheckBox check_box;
	}
}
