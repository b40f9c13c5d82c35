/*
 * Lists cached attachments as rows showing each AttachCacheBean's type and time. A null list
 * counts as empty, and rows reuse views through the ViewHolder tag. setData swaps the list without
 * refreshing, so callers must call notifyDataSetChanged.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.AttachCacheBean;

import java.util.ArrayList;

public class AttachCacheAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<AttachCacheBean> data = null;

	public AttachCacheAdapter(Context context,
			ArrayList<AttachCacheBean> list) {
		inflater = LayoutInflater.from(context);
		data = list;
	}

	public class ViewHolder {
		public TextView type_tv;
		public TextView time_tv;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_attach_cache, null);

			holder.type_tv = (TextView) convertView
					.findViewById(R.id.type_tv);
			holder.time_tv = (TextView) convertView
					.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// data is non-null here whenever getCount reported any rows.
		holder.type_tv.setText(data.get(position).getType());
		holder.time_tv.setText(data.get(position).getTime());

		return convertView;
	}

	public void setData(ArrayList<AttachCacheBean> list) {
		data = list;
	}
}
