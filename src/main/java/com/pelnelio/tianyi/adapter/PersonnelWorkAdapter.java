/*
 * Binds a mixed list of OrganizeContactBean rows, each holding an organisation, a contact or both,
 * to personnel_item views. Organisation rows show a member count, or a checked/total count, and
 * keep an all, half or none check state in their OrganizeBean; contact rows show name, phone and
 * job and keep selection in their ContactInfo. Checkbox listeners look up the bean by the captured
 * position when the box changes and write the new state back into the stored list. A click on an
 * organisation checkbox also posts a message to the handler given at construction, and
 * getOrgnizeListAndContactList later gathers organisations and contacts from that same list.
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
import com.pelnelio.tianyi.bean.CheckedStateEnum;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.OrganizeBean;
import com.pelnelio.tianyi.bean.OrganizeContactBean;
import com.pelnelio.tianyi.bean.OrganizeContactBeanList;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人组织，组合列表
 * 
 */
public class PersonnelWorkAdapter extends BaseAdapter {

	/**
	 * 0 shows organisation member counts with no checkboxes; any other value shows checkboxes and
	 * checked/total counts.
	 */
	private int tag_ = 0;
	private LayoutInflater mInflater_;
	/**
	 * Reassigned on every getView call; the listeners never read it, so its value between calls
	 * does not matter.
	 */
	private ViewHolder holder_ = null;
	private List<OrganizeContactBean> list_;
	/**
	 * Receives the click notification from organisation checkboxes.
	 */
	private Handler handler_;

	public PersonnelWorkAdapter(Handler handler, Context context,
			List<OrganizeContactBean> list, int tag) {
		mInflater_ = LayoutInflater.from(context);
		this.tag_ = tag;
		handler_ = handler;

		setData(list);
	}

	@Override
	public int getCount() {
		return list_.size();
	}

