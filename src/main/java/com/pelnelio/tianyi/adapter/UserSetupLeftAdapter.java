/*
 * Lists groups as rows of a name and an icon, where the icon switches between a pressed and a
 * normal drawable according to each GroupBean's isSelected flag. Rows are recycled through a
 * ViewHolder in each row's tag.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.GroupBean;

import java.util.ArrayList;

public class UserSetupLeftAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater_ = null;
	
	private ArrayList<GroupBean> list_ = null;
	
	public UserSetupLeftAdapter(Context context,ArrayList<GroupBean> list) {
		list_ = list;
		mInflater_ = LayoutInflater.from(context);
	}

	public static class ViewHolder {
		public TextView	   depart_;
		public ImageView   iconView_;
		
	}

	public int getCount() {
		return list_ != null ? list_.size() : 0;
	}

	public Object getItem(int position) {
		// getItem always returns null and getItemId always 0, so callers must use the position
		// against their own copy of the list.
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder_;
		
		if (convertView == null) {
			holder_ = new ViewHolder();
			convertView = mInflater_.inflate(R.layout.depart_item, null);
			holder_.depart_ = (TextView)convertView.findViewById(R.id.name_tview);
			holder_.iconView_ = (ImageView)convertView.findViewById(R.id.icon);
			convertView.setTag(holder_);
		} else {
			holder_ = (ViewHolder) convertView.getTag();
		}
				
		holder_.depart_.setText(list_.get(position).dName);
		// Both branches set an image, so a recycled row never keeps the previous group's selected
		// icon.
		if(list_.get(position).isSelected){
			holder_.iconView_.setImageResource(R.drawable.goods_class_press);
		}else {
			holder_.iconView_.setImageResource(R.drawable.goods_class_normal);
		}
		
		return convertView;	
	}
	
	/**
	 * Swaps the list only; call notifyDataSetChanged so the icons follow the new selection.
	 */
	public void setData(ArrayList<GroupBean> data){
		this.list_ = data;
	}

}
