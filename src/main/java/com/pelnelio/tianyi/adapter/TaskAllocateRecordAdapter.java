/*
 * Lists the records of an allocated task: each row shows the record's content, state and time, a
 * location line only when one is given, and a thumbnail only when the record has an attachment.
 * Attachments are loaded into the row's ImageView by one FinalBitmap shared by all rows. Tapping a
 * thumbnail opens DialogUtil's image dialog with that same loader and the attachment string. Rows
 * are recycled through a ViewHolder in each row's tag.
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
import com.pelnelio.tianyi.bean.TaskAllocateRecordBean;
import com.pelnelio.tianyi.utils.DialogUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class TaskAllocateRecordAdapter extends BaseAdapter{

    private ArrayList<TaskAllocateRecordBean> list_ = null;
    private Context context_ = null;
    private LayoutInflater inflater_ = null;
    /**
     * Created once per adapter and shared by every row and by the image dialog, so its loading and
     * failure image settings apply to all of them.
     */
    private FinalBitmap fb_;
    
    public TaskAllocateRecordAdapter(Context context , ArrayList<TaskAllocateRecordBean> list) {
        inflater_ = LayoutInflater.from(context);
        list_ = list;
        fb_ = FinalBitmap.create(context);
        this.context_ = context;
    }
    
    @Override
    public int getCount() {
        return list_ != null ? list_.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list_ != null ? list_.get(position) : null;
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so ids cannot tell records apart.
        return 0;
    }

    public final class ViewHolder {
        public TextView content_tv;
        public TextView location_tv;
        public TextView state_tv;
        public TextView time_tv;
        public ImageView photo_img;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater_.inflate(R.layout.adapter_task_allocate_record, null);
            holder = new ViewHolder();
            
            holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
            holder.location_tv = (TextView) convertView.findViewById(R.id.location_tv);
            holder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.photo_img = (ImageView) convertView.findViewById(R.id.photo_img);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        TaskAllocateRecordBean bean = list_.get(position);
        
        holder.content_tv.setText(bean.getContent());
        holder.state_tv.setText(bean.getState());
        holder.time_tv.setText(bean.getAdd_time());
        
        // Both branches set text and visibility, so a recycled row never shows the previous
        // record's location; an empty location hides the line entirely instead of leaving a blank
        // gap.
        if(!TextUtils.isEmpty((bean.getLocation()))){
            holder.location_tv.setText("位置："+bean.getLocation());
            holder.location_tv.setVisibility(View.VISIBLE);
        }else {
            holder.location_tv.setText("");
            holder.location_tv.setVisibility(View.GONE);
        }
        
        if(!TextUtils.isEmpty(bean.getAttach())){
            // The placeholder images are set again on every bind; they show while the attachment
            // loads and when loading fails.
            fb_.configLoadfailImage(R.drawable.img_load_fail);
            fb_.configLoadingImage(R.drawable.img_load_ing);
            // Kept in a final local so this bind's click listener opens this record's attachment;
            // each bind with an attachment sets a new listener.
            final String _img = bean.getAttach();
            fb_.display(holder.photo_img, _img);
            holder.photo_img.setVisibility(View.VISIBLE);
            holder.photo_img.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					DialogUtil.showImageDialog(context_,_img,fb_);
				}
			});
        }else {
            // Only visibility changes here; the recycled ImageView keeps its old listener, but a
            // gone view takes no taps.
            holder.photo_img.setVisibility(View.GONE);
        }
        
        return convertView;
    }

    public void setData(ArrayList<TaskAllocateRecordBean> list) {
        list_ = list;
    }

}