	@Override
	public OrganizeContactBean getItem(int position) {
		return list_.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrganizeContactBean obean = list_.get(position);

		// Organisation branch; it may reuse convertView because every view this adapter returns is
		// a personnel_item view.
		if (null != obean.getOraanize_()) {
			if (convertView == null) {
				holder_ = new ViewHolder();
				convertView = mInflater_.inflate(R.layout.personnel_item, null);
				holder_.depart_ = (TextView) convertView
						.findViewById(R.id.name_tview);
				holder_.phone_ = (TextView) convertView
						.findViewById(R.id.phone_tview);
				holder_.letter = (TextView) convertView
						.findViewById(R.id.letter);
				holder_.letter_layout = (LinearLayout) convertView
						.findViewById(R.id.letter_layout);
				holder_.checked_ = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				holder_.job_ = (TextView) convertView
						.findViewById(R.id.job_tview);

				convertView.setTag(holder_);
			} else {
				holder_ = (ViewHolder) convertView.getTag();
			}

			// Checking selects every member: checkedNumber becomes userCount and the state
			// allChecked. Unchecking resets an allChecked organisation to 0 and noChecked but
			// leaves a halfChecked one unchanged, so a partial selection survives an uncheck.
			holder_.checked_
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							OrganizeContactBean bean = list_.get(position);
							if (null != bean.getOraanize_()) {
								OrganizeBean tmp = bean.getOraanize_();
								if (isChecked) {
									tmp.setCheckedNumber_(tmp.getUserCount_());
									tmp.setCheckedState_(CheckedStateEnum.allChecked_);
								} else {
									if (tmp.getCheckedState_() == CheckedStateEnum.noChecked_) {
										tmp.setCheckedNumber_(0);
										tmp.setCheckedState_(CheckedStateEnum.noChecked_);
									}
									if (tmp.getCheckedState_() == CheckedStateEnum.halfChecked_) {
										tmp.setCheckedState_(CheckedStateEnum.halfChecked_);
									}

									if (tmp.getCheckedState_() == CheckedStateEnum.allChecked_) {
										tmp.setCheckedState_(CheckedStateEnum.noChecked_);
										tmp.setCheckedNumber_(0);

									}

								}
								bean.setOraanize_(tmp);
							}
							bean.setChecked_(isChecked);
							list_.set(position, bean);

						}
					});

			OrganizeBean organize_ = obean.getOraanize_();
			if (tag_ == 0) {
				holder_.phone_.setVisibility(View.VISIBLE);
				holder_.phone_.setText(organize_.getUserCount_() + "人");
				holder_.checked_.setVisibility(View.GONE);

			} else {
				holder_.checked_.setVisibility(View.VISIBLE);
				holder_.phone_.setVisibility(View.VISIBLE);
				holder_.phone_.setText(organize_.getCheckedNumber_() + "/"
						+ organize_.getUserCount_());
				if (holder_.checked_.isChecked()) {
					holder_.phone_.setText(organize_.getCheckedNumber_() + "/"
							+ organize_.getUserCount_());
				}

				// The last branch decides the text: with userCount 8 and checkedNumber 3,
				// allChecked shows "8/8", halfChecked "3/8" and noChecked "0/8" whatever the
				// stored count.
				if (organize_.getCheckedState_() == CheckedStateEnum.allChecked_) {
					holder_.phone_.setText(organize_.getUserCount_() + "/"
							+ organize_.getUserCount_());
				} else if (organize_.getCheckedState_() == CheckedStateEnum.halfChecked_) {
					holder_.phone_.setText(organize_.getCheckedNumber_() + "/"
							+ organize_.getUserCount_());
				} else {
					holder_.phone_.setText("0" + "/" + organize_.getUserCount_());
				}
			}

			holder_.depart_.setText(organize_.getName_());
			holder_.phone_.setVisibility(View.VISIBLE);
			holder_.job_.setVisibility(View.GONE);
			holder_.job_.setText("");
			// Sends an empty message with a fixed what-code so the handler's owner can react; the
			// platform toggles the box, and so runs the checked-change listener above, before
			// onClick.
			holder_.checked_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 通知勾选框被点击
					handler_.sendEmptyMessage(7231238);
				}
			});

			// The box is changed only when it differs from the stored state. The change fires the
			// listener above, so a box showing checked for a halfChecked organisation is unchecked
			// without clearing its count.
			if (organize_.getCheckedState_() == CheckedStateEnum.allChecked_) {
				if (!holder_.checked_.isChecked()) {
					LogUtil.showPrint("切换3");
					holder_.checked_.setChecked(true);
				}
			} else {
				if (holder_.checked_.isChecked()) {
					LogUtil.showPrint("切换4");
					holder_.checked_.setChecked(false);
				}
			}
		}

		// Contact branch; if a bean holds both an organisation and a contact, this branch replaces
		// the view built above.
		if (null != obean.getContact_()) {
			// Clearing convertView makes every contact row inflate a new view, so a recycled
			// organisation row is never reused for a contact.
			convertView = null;
			if (null == convertView) {
				holder_ = new ViewHolder();
				convertView = mInflater_.inflate(R.layout.personnel_item, null);
				holder_.depart_ = (TextView) convertView
						.findViewById(R.id.name_tview);
				holder_.phone_ = (TextView) convertView
						.findViewById(R.id.phone_tview);
				holder_.letter = (TextView) convertView
						.findViewById(R.id.letter);
				holder_.letter_layout = (LinearLayout) convertView
						.findViewById(R.id.letter_layout);
				holder_.checked_ = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				holder_.job_ = (TextView) convertView
						.findViewById(R.id.job_tview);

				convertView.setTag(holder_);
			} else {
				holder_ = (ViewHolder) convertView.getTag();
			}

			ContactInfo contact_ = obean.getContact_();
			LogUtil.showPrint(contact_.getXingming() + "是否选中："
					+ contact_.isSelected());

			if (tag_ == 0) {
				holder_.checked_.setVisibility(View.GONE);
			} else {
				holder_.checked_.setVisibility(View.VISIBLE);
			}
			holder_.depart_.setText(contact_.getXingming());
			holder_.phone_.setVisibility(View.VISIBLE);
			holder_.phone_.setText(contact_.getPhone());
			// Same rule as elsewhere: the job is shown only while job length plus name length is
			// at most 12 characters.
			if (contact_.getJob().length() + contact_.getXingming().length() <= 12) {
				holder_.job_.setVisibility(View.VISIBLE);
				holder_.job_.setText(contact_.getJob());
			} else {
				holder_.job_.setVisibility(View.GONE);
				holder_.job_.setText("");
			}
			// Set before setChecked below, so that call writes the stored selection back into the
			// same bean rather than into a row this view showed earlier.
			holder_.checked_
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// 这里设置联系人的选择
							OrganizeContactBean bean = list_.get(position);
							if (null != bean.getContact_()) {
								ContactInfo contact_ = bean.getContact_();
								contact_.setSelected(isChecked);
								bean.setContact_(contact_);
							}
							bean.setChecked_(isChecked);
							list_.set(position, bean);
						}
					});

			holder_.checked_.setChecked(contact_.isSelected());
		}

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
	 * Keeps the caller's list by reference, so checkbox changes mutate the caller's beans.
	 */
	public void setData(List<OrganizeContactBean> list) {
		list_ = list;
	}

	/** 获取选中后部门、联系人集合 */
	public OrganizeContactBeanList getOrgnizeListAndContactList(){
		// Collects every organisation and contact in the list, checked or not; the selection is
		// read afterwards from each bean's own state. A null list yields two empty lists.
		OrganizeContactBeanList allList = new OrganizeContactBeanList();
		List<OrganizeBean> orgs_ = new ArrayList<OrganizeBean>();
		List<ContactInfo> conts_ = new ArrayList<ContactInfo>();
		if (list_ != null) {
			for (OrganizeContactBean bean : list_) {
				if (bean.getOraanize_() != null) {
					orgs_.add(bean.getOraanize_());
				}
				if (bean.getContact_() != null) {
					conts_.add(bean.getContact_());
				}
			}
		}
		allList.setContacts(conts_);
		allList.setOraanizes(orgs_);
		return allList;
	}
}
