/*
 * Binds PushInfoBean entries to notice-list rows, filling in the title, sender and time and
 * deciding whether an unread marker shows. One adapter serves two lists, chosen by the constructor
 * flag: for notices the marker is always hidden, for logs it follows each entry's read state. Rows
 * are recycled through a ViewHolder kept in each row's tag.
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
import com.pelnelio.tianyiguanjia.PushInfoBean;

import java.util.ArrayList;

public class PushMsgListAdapter extends BaseAdapter {

    private LayoutInflater mInflater_ = null;
    /**
     * Only a scratch slot: getView reassigns it on every call, from a new holder or from the row's
     * tag, so it carries no state between rows.
     */
    private ViewHolder holder_ = null;

    private ArrayList<PushInfoBean> list_ = null;
    private boolean flag_ = false;// true代表通知 false代表日志(对于flag a.用来区别是日志还是通知 b.用来区分日志已读还是未读)

    public PushMsgListAdapter(Context context, ArrayList<PushInfoBean> list, boolean flag) {
        mInflater_ = LayoutInflater.from(context);
        list_ = list;
        this.flag_ = flag;
    }

    public static class ViewHolder {
        public TextView title_;
        public TextView name_;
        public TextView time_;
        public ImageView isReaded_;
    }

    public int getCount() {
        return list_ != null ? list_.size() : 0;
    }

    public Object getItem(int position) {
        return list_ != null ? list_.get(position) : null;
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
            holder_.isReaded_ = (ImageView) convertView.findViewById(R.id.is_readed);
            convertView.setTag(holder_);
        } else {
            holder_ = (ViewHolder) convertView.getTag();
        }

        // Empty or null titles get placeholder text, so a recycled row never keeps the previous
        // entry's title; the sender line below follows the same rule with an "unknown" fallback.
        if (!TextUtils.isEmpty(list_.get(position).getTitle())) {
            holder_.title_.setText(list_.get(position).getTitle());
        } else {
            holder_.title_.setText("暂无标题");
        }

        if (!TextUtils.isEmpty(list_.get(position).getSender_name())) {
            holder_.name_.setText("发布人：" + list_.get(position).getSender_name());
        } else {
            holder_.name_.setText("发布人：未知");
        }

        if (flag_) {
            holder_.isReaded_.setVisibility(View.GONE);
        } else {
            // 说明是日志 那么判断未读
            if (list_.get(position).getReaded().equals("已读")) {
                holder_.isReaded_.setVisibility(View.GONE);
            } else {
                holder_.isReaded_.setVisibility(View.VISIBLE);
            }
        }

        holder_.time_.setText(list_.get(position).getAdd_time());

        return convertView;
    }

    /**
     * Replaces the list reference without notifying; call notifyDataSetChanged afterwards so the
     * rows follow.
     */
    public void setData(ArrayList<PushInfoBean> noticeList) {
        list_ = noticeList;
    }

}
