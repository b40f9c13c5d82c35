/*
 * Binds a list of ContactInfo rows to personnel_item views, with an optional checkbox per row.
 * setData keeps the caller's list and precomputes a parallel mData_ list holding the letter each
 * row should show as a section header, or an empty string. getView reads both lists at the same
 * position, so setData must be called again whenever the contact list changes length or order.
 * Checkbox changes are written straight into the ContactInfo objects of the stored list.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部门选择联系人
 * 
 */
public class PersonnelAdapter extends BaseAdapter {

	/**
	 * 0 hides every row's checkbox; any other value shows it.
	 */
	private int tag_ = 0;
	private LayoutInflater mInflater_;
	private ViewHolder holder_ = null;
	private ArrayList<ContactInfo> list_;
	/**
	 * One map per entry of list_, keyed "letter"; rebuilt in full by setData.
	 */
	private List<Map<String, String>> mData_ = new ArrayList<Map<String, String>>();

	/**
	 * Builds the header data at once through setData, so list must not be null.
	 */
	public PersonnelAdapter(Handler handler, Context context,
			ArrayList<ContactInfo> list, int tag) {
		mInflater_ = LayoutInflater.from(context);
		this.tag_ = tag;
		setData(list);
	}

	@Override
	public int getCount() {
		return list_.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the ContactInfo at that
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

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

		// An empty letter means the row continues the previous row's group, so the header strip is
		// hidden and only the first row of a group shows it.
		if (!mData_.get(position).get("letter").equals("")) {
			holder_.letter.setText(mData_.get(position).get("letter"));
			holder_.letter_layout.setVisibility(View.VISIBLE);
		} else {
			holder_.letter.setText(mData_.get(position).get("letter"));
			holder_.letter_layout.setVisibility(View.GONE);
		}

		if (tag_ == 0) {
			holder_.checked_.setVisibility(View.GONE);
		} else {
			holder_.checked_.setVisibility(View.VISIBLE);
		}

		holder_.depart_.setText(list_.get(position).xingming);
		// When the name equals organizeName the row shows just the name, sets its height to 50
		// pixels and hides the phone line.
		if (list_.get(position).xingming.equals(list_.get(position).organizeName)) {
			holder_.depart_.setHeight(50);
			holder_.phone_.setVisibility(View.GONE);
		} else {
			holder_.phone_.setVisibility(View.VISIBLE);
			holder_.phone_.setText(list_.get(position).phone);
		}

		// The listener is replaced before setChecked below so that a recycled view never writes
		// into the row it showed before; it looks up list_ by the captured position when the box
		// changes.
		holder_.checked_
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 这里设置联系人的选择
						list_.get(position).setSelected(isChecked);
					}
				});
		// Job is shown only while job length plus name length is at most 12 characters: a
		// 4-character name with an 8-character job shows it (12), with a 9-character job it is
		// hidden (13).
		if (list_.get(position).job.length()
				+ list_.get(position).xingming.length() <= 12) {
			holder_.job_.setVisibility(View.VISIBLE);
			holder_.job_.setText(list_.get(position).job);
		} else {
			holder_.job_.setVisibility(View.GONE);
			holder_.job_.setText("");
		}

		// This fires the listener just set, which stores the same value back, so the selection is
		// unchanged.
		holder_.checked_.setChecked(list_.get(position).isSelected());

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
	 * Stores the list by reference and emits a letter only where it differs from the previous
	 * row's: letters A, A, B give "A", "", "B". A list grouped by letter therefore gets one header
	 * per group.
	 */
	public void setData(ArrayList<ContactInfo> list) {
		list_ = list;
		String lastLetter = "";

		mData_.clear();
		for (int i = 0; i < list_.size(); i++) {
			ContactInfo phoneBook = list_.get(i);
			Map<String, String> map = new HashMap<String, String>();
			String letter = phoneBook.getLetter();
			if (!letter.equals(lastLetter)) {
				lastLetter = letter;
				map.put("letter", letter);
			} else {
				map.put("letter", "");
			}
			mData_.add(map);
		}
	}
}
