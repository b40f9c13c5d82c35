/*
 * Lists agendas by name in adapter_cust_attendance rows, caching each row's views in a ViewHolder.
 * A null list shows no rows, and getItem returns null instead of throwing for a position past the
 * end.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.AgendaBean;

import java.util.ArrayList;

/**
 * 类描述：拜访考勤适配器<br>
 */
public class CustAgendaAdapter extends BaseAdapter {
	private ArrayList<AgendaBean> data_ = null;

	private LayoutInflater mInflater_;

	/**
	 * CustAgendaAdapter
	 * 
	 * @param context
	 * @param data
	 *            日程列表数据
	 */
	public CustAgendaAdapter(Context context, ArrayList<AgendaBean> data) {

		this.mInflater_ = LayoutInflater.from(context);
		this.data_ = data;
	}

	@Override
	public int getCount() {
		return data_ != null ? data_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the size, such as 3 in a three-item list, gives null.
		return (data_ != null && data_.size() > position) ? data_
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated; a recycled row brings its holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater_.inflate(R.layout.adapter_cust_attendance,
					null);
			holder.attendanceName = (TextView) convertView
					.findViewById(R.id.attendanceName_tv);
			holder.attendanceLoopType = (TextView) convertView
					.findViewById(R.id.attendanceLoopType_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the agenda name is bound for each row.
		holder.attendanceName.setText(data_.get(position).getAgendaName());
		return convertView;
	}

	public final class ViewHolder {
		public TextView attendanceName;
		public TextView attendanceLoopType;
	}

	/**
	 * Swaps the list reference; the list redraws only after the adapter is notified.
	 */
	public void setData(ArrayList<AgendaBean> data) {
		this.data_ = data;
	}
}
