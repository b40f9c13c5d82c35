/*
 * Lists the customers of a visit agenda as "area-name" rows with a visit-state label and colours.
 * The label and colours depend on the bean's state code and on two constructor flags: flag_ turns
 * state display on, and isRepeat_ chooses blue over gray for the finished states. A null list
 * shows no rows, and setData swaps in a new reference.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.CustVisitStateBean;

import java.util.ArrayList;

/**
 * 
 * @description 拜访考勤详情适配器<br>
 * 
 *
 */
public class CustVisitAgendaInfoAdapter extends BaseAdapter {
	private ArrayList<CustVisitStateBean> data_ = null;
	private LayoutInflater mInflater_;
	/**
	 * When flag_ is set, this picks blue (true) or gray (false) for states "1", "2" and "4".
	 */
	private boolean isRepeat_;
	private Context context_ = null;

	/**
	 * When false, every row's name is gray and state_tv is not written.
	 */
	private boolean flag_ = false;

	/**
	 * CustVisitAgendaInfoAdapter
	 * 
	 * @param context
	 * @param data
	 *            客户拜访状态列表数据
	 */
	public CustVisitAgendaInfoAdapter(Handler handler_, Context context,
			ArrayList<CustVisitStateBean> data, boolean isOrder,
			boolean isRepeat, String id, boolean flag) {
		this.context_ = context;
		this.mInflater_ = LayoutInflater.from(context);
		this.data_ = data;
		this.isRepeat_ = isRepeat;
		this.flag_ = flag;
	}

	@Override
	public int getCount() {
		return data_ != null ? data_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater_.inflate(
					R.layout.adapter_cust_visit_agendainfo, null);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			holder.state_tv = (TextView) convertView
					.findViewById(R.id.state_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Joins the area and the customer name with a hyphen, so area "A" and name "B" show as
		// "A-B".
		holder.name.setText(data_.get(position).getCust_area() + "-"
				+ data_.get(position).getCustName());

		// The state codes map as follows: "1" and "4" both show the visited text, "2" shows the
		// unnormal-visit text and "3" shows a red "not finished" label. Any other code gives a
		// font_black name and an empty state.
		if (flag_) {
			if (isRepeat_) {
				if (data_.get(position).getState().equals("1")) {
					holder.name.setTextColor(Color.BLUE);
					holder.state_tv.setText(context_.getResources().getString(
							R.string.cust_visit_agendainfo_adapter_visited));
					holder.state_tv.setTextColor(Color.BLUE);
				} else if (data_.get(position).getState().equals("2")) {
					holder.name.setTextColor(Color.BLUE);
					holder.state_tv.setText(context_.getResources().getString(
							R.string.cust_visit_agendainfo_adapter_unnormal_visit));
					holder.state_tv.setTextColor(Color.BLUE);
				} else if (data_.get(position).getState().equals("3")) {
					holder.name.setTextColor(Color.RED);
					holder.state_tv.setText("未结束");
					holder.state_tv.setTextColor(Color.RED);
				} else if (data_.get(position).getState().equals("4")) {
					holder.name.setTextColor(Color.BLUE);
					holder.state_tv.setText(context_.getResources().getString(
							R.string.cust_visit_agendainfo_adapter_visited));
					holder.state_tv.setTextColor(Color.BLUE);
				} else {
					holder.name.setTextColor(context_.getResources().getColor(
							R.color.font_black));
					holder.state_tv.setText("");
				}
			} else {
				// This branch uses the same mapping with gray in place of blue; state "3" stays
				// red in both branches.
				if (data_.get(position).getState().equals("1")) {
					holder.name.setTextColor(Color.GRAY);
					holder.state_tv.setText(context_.getResources().getString(
							R.string.cust_visit_agendainfo_adapter_visited));
					holder.state_tv.setTextColor(Color.GRAY);
				} else if (data_.get(position).getState().equals("2")) {
					holder.name.setTextColor(Color.GRAY);
					holder.state_tv.setText(context_.getResources().getString(
							R.string.cust_visit_agendainfo_adapter_unnormal_visit));
					holder.state_tv.setTextColor(Color.GRAY);
				} else if (data_.get(position).getState().equals("3")) {
					holder.name.setTextColor(Color.RED);
					holder.state_tv.setText("未结束");
					holder.state_tv.setTextColor(Color.RED);
				} else if (data_.get(position).getState().equals("4")) {
					holder.name.setTextColor(Color.GRAY);
					holder.state_tv.setText(context_.getResources().getString(
							R.string.cust_visit_agendainfo_adapter_visited));
					holder.state_tv.setTextColor(Color.GRAY);
				} else {
					holder.name.setTextColor(context_.getResources().getColor(
							R.color.font_black));
					holder.state_tv.setText("");
				}
			}
		} else {
			// With state display off, only the name colour is set.
			holder.name.setTextColor(Color.GRAY);
		}
		return convertView;
	}

	/**
	 * Caches the name and state views of one row.
	 */
	public final class ViewHolder {
		public TextView name;
		public TextView state_tv;
	}

	public void setData(ArrayList<CustVisitStateBean> data) {
		this.data_ = data;
	}
}
