/*
 * Binds MeetingBean items to rows of adapter_meeting_manager, showing a shortened title, start and
 * end times, and an image that depends on the meeting's state. Rows are inflated once and reused
 * through a ViewHolder kept in the view tag. Each bind sets both the image and the visibility of
 * the state view, so a reused row never keeps the previous meeting's look. setData swaps the list
 * without notifying observers.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.MeetingBean;

import java.util.List;

public class MeetingListAdapter extends BaseAdapter {
	private LayoutInflater inflater_ = null;
	private Context context_ = null;
	private List<MeetingBean> data_ = null;

	public final class ViewHolder {
		public ImageView meeting_image_img;
		public TextView meeting_name_tv;
		public TextView state_tv;
		public TextView meeting_stime_tv;
		public TextView meeting_etime_tv;
	}

	public MeetingListAdapter(Context context, List<MeetingBean> list) {
		context_ = context;
		data_ = list;

		inflater_ = LayoutInflater.from(context_);
	}

	@Override
	public int getCount() {
		// A null list reports no rows, which keeps getView from indexing into it.
		if (data_ == null) {
			return 0;
		} else {
			return data_.size();
		}
	}

	@Override
	public Object getItem(int arg0) {
		if (data_ == null) {
			return null;
		} else {
			return data_.get(arg0);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MeetingListAdapter.ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater_
					.inflate(R.layout.adapter_meeting_manager, null);
			holder.meeting_image_img = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.meeting_name_tv = (TextView) convertView
					.findViewById(R.id.meeting_name_tv);
			holder.state_tv = (TextView) convertView
					.findViewById(R.id.state_tv);
			holder.meeting_stime_tv = (TextView) convertView
					.findViewById(R.id.meeting_stime_tv);
			holder.meeting_etime_tv = (TextView) convertView
					.findViewById(R.id.meeting_etime_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty or null title leaves the name view with whatever text it already had. Titles
		// longer than nine characters are cut with substring(0, 10) and followed by "...", so a
		// 14-character title shows its first 10 characters plus "...".
		if(!TextUtils.isEmpty(data_.get(position).getMeeting_title())){
			if(data_.get(position).getMeeting_title().length()>9){
				holder.meeting_name_tv.setText(data_.get(position).getMeeting_title().substring(0, 10) + "...");
			}else{
				holder.meeting_name_tv.setText(data_.get(position).getMeeting_title());
			}
			
		}
		holder.meeting_stime_tv.setText(data_.get(position).getStime());
		holder.meeting_etime_tv.setText(data_.get(position).getEtime());
		
		// getState must return non-null. State "2" selects the meeting_passed image and shows the
		// state view, while "1" and every other value select meeting_befor and hide it.
		if (data_.get(position).getState().equals("2")) {
			holder.meeting_image_img
					.setBackgroundResource(R.drawable.meeting_passed);
			holder.state_tv.setVisibility(View.VISIBLE);
		} else if (data_.get(position).getState().equals("1")) {
			holder.meeting_image_img
					.setBackgroundResource(R.drawable.meeting_befor);
			holder.state_tv.setVisibility(View.GONE);
		}else {
			holder.meeting_image_img
					.setBackgroundResource(R.drawable.meeting_befor);
			holder.state_tv.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void setData(List<MeetingBean> list) {
		data_ = list;
	}

}
