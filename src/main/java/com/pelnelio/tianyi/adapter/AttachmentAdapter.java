package com.pelnelio.tianyi.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.NoticeAttach;

import java.util.List;

/**
 * 附件列表：每行显示附件名称。Taps are handled by the screens' own item listeners, which read
 * the NoticeAttach back through getItem.
 */
public class AttachmentAdapter extends BaseAdapter {
	private LayoutInflater inflater_ = null;
	private List<NoticeAttach> list_ = null;
	/**
	 * @param handler the screen's handler; the rows post nothing to it, since every screen handles
	 *            the taps in its own item listener
	 */
	public AttachmentAdapter(Handler handler, Context context, List<NoticeAttach> list) {
		inflater_ = LayoutInflater.from(context);
		list_ = list;
	}

	@Override
	public int getCount() {
		return list_ == null ? 0 : list_.size();
	}

	@Override
	public Object getItem(int position) {
		return (list_ != null && position >= 0 && position < list_.size()) ? list_.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater_.inflate(R.layout.attachment_item, null);
			holder.name_ = (TextView) convertView.findViewById(R.id.fileName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeAttach bean = list_.get(position);
		holder.name_.setText(bean.getName_() == null ? "" : bean.getName_());
		return convertView;
	}

	public static class ViewHolder {
		TextView name_;
	}
}
