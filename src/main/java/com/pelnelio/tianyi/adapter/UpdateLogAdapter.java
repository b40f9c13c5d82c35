/*
 * Lists released versions from VersionInfo entries, showing each one's name wrapped in two string
 * resources, its date and its feature text. Only the first row shows a download button. A tap on
 * it goes to the Handler given to the constructor as a Message whose arg1 holds the row position,
 * and the Handler's owner does the download.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.VersionInfo;

import java.util.ArrayList;

public class UpdateLogAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater_ = null;
	private ViewHolder holder_ = null;
	private Handler handler_ = null;
	private Context context_ = null;
	private ArrayList<VersionInfo> list_ = null;
	
	public UpdateLogAdapter(Handler handler,Context context,ArrayList<VersionInfo> list) {
		mInflater_ = LayoutInflater.from(context);
		list_ = list;
		this.context_ = context;
		handler_ = handler;
	}
	  
	public static class ViewHolder {
		public TextView	   pName_;
		public TextView    date_;
		public TextView    info_;
		public Button      download_btn_;
	}

	public int getCount() {
		return list_.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			holder_ = new ViewHolder();
			convertView = mInflater_.inflate(R.layout.activity_update_log_item, null);
			holder_.pName_ = (TextView)convertView.findViewById(R.id.name_tview);
			holder_.date_ = (TextView)convertView.findViewById(R.id.date_tview);
			holder_.info_ = (TextView)convertView.findViewById(R.id.info_tview);
			holder_.download_btn_ = (Button)convertView.findViewById(R.id.download_btn);
			convertView.setTag(holder_);
		} else {
			holder_ = (ViewHolder) convertView.getTag();
		}
				
		holder_.pName_.setText(context_.getString(R.string.update_log_adapter_apk_version_first)
				+ list_.get(position).name
				+ context_.getString(R.string.update_log_adapter_apk_version_last));
		holder_.date_.setText("更新日期:" + list_.get(position).date);
		
		// Feature text is cleared when empty or when it contains a fixed prompt phrase, so that
		// phrase never shows as release notes; setting "" in both cases also wipes text left by a
		// recycled row.
		if (TextUtils.isEmpty(list_.get(position).feature)) {
			holder_.info_.setText("");
		} else {
			if (list_.get(position).feature.contains("检测到新版本，立即更新")) {
				holder_.info_.setText("");
			} else {
				holder_.info_.setText(list_.get(position).feature);
			}
		}
		
		// 只有第一条显示下载按钮
		if(position == 0){
			holder_.download_btn_.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE rather than GONE keeps the button's space, so every row keeps the same
			// layout.
			holder_.download_btn_.setVisibility(View.INVISIBLE);
		}

		// A listener is attached on every row, visible or not, and replaced on each bind so its
		// stored position matches the row just bound.
		holder_.download_btn_.setOnClickListener(new ButtonListener(position));
		
		return convertView;
	}

	class ButtonListener implements View.OnClickListener {
		
		private int position_ = 0;

		ButtonListener(int index) {
			position_ = index;
		}

		public void onClick(View v) {
			// 通知界面下载对应版本，arg1 为条目位置
			Message msg = handler_.obtainMessage(6020);
			msg.arg1 = position_;
			// Because only the first row's button is visible, any tap a user can make sends arg1 =
			// 0.
			handler_.sendMessage(msg);
		}
	}
}
