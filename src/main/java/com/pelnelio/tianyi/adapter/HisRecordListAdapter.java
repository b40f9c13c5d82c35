/*
 * Renders history records held in maps, each with a "date" key and a "record" bean. The type given
 * at construction picks one of three layouts. Type 0 shows the attendance type and a location
 * description; type 1 shows the reporter, a shortened area and the customer; type 2 shows the
 * reporter and remarks. Every row shows the time part of the record's date, and rows reuse a
 * ViewHolder from the view tag.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.HisRecordBean;

import java.util.ArrayList;
import java.util.HashMap;

public class HisRecordListAdapter extends BaseAdapter {
	private LayoutInflater mInflater_;
	/**
	 * Each map needs a non-null "date" value, which may be an empty string, and a "record" value
	 * that is a HisRecordBean.
	 */
	private ArrayList<HashMap<String, Object>> list_;
	private int type_  = 0;
	
	public HisRecordListAdapter(Context context, ArrayList<HashMap<String, Object>> list, int type) {
		mInflater_ = LayoutInflater.from(context);
		list_ = list;
		type_ = type;
	}

	@Override
	public int getCount() {
		return list_.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null here, and getItemId returns 0 for every row, so lookups through the adapter
		// yield no entry.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HisRecordListAdapter.ViewHolder holder_ = null;
		if (convertView == null) {
			holder_ = new HisRecordListAdapter.ViewHolder();
			convertView = mInflater_.inflate(R.layout.recorddetail_item, null);
			holder_.date_ = (TextView) convertView.findViewById(R.id.date_tview);
			holder_.type_ = (TextView) convertView.findViewById(R.id.item_type);
			holder_.update_time_ = (TextView) convertView.findViewById(R.id.item_time);
			holder_.decription_ = (TextView) convertView.findViewById(R.id.item_desc);
			holder_.area_ = (TextView) convertView .findViewById(R.id.item_area);
			
			convertView.setTag(holder_);
		} else {
			holder_ = (HisRecordListAdapter.ViewHolder) convertView.getTag();
		}

		// The date header is shown only when the value is non-empty. An empty value hides it,
		// including on recycled rows that showed one before.
		if (!list_.get(position).get("date").equals("")){
			holder_.date_.setText(list_.get(position).get("date").toString());
		    holder_.date_.setVisibility(View.VISIBLE);
		}else{
			holder_.date_.setText(list_.get(position).get("date").toString());
			holder_.date_.setVisibility(View.GONE);
		}
		
		
		String description__ = "";
		
		if(type_ == 0){
		     HisRecordBean record = (HisRecordBean)list_.get(position).get("record");
		     
		     // substring(11) drops the first 11 characters, so a value shaped "yyyy-MM-dd
		     // HH:mm:ss" becomes "HH:mm:ss". A date shorter than 11 characters throws.
		     holder_.update_time_.setText(record.getDate().substring(11));
		     holder_.type_.setText(record.getAttendance_type());
			
		     description__ = record.getDescription_();
			
		     // A null or empty description becomes a fixed placeholder text; otherwise it gets a
		     // location label in front.
		     description__ = TextUtils.isEmpty(description__) ?"暂无位置描述":("位置："+ description__);
		}else{
			HisRecordBean record = (HisRecordBean)list_.get(position).get("record");
			
			holder_.update_time_.setText(record.getDate().substring(11));
			
			if(type_ == 2){
			    holder_.type_.setText(record.getReporter());
			    description__ = record.getRemarks();
			    description__ = "备注："+ description__;
			}else if (type_ == 1){
				holder_.type_.setText(record.getReporter());
				
				// Double quotes in the area become slashes, so a"b turns into a/b. An area longer
				// than 10 characters keeps its first 10 plus "...", so a 12-character area loses
				// its last 2.
				description__ = "" + record.getArea().replaceAll("\"", "/");
				
				if(description__.length() > 10)
					description__ = description__.substring(0,10) + "...";
				
				holder_.area_.setText(record.getCustomer());
				// Only type 1 sets the area view's visibility in this method.
				holder_.area_.setVisibility(View.VISIBLE);
			}
		}
		
		holder_.decription_.setText(description__);
		
        return convertView;
	}
	
	
	public void setData(ArrayList<HashMap<String, Object>> list) {
		this.list_ = list;
	}
	
	/**
	 * A non-static inner class, so each holder keeps a reference to its enclosing adapter.
	 */
	public final class ViewHolder {	
		public TextView decription_;
        public TextView date_;  
        public TextView type_;
        public TextView update_time_;
        public TextView area_;
    }
}
