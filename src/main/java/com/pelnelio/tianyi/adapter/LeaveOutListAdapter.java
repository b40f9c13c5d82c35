/*
 * Lists leave or outing applications, each row showing the applicant, add time, type and state.
 * Text color is chosen by comparing each entry's phone with the phone given at construction. The
 * ApplyTime flag picks between two layouts. When true, the applicant label moves into the type
 * field and the name field is hidden; when false, name and type each get their own field. Rows
 * reuse a ViewHolder from the view tag.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.LeaveOutBean;

import java.util.ArrayList;

public class LeaveOutListAdapter extends BaseAdapter {

	private ArrayList<LeaveOutBean> data_ = null;
	/**
	 * Holds the bean of the row being bound. getView overwrites it on each call, so it carries
	 * nothing between rows.
	 */
	private LeaveOutBean bean = null;
	/**
	 * Compared against each bean's phone through bean.getPhone().equals, so every bean must carry
	 * a non-null phone.
	 */
	private String phone_ = "";
	private LayoutInflater inflater = null;
	private Context context_ = null;
	/**
	 * This boxed Boolean is unboxed in getView, so a null passed to the constructor throws there.
	 */
	private Boolean ApplyTime = true;

	public LeaveOutListAdapter(Context context, ArrayList<LeaveOutBean> data,
			String phone, Boolean ApplyTime) {
		inflater = LayoutInflater.from(context);
		data_ = data;
		context_ = context;
		phone_ = phone;
		this.ApplyTime = ApplyTime;
	}

	@Override
	public int getCount() {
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_leave_out_list,
					null);
			holder.add_time_tv = (TextView) convertView
					.findViewById(R.id.add_time_tv);
			holder.apply_name_tv = (TextView) convertView
					.findViewById(R.id.apply_name_tv);
			holder.out_type_tv = (TextView) convertView
					.findViewById(R.id.out_type_tv);
			holder.state_tv = (TextView) convertView
					.findViewById(R.id.state_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bean = data_.get(position);

		// the current user's own entries are highlighted in red
		if (bean.getPhone().equals(phone_))
			holder.apply_name_tv.setTextColor(context_.getResources().getColor(
					R.color.red));
		else
			holder.apply_name_tv.setTextColor(context_.getResources().getColor(
					R.color.black));

		// In this layout the type field shows the applicant label, so it gets the same red or
		// black that the name field gets.
		if (ApplyTime) {
			if (bean.getPhone().equals(phone_))
				holder.out_type_tv.setTextColor(context_.getResources()
						.getColor(R.color.red));
			else
				holder.out_type_tv.setTextColor(context_.getResources()
						.getColor(R.color.black));

			// Only this branch changes the name field's visibility; the other branch sets its text
			// and leaves visibility unchanged.
			holder.apply_name_tv.setVisibility(View.GONE);

			holder.out_type_tv.setText("申请人：" + bean.getName());

			holder.add_time_tv.setText(bean.getAdd_time());

			holder.state_tv.setText(bean.getState());
		} else {
			holder.apply_name_tv.setText("申请人：" + bean.getName());

			holder.add_time_tv.setText(bean.getAdd_time());
			holder.out_type_tv.setText("外出类型：" + bean.getType());
			holder.state_tv.setText(bean.getState());
		}

		return convertView;
	}

	/**
	 * Replaces the reference only; notifyDataSetChanged is needed before the list redraws.
	 */
	public void setData(ArrayList<LeaveOutBean> data) {
		this.data_ = data;
	}

	public static class ViewHolder {
		public TextView apply_name_tv;
		public TextView out_type_tv;
		public TextView state_tv;
		public TextView add_time_tv;
	}
}
