/*
 * Binds a flat list of ContactInfo objects to personnel_item views with optional checkboxes, and
 * hands them back as an OrganizeContactBeanList. Each row's checkbox listener writes the new
 * selection into the ContactInfo at its captured position in the stored list, so the selection
 * lives in the caller's objects and not in the views. getOrgnizeListAndContactList returns every
 * non-null contact with its current selection, together with an empty organisation list.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.OrganizeBean;
import com.pelnelio.tianyi.bean.OrganizeContactBeanList;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人组织，互斥列表
 *
 */
public class PersonnelWorkContactAdapter extends BaseAdapter {

    /**
     * 0 hides each row's checkbox; any other value shows it.
     */
    private int tag_ = 0;
    private LayoutInflater mInflater_;
    /**
     * Reassigned on every getView call and never read by the listeners.
     */
    private ViewHolder holder_ = null;
    private List<ContactInfo> list_;

    public PersonnelWorkContactAdapter(Handler handler, Context context,
                                       List<ContactInfo> list, int tag) {
        mInflater_ = LayoutInflater.from(context);
        this.tag_ = tag;

        // getCount reads the stored list directly, so list must not be null.
        setData(list);
    }

    @Override
    public int getCount() {
        return list_.size();
    }

    @Override
    public ContactInfo getItem(int position) {
        return list_.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled view already carries its ViewHolder as its tag, so the child lookups happen
        // only once per inflated view.
        if (convertView == null) {
            holder_ = new ViewHolder();
            convertView = mInflater_.inflate(R.layout.personnel_item, null);
            holder_.depart_ = (TextView) convertView
                    .findViewById(R.id.name_tview);
            holder_.phone_ = (TextView) convertView
                    .findViewById(R.id.phone_tview);
            holder_.letter = (TextView) convertView.findViewById(R.id.letter);
            holder_.letter_layout = (LinearLayout) convertView
                    .findViewById(R.id.letter_layout);
            holder_.checked_ = (CheckBox) convertView
                    .findViewById(R.id.checkbox);
            holder_.job_ = (TextView) convertView.findViewById(R.id.job_tview);

            convertView.setTag(holder_);
        } else {
            holder_ = (ViewHolder) convertView.getTag();
        }

        ContactInfo contact_ = list_.get(position);
        LogUtil.showPrint(contact_.getXingming() + "是否选中：" + contact_.isSelected());
        if (tag_ == 0) {
            holder_.checked_.setVisibility(View.GONE);
        } else {
            holder_.checked_.setVisibility(View.VISIBLE);
        }
        holder_.depart_.setText(contact_.getXingming());
        holder_.phone_.setVisibility(View.VISIBLE);
        holder_.phone_.setText(contact_.getPhone());
        // The job is shown only while job length plus name length is at most 12 characters: a
        // 5-character name with a 7-character job shows it, while an 8-character job hides it.
        if (contact_.getJob().length() + contact_.getXingming().length() <= 12) {
            holder_.job_.setVisibility(View.VISIBLE);
            holder_.job_.setText(contact_.getJob());
        } else {
            holder_.job_.setVisibility(View.GONE);
            holder_.job_.setText("");
        }
        LogUtil.showPrint("contact_.isSelected():" + contact_.isSelected());
        // The listener is replaced before setChecked so a recycled view cannot write into the
        // contact it showed before; it fetches the contact by position when the box changes.
        holder_
                .checked_.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // 这里设置联系人的选择
                ContactInfo bean = list_.get(position);
                bean.setSelected(isChecked);
                list_.set(position, bean);

            }
        });

        // This fires the listener just set, which stores the same value back into the contact.
        holder_.checked_.setChecked(contact_.isSelected());
        return convertView;
    }

    public static class ViewHolder {
        public LinearLayout letter_layout;
        public TextView letter;
        public TextView depart_;
        public TextView phone_;
        public TextView job_;
        public CheckBox checked_;
    }

    /**
     * Keeps the caller's list by reference; checkbox changes mutate its ContactInfo objects.
     */
    public void setData(List<ContactInfo> list) {
        list_ = list;
    }

    /**
     * 获取选中后部门、联系人集合
     */
    public OrganizeContactBeanList getOrgnizeListAndContactList() {
        // Includes every non-null contact whether selected or not, so callers must check
        // isSelected themselves. The organisation list always stays empty, and a null list gives
        // two empty lists.
        OrganizeContactBeanList allList = new OrganizeContactBeanList();
        List<OrganizeBean> orgs_ = new ArrayList<OrganizeBean>();
        List<ContactInfo> conts_ = new ArrayList<ContactInfo>();
        if (list_ != null) {
            for (ContactInfo bean : list_) {
                if (bean != null) {
                    bean.setSelected(bean.isSelected());
                    conts_.add(bean);
                    LogUtil.showPrint("userinfo增加人员：" + bean.getXingming() + ",是否选中:" + bean.isSelected());
                }
            }
        }
        allList.setContacts(conts_);
        allList.setOraanizes(orgs_);
        return allList;
    }
}
