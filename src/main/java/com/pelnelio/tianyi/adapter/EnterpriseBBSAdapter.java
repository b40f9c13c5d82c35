/*
 * Fills a grid with forum sections, each cell an image above the section name. Cells reuse a
 * ViewHolder from the view tag. Section images load through one FinalBitmap instance created per
 * adapter, sized from the display width passed at construction. A fixed fallback drawable is used
 * when a section has no image string or when loading fails.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.BBSSectionBean;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class EnterpriseBBSAdapter extends BaseAdapter {
	private LayoutInflater inflate = null;
	private ArrayList<BBSSectionBean> list_ = null;
	
	/**
	 * Width supplied by the caller. Images are requested at this width minus 40 on both sides, so
	 * 400 gives 360 by 360.
	 */
	private int displyWidth_ = 0;
	
	private FinalBitmap fb_ = null;
	
	public EnterpriseBBSAdapter (Context context, ArrayList<BBSSectionBean> list, int displyWidth) {
		inflate = LayoutInflater.from(context);
		
		fb_ = FinalBitmap.create(context);
		list_ = list;
		displyWidth_ = displyWidth;
	}
	
	@Override
	public int getCount() {
		return list_ == null ? 0 : list_.size();
	}

	@Override
	public Object getItem(int position) {
		return list_ == null ? null : list_.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EnterpriseBBSAdapter.ViewHolder holder = null;
		if (convertView == null) {
			holder = new EnterpriseBBSAdapter.ViewHolder();
			convertView = inflate.inflate(R.layout.main_gridview_item, null);
			holder.ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.ItemText = (TextView)convertView.findViewById(R.id.ItemText);
			
			convertView.setTag(holder);
		} else {
			holder = (EnterpriseBBSAdapter.ViewHolder)convertView.getTag();
		}
		
		BBSSectionBean bean = list_.get(position);
		
		// A null or empty image string shows the default drawable as the background, and no load
		// is started.
		if (TextUtils.isEmpty(bean.getImg())) {
			holder.ItemImage.setBackgroundResource(R.drawable.qylt);
		} else {
			// The load-fail and loading placeholders are configured before each display call so
			// that they apply to this request.
			fb_.configLoadfailImage(R.drawable.qylt);
			fb_.configLoadingImage(R.drawable.img_load_ing);
			fb_.display(holder.ItemImage, bean.getImg(), displyWidth_ - 40, displyWidth_ - 40);
		}
		holder.ItemText.setText(bean.getName());
		
		return convertView;
	}
	
	/**
	 * Replaces the reference only; call notifyDataSetChanged to redraw.
	 */
	public void setData(ArrayList<BBSSectionBean> list) {
		this.list_ = list;
	}
	
	public static class ViewHolder {
		ImageView ItemImage;
		TextView ItemText;
	}
}
