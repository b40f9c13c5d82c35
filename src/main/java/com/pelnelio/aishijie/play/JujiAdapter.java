/*
 * Binds TvPlayBean episodes to single text cells from item_juji. Type 1 is labelled "第<vid>集" and
 * type 2 by name, and the checked entry is drawn pressed. A tap on the text posts message 1000
 * with the bean to VideoPlayerActivity.handler_juji.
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

public class JujiAdapter extends BaseAdapter {

	private List<TvPlayBean> data_ = null;
	private LayoutInflater inflater_ = null;
	private Context context_ = null;
	private int videoType_;

	public JujiAdapter(Context context, List<TvPlayBean> data_, int vType) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// The holder is kept in the view tag so recycled views skip the lookup.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater_.inflate(R.layout.item_juji, null);

			holder.item_name_ = (TextView) convertView
					.findViewById(R.id.text_);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TvPlayBean _bean = data_.get(position);

		LogUtil.showPrint("视频名称：" + _bean.getName_() + ",视频类型" + videoType_ + ",选中状态" + _bean.isChecked_());
		// Type 1 uses vid, not num, so vid "12" shows "第12集". Other types set no text, so a
		// recycled cell keeps its old label.
		if(videoType_ == 1){
			holder.item_name_.setText("第" + _bean.getVid_() + "集");
		}else if(videoType_ == 2){
			holder.item_name_.setText(_bean.getName_());
		}
        // Both branches write the state because recycled views keep the previous row's pressed
        // look.
        if (_bean.isChecked_()) {
            holder.item_name_.setPressed(true);
        } else {
            holder.item_name_.setPressed(false);
        }
		// Only the text view has a listener, so taps elsewhere in the cell send nothing.
		holder.item_name_.setOnClickListener(new View.OnClickListener() {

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
	}

	/**
	 * Only replaces the list; notifyDataSetChanged is still needed to redraw.
	 */
	public void setData(List<TvPlayBean> data_) {
		this.data_ = data_;
	}

}
