/*
 * Lists groups, each row with a name and an icon. The mode flag given at construction picks which
 * pair of images the icon uses, and each bean's isSelected picks the pressed or normal image of
 * that pair. Rows reuse a ViewHolder from the view tag, and the list passed in or set by setData
 * backs every count and bind.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.GroupBean;

import java.util.ArrayList;

public class GroupAdapter extends BaseAdapter {
    /**
     * Holds the holder of the row most recently bound. It is reassigned at the start of each
     * getView, so it carries nothing from one call to the next.
     */
    private ViewHolder holder_ = null;
    private LayoutInflater mInflater_;
    private ArrayList<GroupBean> list_;
    /**
     * Default mode, which the constructor overwrites with the caller's flag. That flag must not be
     * null, because getView calls equals on it.
     */
    private String flag_ = "DEPART";
    
    public GroupAdapter(Handler handler,Context context,ArrayList<GroupBean> list,String flag) {
    	mInflater_ = LayoutInflater.from(context);
    	list_ = list;  
    	flag_ = flag;
    }
    
    @Override
    public int getCount() {
        // list_ must be non-null here; this adapter does not check it for null.
        return  list_.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the bean, so getItem yields an Integer.
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	if (convertView == null) {
			holder_ = new ViewHolder();
            convertView = mInflater_.inflate(R.layout.depart_item, null);
            holder_.depart_ = (TextView) convertView.findViewById(R.id.name_tview);    
            holder_.iconView_ = (ImageView) convertView.findViewById(R.id.icon);  
            
            convertView.setTag(holder_);
        } else{
        	holder_ = (ViewHolder) convertView.getTag();
        }
    	String _name = list_.get(position).dName;
    	
    	// show only the last segment of a slash-separated path
    	if(_name.indexOf("/") != -1){
    		// lastIndexOf picks the final slash, so "a/b/c" shows "c", while "a/b/" shows an empty
    		// name.
    		_name = _name.substring(_name.lastIndexOf("/") + 1);
    	}
    	holder_.depart_.setText(_name);
    	// Both branches set an image for every row, so a recycled row never keeps the previous
    	// item's icon.
    	if(list_.get(position).isSelected){
    		// "PERSON" selects the department images, "DEPART" the person images, and any other
    		// flag the area images.
    		if(flag_.equals("PERSON")){
             holder_.iconView_.setImageResource(R.drawable.img_depart_press);
    		}else if(flag_.equals("DEPART")){
    		 holder_.iconView_.setImageResource(R.drawable.person_press);	
    		}else{
    		 holder_.iconView_.setImageResource(R.drawable.img_area_press);
    		}
    	}else{
    		if(flag_.equals("PERSON")){
                holder_.iconView_.setImageResource(R.drawable.img_depart_normal);
       		}else if(flag_.equals("DEPART")){
    		   holder_.iconView_.setImageResource(R.drawable.person);	
    		}else{
    		   holder_.iconView_.setImageResource(R.drawable.img_area_normal);
    		}
    	}
    	
        return convertView;
    }
    
    public void setData(ArrayList<GroupBean> list) {
    	this.list_ = list;
    }
    
    public static class ViewHolder{
    	public TextView depart_;
    	public ImageView iconView_;
    }

}
