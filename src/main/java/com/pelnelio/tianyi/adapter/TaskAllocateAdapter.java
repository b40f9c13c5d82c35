/*
 * Lists task allocations, one row per TaskAllocateBean showing its title, the person's name, its
 * state and its add time as given. Rows are recycled through a ViewHolder kept in each row's tag,
 * and all four text fields are overwritten on every bind so no recycled row keeps old text.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.TaskAllocateBean;

import java.util.ArrayList;

public class TaskAllocateAdapter extends BaseAdapter{

    private ArrayList<TaskAllocateBean> list_ = null;
    private LayoutInflater inflater_ = null;
    private Context context_ = null;
    
    public TaskAllocateAdapter(Context context , ArrayList<TaskAllocateBean> list) {
        this.context_ = context;
        this.inflater_ = LayoutInflater.from(context_);
        list_ = list;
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
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; use the position or getItem
        // instead.
        return 0;
    }

    public final class ViewHolder {
        public TextView task_name_tv;
        public TextView report_name_tv;
        public TextView state_tv;
        public TextView time_tv;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater_.inflate(R.layout.adapter_task_allocate, null);
            holder = new ViewHolder();
            
            holder.report_name_tv = (TextView) convertView.findViewById(R.id.report_name_tv);
            holder.task_name_tv = (TextView) convertView.findViewById(R.id.task_name_tv);
            holder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Texts are set straight from the bean with no empty check, so a null field simply shows
        // as an empty line.
        TaskAllocateBean bean = list_.get(position);
        holder.task_name_tv.setText(bean.getTitle());
        holder.state_tv.setText(bean.getState());
        holder.report_name_tv.setText(bean.getPerson_name());
        holder.time_tv.setText(bean.getAdd_time());
        
        return convertView;
    }
    
    /**
     * Named setDate but replaces the list; it does not notify, so call notifyDataSetChanged
     * afterwards.
     */
    public void setDate(ArrayList<TaskAllocateBean> list) {
        list_ = list;
    }

}
