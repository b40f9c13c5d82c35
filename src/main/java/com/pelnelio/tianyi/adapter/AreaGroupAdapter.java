/*
 * Lists area groups from CustAreaBean items, showing the last path part of each name and an icon
 * that marks whether the group is selected. The list must not be null, because getCount reads its
 * size directly. setData swaps the list without refreshing the view.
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
import com.pelnelio.tianyi.bean.CustAreaBean;

import java.util.List;

public class AreaGroupAdapter extends BaseAdapter{

	private LayoutInflater mInflater_= null;
	/**
	 * Holds the holder of the row bound most recently; it is only used inside getView.
	 */
	private ViewHolder holder_ = null;
	private List<CustAreaBean> list_ = null;
	
	public AreaGroupAdapter(Context context,List<CustAreaBean> list){
		mInflater_ = LayoutInflater.from(context);
		list_ = list;
	}

	public static class ViewHolder{
		public ImageView iconView_ = null;
		public TextView depart_ = null;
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
			convertView = mInflater_.inflate(R.layout.depart_item, null);
			holder_.depart_ = (TextView) convertView.findViewById(R.id.name_tview);
			holder_.iconView_ = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder_);
		}else{
			holder_ = (ViewHolder) convertView.getTag();
		}
		
		String _name = list_.get(position).getName_();
		// Names are treated as slash-separated paths: a/b/c shows as c, and a name with no slash
		// shows whole.
		if(_name.indexOf("/") != -1){
			_name = _name.substring(_name.lastIndexOf("/") + 1);
		}
		holder_.depart_.setText(_name);
		// The selection is read from the bean on every bind, so changing isSelect_ and then
		// refreshing updates the icon.
		if(list_.get(position).isSelect_()){
			holder_.iconView_.setImageResource(R.drawable.img_area_press);
		}else{
			holder_.iconView_.setImageResource(R.drawable.img_area_normal);
		}
		return convertView;
	}
	
	public void setData(List<CustAreaBean> list) {
		list_ = list;
	}
}
