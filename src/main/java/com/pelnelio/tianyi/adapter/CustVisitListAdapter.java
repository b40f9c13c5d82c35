/*
 * Binds each row of a visit-plan list from a map per row, reading the date under "sTime", channel
 * text under "line", deadline under "eTime", an attendance bean under "bean" and an expand flag
 * under "ishide". getView fills a recycled ViewHolder and then rebuilds the row's nested customer
 * strip. It splits the bean's customer string on "/" and inflates one child per name through
 * createLayout. Each child's badge combines the plan state with a per-customer state, looked up in
 * the visit-state list by name and plan id. Taps on a child go out as a message to the
 * constructor's handler; setData swaps both lists without notifying, so the caller must refresh.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.CustVisitAttendanceBean;
import com.pelnelio.tianyi.bean.CustVisitStateBean;
import com.pelnelio.tianyi.utils.DateUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

public class CustVisitListAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	/**
	 * getView calls toString or methods on the sTime, line, eTime and bean values with no null
	 * checks, so each map must hold them; ishide may be absent.
	 */
	private ArrayList<HashMap<String, Object>> data_ = null;
	private Handler handler_ = null;// 处理者
	/**
	 * An entry applies to a child only when both its customer name and plan id match; may be null,
	 * in which case every child gets an empty state.
	 */
	private ArrayList<CustVisitStateBean> custVisitStateList_ = null;// 我的客情拜访--客户拜访接时间状态信息
	public CustVisitListAdapter(Handler handler_,
			Context context,
			ArrayList<HashMap<String, Object>> data,
			boolean isMyVisit,
			ArrayList<CustVisitStateBean> custVisitStateList) {
		inflater = LayoutInflater.from(context);
		this.data_ = data;
		this.handler_ = handler_;
		this.custVisitStateList_ = custVisitStateList;
	}

	@Override
	public int getCount() {
		return data_ == null ? 0 : data_.size();
	}

	@Override
	public Object getItem(int position) {
		return data_ != null && data_.size() > 0 ? data_.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only for a new row; recycled rows reuse the holder
		// stored as the tag, so each field set below must be reset per position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_cust_visit_list, null);
			holder.two_layout = (RelativeLayout) convertView.findViewById(R.id.two_layout);
			holder.visit_state_tv = (TextView) convertView.findViewById(R.id.visit_state_tv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.visit_date_tv = (TextView) convertView.findViewById(R.id.visit_date_tv);
			holder.date_num_tv = (TextView) convertView.findViewById(R.id.date_num_tv);
			holder.week_day_tv = (TextView) convertView.findViewById(R.id.week_day_tv);
			holder.splite_chanel_tv = (TextView) convertView.findViewById(R.id.splite_chanel_tv);
			holder.attendance_visit_state_tv = (TextView) convertView.findViewById(R.id.attendance_visit_state_tv);
			// 第三级布局
			holder.three_layout = (LinearLayout) convertView.findViewById(R.id.three_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 时间
		String _sDate = data_.get(position).get("sTime").toString();
		// A date shorter than 10 characters leaves the week and day labels untouched, so a
		// recycled row keeps what the previous position showed there.
		if (TextUtils.isEmpty(_sDate) || _sDate.length() < 10) {
		} else {
			// Only the first 10 characters, a yyyy-MM-dd prefix, are used, with a fixed midday
			// time appended so DateUtil.stringToDate gets a full date-time string whose
			// millisecond result builds the Date.
			Date _date = new Date(DateUtil.stringToDate(_sDate.substring(0, 10) + " 12:00:00"));
			String _week = DateUtil.getWeekOfDate(_date);
			holder.week_day_tv.setText(_week);
			// Characters 8 and 9 of a yyyy-MM-dd prefix are the two digits of the day of month.
			holder.date_num_tv.setText(data_.get(position).get("sTime").toString().substring(8, 10));
			// 与当前时间比较
			String _d = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");// 日期比较
			// The whole sTime string is compared, so the first colour is used only when sTime is
			// exactly today's yyyy-MM-dd with nothing after it.
			if (_sDate.equals(_d)) {
				holder.date_num_tv.setTextColor(Color.parseColor("#338bca"));
			} else {
				holder.date_num_tv.setTextColor(Color.parseColor("#828282"));
			}
		}
		
		// 通道
		String _line = data_.get(position).get("line").toString();
		// An empty channel clears the name and hides the second-level block; the other branch
		// makes it visible again because a recycled row may arrive hidden.
		if (TextUtils.isEmpty(_line)) {
				holder.name_tv.setText("");
				holder.two_layout.setVisibility(View.GONE);
		} else {
			holder.visit_date_tv.setText("截止日期："
					+ data_.get(position).get("eTime").toString());
			holder.name_tv.setText(_line);
			holder.two_layout.setVisibility(View.VISIBLE);// 还原
		}
		
		// A planstate other than "0", "1" or "2" leaves the row badge's visibility and background
		// as the recycled view had them.
		CustVisitAttendanceBean bean = (CustVisitAttendanceBean) data_.get(position).get("bean");
		
		if (bean.getPlanstate().equals("0")) {// 执行中
			holder.attendance_visit_state_tv.setVisibility(View.VISIBLE);
			holder.attendance_visit_state_tv.setBackgroundResource(R.drawable.cust_visit_ing);
		} else if (bean.getPlanstate().equals("1")) {// 未开始
			holder.attendance_visit_state_tv.setVisibility(View.VISIBLE);
			holder.attendance_visit_state_tv.setBackgroundResource(R.drawable.cust_visit_not_begin);
		} else if (bean.getPlanstate().equals("2")) {// 拜访结束
			holder.attendance_visit_state_tv.setVisibility(View.VISIBLE);
			holder.attendance_visit_state_tv.setBackgroundResource(R.drawable.cust_visit_over);
		}
		
		// 第三级布局
		String _custNames = bean.getCustomer();
		// With no customers the split is skipped and both the strip and its divider are hidden.
		if (_custNames.equals("")) {
			holder.three_layout.setVisibility(View.GONE);
			holder.splite_chanel_tv.setVisibility(View.GONE);
		} else {
			holder.three_layout.setVisibility(View.VISIBLE);
			holder.splite_chanel_tv.setVisibility(View.VISIBLE);
			// For example "A/B/C" yields three children, the first without a leading separator.
			String[] _names = _custNames.split("/");
			// Old children are removed first so a recycled row does not accumulate customers from
			// earlier positions.
			holder.three_layout.removeAllViews();
			final int _p = position;// 当前的位置
			if (_names.length > 0) {
				holder.three_layout.setVisibility(View.VISIBLE);
				for (int i = 0; i < _names.length; i++) {
					final String __name;
						__name = _names[i];
						// 客户拜访状态
						String _state = "";
						// Linear scan per name; if several entries match both name and plan id,
						// the last one wins.
						if (custVisitStateList_ != null) {
							for (int m = 0; m < custVisitStateList_.size(); m++) {
								if (__name.equals(custVisitStateList_.get(m).getCustName())) {
									// 判断id
									if (bean.getId().equals(custVisitStateList_.get(m).getPlanId())) {// 如果id相同
										_state = custVisitStateList_.get(m).getState();
									}
								}
							}
						}
						
						LinearLayout layout = null;
						// Only the first child hides its separator inside createLayout.
						if (i == 0) {
							layout = createLayout(__name, true, _state, bean);
						} else {
							layout = createLayout(__name, false, _state, bean);
						}
						// The listener captures this row's name, position and bean and sends them,
						// with the tapped view and the bean's customer ids, in a map as what 100
						// to the handler.
						layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("name", __name);
								map.put("position", _p);
								map.put("view", v);
								map.put("bean", bean);
								map.put("cust_id", bean.getCust_ids());
								Message msg = handler_.obtainMessage(100, map);
								handler_.sendMessage(msg);
							}
						});
						// An empty name, e.g. the first of "/A" split into "" and "A", hides strip
						// and divider, but a later non-empty name makes the strip visible again
						// while the divider stays hidden.
						if (__name.equals("")) {
							holder.splite_chanel_tv.setVisibility(View.GONE);
							holder.three_layout.setVisibility(View.GONE);
						} else {
							holder.three_layout.addView(layout);
							holder.three_layout.setVisibility(View.VISIBLE);
						}
				}
			} else {
				holder.splite_chanel_tv.setVisibility(View.GONE);
				holder.three_layout.setVisibility(View.GONE);
			}
		}
		
			// 通道展开闭合
			if (data_.get(position).get("ishide") == null) {// 收起状态
				// Runs last, so this flag overrides every strip and divider visibility set above;
				// an absent ishide collapses both.
				holder.splite_chanel_tv.setVisibility(View.GONE);
				holder.three_layout.setVisibility(View.GONE);
			} else {
				// An empty string also collapses; any other value expands, even when the strip
				// holds no children.
				if (data_.get(position).get("ishide").equals("")) {// 收起
					holder.splite_chanel_tv.setVisibility(View.GONE);
					holder.three_layout.setVisibility(View.GONE);
				} else {// 展开
					holder.splite_chanel_tv.setVisibility(View.VISIBLE);
					holder.three_layout.setVisibility(View.VISIBLE);
				}
			}
		return convertView;
	}

	/**
	 * Inflates one customer child: flag hides its separator, and the badge combines the plan state
	 * with this customer's state. Under planstate "0" a state of "0" hides the badge while "1" and
	 * "2" set its background; under "2" all three states set a background; under "1" it is hidden.
	 * A state outside "0" to "2" keeps the layout's default background.
	 */
	private LinearLayout createLayout(String name, boolean flag, String state, CustVisitAttendanceBean bean) {
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.cust_visit_list_customer, null);
		TextView customer_name_tv = (TextView) layout.findViewById(R.id.customer_name_tv);
		TextView split_tv = (TextView) layout.findViewById(R.id.split_tv);
		TextView visit_state_tv = (TextView) layout.findViewById(R.id.visit_state_tv);
		if (flag) {
			split_tv.setVisibility(View.GONE);// 第一个隐藏
		} else {
			split_tv.setVisibility(View.VISIBLE);// 其他都显示
		}
		
		if (bean.getPlanstate().equals("0")) {// 执行中
			visit_state_tv.setVisibility(View.VISIBLE);
			if (state.equals("0")) {// 未拜访
				visit_state_tv.setVisibility(View.GONE);
			} else if (state.equals("1")) {// 已拜访
				visit_state_tv.setBackgroundResource(R.drawable.cust_already_visit);
			} else if (state.equals("2")) {// 异常
				visit_state_tv.setBackgroundResource(R.drawable.cust_visit_exception);
			}
		} else if (bean.getPlanstate().equals("1")) {// 未开始
			visit_state_tv.setVisibility(View.GONE);
			visit_state_tv.setBackgroundResource(R.drawable.cust_visit_not_begin);
		} else if (bean.getPlanstate().equals("2")) {// 拜访结束
			visit_state_tv.setVisibility(View.VISIBLE);
			if (state.equals("0")) {// 未拜访
				visit_state_tv.setBackgroundResource(R.drawable.cust_not_visit);
			} else if (state.equals("1")) {// 已拜访
				visit_state_tv.setBackgroundResource(R.drawable.cust_already_visit);
			} else if (state.equals("2")) {// 异常
				visit_state_tv.setBackgroundResource(R.drawable.cust_visit_exception);
			}
		}
		customer_name_tv.setText(name);
		return layout;
	}
	
	/**
	 * Replaces both lists without notifying the list view.
	 */
	public void setData(ArrayList<HashMap<String, Object>> datas, ArrayList<CustVisitStateBean> custVisitStateList) {
		this.data_ = datas;
		this.custVisitStateList_ = custVisitStateList;
	}

	/**
	 * Caches each row's view lookups; one instance is stored as the row's tag.
	 */
	public final class ViewHolder {
		public RelativeLayout two_layout;
		public TextView name_tv;
		public TextView visit_state_tv;
		public TextView visit_date_tv;
		public TextView date_num_tv;
		public TextView week_day_tv;
		public TextView splite_chanel_tv;
		public TextView attendance_visit_state_tv;
		public LinearLayout three_layout;
		public TextView cust_name_tv;
		public TextView cust_visit_state_tv;
	}
}
