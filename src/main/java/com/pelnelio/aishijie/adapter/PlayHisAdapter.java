/*
 * Feeds a list view with play-history rows built from a list of VideoBean objects. Each row shows
 * a thumbnail requested from BitmapManager at 100 by 75, plus the video's name, label and last
 * play time. A row's layout is inflated once and its child views are cached in a ViewHolder stored
 * as the view's tag, so recycled rows skip findViewById. setData swaps the backing list without
 * calling notifyDataSetChanged, so the caller must do that for the view to refresh.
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
import com.pelnelio.aishijie.bean.VideoBean;

import java.util.List;

public class PlayHisAdapter extends BaseAdapter {
	/** 结果数据 */
	private List<VideoBean> data_ = null;
	private Context context_ = null;
	private LayoutInflater inflater_ = null;

	public PlayHisAdapter(Context pContext, List<VideoBean> pData) {
		super();
		this.context_ = pContext;
		this.data_ = pData;
		inflater_ = LayoutInflater.from(pContext);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows and getView is never asked for
		// one.
		return data_ != null ? data_.size() : 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position itself as a boxed Integer, not the VideoBean; a caller that needs
		// the bean must index its own list.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the parent's layout parameters are not applied to
			// the row root.
			convertView = inflater_.inflate(R.layout.item_playvideo_his, null);
			holder.item_icon_ = (ImageView) convertView
					.findViewById(R.id.icon);
			holder.item_name_ = (TextView) convertView
					.findViewById(R.id.name);
			holder.item_type_ = (TextView) convertView.findViewById(R.id.type);
			holder.item_time_ = (TextView) convertView
					.findViewById(R.id.play_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Safe to index because position is always below getCount, which is 0 when data_ is null.
		VideoBean video = data_.get(position);
		BitmapManager.INSTANCE.loadBitmap(video.getImgPath_(),
				holder.item_icon_, 100, 75);
		holder.item_name_.setText(video.getName_());
		holder.item_type_.setText(video.getLabel_());
		holder.item_time_.setText(video.getLastPlayTime_());
		return convertView;
	}

	/**
	 * Keeps the caller's list by reference; passing null makes getCount report zero rows.
	 */
	public void setData(List<VideoBean> data_) {
		this.data_ = data_;
	}

	final class ViewHolder {
		ImageView item_icon_ = null;
		TextView item_name_ = null;
		TextView item_type_ = null;
		TextView item_time_ = null;

	}
}
