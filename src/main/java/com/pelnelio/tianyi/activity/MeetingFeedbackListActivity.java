/*
 * Fetches the feedback entries for the selected meeting and lists them, letting each row be
 * toggled by tapping it. onCreate builds the views, then queues the request with handler_ as the
 * callback. handler_ turns each returned FeedbackBean into a string map, appends it to data_ and
 * hands data_ to the adapter. The bottom buttons open the other meeting pages.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.MeetingFeedbackListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.FeedbackBean;
import com.pelnelio.tianyi.bean.FeedbackResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议反馈列表
 */
public class MeetingFeedbackListActivity extends BaseActivity implements
		View.OnClickListener {

	private View bottom_layout;
	private TextView title_tv = null;
	private Button back_btn = null;
	private Button richeng_btn = null;
	private Button ziliao_btn = null;
	private Button qiandao_btn = null;
	private Button notice_btn = null;
	private ListView listview = null;
	private MeetingFeedbackListAdapter adapter = null;
	/**
	 * Row models shared with the adapter, keyed name, isJoin, content, time and flag; responses
	 * append to this list and nothing here clears it.
	 */
	private List<Map<String, String>> data_ = new ArrayList<Map<String, String>>();
	private List<FeedbackBean> structContactList_ = new ArrayList<FeedbackBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!TextUtils.isEmpty(userInfo_.getSelMeetingBean_().getMeeting_id())) {

		}
		initUI();
		// Posting the request as a Runnable defers it to a later pass of the main thread's message
		// loop, after onCreate has returned and the views exist.
		handler_.post(new Runnable() {

			@Override
			public void run() {
				showProgressDialog("正在获取会议反馈列表，请稍候");
				ServiceRequest.query_meeting_feedback_list(handler_,
						userInfo_.getZongji(), userInfo_.getUser_phone(),
						userInfo_.getSelMeetingBean_().getMeeting_id());
			}
		});

	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		setContentView(R.layout.activity_meeting_feedback_list);

		title_tv = (TextView) findViewById(R.id.title_tview); // 标题
		title_tv.setText("会议反馈列表");

		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		bottom_layout = findViewById(R.id.bottom_layout);
		// The bottom bar is hidden when isParty() is true and shown otherwise.
		if(userInfo_.getSelMeetingBean_().isParty()){
			bottom_layout.setVisibility(View.GONE);
		}else{
			bottom_layout.setVisibility(View.VISIBLE);
		}
		richeng_btn = (Button) findViewById(R.id.richeng_btn);
		richeng_btn.setOnClickListener(this);
		ziliao_btn = (Button) findViewById(R.id.ziliao_btn);
		ziliao_btn.setOnClickListener(this);
		qiandao_btn = (Button) findViewById(R.id.qiandao_btn);
		qiandao_btn.setBackgroundResource(R.drawable.meeting_qiandao_pressed);
		qiandao_btn.setOnClickListener(this);
		notice_btn = (Button) findViewById(R.id.notice_btn);
		notice_btn.setOnClickListener(this);

		listview = (ListView) findViewById(R.id.listview);
		adapter = new MeetingFeedbackListAdapter(this, data_);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row flips its flag between "" and "flag" and redraws the list; rows
				// built by handler_ start with "", so the equals call always has a value to
				// compare.
				if (data_.get(position).get("flag").equals("")) {
					data_.get(position).put("flag", "flag");
				} else {
					data_.get(position).put("flag", "");
				}
				adapter.setData(data_);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.richeng_btn:
			jumpToPage(MeetingDetailActivity.class, null, true);
			break;
		case R.id.notice_btn:
			jumpToPage(MeetingDetailNoticeActivity.class, null, true);
			break;
		case R.id.ziliao_btn:
			jumpToPage(MeetingDetailZiLiaoActivity.class, null, true);
			break;
		}
	}

	/** 网络请求 */
	private Handler handler_ = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 7000: // 请求返回
				dismissProgressDialog();
				// Only arg1 0 is processed; any other value just closes the dialog.
				if (msg.arg1 == 0) {
					FeedbackResp resp = (FeedbackResp) msg.obj;
					if (resp != null) {
						// A ret of 0 is success, 2 shows the login-timeout dialog, -1 shows the
						// server's message, and anything else shows a query failure.
						if (resp.getResultBean().getRet_() == 0) {
							structContactList_ = resp.getList();
							// An empty list only shows a toast and leaves the existing rows
							// unchanged.
							if (structContactList_.size() > 0) {
								for (FeedbackBean sc : structContactList_) {
									Map<String, String> map = new HashMap<String, String>();
									map.put("name", sc.getName());
									map.put("isJoin", sc.getIsJoin());
									map.put("content", sc.getContent());
									map.put("time", sc.getFeedtime());
									// Every row starts untoggled, which the item click listener
									// relies on.
									map.put("flag", "");
									data_.add(map);
								}
								adapter.setData(data_);
								adapter.notifyDataSetChanged();
							} else {
								showToastMsg("暂无会议反馈");
							}
						} else if (resp.getResultBean().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else if (resp.getResultBean().getRet_() == -1) {
							showToastMsg(resp.getResultBean().getRegMag_());
						} else {
							showToastMsg("查询失败");
						}
					} else {
						showToastMsg("查询失败!");
					}

				}
				break;
			case 7001: // 请求出错
				dismissProgressDialog();
				// The error text is shown only when present; the dialog is closed either way.
				if (msg.obj != null) {
					showToastMsg(msg.obj.toString());
				}
				break;
			}
		};
	};
}
