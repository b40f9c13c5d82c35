/*
 * Renders PatrolFlowBean records as rows of work_flow_record_list_item. Each row shows a
 * descending step number, the replier, the time, the content, an optional receiver section and an
 * optional image link. Tapping the image link posts a message carrying the record's image value to
 * the Handler given at construction, and the screen that owns that Handler decides how to show it.
 * Views are reused through a tagged ViewHolder, and setData swaps the list without notifying
 * observers.
 */
package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.PatrolFlowBean;

import java.util.List;

public class PatrolFlowAdapter extends BaseAdapter {

	private LayoutInflater mInflater_;
	private List<PatrolFlowBean> list_ = null;

	/**
	 * Receives the image messages. It must be non-null whenever a record has an image, or a tap on
	 * the image link throws NullPointerException.
	 */
	private Handler handler_ = null;

	public final class ViewHolder {
		public TextView number_;
		public TextView replyer_;
		public TextView reply_time_;
		public TextView reply_content_;
		public TextView fowarder_;
		public TextView splite_tv;
		public LinearLayout img_layout;
		public TextView img_tview;
		public LinearLayout fowarder_layout;
		public TextView fowarder_splite;
	}

	public PatrolFlowAdapter(Handler handler, Context context,
			List<PatrolFlowBean> list) {
		mInflater_ = LayoutInflater.from(context);
		list_ = list;
		handler_ = handler;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked to index a null list.
		return list_ != null ? list_.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return list_ != null ? (Object) list_.get(arg0) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PatrolFlowAdapter.ViewHolder holder_ = null;
		if (convertView == null) {
			holder_ = new ViewHolder();
			convertView = mInflater_.inflate(
					R.layout.work_flow_record_list_item, null);

			holder_.number_ = (TextView) convertView
					.findViewById(R.id.number_tview);
			holder_.replyer_ = (TextView) convertView
					.findViewById(R.id.replyer_tview);
			holder_.reply_time_ = (TextView) convertView
					.findViewById(R.id.time_tview);
			holder_.reply_content_ = (TextView) convertView
					.findViewById(R.id.content_tview);
			holder_.fowarder_ = (TextView) convertView
					.findViewById(R.id.fowarder_tview);
			holder_.splite_tv = (TextView) convertView
					.findViewById(R.id.splite_tv);
			holder_.img_layout = (LinearLayout) convertView
					.findViewById(R.id.img_layout);
			holder_.img_tview = (TextView) convertView
					.findViewById(R.id.img_tview);
			holder_.fowarder_layout = (LinearLayout) convertView
					.findViewById(R.id.fowarder_layout);
			holder_.fowarder_splite = (TextView) convertView
					.findViewById(R.id.fowarder_splite);
			convertView.setTag(holder_);
		} else {
			holder_ = (ViewHolder) convertView.getTag();
		}
		// Numbers count down from the list size. With 5 records, position 0 shows 流转5 and position
		// 4 shows 流转1, so the first row carries the highest number.
		holder_.number_.setText("流转" + (list_.size() - position));
		holder_.replyer_.setText(list_.get(position).getName());
		holder_.reply_time_.setText(list_.get(position).getTime());
		holder_.reply_content_.setText(list_.get(position).getContent());
		holder_.fowarder_.setText(list_.get(position).getReceiver());

		// Both the separator and the layout are set in each branch, so a reused row does not keep
		// the previous record's visibility. An empty or null receiver hides the receiver section.
		if (TextUtils.isEmpty(list_.get(position).getReceiver())) {
			holder_.fowarder_splite.setVisibility(View.GONE);
			holder_.fowarder_layout.setVisibility(View.GONE);
		} else {
			holder_.fowarder_splite.setVisibility(View.VISIBLE);
			holder_.fowarder_layout.setVisibility(View.VISIBLE);
		}

		// Rows with an empty or null image hide both img_layout and its separator, which keeps
		// img_tview out of reach for that record.
		if (TextUtils.isEmpty(list_.get(position).getImage())) {
			holder_.splite_tv.setVisibility(View.GONE);
			holder_.img_layout.setVisibility(View.GONE);
		} else {
			holder_.splite_tv.setVisibility(View.VISIBLE);
			holder_.img_layout.setVisibility(View.VISIBLE);

			// A new listener is attached on every bind, so the position it captures matches the
			// record now shown in this row rather than an earlier one.
			holder_.img_tview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 1000: show the image of this flow entry
					Message msg = handler_
							.obtainMessage(
									1000,
									list_.get(position).getImage());
					handler_.sendMessage(msg);
				}
			});
		}

		return convertView;
	}

	public void setData(List<PatrolFlowBean> list) {
		list_ = list;
	}

}
