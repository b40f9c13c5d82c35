/*
 * Renders a list of day groups, each row showing a weekday and day-of-month header above one
 * inflated entry per report for that day, each entry marked as replied or not. getView reuses a
 * ViewHolder stored in the row's tag and rebuilds the day's entry views on every call. Clicks go
 * to the supplied Handler: what 100 carries the row position when the hide area is tapped, and
 * what 101 carries the tapped report bean. The isSelf flag, set in the constructor or in setData,
 * decides whether entries read as the user's own or carry the reporter's name. setData does not
 * notify, so the caller must call notifyDataSetChanged for a new list to show.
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
import com.pelnelio.tianyi.bean.WorkDailyAdapterBean;
import com.pelnelio.tianyi.bean.WorkDailyBean;
import com.pelnelio.tianyi.utils.DateUtil;

import java.sql.Date;
import java.util.ArrayList;

public class WorkDailyListAdapter extends BaseAdapter{
	private LayoutInflater mInflater_ = null;	
	private ArrayList<WorkDailyAdapterBean> list_= null;
	private Handler handler_ = null;
	/**
	 * When true, every entry gets the fixed "my report" label; when false, the label is the
	 * entry's reporter name plus "'s report".
	 */
	private boolean isSelf = true;
	
	public WorkDailyListAdapter(Context context,ArrayList<WorkDailyAdapterBean> list,Handler handler,boolean isself){
		mInflater_ = LayoutInflater.from(context);
		this.list_ = list;
		this.handler_ = handler;
		this.isSelf = isself;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return list_ == null?0:list_.size();
	}

	@Override
	public Object getItem(int position) {
		// Has no null check; it is only reached when getCount is above zero, which requires a
		// non-null list.
		return list_.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;  
		 // The holder is created once per inflated row and then read back from the tag on reuse,
		 // which skips repeated findViewById calls.
		 if (convertView == null) {  
             
            holder = new ViewHolder();    
              
            convertView = mInflater_.inflate(R.layout.adapter_work_daily_list, null);
            holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.contentLayout);
            holder.isHideLayout = (LinearLayout)convertView.findViewById(R.id.isHideLayout);
            holder.date_num_tv = (TextView)convertView.findViewById(R.id.date_num_tv);
            holder.week_day_tv = (TextView)convertView.findViewById(R.id.week_day_tv);
            holder.splite_chanel_tv = (TextView)convertView.findViewById(R.id.splite_chanel_tv);
            holder.splite_h_tv = (TextView)convertView.findViewById(R.id.splite_h_tv);
             
             
            convertView.setTag(holder);    
              
        } else {    
            holder = (ViewHolder)convertView.getTag();    
        }    
		
		final WorkDailyAdapterBean bean = list_.get(position);
		// Requires riqi_ to have at least ten characters, read as the yyyy-MM-dd part. A fixed
		// noon time is appended before parsing, and the parsed milliseconds are wrapped in a
		// java.sql.Date so DateUtil can derive the weekday.
		Date _date = new Date(DateUtil.stringToDate(bean.getRiqi_().substring(0, 10)+" 12:00:00"));
		
		String _week = DateUtil.getWeekOfDate(_date);
		holder.week_day_tv.setText(_week);
		
		// Both branches set all three views because rows are recycled, so a reused view must not
		// keep the previous row's hidden state.
		if(bean.isHide_()){
			holder.splite_h_tv.setVisibility(View.VISIBLE);
			holder.splite_chanel_tv.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.GONE);
		}else{
			holder.splite_h_tv.setVisibility(View.GONE);
			holder.splite_chanel_tv.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.VISIBLE);
		}
		
		if(bean.getRiqi_().length()>=10)
		{
			// Characters 8 to 10 of "yyyy-MM-dd" are the "dd" day-of-month.
			holder.date_num_tv.setText(bean.getRiqi_().substring(8,10));
			
			String _now_day = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");
			// Today's row is shown in blue and every other row in grey. Both colours are set
			// explicitly because the view may be recycled.
			if(bean.getRiqi_().substring(0, 10).equals(_now_day))
			{
				holder.week_day_tv.setTextColor(Color.parseColor("#338bca"));
				holder.date_num_tv.setTextColor(Color.parseColor("#338bca"));
			}
			else
			{
				holder.week_day_tv.setTextColor(Color.parseColor("#828282"));
				holder.date_num_tv.setTextColor(Color.parseColor("#828282"));
			}
			
		}
		

		// Clears the entries from a recycled row first; without this, each rebind would append
		// another copy of the day's entries.
		holder.contentLayout.removeAllViews();
		for (int i = 0; i < bean.getList().size(); i++) {
			final WorkDailyBean _bean = bean.getList().get(i);
			RelativeLayout _view = getAutoLayout(_bean);
			_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					// what 101, with the tapped report bean as obj.
					Message msg = handler_.obtainMessage(101, _bean);
					msg.sendToTarget();
				}
			});
			holder.contentLayout.addView(_view);
		}
		
		// The listener is replaced on every bind so it captures this row's current position rather
		// than the position a recycled view had before.
		holder.isHideLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler_.obtainMessage(100, position);
				msg.sendToTarget();
			}
		});
		
		return convertView;
	}
	
	 /**
	  * Caches the row's child views, and is attached to the row as its tag.
	  */
	 public final class ViewHolder{    
		public LinearLayout contentLayout;
		public LinearLayout isHideLayout;
		public TextView date_num_tv;
		public TextView week_day_tv;
		public TextView splite_chanel_tv;
		public TextView splite_h_tv;
	}
	 
	/**
	 * Replaces both the list and the isSelf flag. Existing rows keep their old labels until they
	 * are bound again.
	 */
	public void setData(ArrayList<WorkDailyAdapterBean> list,boolean isself){
    	list_ = list;
    	this.isSelf = isself;
    }
	
	/**
	 * Inflates a new entry view on every call, with no reuse. A non-empty reply_time marks the
	 * entry as replied in red. A null or empty reply_time marks it unreplied in blue, because
	 * TextUtils.isEmpty treats null as empty.
	 */
	private RelativeLayout getAutoLayout(WorkDailyBean bean) {
		RelativeLayout layout = (RelativeLayout)mInflater_.inflate(R.layout.item_work_dialy_info, null);
		TextView name_tv = (TextView) layout.findViewById(R.id.name_tv);
		TextView state_tv = (TextView) layout.findViewById(R.id.state_tv);
		
		if(isSelf)
		{
			name_tv.setText("我的上报");
		}
		else
		{
			name_tv.setText(bean.getReport_name()+"的上报");
		}
		
		if (!TextUtils.isEmpty(bean.getReply_time())) {
			state_tv.setText("已批复");
			state_tv.setTextColor(Color.RED);
		}else {
			state_tv.setText("未批复");
			state_tv.setTextColor(Color.BLUE);
		}
		return layout;
	}
}
