/*
 * Shows meeting attachments as rows, each from a string map with name, state and isSelect keys. A
 * row shows the name, a marker when state is 1, and an optional checkbox. Ticking a checkbox
 * writes 1 or 0 back into that row's isSelect entry, so the caller reads the selection from the
 * same maps it passed in. isXianShiCheckBox_ decides whether the checkboxes are shown.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;

import java.util.List;
import java.util.Map;

public class AdapterMeetingDetailZiLiao extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context context_ = null;
	private List<Map<String,String>> datas_ = null;
	
	private boolean isXianShiCheckBox_ ;
	
	public AdapterMeetingDetailZiLiao(Context context, List<Map<String,String>> attachName,boolean isxianshi) {
		context_ = context;
		datas_ = attachName;
		isXianShiCheckBox_ = isxianshi;
		inflater = LayoutInflater.from(context_);
	}

	@Override
	public int getCount() {
		return datas_ != null ? datas_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder_ = null;

		if (convertView == null) {
			holder_= new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_meeting_detail_ziliao, null);

			holder_.attach_img = (ImageView) convertView
					.findViewById(R.id.attach_img);
			holder_.attachName_tv = (TextView) convertView
					.findViewById(R.id.attach_name_tv);
			holder_.state_tv = (TextView) convertView
					.findViewById(R.id.state_tv);
			holder_.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);

			convertView.setTag(holder_);
		} else {
			holder_ = (ViewHolder) convertView.getTag();
		}
		
		holder_.attachName_tv.setText(datas_.get(position).get("name"));
		
		// Every map needs a non-null state value; any value other than 1 hides the marker.
		if(datas_.get(position).get("state").equals("1"))
		{
			holder_.state_tv.setVisibility(View.VISIBLE);
		}else{
			holder_.state_tv.setVisibility(View.GONE);
		}
		// The listener is replaced before setChecked below. On a recycled row setChecked fires the
		// current listener, so this order makes it write this row's own value back instead of
		// changing the map of the row the view showed before.
		holder_.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if(isChecked)
				{
					datas_.get(position).put("isSelect", "1");
				}else
				{
					datas_.get(position).put("isSelect", "0");
				}
			}
			
		});
		
		if(isXianShiCheckBox_)
		{
			holder_.checkbox.setVisibility(View.VISIBLE);

			// When checkboxes are shown, every map must hold isSelect; the value 1 checks the box
			// and anything else clears it.
			if(datas_.get(position).get("isSelect").equals("1"))
			{
				holder_.checkbox.setChecked(true);
			}else
			{
				holder_.checkbox.setChecked(false);
			}
				
		}else
		{
			holder_.checkbox.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Neither setter refreshes the list, so call notifyDataSetChanged afterwards.
	 */
	public void setData(List<Map<String,String>> attach) {
		datas_ =attach;
	}
	
	public void setIsXianShi(boolean isxianshic){
		isXianShiCheckBox_ = isxianshic;
	}

	public final class ViewHolder {
		public ImageView attach_img;
		public TextView attachName_tv;
		public TextView state_tv;
		public CheckBox checkbox;

	}
}
