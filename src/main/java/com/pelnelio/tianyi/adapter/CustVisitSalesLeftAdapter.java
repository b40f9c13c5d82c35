/*
 * Lists group beans by display name, marking a row with the pressed icon when its bean is flagged
 * selected. The selection lives in each GroupBean's isSelected field, so moving the highlight
 * means changing those flags and refreshing the list.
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

public class CustVisitSalesLeftAdapter extends BaseAdapter {
	private LayoutInflater mInflater_;
	private ArrayList<GroupBean> list_; // 大类信息
	
	public CustVisitSalesLeftAdapter(Context context, ArrayList<GroupBean> list) {
		list_ = list;
		mInflater_ = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list_ != null ? list_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder_ = null;
		if (convertView == null) {
			holder_ = new ViewHolder();
			convertView = mInflater_.inflate(R.layout.depart_item, null);

			holder_.depart_ = (TextView) convertView.findViewById(R.id.name_tview);
			holder_.iconView_ = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder_);
		} else {
			holder_ = (ViewHolder) convertView.getTag();
		}
		
		// dName and isSelected are read directly as fields of the bean at this position.
		holder_.depart_.setText(list_.get(position).dName);
		
		// Both branches set an icon, so a recycled row never keeps the previous row's selection
		// look.
		if(list_.get(position).isSelected){
			holder_.iconView_.setImageResource(R.drawable.goods_class_press);
		}else{
			holder_.iconView_.setImageResource(R.drawable.goods_class_normal);
		}

		return convertView;
	}
	
	public static class ViewHolder {
		public TextView depart_;
		public ImageView iconView_; 
	}
	
	/**
	 * Replaces the list without notifying; getCount treats a null list as empty.
	 */
	public void setData(ArrayList<GroupBean> list) {
		list_ = list;
	}
}
