/*
 * Lays out a list of VideoBean objects as rows of columnNum_ cells, filling a left and a right
 * cell per row with a poster, name and VIP badge. getCount turns the video count into a row count,
 * and getView maps a row back to its slice of video indices. Each cell view carries its VideoBean
 * as a tag, so the one shared click listener can tell which video was tapped. The constructor
 * reads the screen size to derive a cell image size.
 */
package com.pelnelio.aishijie.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.asynctask.BitmapManager;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.utils.UIUtil;

import java.util.HashMap;
import java.util.List;

public class GridviewPageAdapterClass extends BaseAdapter {
	private HashMap<Integer, Boolean> map = null;
	private Context mContext_ = null;
	private List <VideoBean> data_ = null;
	private int columnNum_ = 2;
	private LayoutInflater inflater_ = null;
	private View.OnClickListener onClickListener_;

	/**
	 * The context is cast to Activity to reach the window manager, so it must be an Activity or
	 * construction throws ClassCastException.
	 */
	public GridviewPageAdapterClass(Context context) {
		mContext_ = context;
		inflater_ = LayoutInflater.from(context);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		this.sWidth = displayMetrics.widthPixels;
		this.sHeight = displayMetrics.heightPixels;
		// Half of the screen width after a 28dp margin, with a 5:8 height ratio. For example, on a
		// 480 px screen where dip2px returns 42, the width is (480-42)/2 = 219 and the height is
		// 219*5/8 = 136.
		imgWidth = (sWidth - UIUtil.dip2px(mContext_, 28))/2;
		imgHeight = imgWidth*5/8;
		map = new HashMap<Integer, Boolean>();
	}

	/**
	 * Field initializers run before the constructor body, so these defaults are always replaced by
	 * the measured screen values.
	 */
	private int sWidth = 480, sHeight = 800;
	int imgWidth = 160, imgHeight = 100;
	
	public int getCount() {
		if (data_ != null) {
			int size = data_.size();
			// Keeps one Boolean per video index in map: indices already present keep their value
			// and new indices are added as false.
			for (int i = 0; i < size; i++) {
				if (i < map.size()) {
					map.put(i, map.get(i));
				} else {
					map.put(i, false);
				}
			}
			// The row count is the ceiling of the video count divided by columnNum_; for example,
			// 5 videos in 2 columns gives 5/2+1 = 3 rows, and 4 videos gives 2.
			return data_.size() % columnNum_ == 0 ? data_.size()
					/ columnNum_ : data_.size() / columnNum_ + 1;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return data_.get(position);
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
			convertView = inflater_.inflate(R.layout.item_grid_video_list, null);
			holder.IconLeft_ = (ImageView) convertView.findViewById(R.id.left_icon);
			holder.NameLeft_ = (TextView) convertView.findViewById(R.id.left_name);
			holder.TimesLeft_play = (TextView) convertView.findViewById(R.id.left_times_play);
			holder.TimesLeft_share = (TextView) convertView.findViewById(R.id.left_times_share);
			holder.leftContent_ = (LinearLayout) convertView.findViewById(R.id.left_content);
			holder.vip_play_left = (ImageView)convertView.findViewById(R.id.vip_play_left);
			holder.vip_play_right = (ImageView)convertView.findViewById(R.id.vip_play_right);
			
			holder.IconRight_  = (ImageView) convertView.findViewById(R.id.right_icon);
			holder.NameRight_ =(TextView) convertView.findViewById(R.id.right_name);
			holder.TimesRight_play = (TextView) convertView.findViewById(R.id.right_times_play);
			holder.TimesRight_share = (TextView) convertView.findViewById(R.id.right_times_share);
			holder.rightContent_ = (LinearLayout) convertView.findViewById(R.id.right_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// each row shows columnNum_ videos: left column then right column
		for (int i = position * columnNum_; i < columnNum_ * position
				+ columnNum_ && i < data_.size(); i++) {
			VideoBean _video = data_.get(i);
			// Only remainders 0 and 1 are drawn, so just the first two videos of each row are
			// shown whatever columnNum_ is.
			if (i % columnNum_ == 0) {
				// The badge shows when vips_ is set to something other than empty or 免费.
				if(_video.getVips_()!=null&&!_video.getVips_().equals("")&&!_video.getVips_().equals("免费"))
					holder.vip_play_left.setVisibility(View.VISIBLE);
				else
					holder.vip_play_left.setVisibility(View.GONE);
				BitmapManager.INSTANCE.loadBitmap(_video.getImgPath_(), holder.IconLeft_, 160, 100);
				holder.NameLeft_.setText(_video.getName_());
				// The right cell is hidden first, so a last row with a single video leaves it
				// invisible; the right branch makes it visible again when a second video exists.
				holder.rightContent_.setVisibility(View.INVISIBLE);
				// The bean is stored as the tag so the shared listener can read the clicked video
				// from the view.
				holder.leftContent_.setTag(_video);
				if (onClickListener_ != null)
					holder.leftContent_.setOnClickListener(onClickListener_);
			}else if (i % columnNum_ == 1) {
				if(_video.getVips_()!=null&&!_video.getVips_().equals("")&&!_video.getVips_().equals("免费"))
					holder.vip_play_right.setVisibility(View.VISIBLE);
				else
					holder.vip_play_right.setVisibility(View.GONE);
				BitmapManager.INSTANCE.loadBitmap(_video.getImgPath_(), holder.IconRight_, 160, 100);
				holder.NameRight_.setText(_video.getName_());
				holder.rightContent_.setVisibility(View.VISIBLE);
				holder.rightContent_.setTag(_video);
				if (onClickListener_ != null)
					holder.rightContent_.setOnClickListener(onClickListener_);
			}
		}
		return convertView;
	}
	
	final class ViewHolder {
		ImageView IconLeft_ = null,IconRight_=null;
		TextView NameLeft_ = null,NameRight_=null;
		TextView TimesLeft_play = null,TimesLeft_share=null;
		TextView TimesRight_play = null,TimesRight_share=null;
		View leftContent_,rightContent_;
		ImageView vip_play_left,vip_play_right;
	}

	public List<VideoBean> getData_() {
		return data_;
	}

	public void setData_(List<VideoBean> data_) {
		this.data_ = data_;
	}

	public int getColumnNum_() {
		return columnNum_;
	}

	/**
	 * Changes how many videos make up a row for both getCount and getView; the item layout only
	 * has left and right cells.
	 */
	public void setColumnNum_(int columnNum_) {
		this.columnNum_ = columnNum_;
	}

	public View.OnClickListener getOnClickListener_() {
		return onClickListener_;
	}

	public void setOnClickListener_(View.OnClickListener onClickListener_) {
		this.onClickListener_ = onClickListener_;
	}

	public void setMap(HashMap<Integer, Boolean> map) {
		this.map = map;
	}
	
}
