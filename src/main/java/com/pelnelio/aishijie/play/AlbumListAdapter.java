/*
 * Supplies episode cells for a list or grid of TvPlayBean entries. The video type decides which of
 * two text views is shown, and the checked entry is drawn pressed. A tap on the name view or the
 * whole cell posts message 1000 carrying the bean to VideoPlayerActivity.handler_juji.
 * VideoPopupWindowAbulmList uses it for both its list and grid layouts.
 */
package com.pelnelio.aishijie.play;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.bean.TvPlayBean;
import com.pelnelio.aishijie.utils.LogUtil;

import java.util.List;

public class AlbumListAdapter extends BaseAdapter {

	private List<TvPlayBean> data_ = null;
	private LayoutInflater inflater_ = null;
	private Context context_ = null;
	/**
	 * Type 1 shows the number view and type 2 the name view. Any other value leaves visibility as
	 * it was inflated or as a recycled view had it.
	 */
	private int videoType_;

	public AlbumListAdapter(Context context, List<TvPlayBean> data_, int vType) {
		this.data_ = data_;
		this.inflater_ = LayoutInflater.from(context);
		videoType_ = vType;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return data_ != null ? data_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data_.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than identifying an
		// episode.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// The holder is stored in the view tag on first inflate, so a recycled view skips
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater_.inflate(R.layout.album_grid_item, null);

			holder.item_name_ = (TextView) convertView
					.findViewById(R.id.albumList_seq);

			holder.item_tv_name_ =(TextView) convertView.
					findViewById(R.id.albumList_seq_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TvPlayBean _bean = data_.get(position);

		LogUtil.showPrint("TvPlayBean:" + _bean);
		LogUtil.showPrint("视频名称：" + _bean.getName_() + ",视频类型" + videoType_ + ",选中状态" + _bean.isChecked_());
		// Visibility is set in both branches on every bind, so a recycled cell switches cleanly
		// between types. For example, type 1 with num 5 shows "5" in albumList_seq_tv.
		if(videoType_ == 1){
			holder.item_name_.setVisibility(View.GONE);
			holder.item_tv_name_.setVisibility(View.VISIBLE);
			holder.item_tv_name_.setText("" + _bean.getNum_());
		}else if(videoType_ == 2){  //综艺
			holder.item_name_.setText(_bean.getName_());
			holder.item_name_.setVisibility(View.VISIBLE);
			holder.item_tv_name_.setVisibility(View.GONE);
		}
        // Both states are written explicitly because a recycled view would otherwise keep the
        // previous row's highlight.
        if (_bean.isChecked_()) {
            holder.item_name_.setPressed(true);
			holder.item_tv_name_.setPressed(true);
        } else {
            holder.item_name_.setPressed(false);
			holder.item_tv_name_.setPressed(false);
        }
		// Setting a listener makes the name view clickable, so taps on it no longer reach the cell
		// listener below. It therefore needs its own copy of the same action.
		holder.item_name_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("点击第" + _bean.getVid_() + "集");
				// handler_juji is read statically at tap time, so it must already be set when a
				// cell is tapped.
				Message msg = VideoPlayerActivity.handler_juji
						.obtainMessage(1000);
				msg.obj = _bean;
				msg.sendToTarget();
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("点击第" + _bean.getVid_() + "集");
				Message msg = VideoPlayerActivity.handler_juji
						.obtainMessage(1000);
				msg.obj = _bean;
				msg.sendToTarget();
			}
		});

		return convertView;
	}

	final class ViewHolder {

		TextView item_name_ = null;
		TextView item_tv_name_ = null;
	}

	/**
	 * Only swaps the list reference; notifyDataSetChanged is still needed before the view shows
	 * the new rows.
	 */
	public void setData(List<TvPlayBean> data_) {
		this.data_ = data_;
	}

}
