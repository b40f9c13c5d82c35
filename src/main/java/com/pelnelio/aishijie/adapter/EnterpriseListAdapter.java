/*
 * Adapts a list of EnterpriseBean objects to rows showing a logo, name, address and phone. Each
 * row view is inflated once, its child views are cached in a ViewHolder stored as the view's tag,
 * and recycled views reuse that holder. The logo is requested from the shared BitmapManager for
 * each row as it is bound.
 */
package com.pelnelio.aishijie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.asynctask.BitmapManager;
import com.pelnelio.aishijie.bean.EnterpriseBean;

import java.util.ArrayList;

public class EnterpriseListAdapter extends BaseAdapter {
	private Context context_ = null;
	private ArrayList<EnterpriseBean> data_ = null;
	private LayoutInflater inflater_ = null;

	public EnterpriseListAdapter(Context context, ArrayList<EnterpriseBean> data) {
		context_ = context;
		data_ = data;
		inflater_ = LayoutInflater.from(context_);
	}

	@Override
	public int getCount() {
		// Returns 0 for a null list, so getView is only called while data_ is set.
		return data_ != null ? data_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer instead of the bean, so a click handler must index
		// the list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater_.inflate(R.layout.item_enterprise, null);
			holder.icon_ = (ImageView)convertView.findViewById(R.id.icon);
			holder.name_ = (TextView) convertView.findViewById(R.id.name);
			holder.addr_ = (TextView)convertView.findViewById(R.id.addr);
			holder.tel_ = (TextView)convertView.findViewById(R.id.tel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EnterpriseBean enterprise = data_.get(position);
		// The logo is requested at 100 by 75 into the recycled ImageView on every bind, so a
		// reused row is given the logo of its new enterprise.
		BitmapManager.INSTANCE.loadBitmap(enterprise.logo_, holder.icon_, 100, 75);
		holder.name_.setText(enterprise.name_);
		holder.addr_.setText(enterprise.addr_);
		holder.tel_.setText(enterprise.tel_);
		return convertView;
	}

	final class ViewHolder {
		ImageView icon_ = null;
		TextView name_ = null;
		TextView addr_ = null;
		TextView tel_ = null;
	}
	
	/**
	 * Replaces the list reference only; notifyDataSetChanged must be called afterwards for the
	 * list to refresh.
	 */
	public void setData(ArrayList<EnterpriseBean> data){
		data_ = data;
	}
}
