/*
 * Shows SmsInfo entries in the same row layout the notice list uses, putting the message content
 * in the title slot, the sender in the name slot and the date in the time slot. Rows are recycled
 * through a ViewHolder stored in each row's tag, and the Handler passed to the constructor is not
 * kept.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.SmsInfo;

import java.util.ArrayList;

public class SmsListAdapter extends BaseAdapter {

    private LayoutInflater mInflater_ = null;
    private ViewHolder holder_ = null;

    private ArrayList<SmsInfo> list_ = null;

    public SmsListAdapter(Handler handler, Context context, ArrayList<SmsInfo> list) {
        mInflater_ = LayoutInflater.from(context);
        list_ = list;
    }

    public static class ViewHolder {
        public TextView title_;
        public TextView name_;
        public TextView time_;
    }

    public int getCount() {
        // list_ is used without a null check, so it must be non-null whenever the list view
        // queries this adapter.
        return list_.size();
    }

    public Object getItem(int position) {
        // Returns the boxed position, not the SmsInfo, so callers must index their own list to
        // reach the message.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder_ = new ViewHolder();
            convertView = mInflater_.inflate(R.layout.item_notice_list, null);
            holder_.title_ = (TextView) convertView.findViewById(R.id.title_item_tview);
            holder_.name_ = (TextView) convertView.findViewById(R.id.name_tview);
            holder_.time_ = (TextView) convertView.findViewById(R.id.time_tview);
            convertView.setTag(holder_);
        } else {
            holder_ = (ViewHolder) convertView.getTag();
        }

        holder_.title_.setText(list_.get(position).content);
        holder_.name_.setText(list_.get(position).sender);
        holder_.time_.setText(list_.get(position).date);

        return convertView;
    }

    /**
     * Swaps the list reference only; a refresh needs notifyDataSetChanged.
     */
    public void setData(ArrayList<SmsInfo> noticeList) {
        list_ = noticeList;
    }

}
