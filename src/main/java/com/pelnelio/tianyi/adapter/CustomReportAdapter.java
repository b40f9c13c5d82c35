/*
 * Lists report entries by name and flags rejected ones: the no_approved icon shows only when the
 * entry's type is "0" and its result is "1". Rows are recycled through a tagged holder, and
 * setData swaps the list without notifying.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.Custom;

import java.util.List;

public class CustomReportAdapter extends BaseAdapter {

    private LayoutInflater mInflater_;
    /**
     * getCount and getItem index this list directly, so it must be non-null.
     */
    private List<Custom> myData_;

    public CustomReportAdapter(Context context, List<Custom> myData) {
        this.mInflater_ = LayoutInflater.from(context);
        myData_ = myData;
    }

    public int getCount() {
        return myData_.size();
    }

    public Object getItem(int pos) {
        return myData_.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater_.inflate(R.layout.item_custom_report, null);

            holder.fileName = (TextView) convertView.findViewById(R.id.name);
            holder.no_approved = (ImageView) convertView.findViewById(R.id.no_approved);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Custom custom = myData_.get(position);
        holder.fileName.setText(custom.getName());
        // 类型(0:驳回类型的日报，1：未上报日报,2：已上报日报)
        // result 日报审批结果：0 审批通过，1 审批不通过，2 待审批
        holder.no_approved.setVisibility(View.GONE);
        // The icon was reset to hidden just above, so a recycled row never keeps the flag; type
        // and result must be non-null, and e.g. type "0" with result "2" stays hidden.
        if (custom.getType().equals("0")) { // 驳回类型的日报
            if (custom.getResult().equals("1")) {
                holder.no_approved.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView fileName;
        public ImageView no_approved;
    }

    /**
     * Replaces the list; the caller refreshes the view afterward.
     */
    public void setData(List<Custom> list) {
        myData_ = list;
    }

}
