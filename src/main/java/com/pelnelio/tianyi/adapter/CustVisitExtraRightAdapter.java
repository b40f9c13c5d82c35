/*
 * Drives the customer list of a visit screen, built from row maps read by "type", "cust_id" and
 * "name" and drawn with item_area. Rows of type "1" are coloured and labelled from stored visit
 * history. In SalesReport mode this means looking up "cust_id:name" in the "sale_report_record"
 * preference. Otherwise the cust_id is matched against the comma list in "extra_visit_cust_name"
 * and then against visitStateRecord_. Other rows show the right-hand button in black. setData and
 * setVisitState swap lists independently, and the list view redraws only after
 * notifyDataSetChanged.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.SaleReportTypeEnum;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 客户出访界面-客户列表 Adapter
 */
public class CustVisitExtraRightAdapter extends BaseAdapter {
	private LayoutInflater inflater_ = null;
	private ArrayList<Map<String, String>> list_ = null;
	/**
	 * A row whose cust_id appears in any map here is marked red with "未结束"; the list may be null,
	 * which skips that check.
	 */
	private ArrayList<Map<String, String>> visitStateRecord_;

	/**
	 * Shared across calls and reassigned from the row's tag on each bind, so it only refers to the
	 * row currently being bound.
	 */
	private ViewHolder holder_ = null;

	private Context context_ = null;

	private SaleReportTypeEnum mSaleReportTypeEnum;

	public CustVisitExtraRightAdapter(Handler handler, Context context,
			ArrayList<Map<String, String>> list,
			ArrayList<Map<String, String>> visitStateRecord,
			SaleReportTypeEnum mEnum) {
		context_ = context;
		list_ = list;
		inflater_ = LayoutInflater.from(context);
		this.visitStateRecord_ = visitStateRecord;
		this.mSaleReportTypeEnum = mEnum;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return list_ != null ? list_.size() : 0;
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
		if (null == convertView) {
			holder_ = new ViewHolder();
			convertView = inflater_.inflate(R.layout.item_area, null);
			holder_.area_ = (TextView) convertView.findViewById(R.id.name);
			holder_.right = (Button) convertView.findViewById(R.id.right);
			holder_.state_tv = (TextView) convertView
					.findViewById(R.id.state_tv);

			convertView.setTag(holder_);
		} else {
			holder_ = (ViewHolder) convertView.getTag();
		}

		if (list_.get(position).get("type").equals("1")) {
			LogUtil.showLog(getClass(), "mSaleReportTypeEnum----------"
					+ mSaleReportTypeEnum);
			if (mSaleReportTypeEnum == SaleReportTypeEnum.SalesReport) {
				// recordHis.contains is a substring test, so the key matches anywhere inside the
				// stored string. For example, cust_id "7" with name "A" looks for "7:A", and the
				// row turns blue on a match or font_black otherwise.
				String recordHis = PreferencesManager.getInstance().getString(
						"sale_report_record", "");
				String _curRecord = list_.get(position).get("cust_id") + ":"
						+ list_.get(position).get("name");
				if (recordHis.contains(_curRecord)) {
					holder_.area_.setTextColor(Color.BLUE);
				} else {
					holder_.area_.setTextColor(context_.getResources()
							.getColor(R.color.font_black));
				}
			} else {
				holder_.state_tv.setVisibility(View.VISIBLE);
				String _names = PreferencesManager.getInstance().getString(
						"extra_visit_cust_name", "");
				// _flag records that the row was marked visited, so the later visitStateRecord_
				// check does not reset its blue colour and label when no unfinished record
				// matches.
				boolean _flag = false;
				if (!TextUtils.isEmpty(_names)) {
					// Items are compared whole with equals: with a stored value "3,12", cust_id
					// "12" matches but "1" does not.
					String[] _items = _names.split(",");
					boolean _b = false;
					for (String item : _items) {
						if (item.equals(list_.get(position).get("cust_id"))) {
							_b = true;
							break;
						}
					}
					if (_b) {
						_flag = true;
						holder_.area_.setTextColor(Color.BLUE);
						holder_.state_tv
								.setText(context_
										.getString(R.string.cust_visit_agendainfo_adapter_visited));
						holder_.state_tv.setTextColor(Color.BLUE);
					} else {
						holder_.state_tv.setText("");
						holder_.area_.setTextColor(context_.getResources()
								.getColor(R.color.font_black));
					}
				} else {
					holder_.area_.setTextColor(context_.getResources().getColor(
							R.color.font_black));
					holder_.state_tv.setText("");
				}
				if (visitStateRecord_ != null) {
					boolean b = false;
					for (int i = 0; i < visitStateRecord_.size(); i++) {
						if (list_.get(position).get("cust_id")
								.equals(visitStateRecord_.get(i).get("cust_id"))) {
							b = true;
							break;
						}
					}
					// An unfinished record wins over the visited mark, so a customer found in both
					// lists ends up red.
					if (b) {
						holder_.area_.setTextColor(Color.RED);
						holder_.state_tv.setText("未结束");
						holder_.state_tv.setTextColor(Color.RED);
					} else {
						if (!_flag) {
							holder_.area_.setTextColor(context_.getResources()
									.getColor(R.color.font_black));
							holder_.state_tv.setText("");
						}
					}
				} else {
					if (!_flag) {
						holder_.area_.setTextColor(context_.getResources()
								.getColor(R.color.font_black));
						holder_.state_tv.setText("");
					}
				}
			}
			// Customer rows never show the right-hand button, whatever the mode.
			holder_.right.setVisibility(View.GONE);
		} else {
			// Non-customer rows hide the state text and reset the name colour, because a recycled
			// view may still carry a customer row's blue or red.
			holder_.state_tv.setVisibility(View.GONE);
			holder_.right.setVisibility(View.VISIBLE);
			holder_.area_.setTextColor(context_.getResources().getColor(
					R.color.font_black));
		}

		holder_.area_.setText(list_.get(position).get("name"));
		return convertView;
	}

	public static class ViewHolder {
		public TextView area_;
		public TextView state_tv;
		public Button right;
	}

	public void setData(ArrayList<Map<String, String>> list) {
		list_ = list;
	}

	/**
	 * Replaces the unfinished-record list used by the red marking; passing null turns that marking
	 * off.
	 */
	public void setVisitState(ArrayList<Map<String, String>> visitStateRecord) {
		this.visitStateRecord_ = visitStateRecord;
	}

}
