/*
 * Binds attendance types to rows showing the name, the start-end time and a report button. The
 * report button posts the type's bean to the Handler. Its background marks types whose id appears
 * in the comma-separated "kaoqin_record" preference, and the row background marks types whose end
 * time, compared by hour and minute, has already passed. Data comes in through setDate, which
 * replaces the list reference.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.AttendanceTypeBean;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendanceTypeAdapter extends BaseAdapter {
	private List<AttendanceTypeBean> data_ = new ArrayList<AttendanceTypeBean>();
	private LayoutInflater mInflater_;
	/**
	 * Kept as a field but meaningful only during the current getView call, which reassigns it each
	 * time.
	 */
	private ViewHolder holder_ = null;
	private Handler handler_;
	private Context context_;

	public AttendanceTypeAdapter(Context ctx, Handler handler) {
		mInflater_ = LayoutInflater.from(ctx);
		handler_ = handler;
		context_ = ctx;
	}

	public void setDate(List<AttendanceTypeBean> data) {
		data_ = data;
	}

	@Override
	public int getCount() {
		return data_.size();
	}

	@Override
	public Object getItem(int position) {
		return data_ != null ? data_.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder_ = new ViewHolder();
			convertView = mInflater_.inflate(
					R.layout.item_attendance_type_list, null);
			holder_.name_ = (TextView) convertView
					.findViewById(R.id.name_tview);
			holder_.contetnt_ = (TextView) convertView
					.findViewById(R.id.time_tview);
			holder_.report_ = (Button) convertView.findViewById(R.id.report);
			holder_.item_att_main_ = convertView
					.findViewById(R.id.item_att_main);
			convertView.setTag(holder_);
		} else {
			holder_ = (ViewHolder) convertView.getTag();
		}
		final AttendanceTypeBean bean = data_.get(position);
		holder_.name_.setText(bean.getName_());
		holder_.contetnt_.setText("时间:" + bean.getStartTime_() + "-"
				+ bean.getEndTime_());
		// Rebound on every call so a recycled button reports the bean of its current row; it posts
		// what 8944842 with the bean as obj.
		holder_.report_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.showPrint("点击上报:" + bean.getName_());
				Message msg = handler_.obtainMessage(8944842, bean);
				msg.sendToTarget();
			}
		});
		boolean b = false;
		// The preference holds ids joined by commas. For "3,7", a bean with id "7" matches and
		// gets the attendance_unenable background, while the others get btn_common_press. An empty
		// preference gives every row btn_common_press. Only the background changes, and the click
		// listener stays attached either way.
		String _hasRecord = PreferencesManager.getInstance().getString(
				"kaoqin_record", "");
		if (!TextUtils.isEmpty(_hasRecord)) {
			String[] indexs = _hasRecord.split(",");
			for (String idx : indexs) {
				if (bean.getId_().equals(idx)) {
					b = true;
					break;
				}
			}
			if (b) {
				holder_.report_
						.setBackgroundResource(R.drawable.attendance_unenable);
			} else {
				holder_.report_
						.setBackgroundResource(R.drawable.btn_common_press);
			}
		} else {
			holder_.report_.setBackgroundResource(R.drawable.btn_common_press);
		}
		holder_.report_.setText("上报");
		if (!StringUtils.isEmpty(bean.getEndTime_())) {
			// Both times go through the HH_MM format, so any date part is dropped and only hour
			// and minute are compared. An end time of 09:00 seen at 10:30 is before now and gets
			// R.color.bg; otherwise the row is white.
			Date typeDate_ = DateUtil.parseStr2Date(bean.getEndTime_(),
					DateUtil.HH_MM);
			Date nowDate_ = DateUtil.parseStr2Date(
					DateUtil.parseDate2Str(new Date(), DateUtil.HH_MM),
					DateUtil.HH_MM);
			if (typeDate_.before(nowDate_)) {
				holder_.item_att_main_.setBackgroundColor(context_
						.getResources().getColor(R.color.bg));
			} else {
				holder_.item_att_main_.setBackgroundColor(context_
						.getResources().getColor(R.color.white));
			}
		}
		return convertView;
	}

	/**
	 * Caches one row's child views in the convertView tag.
	 */
	public static class ViewHolder {
		public TextView name_;
		public TextView contetnt_;
		public Button report_;
		public View item_att_main_;
	}
}
