/*
 * Lists teams with their name and member count, founder and time. getView reuses a ViewHolder kept
 * in the row tag. setData swaps the list without notifying the adapter.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.WorkTeamInfo;

import java.util.ArrayList;

public class WorkTeamListAdapter extends BaseAdapter{

	public final class ViewHolder{    
		public TextView name_tv = null;    
		public TextView creater_name_tv = null;    
		public TextView time_tv = null;    
	}    

	private LayoutInflater inflater_ = null;
	private Context context_ = null;
	private ArrayList<WorkTeamInfo> list_= null;

	public WorkTeamListAdapter(Context context,ArrayList<WorkTeamInfo> list) {
		context_ = context;
		inflater_ = LayoutInflater.from(context_);
		list_ = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, and getItem below returns null in that case.
		return list_ != null?list_.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list_ != null?list_.get(position):null;
		
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;  
		if (convertView == null) {  
			convertView = inflater_.inflate(R.layout.adapter_item_work_team, null);
			holder = new ViewHolder();    
			holder.name_tv = (TextView)convertView.findViewById(R.id.name_tv);
			holder.creater_name_tv = (TextView)convertView.findViewById(R.id.creater_name_tv);
			holder.time_tv = (TextView)convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);    
		} else {    
			holder = (ViewHolder)convertView.getTag();    
		}    
		
		final WorkTeamInfo bean = list_.get(position);
		// The count is the size of the team's member list, so a team with 3 members reads
		// "name（3人）". getList must not return null.
		holder.name_tv.setText(bean.getTeam_name()+"（"+bean.getList().size()+"人）");
        // The founder is shown after the "创建人：" creator label.
        holder.creater_name_tv.setText("创建人："+bean.getFounder());
        holder.time_tv.setText(bean.getTime());
		
		return convertView;
	}
	
	/**
	 * Replaces the list reference only. Call notifyDataSetChanged afterwards.
	 */
	public void setData(ArrayList<WorkTeamInfo> list){
    	list_ = list;
    }
    
}
