/*
 * Binds TvPlayBean entries into item_juji text cells: type 1 shows "第<vid>集", type 2 shows the
 * name, and the checked entry is drawn pressed. A tap on the text posts message 1000 with the bean
 * to VideoPlayerActivity.handler_juji. Its getView matches JujiAdapter.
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

public class VaratyAlbumListAdapter extends BaseAdapter {
	
	private List<TvPlayBean> data_ = null;
	private LayoutInflater inflater_ = null;
	private Context context_ = null;
	private int videoType_;
	
	public VaratyAlbumListAdapter(Context context, List<TvPlayBean> data_, int vType) {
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
		
		// The holder lives in the view tag, so recycled views reuse the looked-up TextView.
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
		
		LogUtil.showPrint("视频名称：" + _bean.getName_() + ",视频类型" + videoType_  + ",选中状态" + _bean.isChecked_());
		// Type 1 labels by vid, so vid "3" shows "第3集". Types other than 1 and 2 set no text,
		// leaving a recycled cell's old label.
		if(videoType_ == 1){
			holder.item_name_.setText("第" + _bean.getVid_() + "集");
		}else if(videoType_ == 2){
			holder.item_name_.setText(_bean.getName_());
		}
        // Set both ways because recycled views keep earlier pressed state.
        if (_bean.isChecked_()) {
            holder.item_name_.setPressed(true);
        } else {
            holder.item_name_.setPressed(false);
        }
        holder.item_name_.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				System.out.println("点击第" + _bean.getVid_() + "集");
    				// handler_juji is read statically when tapped, so it must be set before any
    				// cell is clicked.
    				Message msg = VideoPlayerActivity.handler_juji.obtainMessage(1000);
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
	 * Only replaces the reference; notifyDataSetChanged is still needed to redraw.
	 */
	public void setData(List<TvPlayBean> data_) {
		this.data_ = data_;
	}

}
