/*
 * Lists OrganizeBean entries as rows of depart_item, each showing the last segment of its name and
 * an icon for its checked state. The flag given at construction picks the icon set: "DEPART" uses
 * the person images, and any other value uses the area images. Views are reused through a tagged
 * ViewHolder, and setData replaces the list without notifying observers.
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
import com.pelnelio.tianyi.bean.CheckedStateEnum;
import com.pelnelio.tianyi.bean.OrganizeBean;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.List;

public class OrganizeGroupAdapter extends BaseAdapter {

	private LayoutInflater mInflater_;

	private List<OrganizeBean> list_;

	private ViewHolder holder_ = null;
	private String flag_ = "DEPART";

	public static class ViewHolder {
		public TextView depart_;
		public ImageView iconView_;
	}

	/**
	 * The handler argument is not kept. flag must be non-null, because getView calls equals on it.
	 */
	public OrganizeGroupAdapter(Handler handler, Context context,
			List<OrganizeBean> list, String flag) {
		mInflater_ = LayoutInflater.from(context);
		list_ = list;
		flag_ = flag;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size() is called on it without a check.
		return list_.size();
	}

	@Override
	public OrganizeBean getItem(int position) {
		return list_.get(position);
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
			holder_.depart_ = (TextView) convertView
					.findViewById(R.id.name_tview);
			holder_.iconView_ = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder_);
		} else {
			holder_ = (ViewHolder) convertView.getTag();
		}

		// Names containing "/" are shortened to the part after the last slash, so "a/b/c" shows
		// "c". Names without a slash are shown whole.
		String _name = list_.get(position).getName_();
		if (_name.indexOf("/") != -1) {
			_name = _name.substring(_name.lastIndexOf("/") + 1);
		}

		holder_.depart_.setText(_name);
		LogUtil.showPrint("名字：" + list_.get(position).getName_());
		LogUtil.showPrint("--------getCheckedState_()---------是否设置？"
				+ list_.get(position).getCheckedState_());
		// allChecked_ gets the pressed icon. halfChecked_ and noChecked_ both get the normal icon,
		// so a partly selected entry looks the same as an unselected one.
		if (list_.get(position).getCheckedState_() == CheckedStateEnum.allChecked_) {
			LogUtil.showPrint("设置选中");
			if (flag_.equals("DEPART")) {
				holder_.iconView_.setImageResource(R.drawable.person_press);
			} else {
				holder_.iconView_.setImageResource(R.drawable.img_area_press);
			}
		} else if(list_.get(position).getCheckedState_() ==CheckedStateEnum.halfChecked_ || list_.get(position).getCheckedState_() ==CheckedStateEnum.noChecked_){
			LogUtil.showPrint("设置不选中");
			if (flag_.equals("DEPART")) {
				holder_.iconView_.setImageResource(R.drawable.person);
			} else {
				holder_.iconView_.setImageResource(R.drawable.img_area_normal);
			}
		}
		return convertView;
	}

	public void setData(List<OrganizeBean> list) {
		list_ = list;
	}

}
