package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.ImageBean;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

/**
 * 详情页的图片横排：每格按 ImageBean.pathName（服务器地址）加载图片，视频项加播放标记。
 */
public class DitailImageAdapter extends BaseAdapter {
	private LayoutInflater inflater_ = null;
	private List<ImageBean> list_ = null;
	private FinalBitmap fb_ = null;

	public DitailImageAdapter(Context context, List<ImageBean> list) {
		inflater_ = LayoutInflater.from(context);
		list_ = list;
		fb_ = FinalBitmap.create(context);
		fb_.configLoadfailImage(R.drawable.img_load_fail);
		fb_.configLoadingImage(R.drawable.img_load_ing);
	}

	@Override
	public int getCount() {
		return list_ == null ? 0 : list_.size();
	}

	@Override
	public Object getItem(int position) {
		return (list_ != null && position >= 0 && position < list_.size()) ? list_.get(position) : null;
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
			convertView = inflater_.inflate(R.layout.take_photo_select_item, null);
			holder.imgview_ = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.img_select_ = (ImageView) convertView.findViewById(R.id.img_select);
			holder.play_img_ = (ImageView) convertView.findViewById(R.id.play_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBean bean = list_.get(position);
		holder.img_select_.setVisibility(View.GONE);
		holder.play_img_.setVisibility(bean.isVideoOrPic ? View.VISIBLE : View.GONE);
		fb_.display(holder.imgview_, bean.pathName);
		return convertView;
	}

	public static class ViewHolder {
		ImageView imgview_;
		ImageView img_select_;
		ImageView play_img_;
	}
}
