/*
 * Binds a list of per-day entries, each holding a date string, a hidden flag and a list of visit
 * records, into rows that show the day of month and the weekday and, when expanded, one inflated
 * sub-row per record. getView reuses row views through ViewHolder and rebuilds the sub-rows on
 * every bind with getAutoLayout. Taps are not handled here: rows and sub-rows post messages to the
 * Handler given to the constructor. That handler and the report type are shared by every row.
 * setData swaps the list reference, and the list view only redraws after notifyDataSetChanged.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.SaleReportTypeEnum;
import com.pelnelio.tianyi.bean.CustVisitCountAdapterData;
import com.pelnelio.tianyi.bean.CustVisitCountBean;
import com.pelnelio.tianyi.utils.DateUtil;

import java.sql.Date;
import java.util.ArrayList;

public class CustVisitCountAdapter extends BaseAdapter {
	private LayoutInflater mInflater_ = null;
	private ArrayList<CustVisitCountAdapterData> data_ = null;
	/**
	 * Receives every click message posted from rows and sub-rows, so it must be non-null before
	 * any row is tapped.
	 */
	private Handler handler = null;
	private android.content.Context context_ = null;

	/**
	 * Chooses the label prefix for each record's member in getAutoLayout: a fixed prefix for
	 * SalesReport, a string resource for any other value.
	 */
	private SaleReportTypeEnum mSaleReportTypeEnum = null;

	public CustVisitCountAdapter(Context context, Handler handler,
			ArrayList<CustVisitCountAdapterData> data, SaleReportTypeEnum mEnum) {
		this.context_ = context;
		mInflater_ = LayoutInflater.from(context);
		this.handler = handler;
		this.data_ = data;
		this.mSaleReportTypeEnum = mEnum;
	}

	@Override
	public int getCount() {
		// data_ must be set before the list asks for a count, since no null check is made here.
		return data_.size();
	}

	@Override
	public Object getItem(int position) {
		return data_.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the list offers no recycled view; the holder caches the view
		// lookups on the view's tag so that recycled rows skip findViewById.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater_.inflate(R.layout.item_cust_visit_count,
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

			holder.isHideLayout = (LinearLayout) convertView
					.findViewById(R.id.isHideLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CustVisitCountAdapterData beanList = data_.get(position);

		// getRiqi must start with a date of at least 10 characters in yyyy-MM-dd form. Only that
		// prefix is kept and a fixed 12:00:00 time is appended before parsing, so any time part in
		// the stored value does not affect the weekday.
		java.sql.Date _date = new java.sql.Date(DateUtil.stringToDate(beanList
				.getRiqi().substring(0, 10) + " 12:00:00"));
		String _week = DateUtil.getWeekOfDate(_date);
		holder.week_day_tv.setText(_week);

		// Collapsed days show the splite_h_tv divider and hide both the channel divider and the
		// record list. Every bind sets all three visibilities because a recycled row may still
		// carry the other state.
		if (beanList.isHidden()) {
			holder.splite_h_tv.setVisibility(View.VISIBLE);
			holder.splite_chanel_tv.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.GONE);
		} else {
			holder.splite_h_tv.setVisibility(View.GONE);
			holder.splite_chanel_tv.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.VISIBLE);
		}

		// Characters 8 and 9 of a yyyy-MM-dd string are the two-digit day of month, so a value
		// ending in -07 shows 07.
		holder.date_num_tv.setText(beanList.getRiqi().substring(8, 10));
		String _now_day = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");
		// Today's row is highlighted by comparing the date prefix with the current date in the
		// same format; the else branch resets a colour that a recycled row may still hold.
		if (beanList.getRiqi().substring(0, 10).equals(_now_day)) {
			holder.week_day_tv.setTextColor(Color.parseColor("#338bca"));
			holder.date_num_tv.setTextColor(Color.parseColor("#338bca"));
		} else {
			holder.week_day_tv.setTextColor(Color.parseColor("#828282"));
			holder.date_num_tv.setTextColor(Color.parseColor("#828282"));
		}
		// Cleared first because a recycled row keeps the sub-rows of the day it showed before;
		// without this, records would pile up across binds.
		holder.contentLayout.removeAllViews();
		RelativeLayout _view = null;
		for (int i = 0; i < beanList.getList().size(); i++) {
			final CustVisitCountBean _bean = beanList.getList().get(i);
			// A new sub-row is inflated for each record on every bind, so a day with three records
			// inflates three layouts each time it scrolls into view.
			_view = getAutoLayout(_bean, handler);

			_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a record sends message what 101 with that record as obj.
					Message msg = handler.obtainMessage(101, _bean);
					msg.sendToTarget();
				}
			});

			holder.contentLayout.addView(_view);
		}

		holder.isHideLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the toggle area sends message what 100 with the row position; the
				// adapter itself never changes the hidden flag.
				Message msg = handler.obtainMessage(100, position);
				msg.sendToTarget();
			}
		});

		return convertView;
	}

	public final class ViewHolder {
		public TextView date_num_tv;
		public TextView week_day_tv;
		public TextView splite_chanel_tv;
		public TextView splite_h_tv;
		public LinearLayout contentLayout;

		public LinearLayout isHideLayout;

	}

	// 拼接布局
	private RelativeLayout getAutoLayout(final CustVisitCountBean bean,
			final Handler handler) {

		// Builds one record sub-row: the name goes in item_desc, and the member goes in item_type
		// behind a prefix chosen by the report type. The text is red when getState is "2" and
		// black or gray otherwise. A tap on the location icon sends message what 4562193 with the
		// record.
		RelativeLayout layout = (RelativeLayout) mInflater_.inflate(
				R.layout.attendance_record_item, null);
		ImageView location_ = (ImageView) layout
				.findViewById(R.id.location_state);
		TextView item_type = (TextView) layout.findViewById(R.id.item_type);
		TextView decription_ = (TextView) layout.findViewById(R.id.item_desc);
		decription_.setText(bean.getName());

		// 上报人
		if (mSaleReportTypeEnum == SaleReportTypeEnum.SalesReport) {
			item_type.setText("上报人：" + bean.getMember());
		} else {
			item_type.setText(context_
					.getString(R.string.activity_cust_visit_count_info_visit_people)
					+ bean.getMember());
		}
		// getState must be non-null; any value other than "2" gets the black and gray resource
		// colours.
		if (bean.getState().equals("2")) {
			decription_.setTextColor(Color.RED);
			item_type.setTextColor(Color.RED);
		} else {
			decription_.setTextColor(context_.getResources().getColor(R.color.black));
			item_type.setTextColor(context_.getResources().getColor(R.color.gray));
		}

		location_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(4562193, bean);
				msg.sendToTarget();
			}
		});
		return layout;
	}

	/**
	 * Only the reference is replaced; nothing is notified, so the caller must trigger a refresh.
	 */
	public void setData(ArrayList<CustVisitCountAdapterData> list) {
		data_ = list;
	}
}
