/*
 * Lists team members with name and phone. A member is tagged as administrator when their phone
 * number appears anywhere in the manager text given at construction. getView reuses a ViewHolder
 * from the row tag, and setData swaps only the member list.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.WorkTeamPerson;

import java.util.ArrayList;

public class WorkTeamInfoAdapter extends BaseAdapter{

	public final class ViewHolder{    
		public TextView name_tv = null;    
		public TextView phone_tv = null;    
	}    

	private LayoutInflater inflater_ = null;
	private Context context_ = null;
	private ArrayList<WorkTeamPerson> list_= null;
	/**
	 * This is searched as raw text and never parsed. It is fixed for the adapter's lifetime.
	 */
	private String manager_json_ = "";

	public WorkTeamInfoAdapter(Context context,ArrayList<WorkTeamPerson> list,String manager_json) {
		context_ = context;
		inflater_ = LayoutInflater.from(context_);
		list_ = list;
		manager_json_ = manager_json;
	}

	@Override
	public int getCount() {
		return list_ != null?list_.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list is set, consistent with getCount.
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
			convertView = inflater_.inflate(R.layout.adapter_item_work_team_person, null);
			holder = new ViewHolder();    
			holder.name_tv = (TextView)convertView.findViewById(R.id.name_tv);
			holder.phone_tv = (TextView)convertView.findViewById(R.id.phone_tv);
			convertView.setTag(holder);    
		} else {    
			holder = (ViewHolder)convertView.getTag();    
		}    
		
		final WorkTeamPerson bean = list_.get(position);
		// This is a plain substring check, so a phone that appears inside a longer number also
		// matches. For example, "123" matches inside "91234". The manager text and the phone must
		// be non-null, since contains throws on a null argument.
		if(manager_json_.contains(bean.getPhone()))
		{
			holder.name_tv.setText(bean.getName()+"（管理员）");
		}
		else
		{
			holder.name_tv.setText(bean.getName());
		}
		holder.phone_tv.setText(bean.getPhone());
        
		
		return convertView;
	}
	
	/**
	 * Only the members change; the manager text from the constructor stays the same. Call
	 * notifyDataSetChanged afterwards.
	 */
	public void setData(ArrayList<WorkTeamPerson> list){
    	list_ = list;
    }
    
}
