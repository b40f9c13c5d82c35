/*
 * Binds a list of LeaveOutRecordBean items to rows of the adapter_leave_out_record layout for an
 * AdapterView. getView inflates a row only once and caches its views in a ViewHolder stored as the
 * row's tag. When a row is reused, only its text and visibility are rebound from the item at that
 * position. setData swaps the backing list without notifying observers, so the caller must trigger
 * the refresh.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.LeaveOutRecordBean;

import java.util.ArrayList;

public class LeaveOutRecordAdapter extends BaseAdapter {

	private ArrayList<LeaveOutRecordBean> data_ = null;
	/**
	 * Overwritten on every getView call with the item being bound, so it only ever reflects the
	 * row bound last.
	 */
	private LeaveOutRecordBean bean = null;
	private LayoutInflater inflater = null;
	private Context context_ = null;

	/**
	 * The list is kept by reference, so later changes made to it show up once the view refreshes.
	 */
	public LeaveOutRecordAdapter(Context context, ArrayList<LeaveOutRecordBean> list, boolean is_passed) {
		context_ = context;
		inflater = LayoutInflater.from(context_);
		this.data_ = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the view never asks getView for a position while data_
		// is null.
		return data_ != null ? data_.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return data_ != null ? data_.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when there is no recycled one; otherwise its views are read back
		// from the tag, which avoids repeated findViewById lookups while scrolling.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_leave_out_record, null);
			holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.deal_tv = (TextView) convertView.findViewById(R.id.deal_tv);
			holder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.zhuanfa_tv = (TextView) convertView.findViewById(R.id.zhuanfa_tv);
			holder.dai_shenpi_sp_tv = (TextView) convertView.findViewById(R.id.dai_shenpi_sp_tv);
			holder.dai_shenpi_layout = (LinearLayout) convertView.findViewById(R.id.dai_shenpi_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bean = data_.get(position);
		holder.content_tv.setText(bean.getContent());
		holder.deal_tv.setText(bean.getName());
		holder.state_tv.setText(bean.getState());

		// Both views are set in each branch because a recycled row may keep the visibility left by
		// an earlier item. An empty or null receiver hides the dai_shenpi views.
		if (TextUtils.isEmpty(bean.getReceiver())) {
			holder.dai_shenpi_sp_tv.setVisibility(View.GONE);
			holder.dai_shenpi_layout.setVisibility(View.GONE);
		} else {
			holder.dai_shenpi_sp_tv.setVisibility(View.VISIBLE);
			holder.dai_shenpi_layout.setVisibility(View.VISIBLE);
		}
		holder.zhuanfa_tv.setText(bean.getReceiver());
		holder.time_tv.setText(bean.getAdd_time());
		return convertView;
	}

	public static class ViewHolder {
		public TextView content_tv;
		public TextView deal_tv;
		public TextView state_tv;
		public TextView time_tv;
		public TextView zhuanfa_tv;
		public LinearLayout dai_shenpi_layout;
		public TextView dai_shenpi_sp_tv;
	}

	public void setData(ArrayList<LeaveOutRecordBean> list) {
		data_ = list;
	}

}
