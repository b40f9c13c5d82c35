/*
 * Shows a grid of local pictures and videos from ImageBean entries. Each cell shows a thumbnail
 * decoded from the entry's path, a selection mark while isSelect is true, and a play icon while
 * isVideoOrPic is true. Cells reuse a ViewHolder from the view tag, but the thumbnail is decoded
 * from disk again on each bind.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.ImageBean;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private LayoutInflater inflater_ = null;

	public ImageAdapter( Context c,List<ImageBean> filePath ) {
		this.filePath = filePath;
		inflater_ = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		// filePath must be non-null whenever the grid asks for the count.
		return filePath.size();
	}

	public Object getItem(int position) {
		// For a null or empty list this returns the position instead of a bean, so callers cannot
		// assume an ImageBean.
		return ( filePath != null && filePath.size() > 0) ? filePath.get(position) : position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater_.inflate(R.layout.take_photo_select_item, null);
			holder.imgview_ = (ImageView) (convertView.findViewById(R.id.ItemImage));
			holder.img_select_ = (ImageView) convertView.findViewById(R.id.img_select);
			holder.play_img = (ImageView)convertView.findViewById(R.id.play_img);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		 // Both branches reload the thumbnail; only the visibility of the selection mark depends
		 // on isSelect.
		 if (filePath.get(position).isSelect) {
			
			 setImages(holder.imgview_, position);
			 holder.img_select_.setVisibility(View.VISIBLE);	
		 }else {
			 holder.img_select_.setVisibility(View.GONE);
			 setImages(holder.imgview_, position);
		 }
		
		 
		 if(filePath.get(position).isVideoOrPic){
			 holder.play_img.setVisibility(View.VISIBLE);
		 }else{
			 holder.play_img.setVisibility(View.GONE);
		 }

		return convertView;
	}
	
	// decodes a downsampled thumbnail of the file into the view
	private void setImages( ImageView target, int pos  ) {
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		// A sample size of 4 keeps every fourth pixel in each dimension, so a 4000 by 3000 photo
		// decodes to 1000 by 750, one sixteenth of the pixels. decodeFile returns null for a file
		// it cannot decode, which leaves the view empty.
		options.inSampleSize = 4;
		Bitmap bm = BitmapFactory.decodeFile( filePath.get( pos ).pathName, options );
		target.setImageBitmap( bm );
    }
	
	/**
	 * Swaps the list only; notifyDataSetChanged must follow for the grid to redraw.
	 */
	public void setData( List<ImageBean> filePath )  {
		this.filePath = filePath;
	}

	/**
	 * Declared after the methods, but the constructor and setData assign it, and getCount, getView
	 * and setImages read it.
	 */
	private List<ImageBean> filePath;

	public static class ViewHolder{
		ImageView imgview_;
		ImageView img_select_;
		ImageView play_img;
	}

}
