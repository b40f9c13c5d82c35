/*
 * Lists content columns, each row showing the column name and the image of its featured video.
 * Rows reuse inflated views through a ViewHolder stored in the view's tag. Each bind attaches a
 * click listener to the image that opens that column's video details through VideoInfoUtil, but
 * only when the video has a path.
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
import com.pelnelio.aishijie.bean.ColumnBean;
import com.pelnelio.aishijie.utils.LogUtil;
import com.pelnelio.aishijie.utils.VideoInfoUtil;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
	static String TAG = "HomeAdapter";
	private Context context_ = null;
	private List<ColumnBean> columns_ = null;
	private LayoutInflater inflater_ = null;

	public HomeAdapter(Context context, List<ColumnBean> columns) {
		context_ = context;
		columns_ = columns;
		inflater_ = LayoutInflater.from(context_);
	}

	@Override
	public int getCount() {
		return columns_ != null ? columns_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned as the item, so callers index columns_ directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder _holder;

		if (convertView == null) {
			_holder = new ViewHolder();
			convertView = inflater_.inflate(R.layout.item_column, null);
			_holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			_holder.item_title = (TextView) convertView.findViewById(R.id.column);
			convertView.setTag(_holder);
		} else {
			_holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture the bean for this position.
		final ColumnBean _bean = columns_.get(position);
		_holder.item_title.setText(_bean.columnName_);
		final ImageView _imageView = _holder.icon;
		// video_ is dereferenced here with no null check, so every ColumnBean given to this
		// adapter must have a video_.
		BitmapManager.INSTANCE.loadBitmap(_bean.video_.getImgPath_(), _imageView, 100, 75);
		// A new listener is set on every bind, so a recycled ImageView always opens the video of
		// the row it now shows, not the one it showed before.
		_imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.showLog(TAG, "imageView onClick");
				// Rows whose video has a null or empty path are not clickable in effect; the tap
				// is logged and nothing opens.
				if (_bean != null && _bean.video_ != null && _bean.video_.getPath_() != null && !_bean.video_.getPath_().equals("")) {
					VideoInfoUtil.toVideoInfo(context_, _bean.video_);
				}
			}
		});
		return convertView;
	}

	final class ViewHolder {
		TextView item_title = null;
		ImageView icon = null;
	}

	/**
	 * Only the reference changes; the adapter must be notified before the list shows the new
	 * columns.
	 */
	public void setData(List<ColumnBean> columns) {
		columns_ = columns;
	}
}
