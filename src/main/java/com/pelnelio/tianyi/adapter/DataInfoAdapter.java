/*
 * Feeds a list view with downloadable file entries: each row shows a file name, and the first row
 * also shows an attachment-count header and a separator. getView reuses rows through a ViewHolder
 * kept in the view's tag. On every bind it also checks the file system under the application root
 * path to pick the name color. setData only swaps the backing list, so the view changes only after
 * notifyDataSetChanged is called.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.DownloadFile;
import com.pelnelio.tianyi.utils.FileUtils;

import java.util.ArrayList;

public class DataInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * May be null, in which case getCount reports zero rows and getItem returns null.
	 */
	private ArrayList<DownloadFile> data_ = null;
	private Context context_ = null;

	public DataInfoAdapter(Context context, ArrayList<DownloadFile> data) {
		inflater = LayoutInflater.from(context);
		data_ = data;
		context_ = context;
	}

	@Override
	public int getCount() {
		return data_ != null ? data_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data_ != null ? data_.get(position) : null;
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
			// Inflated without a parent, so the root layout params in the row XML are not applied
			// against the list.
			convertView = inflater.inflate(R.layout.adapter_data_info_file,
					null);
			holder.attach_count_tv = (TextView) convertView
					.findViewById(R.id.attach_count_tv);
			holder.splite_tv = (TextView) convertView
					.findViewById(R.id.splite_tv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			// The holder is stored on the view so that a recycled convertView skips the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows may still carry the header from an earlier first row, so every other
		// position must hide it explicitly. For example, a view reused from position 0 at position
		// 5 would otherwise still show the count.
		if (position == 0) {
			holder.attach_count_tv.setText("附件：共" + data_.size() + "个");
			holder.attach_count_tv.setVisibility(View.VISIBLE);
			holder.splite_tv.setVisibility(View.VISIBLE);
		} else {
			holder.attach_count_tv.setVisibility(View.GONE);
			holder.splite_tv.setVisibility(View.GONE);
		}

		holder.name_tv.setText(data_.get(position).getFile_name());

		// already downloaded files are shown in blue
		if (FileUtils.isExistFile(EsurfingApplication.ROOT_PATH
				+ data_.get(position).getFile_name()))
			holder.name_tv.setTextColor(context_.getResources().getColor(
					R.color.blue));
		else
			holder.name_tv.setTextColor(context_.getResources().getColor(
					R.color.font_black));

		return convertView;
	}

	/**
	 * Replaces the reference only; the list redraws with the new data after notifyDataSetChanged.
	 */
	public void setData(ArrayList<DownloadFile> data) {
		this.data_ = data;

	}

	public static class ViewHolder {
		public TextView attach_count_tv;
		public TextView splite_tv;
		public TextView name_tv;
	}
}
