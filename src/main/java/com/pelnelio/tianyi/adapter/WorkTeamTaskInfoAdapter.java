/*
 * Lists feedback entries for a team task, each showing the reporter name, remark and time in one
 * text. An entry can also show a photo loaded through FinalBitmap that opens a dialog when tapped,
 * and a column of attachment names built from a '|'-separated string. getView stores the current
 * holder in a field, and getAttach reads that field, so getAttach must only run inside getView
 * after the holder for this row is set. Tapping an attachment sends what 100 to the Handler,
 * carrying the full attachment path.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.WorkTeamTaskBean;
import com.pelnelio.tianyi.bean.WorkTeamTaskInfo;
import com.pelnelio.tianyi.utils.DialogUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class WorkTeamTaskInfoAdapter extends BaseAdapter{

	private LayoutInflater inflater_ = null;
	private Context context_ = null;
	private ArrayList<WorkTeamTaskInfo> list_= null;
	/**
	 * Scratch field overwritten on every getView call. It holds only the most recently bound
	 * entry.
	 */
	private WorkTeamTaskInfo bean = null;
	private String content_ = "";
	private Handler handler_ = null;
	/**
	 * Holds the most recent attachment message obtained from the Handler.
	 */
	private Message messag = null;
	
	/**
	 * One loader shared by every row. Its loading and fail images are configured again before each
	 * display.
	 */
	private FinalBitmap fb_;

	public WorkTeamTaskInfoAdapter(Context context,ArrayList<WorkTeamTaskInfo> list,WorkTeamTaskBean taskBean,Handler handler) {
		context_ = context;
		inflater_ = LayoutInflater.from(context_);
		list_ = list;
		fb_ = FinalBitmap.create(context_);
		handler_ = handler;
	}

	@Override
	public int getCount() {
		return list_ != null?list_.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list_ != null?list_.get(position):null;
		
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Shared between getView and getAttach, so it must point at the row being bound whenever
	 * getAttach runs.
	 */
	ViewHolder holder = null;  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {  
			holder = new ViewHolder();    
			convertView = inflater_.inflate(R.layout.adapter_work_team_task_info, null);
			holder.reporter_tv = (TextView)convertView.findViewById(R.id.reporter_tv);
			holder.content_tv = (TextView)convertView.findViewById(R.id.content_tv);
			holder.photo_img = (ImageView)convertView.findViewById(R.id.photo_img);
			holder.attach_layout = (LinearLayout)convertView.findViewById(R.id.attach_layout);
			convertView.setTag(holder);    
		} else {    
			holder = (ViewHolder)convertView.getTag();    
		}    
		
		bean = list_.get(position);
		holder.reporter_tv.setText(bean.getName());
		
		// Joins the remark and the time into two lines with "\r\n", labelled "反馈信息：" and "反馈时间：".
		content_ = "反馈信息："+bean.getRemark()+"\r\n反馈时间："+bean.getOpt_time(); 
		holder.content_tv.setText(content_);
		
		// The photo is shown only when the image path is non-empty; otherwise it is hidden. A
		// recycled view may keep an earlier click listener, but that listener is not reachable
		// while the view is gone.
		if(!TextUtils.isEmpty(bean.getImg()))
		{
			fb_.configLoadfailImage(R.drawable.img_load_fail);
			fb_.configLoadingImage(R.drawable.img_load_ing);
			// A final copy is needed so the click listener can open the dialog with this row's
			// image.
			final String _img = bean.getImg();
			fb_.display(holder.photo_img, _img);
			
			holder.photo_img.setVisibility(View.VISIBLE);
			holder.photo_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.showImageDialog(context_, _img, fb_);
				}
			});
		}
		else
		{
			holder.photo_img.setVisibility(View.GONE);
		}
		
		// getAttach rebuilds the attachment column first. The layout's visibility then follows its
		// child count, so an entry with no attachments hides the empty column.
		getAttach(bean.getAttach());
		//check is empty
		if(holder.attach_layout.getChildCount()>0)
		{
			holder.attach_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.attach_layout.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
    private void getAttach(String attach){
		// Clears the attachment views from a recycled row before adding this entry's attachments.
		holder.attach_layout.removeAllViews();
    	if(!TextUtils.isEmpty(attach))
    	{
    		// split takes a regex, so the pipe is escaped to match a literal '|'. For example,
    		// "a/x.doc|b/y.png" gives two attachment views labelled "x.doc" and "y.png". A string
    		// made only of separators yields an empty array.
    		final String[] ss = attach.split("\\|");
	    	if(ss.length>0)
	    	{
	    		for (int i = 0; i < ss.length; i++) {
	    			// A final copy of the index lets each listener send its own attachment path.
	    			final int j = i;
	    			TextView tv = new TextView(context_);
	    			tv.setTextColor(context_.getResources().getColor(R.color.blue));
	    			// Width wraps the name, and height is 35 pixels, since LayoutParams sizes are
	    			// in pixels.
	    			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,35);
	    			tv.setLayoutParams(params);
	    			// The single-argument setTextSize uses scaled pixels.
	    			tv.setTextSize(15);
	    			// Shows the text after the last '/'. When there is no '/', lastIndexOf returns
	    			// -1 and the whole string is shown.
	    			tv.setText(ss[i].substring(ss[i].lastIndexOf("/")+1, ss[i].length()));
	    			tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
			    			// what 100, with the full attachment string, not the shortened name,
			    			// as obj.
			    			messag = handler_.obtainMessage(100, ss[j]);
			    			handler_.sendMessage(messag);
						}
					});
	    			holder.attach_layout.addView(tv);
				}
	    	}	
    	}
    }
    
    /**
     * Replaces the list reference only. Call notifyDataSetChanged afterwards.
     */
    public void setData(ArrayList<WorkTeamTaskInfo> list){
    	list_ = list;
    }
    
    public final class ViewHolder{    
		public TextView reporter_tv = null;    
		public TextView content_tv = null;    
		public ImageView photo_img = null;
		public TextView attch_tv = null;
		public LinearLayout attach_layout = null;
	}
}
