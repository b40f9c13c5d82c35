/*
 * Backs a list of photo reports grouped by day: each row shows the day number and weekday of one
 * PhotoReportListBean and, unless that group is folded, one inflated sub-row per PhotoReportBean
 * it holds. No tap is handled here; each click becomes a Message on the Handler given to the
 * constructor. A tapped sub-row, a tapped location icon and a tapped fold header each send a
 * different what code. New data arrives through setData, which only swaps the list reference, so
 * the list redraws only after notifyDataSetChanged is called.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.PhotoReportBean;
import com.pelnelio.tianyi.bean.PhotoReportListBean;
import com.pelnelio.tianyi.utils.DateUtil;

import java.sql.Date;
import java.util.ArrayList;

public class PhotoReportListAdapter extends BaseAdapter {

    private Handler handler_ = null;
    private LayoutInflater mInflater_ = null;

    /**
     * Day groups backing the rows; getCount treats null as empty, but getItem and getView index
     * the list directly.
     */
    private ArrayList<PhotoReportListBean> list_ = null;

    public PhotoReportListAdapter(Context context, ArrayList<PhotoReportListBean> list, Handler handler) {
        mInflater_ = LayoutInflater.from(context);
        list_ = list;
        handler_ = handler;
    }

    public int getCount() {
        return list_ == null ? 0 : list_.size();
    }

    public Object getItem(int position) {
        return list_.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds one sub-row for a single report by inflating a fresh view with no parent on every
     * call, so sub-rows are never recycled and getView must clear the old ones before adding
     * these.
     */
    private RelativeLayout getAutoLayout(PhotoReportBean bean) {
        View view = mInflater_.inflate(R.layout.take_photo_query_item, null);
        RelativeLayout layout = (RelativeLayout) view;
        ImageView location_ = (ImageView) layout.findViewById(R.id.location_state);

        TextView item_type = (TextView) layout.findViewById(R.id.item_type);
        TextView item_time = (TextView) layout.findViewById(R.id.item_time);
        TextView decription_ = (TextView) layout.findViewById(R.id.item_desc);
        String description__;
        // An empty or null location gets placeholder text; otherwise the location is shown after a
        // label prefix.
        if (TextUtils.isEmpty(bean.getLocation_())) {
            description__ = "暂无位置描述";
        } else {
            description__ = "位置：" + bean.getLocation_();
        }
        decription_.setText(description__);
        // Assumes date_ is laid out as "yyyy-MM-dd HH:mm:ss", so dropping the first 11 characters
        // (the date and the space) leaves only the time part.
        item_time.setText(bean.getDate_().substring(11));
        item_type.setText(bean.getTitle_());

        // 点击位置图标，通知界面处理该条目
        location_.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The bean rides in msg.obj so the receiver knows which report's icon was tapped;
                // this what code differs from the sub-row tap (101) so the Handler can tell the
                // two apart.
                Message msg = handler_.obtainMessage(4562193, bean);
                msg.sendToTarget();
            }
        });
        return layout;
    }

    /**
     * Caches a day row's child views in the row's tag, so findViewById runs only when a row is
     * first inflated.
     */
    public final class ViewHolder {
        public TextView date_num_tv;// 几号
        public TextView week_day_tv;// 星期几
        public TextView splite_chanel_tv;// 长分隔的线
        public TextView splite_h_tv;// 短分隔的线
        public LinearLayout contentLayout;
        public LinearLayout isHideLayout;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater_.inflate(R.layout.item_photo_report_list, null);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
            holder.isHideLayout = (LinearLayout) convertView.findViewById(R.id.isHideLayout);

            holder.date_num_tv = (TextView) convertView.findViewById(R.id.date_num_tv);
            holder.week_day_tv = (TextView) convertView.findViewById(R.id.week_day_tv);
            holder.splite_chanel_tv = (TextView) convertView.findViewById(R.id.splite_chanel_tv);
            holder.splite_h_tv = (TextView) convertView.findViewById(R.id.splite_h_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // riqi_ must start with a "yyyy-MM-dd" date, because its first 10 characters feed the
        // weekday, the day number and the today check below.
        final PhotoReportListBean beanList = list_.get(position);

        // 转星期几
        Date _date = new Date(DateUtil.stringToDate(beanList.getRiqi_().substring(0, 10) + " 12:00:00"));
        // The date part was rebuilt with a fixed noon time before parsing to millis, so the
        // instant sits in the middle of that calendar day when the weekday is worked out.
        String _week = DateUtil.getWeekOfDate(_date);
        holder.week_day_tv.setText(_week);

        // 是否是折叠的item
        if (beanList.isHide_()) {
            // A folded group shows only the short divider and hides the long divider and
            // contentLayout; its sub-rows are still rebuilt below either way.
            holder.splite_h_tv.setVisibility(View.VISIBLE);
            holder.splite_chanel_tv.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            holder.splite_h_tv.setVisibility(View.GONE);
            holder.splite_chanel_tv.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.VISIBLE);
        }

        // 转日期，只显示日
        if (beanList.getRiqi_().length() >= 10) {
            // Characters 8 and 9 of a "yyyy-MM-dd" prefix are the two day digits, so the row shows
            // e.g. "05" for the fifth day of the month.
            holder.date_num_tv.setText(beanList.getRiqi_().substring(8, 10));

            // 如果是当前日期，就颜色不同显示
            String _now_day = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");
            // Both branches set both colours, because a recycled row would otherwise keep the
            // colour of the day it showed before.
            if (beanList.getRiqi_().substring(0, 10).equals(_now_day)) {
                holder.week_day_tv.setTextColor(Color.parseColor("#338bca"));
                holder.date_num_tv.setTextColor(Color.parseColor("#338bca"));
            } else {
                holder.week_day_tv.setTextColor(Color.parseColor("#828282"));
                holder.date_num_tv.setTextColor(Color.parseColor("#828282"));
            }
        }

        // 遍历添加里面的子条目
        holder.contentLayout.removeAllViews();
        // The removeAllViews call above is required: a recycled convertView still holds the
        // previous group's sub-rows, and without it they would pile up under this group.
        for (int i = 0; i < beanList.getReportlistBean_().size(); i++) {
            final PhotoReportBean _bean = beanList.getReportlistBean_().get(i);

            RelativeLayout _view = getAutoLayout(_bean);
            _view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // A tap anywhere else on the sub-row sends the same report bean, but with what
                    // code 101.
                    Message msg = handler_.obtainMessage(101, _bean);
                    msg.sendToTarget();
                }
            });

            holder.contentLayout.addView(_view);
        }

        // 处理点击事件
        holder.isHideLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The fold header sends the row position, boxed in msg.obj, with what code 100; a
                // new listener is set on every bind so the captured position always matches the
                // group this row now shows.
                Message msg = handler_.obtainMessage(100, position);
                msg.sendToTarget();
            }
        });

        return convertView;
    }

    /**
     * Only swaps the reference; the list redraws after notifyDataSetChanged is called on this
     * adapter.
     */
    public void setData(ArrayList<PhotoReportListBean> list) {
        list_ = list;
    }

}
