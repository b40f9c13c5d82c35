/*
 * Shows a list of ContactGroupBean entries in depart_item views as a name and an icon. The icon
 * set depends on flag_: "DEPART" uses the person drawables and any other value the area drawables,
 * each with a pressed variant when the bean's isSelect_ is true. Selection is only read here, and
 * setData swaps the list without refreshing the view.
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
import com.pelnelio.tianyi.bean.ContactGroupBean;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.List;

/**
 * 联系人组织，组合列表
 * 
 */
public class PersonnelWorkGroupAdapter extends BaseAdapter {

	private LayoutInflater mInflater_;
	private ViewHolder holder_ = null;
	private List<ContactGroupBean> list_;
	/**
	 * Compared with "DEPART" in getView, so it must not be null.
	 */
	private String flag_ = "DEPART";//选择的是哪个

	public PersonnelWorkGroupAdapter(Handler handler, Context context,
			List<ContactGroupBean> list, String flag) {
		mInflater_ = LayoutInflater.from(context);
		list_ = list;
		this.flag_ = flag;
	}

	@Override
	public int getCount() {
		return list_.size();
	}

	@Override
	public ContactGroupBean getItem(int position) {
		return list_.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder_ = new ViewHolder();
				convertView = mInflater_.inflate(R.layout.depart_item, null);
				holder_.depart_ = (TextView) convertView
						.findViewById(R.id.name_tview);
				holder_.iconView_ = (ImageView) convertView
						.findViewById(R.id.icon);
				convertView.setTag(holder_);
			} else {
				holder_ = (ViewHolder) convertView.getTag();
			}
			
			// Only the part after the last '/' is shown, so "Sales/East/Team" shows "Team"; a name
			// without '/' is shown whole.
			String _name = list_.get(position).getName_();
			if (_name.indexOf("/") != -1) {
				_name = _name.substring(_name.lastIndexOf("/") + 1);
			}
			
			holder_.depart_.setText(_name);
			LogUtil.showPrint("名字：" + list_.get(position).getName_());
			LogUtil.showPrint("--------getCheckedState_()---------是否设置？" + list_.get(position).isSelect_());
			
			// A selected row gets the pressed drawable from the set that flag_ picks, and an
			// unselected row gets the normal one.
			if (list_.get(position).isSelect_()) {
				LogUtil.showPrint("设置选中");
				if (flag_.equals("DEPART")) {
					holder_.iconView_
					.setImageResource(R.drawable.person_press);
				} else {
					holder_.iconView_
					.setImageResource(R.drawable.img_area_press);
				}
			} else {
				LogUtil.showPrint("设置不选中");
				if (flag_.equals("DEPART")) {
					holder_.iconView_
				.setImageResource(R.drawable.person);
				} else {
					holder_.iconView_
					.setImageResource(R.drawable.img_area_normal);
				}
			}

		return convertView;
	}

	public static class ViewHolder {
		public ImageView iconView_;
		public TextView depart_;
	}

	public void setData(List<ContactGroupBean> list) {
		list_ = list;
	}

}
