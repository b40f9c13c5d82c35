/*
 * Shows a workflow's transfer history, one row per step with the step label, handler name,
 * receiver, time and content. getView reuses a ViewHolder from the row tag and numbers the rows in
 * reverse, so the top row carries the highest count. setData swaps the list without notifying the
 * adapter.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.WorkFlowDetailBean;

import java.util.ArrayList;

public class WorkFlowRecordAdapter extends BaseAdapter{
	private LayoutInflater mInflater_ = null;		
	private ArrayList<WorkFlowDetailBean> list_= null;
	
	public WorkFlowRecordAdapter(Context context,ArrayList<WorkFlowDetailBean> list){
		mInflater_ = LayoutInflater.from(context);
		this.list_ = list;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list_ == null?0:list_.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null, and getItemId returns 0, so a caller must read beans from its own list
		// rather than through the adapter.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;  
		 if (convertView == null) {  
             
            holder = new ViewHolder();    
              
            convertView = mInflater_.inflate(R.layout.adapter_work_flow_his, null);
            holder.number_ = (TextView)convertView.findViewById(R.id.number_tview);
            holder.deal_name_tv = (TextView)convertView.findViewById(R.id.deal_name_tv);
            holder.time_tv = (TextView)convertView.findViewById(R.id.time_tv);
            holder.content_tv = (TextView)convertView.findViewById(R.id.content_tv);
            holder.receiver_tv = (TextView)convertView.findViewById(R.id.receiver_tv);
            convertView.setTag(holder);    
              
        } else {    
            holder = (ViewHolder)convertView.getTag();    
        } 
		 
		 // The label counts down from the list size. With 5 records, position 0 reads "流转5" and
		 // position 4 reads "流转1".
		 holder.number_.setText("流转"+(list_.size()-position));
		 holder.receiver_tv.setText(list_.get(position).getReceiver());
		 holder.time_tv.setText(list_.get(position).getTime());
		 holder.content_tv.setText(list_.get(position).getContent());
		 holder.deal_name_tv.setText(list_.get(position).getName());
		 
		return convertView;  
	}
	
	/**
	 * Only replaces the reference. The caller must call notifyDataSetChanged for the change to
	 * show.
	 */
	public void setData(ArrayList<WorkFlowDetailBean> list){
		this.list_ = list;
	}
	 public final class ViewHolder{    
		public TextView number_;
		public TextView deal_name_tv;
		public TextView time_tv;
		public TextView content_tv;
		public TextView receiver_tv;
	}
}
