/*
 * Adapts a list of ScoreExchangeBean records to rows showing the exchanged item and the time of
 * the exchange. Rows reuse inflated views through a ViewHolder saved in each view's tag. The
 * holder lives in a field that is reassigned on every getView call rather than in a local.
 */
package com.pelnelio.aishijie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.bean.ScoreExchangeBean;

import java.util.ArrayList;

public class ExchangeHisListAdapter extends BaseAdapter {
	private Context context_ = null;
	private ArrayList<ScoreExchangeBean> data_ = null;
	private LayoutInflater inflater_ = null;
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	private ViewHolder holder_ = null;

	public ExchangeHisListAdapter(Context context, ArrayList<ScoreExchangeBean> data) {
		context_ = context;
		data_ = data;
		inflater_ = LayoutInflater.from(context_);
	}

	@Override
	public int getCount() {
		return data_ != null ? data_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			holder_ = new ViewHolder();
			convertView = inflater_.inflate(R.layout.item_exchangelist, null);
			holder_._text_title = (TextView) convertView.findViewById(R.id.text_title);
			holder_._text_exchange_date = (TextView) convertView.findViewById(R.id.exchange_date);
			convertView.setTag(holder_);
		} else {
			holder_ = (ViewHolder) convertView.getTag();
		}
		ScoreExchangeBean _video = data_.get(position);
		holder_._text_title.setText(_video.exchangeItem_);
		// The time is cut to its first 19 characters, so exchangeTime_ must be non-null and at
		// least 19 characters long, or substring throws.
		holder_._text_exchange_date.setText(_video.exchangeTime_.substring(0,19));
		return convertView;
	}

	/**
	 * Only replaces the reference; the caller triggers the redraw.
	 */
	public void setData(ArrayList<ScoreExchangeBean> data) {
		data_ = data;
	}

	public final class ViewHolder {
		TextView _text_title = null;
		TextView _text_exchange_date = null;
	}
}
