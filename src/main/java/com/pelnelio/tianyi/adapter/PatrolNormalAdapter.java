/*
 * Binds PatrolNormalPoint items to rows of adapter_patrol_normal, showing the point name, the time
 * and, in the non-normal mode, a state text. The mode is fixed at construction by is_normal. Views
 * are reused through a tagged ViewHolder, and setData replaces the list without notifying
 * observers.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.PatrolNormalPoint;

import java.util.ArrayList;

public class PatrolNormalAdapter extends BaseAdapter {

	private ArrayList<PatrolNormalPoint> data_ = null;
	private LayoutInflater inflate = null;
	/**
	 * Package-private and shared across calls. getView reassigns it each time before reading it.
	 */
	ViewHolder holder = null;
	private boolean is_normal = true;

	public PatrolNormalAdapter(Context context,
			ArrayList<PatrolNormalPoint> list, boolean is_normal) {
		data_ = list;
		inflate = LayoutInflater.from(context);
		this.is_normal = is_normal;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never called to index it.
		return data_ != null ? data_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data_ != null ? data_.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.adapter_patrol_normal, null);
			holder.patrol_point_tv = (TextView) convertView
					.findViewById(R.id.patrol_point_tv);
			holder.patrol_time_tv = (TextView) convertView
					.findViewById(R.id.patrol_time_tv);
			holder.patrol_state_tv = (TextView) convertView
					.findViewById(R.id.patrol_state_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.patrol_point_tv.setText("检查点：" + data_.get(position).getPoint_name());
		holder.patrol_time_tv.setText("时间："+data_.get(position).getTime());
		// In normal mode the state text is cleared rather than left alone, so a reused row never
		// shows a state from an earlier item.
		if(!is_normal){
			holder.patrol_state_tv.setText(data_.get(position).getState());
		}else{
			holder.patrol_state_tv.setText("");
		}
		
		return convertView;
	}

	public void setData(ArrayList<PatrolNormalPoint> list) {
		data_ = list;
	}

	public final class ViewHolder {
		public TextView patrol_point_tv;
		public TextView patrol_time_tv;
		public TextView patrol_state_tv;
	}

}
