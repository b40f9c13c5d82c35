/*
 * Binds a list of per-day attendance groups to rows, each showing the day number, the weekday and
 * a stack of check-in records built on the fly from attendance_record_item. Taps are not handled
 * here: the row's hide toggle, each record and each record's location icon post a Message to the
 * Handler given at construction, carrying either the row position or the AttendanceBean. The
 * adapter holds only the list reference, the inflater and the handler, and a new list is supplied
 * through setData.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.AttendanceBean;
import com.pelnelio.tianyi.bean.AttendanceListBean;
import com.pelnelio.tianyi.utils.DateUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class AttendanceListAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private List<AttendanceListBean> list_;
	private LayoutInflater mInflater_;
	private Handler handler_;

	public AttendanceListAdapter(Context ctx,
			ArrayList<AttendanceListBean> list, Handler handler) {
		mInflater_ = LayoutInflater.from(ctx);
		list_ = list;
		this.handler_ = handler;
	}

	@Override
	public int getCount() {
		return list_ == null ? 0 : list_.size();
	}

	@Override
	public Object getItem(int position) {
		return list_.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its child lookups cached in a ViewHolder stored as the tag;
		// a recycled row reuses that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater_.inflate(R.layout.item_attendance_list,
					null);
			holder.date_num_tv = (TextView) convertView
					.findViewById(R.id.date_num_tv);
			holder.week_day_tv = (TextView) convertView
					.findViewById(R.id.week_day_tv);
			holder.splite_chanel_tv = (TextView) convertView
					.findViewById(R.id.splite_chanel_tv);
			holder.splite_h_tv = (TextView) convertView
					.findViewById(R.id.splite_h_tv);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.contentLayout);
			holder.isHideLayout= (LinearLayout) convertView
					.findViewById(R.id.isHideLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AttendanceListBean beanList = list_.get(position);
		// Takes the first 10 characters of riqi_ (the yyyy-MM-dd part), appends a noon time, wraps
		// the DateUtil result in a java.sql.Date and asks DateUtil for its weekday label.
		Date _date = new Date(DateUtil.stringToDate(beanList.getRiqi_()
				.substring(0, 10) + " 12:00:00"));
		String _week = DateUtil.getWeekOfDate(_date);
		holder.week_day_tv.setText(_week);
		// A hidden day shows only splite_h_tv, while an open day shows splite_chanel_tv and the
		// record list. Both branches set all three views because the row may be recycled from a
		// day in the other state.
		if (beanList.isHide_()) {
			holder.splite_h_tv.setVisibility(View.VISIBLE);
			holder.splite_chanel_tv.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.GONE);
		} else {
			holder.splite_h_tv.setVisibility(View.GONE);
			holder.splite_chanel_tv.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.VISIBLE);
		}
		if (beanList.getRiqi_().length() >= 10) {
			// In a yyyy-MM-dd prefix, characters 8 and 9 are the two-digit day of the month, so a
			// value ending in -05 shows "05".
			holder.date_num_tv.setText(beanList.getRiqi_().substring(8, 10));
			String _now_day = DateUtil
					.getNowTimeWithFormat("yyyy-MM-dd");
			// Today's row is drawn in #338bca and any other day in #828282; the else branch resets
			// the colour a recycled row may still carry.
			if (beanList.getRiqi_().substring(0, 10).equals(_now_day)) {
				holder.week_day_tv.setTextColor(Color.parseColor("#338bca"));
				holder.date_num_tv.setTextColor(Color.parseColor("#338bca"));
			} else {
				holder.week_day_tv.setTextColor(Color.parseColor("#828282"));
				holder.date_num_tv.setTextColor(Color.parseColor("#828282"));
			}
		}
		// Clears the records of whatever day this recycled row showed before, then adds one
		// inflated record view per AttendanceBean of this day.
		holder.contentLayout.removeAllViews();
		for (int i = 0; i < beanList.getAttendanceList_().size(); i++) {
			final AttendanceBean _bean = beanList.getAttendanceList_().get(i);
			RelativeLayout _view = getAutoLayout(_bean, handler_);
			_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Posts what 101 with the tapped AttendanceBean as obj.
					Message msg = handler_.obtainMessage(101, _bean);
					msg.sendToTarget();
				}
			});
			
			holder.contentLayout.addView(_view);
		}
        // Set again on every bind so the message carries this row's position; it posts what 100
        // with the position as obj.
        holder.isHideLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg=handler_.obtainMessage(100, position);
				msg.sendToTarget();
			}
		});
        
		return convertView;
	}

	/**
	 * Caches one row's child views so each bind skips repeated findViewById calls.
	 */
	public final class ViewHolder {
		public TextView date_num_tv;
		public TextView week_day_tv;
		public TextView splite_h_tv;
		public TextView splite_chanel_tv;
		public LinearLayout contentLayout;
		public LinearLayout isHideLayout;
	}

	/**
	 * Replaces the list reference only; nothing is redrawn until the adapter is notified.
	 */
	public void setData(ArrayList<AttendanceListBean> list) {
		list_ = list;
	}

	/**
	 * Builds one record view showing the location text, the time of day and the attendance type,
	 * and wires its location icon to post the bean.
	 */
	private RelativeLayout getAutoLayout(final AttendanceBean bean,final Handler handler) {
		RelativeLayout layout = (RelativeLayout) mInflater_.inflate(
				R.layout.attendance_record_item, null);
		ImageView location_ = (ImageView) layout
				.findViewById(R.id.location_state);
		TextView item_type = (TextView) layout.findViewById(R.id.item_type);
		TextView item_time = (TextView) layout.findViewById(R.id.item_time);
		TextView decription_ = (TextView) layout.findViewById(R.id.item_desc);
		String description__;
		// An empty or null location shows a fixed "no location description" text; otherwise the
		// location is shown after a "Location:" prefix.
		if (TextUtils.isEmpty(bean.getLocation_())) {
			description__ = "暂无位置描述";
		} else {
			description__ = "位置：" + bean.getLocation_();
		}
		decription_.setText(description__);
		// Drops the first 11 characters, so a value in yyyy-MM-dd HH:mm:ss form shows as HH:mm:ss.
		item_time.setText(bean.getDate_().substring(11));
		item_type.setText(bean.getAttendance_type_());
		location_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts what 4562193 with this record's bean as obj.
				Message msg=handler_.obtainMessage(4562193,bean);
				msg.sendToTarget();
			}
		});
		return layout;
	}
}
