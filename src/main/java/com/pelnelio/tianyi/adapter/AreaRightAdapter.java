/*
 * Lists areas from CustAreaBean items, one name per row. Rows reuse views through the ViewHolder
 * tag. The list must be non-null, because getCount reads its size directly.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.CustAreaBean;

import java.util.List;

/**
 * 右侧区域部门适配器
 * */
public class AreaRightAdapter extends BaseAdapter {

	private LayoutInflater mInflater_= null;
	private ViewHolder holder_ = null;
	private List<CustAreaBean> list_ = null;
	
	public AreaRightAdapter(Context context, List<CustAreaBean> list){
		mInflater_ = LayoutInflater.from(context);
		// Goes through setData so that construction and later swaps store the list the same way;
		// setData alone does not refresh the view.
		setData(list);
	}
	public static class ViewHolder{
		public TextView area_ = null;
	}
	@Override
	public int getCount(){
		return list_.size();
	}

	@Override
	public CustAreaBean getItem(int position){
		return list_.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		if (convertView == null) {
			holder_ = new ViewHolder();
			convertView = mInflater_.inflate(R.layout.item_area, null);
			holder_.area_ = (TextView)convertView.findViewById(R.id.name);
			convertView.setTag(holder_);
		}else{
			holder_ = (ViewHolder)convertView.getTag();
		}
		CustAreaBean obean = list_.get(position);
		// Shows the full name, unlike AreaGroupAdapter, which trims it to the part after the last
		// slash.
		holder_.area_.setText(obean.getName_());
		return convertView;
	}
	public void setData(List<CustAreaBean> list) {
		list_ = list;
	}
}
