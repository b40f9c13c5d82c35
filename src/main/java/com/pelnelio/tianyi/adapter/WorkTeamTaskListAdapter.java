/*
 * Binds a list of WorkTeamTaskBean rows to adapter_work_team_task row views, keeping each row's
 * three TextViews in a ViewHolder stored in the view tag so recycled rows skip the lookups. The
 * constructor's flag decides whether a task's state is shown beside its name. The phone number
 * decides which rows get a red publisher line, and setData swaps the backing list between
 * refreshes.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.WorkTeamTaskBean;

import java.util.ArrayList;

public class WorkTeamTaskListAdapter extends BaseAdapter {

	private LayoutInflater inflater_ = null;
	private Context context_ = null;
	private ArrayList<WorkTeamTaskBean> list_ = null;
	private boolean flag_ = false;
	private String user_phone_ = "";

	public WorkTeamTaskListAdapter(Context context,
			ArrayList<WorkTeamTaskBean> list, boolean flag, String phone) {
		context_ = context;
		inflater_ = LayoutInflater.from(context_);
		list_ = list;
		flag_ = flag;
		user_phone_ = phone;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows until setData supplies one.
		return list_ != null ? list_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list_ != null ? list_.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a freshly inflated row looks up its child views; a recycled row already carries its
		// holder in the tag.
		if (convertView == null) {
			convertView = inflater_.inflate(R.layout.adapter_work_team_task,
					null);
			holder = new ViewHolder();
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.founder_name_tv = (TextView) convertView
					.findViewById(R.id.founder_name_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With flag_ set, a task named A in state B reads A（B）, using full-width parentheses;
		// otherwise only the name is shown.
		if (flag_) {
			holder.name_tv
					.setText(list_.get(position).getName() + "（"
							+ list_.get(position).getState() + "）");
		} else {
			holder.name_tv.setText(list_.get(position).getName());
		}
		// Red marks rows the current user published or is the tasker of. Every other row is reset
		// to black, which matters because a recycled view keeps the colour from its last bind.
		if (user_phone_.equals(list_.get(position).getFounder_phone())
				|| user_phone_.equals(list_.get(position).getTasker())) {
			holder.founder_name_tv.setTextColor(context_.getResources()
					.getColor(R.color.red));
		} else {
			holder.founder_name_tv.setTextColor(context_.getResources()
					.getColor(R.color.black));
		}
		holder.founder_name_tv.setText("发布者："
				+ list_.get(position).getFounder());
		holder.time_tv.setText(list_.get(position).getStime());
		return convertView;
	}

	/**
	 * Only the reference is replaced; the caller still has to call notifyDataSetChanged before the
	 * list redraws with the new rows.
	 */
	public void setData(ArrayList<WorkTeamTaskBean> list) {
		list_ = list;
	}

	public final class ViewHolder {
		public TextView name_tv = null;
		public TextView founder_name_tv = null;
		public TextView time_tv = null;

	}

}
