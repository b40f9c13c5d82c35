/*
 * Shows recommended videos as title-only rows. The first row also shows a tip text and a
 * line-break view, and the tip is hidden on every other row so it appears once at the head of the
 * list. Rows reuse views through a ViewHolder tag, and setData replaces the list reference without
 * notifying.
 */
package com.pelnelio.aishijie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.bean.VideoBean;

import java.util.ArrayList;

public class VideoListRecommandAdapter extends BaseAdapter {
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
	public VideoListRecommandAdapter(Context pContext,
			ArrayList<VideoBean> pData) {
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
			convertView = inflater_.inflate(R.layout.item_videolist_recommand,
					null);
			holder._text_title = (TextView) convertView
					.findViewById(R.id.text_title);
		
			holder._text_tip = (TextView) convertView.findViewById(R.id.text_tip);
			holder._line_break = (TextView) convertView.findViewById(R.id.line_break);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Valid because position is always below getCount, which is 0 for a null list.
		VideoBean _video = data_.get(position);
		holder._text_title.setText(_video.getName_());

		// Views move between positions when recycled, so the tip is set on both branches; a view
		// reused from row 0 at row 3 gets its tip hidden again.
		if (position == 0) {
			holder._text_tip.setVisibility(View.VISIBLE);
			holder._line_break.setVisibility(View.VISIBLE);
		} else {
			holder._text_tip.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Null is allowed; getCount then reports zero rows.
	 */
	public void setData(ArrayList<VideoBean> pData) {
		this.data_ = pData;
	}

	public final class ViewHolder {
		public TextView _text_title = null;
		public TextView _text_tip = null;
		public TextView _line_break = null;
	}
}
