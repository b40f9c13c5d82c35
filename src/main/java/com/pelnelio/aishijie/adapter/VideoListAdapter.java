/*
 * Fills a video list from VideoBean items. Each row gets a thumbnail requested from BitmapManager
 * at 100 by 75, plus text for the id, play count, share count, label and title. A row's child
 * views are cached in a ViewHolder tag, so findViewById runs only when a row is inflated. The
 * adapter keeps the caller's ArrayList by reference, and setData swaps it without notifying.
 * getItem returns null and getItemId returns 0, so item lookups must go to the caller's list.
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

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {
	/** 结果数据 */
	private ArrayList<VideoBean> data_ = null;
	private Context context_ = null;
	private LayoutInflater inflater_ = null;

	/**
	 * 视频列表的Adapter
	 * 
	 * @param pContext
	 *            上下文
	 * @param pData
	 *            数据
	 */
	public VideoListAdapter(Context pContext, ArrayList<VideoBean> pData) {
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
		// A null list means zero rows, so getView is never asked to index it.
		return data_ != null ? data_.size() : 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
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
			convertView = inflater_.inflate(R.layout.item_videolist, null);
			holder._img_video = (ImageView) convertView
					.findViewById(R.id.img_video);
			holder._text_playCount = (TextView) convertView
					.findViewById(R.id.text_playcount);
			holder._text_shareCount = (TextView) convertView
					.findViewById(R.id.text_sharecount);
			holder._text_label = (TextView) convertView
					.findViewById(R.id.text_label);
			holder._text_title = (TextView) convertView
					.findViewById(R.id.text_title);
			holder._text_video_id = (TextView) convertView
					.findViewById(R.id.text_video_id);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Indexing is valid because position is always below getCount.
		VideoBean _video = data_.get(position);
		// The thumbnail is requested on every bind, recycled rows included, so a reused view is
		// pointed at the new row's image address each time.
		BitmapManager.INSTANCE.loadBitmap(_video.getImgPath_(),
				holder._img_video, 100, 75);
		holder._text_video_id.setText(_video.getId_());
		holder._text_playCount.setText(_video.getPlayTimes_());
		holder._text_shareCount.setText(_video.getShareTimes_());
		holder._text_label.setText(_video.getLabel_());
		holder._text_title.setText(_video.getName_());

		return convertView;
	}

	/**
	 * Null is accepted; once the adapter is notified, the list then shows as empty.
	 */
	public void setData(ArrayList<VideoBean> pData) {
		this.data_ = pData;
	}

	public final class ViewHolder {
		public ImageView _img_video = null;
		public TextView _text_playCount = null;
		public TextView _text_shareCount = null;
		public TextView _text_label = null;
		public TextView _text_title = null;
		public TextView _text_video_id = null;
	}
}
