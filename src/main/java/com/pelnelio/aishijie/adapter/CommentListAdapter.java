/*
 * Adapts a list of CommentBean objects to rows showing each comment's content, commentator and
 * time. Inflated row views are reused through a ViewHolder kept in the view's tag, so the three
 * findViewById lookups happen only once per row view.
 */
package com.pelnelio.aishijie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.bean.CommentBean;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {
	private Context context_ = null;
	private ArrayList<CommentBean> data_ = null;
	private LayoutInflater inflater_ = null;

	public CommentListAdapter(Context context, ArrayList<CommentBean> data) {
		context_ = context;
		data_ = data;
		inflater_ = LayoutInflater.from(context_);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row in that case.
		return data_ != null ? data_.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No item or stable id is exposed, so a caller can only reach a comment through its own
		// copy of the list and the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater_.inflate(R.layout.item_comment, null);
			holder._text_content = (TextView) convertView.findViewById(R.id.text_content);
			holder._text_commentator = (TextView) convertView.findViewById(R.id.text_commentator);
			holder._text_time = (TextView) convertView.findViewById(R.id.text_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position is used directly as the list index, so the list must not shrink between
		// getCount and getView.
		CommentBean _comment = data_.get(position);
		holder._text_content.setText(_comment.content_);
		holder._text_commentator.setText(_comment.commentator_);
		holder._text_time.setText(_comment.time_);
		return convertView;
	}

	final class ViewHolder {
		TextView _text_content = null;
		TextView _text_commentator = null;
		TextView _text_time = null;
	}

	/**
	 * Only swaps the list reference; the caller must notify the adapter for the list view to
	 * redraw.
	 */
	public void setData(ArrayList<CommentBean> data) {
		data_ = data;
	}
}
