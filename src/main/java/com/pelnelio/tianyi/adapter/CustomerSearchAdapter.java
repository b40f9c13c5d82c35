/*
 * Lists customer search results, each row showing area and name joined by a hyphen, so area
 * "North" and name "Shop" show as "North-Shop". A null list counts as empty, and setData replaces
 * the list without notifying.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.CustomerSearchBean;

import java.util.List;

public class CustomerSearchAdapter extends BaseAdapter {

    private LayoutInflater mInflater_;
    private List<CustomerSearchBean> data_;

    public CustomerSearchAdapter(Context context, List<CustomerSearchBean> data) {
        this.mInflater_ = LayoutInflater.from(context);
        this.data_ = data;
    }

    public int getCount() {
        return data_ != null ? data_.size() : 0;
    }

    public Object getItem(int pos) {
        // Checks the upper bound and returns null for a null list or a position past its end.
        return data_ != null && data_.size() > pos ? data_.get(pos) : null;
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater_.inflate(R.layout.adapter_customer_search, null);

            holder.custSearchName = (TextView) convertView.findViewById(R.id.name_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // String concatenation turns a null area or name into the text "null".
        holder.custSearchName.setText(data_.get(position).getArea() + "-" + // 批发商区域-名称
                data_.get(position).getName());
        return convertView;
    }

    public final class ViewHolder {
        public TextView custSearchName;
    }

    /**
     * Replaces the list; the caller refreshes the view afterward.
     */
    public void setData(List<CustomerSearchBean> data) {
        this.data_ = data;
    }

}
