/*
 * Lists the notices of the selected meeting and lets users with the publish permission post a new
 * one. onCreate posts a query through ServiceRequest, and replies reach handler_. Message 7000
 * with arg1 0 carries a MeetingNoticeResp list and arg1 1 a ResultBean from publishing, while 7001
 * carries text to toast. A successful publish appends a locally built notice to adapterData_
 * rather than querying again. The bottom buttons open the other meeting pages, and this page's own
 * button is drawn pressed.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.MeetingDetailNoticeAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.MeetingNoticeBean;
import com.pelnelio.tianyi.bean.MeetingNoticeResp;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MeetingDetailNoticeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView title_tv = null;
	private Button back_btn = null;
	private Button personSelectBtn_ = null;
	private Button richeng_btn = null;
	private Button ziliao_btn = null;
	private Button qiandao_btn = null;
	private Button notice_btn = null;

	private ListView listView = null;
	private MeetingDetailNoticeAdapter adapter = null;
	/**
	 * meetingGroup_ stays empty unless curStructMeeing_ is set; notice_content_ keeps the last
	 * submitted text so the publish reply can rebuild the notice.
	 */
	private String meetingGroup_ = "", notice_content_ = "";
	/**
	 * Null until a query returns a list or a publish succeeds; the adapter is constructed with
	 * this null value.
	 */
	private List<MeetingNoticeBean> adapterData_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
		// The request is posted rather than run inline, so it starts after onCreate returns.
		// handler_ already exists here because field initializers run before onCreate.
		handler_.post(new Runnable() {

			@Override
			public void run() {
				showProgressDialog("\u6b63\u5728\u67e5\u8be2\u4f1a\u8bae\u901a\u77e5\u4fe1\u606f\uff0c\u8bf7\u7a0d\u5019");
				ServiceRequest.query_meeting_notice(handler_, userInfo_.getZongji(), userInfo_.getUser_phone(), userInfo_
						.getSelMeetingBean_().getMeeting_id());
			}
		});
	}

	private void initUi() {
		setContentView(R.layout.activity_meeting_detail_notice);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("\u4f1a\u8bae\u901a\u77e5");

		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		personSelectBtn_ = (Button) findViewById(R.id.rigth_btn);
		personSelectBtn_.setBackgroundResource(R.drawable.btn_meeting_detail_notice_style);
		personSelectBtn_.setOnClickListener(this);

		richeng_btn = (Button) findViewById(R.id.richeng_btn);
		richeng_btn.setOnClickListener(this);

		ziliao_btn = (Button) findViewById(R.id.ziliao_btn);
		ziliao_btn.setOnClickListener(this);
		qiandao_btn = (Button) findViewById(R.id.qiandao_btn);
		qiandao_btn.setOnClickListener(this);
		notice_btn = (Button) findViewById(R.id.notice_btn);
		notice_btn.setBackgroundResource(R.drawable.meeting_notice_pressed);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new MeetingDetailNoticeAdapter(this, adapterData_);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// When curStructMeeing_ is null, meetingGroup_ keeps its empty default, and notices built
		// after publishing carry an empty meeting id.
		if (userInfo_.curStructMeeing_ != null) {
			meetingGroup_ = userInfo_.getSelMeetingBean_().getMeeting_id();
		}
		// The right button is made visible only for users with the publish permission.
		if (userInfo_.isPowerPublishMeetingNotice_()) {
			personSelectBtn_.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.rigth_btn:
			showPublishNoticeDialog();
			break;
		case R.id.richeng_btn:
			jumpToPage(MeetingDetailActivity.class, null, true);
			break;
		case R.id.ziliao_btn:
			jumpToPage(MeetingDetailZiLiaoActivity.class, null, true);
			break;
		case R.id.qiandao_btn:
			jumpToPage(MeetingFeedbackActivity.class, null, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	private void showPublishNoticeDialog() {
		// The dialog is shown before its window content is set to the layout, and the buttons and
		// text field are then looked up in that window rather than in v.
		final AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(true).create();
		final View v = LayoutInflater.from(this).inflate(R.layout.meeting_notice_dialog, null);
		dialog.setView(v);
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.meeting_notice_dialog);
		final Button publish_btn = (Button) window.findViewById(R.id.publish_btn);
		final Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
		final EditText note_et = (EditText) window.findViewById(R.id.note_et);

		publish_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text keeps the dialog open with a toast. Otherwise the text is stored in
				// notice_content_ before the request, so the publish reply can use it.
				notice_content_ = note_et.getText().toString();
				if (TextUtils.isEmpty(notice_content_)) {
					showToastMsg("\u8bf7\u8f93\u5165\u901a\u77e5\u5185\u5bb9");
				} else {
					dialog.dismiss();
					showProgressDialog("\u6b63\u5728\u53d1\u5e03\u901a\u77e5\uff0c\u8bf7\u7a0d\u5019");
					ServiceRequest.public_meeting_notice(handler_, userInfo_.getZongji(), userInfo_.getUser_phone(), userInfo_
							.getUser_name(), userInfo_.getSelMeetingBean_().getMeeting_id(), notice_content_, userInfo_
							.getSelMeetingBean_().getMeeting_title());
				}
			}
		});

		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs there and can update
	 * the adapter, toasts and dialogs.
	 */
	private Handler handler_ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				// arg1 0: ret 0 replaces adapterData_ with the returned list, 2 opens the login
				// timeout dialog, -1 toasts the server text, and any other value toasts a fixed
				// failure message.
				if (msg.arg1 == 0) {
					final MeetingNoticeResp resp = (MeetingNoticeResp) msg.obj;
					if (resp != null) {
						if (resp.getResultBean().getRet_() == 0) {
							adapterData_ = resp.getList();
							// An empty list leaves the adapter's earlier rows in place and only
							// shows a toast.
							if (adapterData_.size() > 0) {
								adapter.setData(adapterData_);
								adapter.notifyDataSetChanged();
							} else {
								showToastMsg("\u6682\u65e0\u901a\u77e5");
							}
						} else {
							if (resp.getResultBean().getRet_() == 2) {
								showLoginTimeOutDialog();
							} else {
								if (resp.getResultBean().getRet_() == -1) {
									showToastMsg(resp.getResultBean().getRegMag_());
								} else {
									showToastMsg("\u67e5\u8be2\u5931\u8d25");
								}
							}
						}
					} else {
						showToastMsg("\u67e5\u8be2\u5931\u8d25\uff01");
					}
				} else if (msg.arg1 == 1) {
					final ResultBean resp = (ResultBean) msg.obj;
					if (resp != null) {
						if (resp.getRet_() == 0) {
							final MeetingNoticeBean bean = new MeetingNoticeBean();
							bean.setContent(userInfo_.getSelMeetingBean_().getMeeting_title()
									+ "\u4f1a\u8bae\u901a\u77e5\uff1a" + notice_content_);
							bean.setAdd_time(DateUtil.getNowTimeWithFormat("yyyy-MM-dd HH:mm"));
							bean.setMeeting_id(meetingGroup_);
							// adapterData_ is still null if no query has returned a list, so a new
							// list is made before appending.
							if (adapterData_ == null) {
								adapterData_ = new ArrayList<MeetingNoticeBean>();
							}
							adapterData_.add(bean);
							adapter.setData(adapterData_);
							adapter.notifyDataSetChanged();
						} else {
							if (resp.getRet_() == 2) {
								showLoginTimeOutDialog();
							} else {
								if (resp.getRet_() == -1) {
									showToastMsg(resp.getRegMag_());
								} else {
									showToastMsg("\u4fe1\u606f\u53d1\u5e03\u5931\u8d25!");
								}
							}
						}
					}
				}
				break;
			// Closes the progress dialog and toasts the message object's text only when one is
			// present.
			case 7001:
				dismissProgressDialog();
				if (msg.obj != null) {
					showToastMsg(msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}
	};
}
