/*
 * Lists pending workflow items with title, type name, initiator and add time. When the add time
 * equals today's date string, it is replaced by the word for "today". getView reuses a ViewHolder
 * kept in the row tag, and setData swaps the list without notifying.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.WorkFlowListBean;
import com.pelnelio.tianyi.utils.DateUtil;

import java.util.ArrayList;

public class WorkFlowUndoAdapter extends BaseAdapter {

    private ArrayList<WorkFlowListBean> list_ = null;
    private LayoutInflater inflater = null;

    public WorkFlowUndoAdapter(Context context, ArrayList<WorkFlowListBean> list) {
        inflater = LayoutInflater.from(context);
        list_ = list;
    }

    @Override
    public int getCount() {
        return list_!=null?list_.size():0;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null when no list is set, matching getCount's zero.
        return list_!=null?list_.get(arg0):null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        ViewHolder holder;
        if (arg1 == null) {
            holder = new ViewHolder();
            arg1 = inflater.inflate(R.layout.adapter_work_flow_undo_list, null);
            holder.title_tv = (TextView)arg1.findViewById(R.id.title_tv);
            holder.type_tv = (TextView)arg1.findViewById(R.id.type_tv);
            holder.sponsorer_tv = (TextView)arg1.findViewById(R.id.sponsorer_tv);
            holder.time_tv = (TextView)arg1.findViewById(R.id.time_tv);
            arg1.setTag(holder);
        } else {
            holder = (ViewHolder)arg1.getTag();
        }

        // This is exact string equality with today's yyyy-MM-dd. An addTime that carries a time
        // part never matches and is shown unchanged.
        String date = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");
        if (date.equals(list_.get(arg0).getAddTime())) {
            holder.time_tv.setText("今天");
        }else {
            holder.time_tv.setText(list_.get(arg0).getAddTime());
        }

        holder.title_tv.setText(list_.get(arg0).getTitle());
        holder.type_tv.setText(list_.get(arg0).getTypeName());
        // Prefixes the initiator label "发起人：" to the name.
        holder.sponsorer_tv.setText("发起人："+list_.get(arg0).getName());

        return arg1;
    }

    /**
     * Replaces the list reference only. Call notifyDataSetChanged afterwards.
     */
    public void setData(ArrayList<WorkFlowListBean> list) {
        list_ = list;
    }

    /**
     * Static, so each holder keeps no reference to the adapter instance.
     */
    public static class ViewHolder{
        public TextView title_tv;
        public TextView type_tv;
        public TextView sponsorer_tv;
        public TextView time_tv;
    }
}
