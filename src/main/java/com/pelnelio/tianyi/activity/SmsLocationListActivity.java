package com.pelnelio.tianyi.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.SmsListAdapter;
import com.pelnelio.tianyi.bean.SmsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The phone's own (本地) received SMS, newest first. Picking one hands its text back to
 * WorkNoticePublishActivity as the notice content (result code 7048, extra "content").
 */
public class SmsLocationListActivity extends BaseActivity implements OnItemClickListener {

	private ArrayList<SmsInfo> smsList_ = new ArrayList<SmsInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_sms_list);
		((TextView) findViewById(R.id.title_tview)).setText("本地短信");
		Button backBtn = (Button) findViewById(R.id.left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		readInbox();
		ListView listView = (ListView) findViewById(R.id.sms_list);
		listView.setAdapter(new SmsListAdapter(null, this, smsList_));
		listView.setOnItemClickListener(this);
		if (smsList_.size() <= 0) {
			showToastMsg("暂无短信");
		}
	}

	private void readInbox() {
		Cursor cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "address", "body", "date" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			while (cursor.moveToNext()) {
				SmsInfo sms = new SmsInfo();
				sms.sender = cursor.getString(0);
				sms.content = cursor.getString(1);
				sms.date = format.format(new Date(cursor.getLong(2)));
				smsList_.add(sms);
			}
		} finally {
			cursor.close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra("content", smsList_.get(position).content);
		setResult(7048, data);
		finish();
	}
}
