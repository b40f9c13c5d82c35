/*
 * Shows one row per CustVisitExtraByLine, with only its getLineName text in the
 * adapter_cust_attendance layout. A null list gives no rows. setData replaces the reference so
 * that a later refresh shows the new lines.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.CustVisitExtraByLine;

import java.util.List;

/**
 * 客户出访界面-路线 Adapter
 */
public class CustVisitLineAdapter extends BaseAdapter {

	private LayoutInflater mInflater_;
	private List<CustVisitExtraByLine> data_;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            context.
	 * @param data
	 *            线路数据源
	 */
	public CustVisitLineAdapter(Context context, List<CustVisitExtraByLine> data) {
		mInflater_ = LayoutInflater.from(context);
		data_ = data;
	}

	@Override
	public int getCount() {
		return data_ != null ? data_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position returns the position itself as an Integer
		// instead of throwing, so callers that cast to CustVisitExtraByLine must check the type.
		return data_ != null && data_.size() > position ? data_.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			// Inflates and caches the name view only when the list offers no recycled row.
			convertView = mInflater_.inflate(R.layout.adapter_cust_attendance, null);
			holder.attendanceName = (TextView) convertView.findViewById(R.id.attendanceName_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The list only asks for positions below getCount, which is zero when data_ is null, so
		// this get does not run on a null list during normal binding.
		holder.attendanceName.setText(data_.get(position).getLineName());
		return convertView;
	}

	public final class ViewHolder {
		public TextView attendanceName;
	}

	/**
	 * 设置数据源
	 * 
	 * @param data
	 *            数据源.
	 */
	public void setData(List<CustVisitExtraByLine> data) {
		data_ = data;
	}
}
