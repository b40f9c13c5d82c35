/*
 * Lists the customers on a route. Each row map is read by "id", "area" and "name", shown as
 * "area-name" in adapter_cust_attendance, with the detail button hidden. Each bind first marks the
 * row blue with the visited label when its id is in the comma-separated "extra_visit_cust_name"
 * preference. It then turns the row red with "未结束" when visitStateRecord_ holds a map whose
 * "cust_id" equals that id. setData and setVisitState replace their lists separately, and neither
 * triggers a redraw.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 客户出访界面-路线-客户列表 Adapter
 */
public class CustVisitLineCustListAdapter extends BaseAdapter {

	private LayoutInflater mInflater_;
	private Context context_ = null;
	private List<Map<String, String>> data_;
	/**
	 * Records of unfinished visits, matched on "cust_id"; may be null, which skips the red
	 * marking.
	 */
	private ArrayList<Map<String, String>> visitStateRecord_;

	public CustVisitLineCustListAdapter(Handler handler, Context context,
			List<Map<String, String>> data,
			ArrayList<Map<String, String>> visitStateRecord) {
		context_ = context;
		mInflater_ = LayoutInflater.from(context);
		data_ = data;
		this.visitStateRecord_ = visitStateRecord;
	}

	@Override
	public int getCount() {
		return data_ != null ? data_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position returns the position as an Integer rather than a
		// row map.
		return data_ != null && data_.size() > position ? data_.get(position)
				: position;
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
			convertView = mInflater_.inflate(
					R.layout.adapter_cust_attendance, null);
			holder.attendanceName = (TextView) convertView
					.findViewById(R.id.attendanceName_tv);
			holder.detail_btn = (Button) convertView
					.findViewById(R.id.detail_btn);
			holder.attendanceLoopType_tv = (TextView) convertView
					.findViewById(R.id.attendanceLoopType_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Read from preferences on every bind, so a change to the stored list shows as soon as
		// rows are rebound.
		String _names = PreferencesManager.getInstance().getString(
				"extra_visit_cust_name", "");
		boolean _flag = false;
		// An empty or missing preference leaves the row black with no label.
		if (!TextUtils.isEmpty(_names)) {
			String[] _items = _names.split(",");
			boolean _b = false;
			// Whole items are compared, so "12" in the stored list does not match a row whose id
			// is "1".
			for (String id : _items) {
				if (id.equals(data_.get(position).get("id"))) {
					_b = true;
					break;
				}
			}
			if (_b) {
				_flag = true;
				holder.attendanceName.setTextColor(Color.BLUE);
				holder.attendanceLoopType_tv.setTextColor(Color.BLUE);
				holder.attendanceLoopType_tv
						.setText(context_
								.getString(R.string.cust_visit_agendainfo_adapter_visited));
			} else {
				holder.attendanceName.setTextColor(context_.getResources()
						.getColor(R.color.font_black));
				holder.attendanceLoopType_tv.setText("");
			}
		} else {
			holder.attendanceName.setTextColor(context_.getResources()
					.getColor(R.color.font_black));
			holder.attendanceLoopType_tv.setText("");
		}

		if (visitStateRecord_ != null) {
			boolean b = false;
			for (int i = 0; i < visitStateRecord_.size(); i++) {
				// Each row map needs an "id" entry, and records are matched on their "cust_id"
				// key: a record whose cust_id is "5" turns the row with id "5" red.
				if (data_.get(position).get("id")
						.equals(visitStateRecord_.get(i).get("cust_id"))) {
					b = true;
					break;
				}
			}
			if (b) {
				holder.attendanceName.setTextColor(Color.RED);
				holder.attendanceLoopType_tv.setText("未结束");
				holder.attendanceLoopType_tv.setTextColor(Color.RED);
			} else {
				// _flag keeps a visited row blue when no unfinished record matches it.
				if (!_flag) {
					holder.attendanceName.setTextColor(context_.getResources()
							.getColor(R.color.font_black));
					holder.attendanceLoopType_tv.setText("");
				}
			}

		} else {
			if (!_flag) {
				holder.attendanceName.setTextColor(context_.getResources()
						.getColor(R.color.font_black));
				holder.attendanceLoopType_tv.setText("");
			}
		}

		// For example, area "North" and name "Shop" display as North-Shop, and a missing key
		// prints as null in the text.
		holder.attendanceName.setText(data_.get(position).get("area") + "-"
				+ data_.get(position).get("name"));
		// The detail button is hidden on every row of this list.
		holder.detail_btn.setVisibility(View.GONE);

		return convertView;
	}

	public final class ViewHolder {
		public TextView attendanceName;
		public TextView attendanceLoopType_tv;
		public Button detail_btn;
	}

	// 设置数据源
	public void setData(List<Map<String, String>> data) {
		data_ = data;
	}

	/**
	 * Replaces the unfinished-visit records; passing null turns the red marking off.
	 */
	public void setVisitState(ArrayList<Map<String, String>> visitStateRecord) {
		this.visitStateRecord_ = visitStateRecord;
	}
}
