/*
 * Shows a yes/no attendance form for the meeting in userInfo_'s selected meeting bean, lets the
 * user give a reason when declining, and posts the answer to the server. onCreate builds the views
 * and wires their listeners in initUI, then loadData fills the prompt, reason and radio state from
 * the bean and may lock the form. Clicking either post button sends the request through
 * ServiceRequest with handler_ as the callback. handler_ writes a successful answer back into the
 * same bean and restarts this activity so loadData redraws from it. isJoin_, content_ and
 * isEnable_ carry the form state between these steps.
 */
package com.pelnelio.tianyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.LogUtil;

/**
 * 会议反馈
 */
public class MeetingFeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_tv = null;
	private Button back_btn = null;
	private TextView prompt = null;
	private RadioButton yes_radio = null;
	private RadioButton no_radio = null;
	private EditText reason_edt = null;
	private Button post_btn = null;
	private Button post_btn_center = null;
	private Button rigth_btn = null;
	private RelativeLayout reson_layout = null;
	private TextView flag_feedbacked = null;
	private Button richeng_btn = null;
	private Button ziliao_btn = null;
	private Button qiandao_btn = null;
	private Button notice_btn = null;

	/**
	 * Current answer, true for attending; the radio listeners flip it and onClick turns it into
	 * joinFlag.
	 */
	private boolean isJoin_ = true;
	private String meetingGroup_ = "";
	private String content_ = "";
	/**
	 * loadData clears this when the meeting's state is not "0", and onClick then refuses to
	 * submit.
	 */
	private boolean isEnable_ = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must run first: loadData writes to the views it looks up, and the setChecked
		// calls there fire the listeners it installs, so isJoin_ and the button layout follow the
		// bean.
		initUI();
		loadData();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		setContentView(R.layout.activity_meeting_feedback);

		title_tv = (TextView) findViewById(R.id.title_tview); // 标题
		title_tv.setText("会议反馈");

		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		prompt = (TextView) findViewById(R.id.prompt);

		richeng_btn = (Button) findViewById(R.id.richeng_btn);
		richeng_btn.setOnClickListener(this);
		ziliao_btn = (Button) findViewById(R.id.ziliao_btn);
		ziliao_btn.setOnClickListener(this);
		qiandao_btn = (Button) findViewById(R.id.qiandao_btn);
		qiandao_btn.setBackgroundResource(R.drawable.meeting_qiandao_pressed);
		qiandao_btn.setOnClickListener(this);
		notice_btn = (Button) findViewById(R.id.notice_btn);
		notice_btn.setOnClickListener(this);

		post_btn = (Button) findViewById(R.id.post_btn);
		post_btn.setOnClickListener(this);

		post_btn_center = (Button) findViewById(R.id.post_btn_center);
		post_btn_center.setOnClickListener(this);

		rigth_btn = (Button) findViewById(R.id.rigth_btn);
		rigth_btn.setBackgroundResource(R.drawable.ic_btn_type);
		rigth_btn.setOnClickListener(this);

		// The right button is only made visible for users with this power; otherwise it keeps the
		// visibility the layout gives it.
		if (userInfo_.isPowerPublishMeetingNotice_()) {
			rigth_btn.setVisibility(View.VISIBLE);
		}

		flag_feedbacked = (TextView) findViewById(R.id.flag_feedbacked);

		reson_layout = (RelativeLayout) findViewById(R.id.reson_layout);
		reason_edt = (EditText) findViewById(R.id.reason_edt);
		yes_radio = (RadioButton) findViewById(R.id.yes_radio);

		// The checked state picks the layout: attending hides the reason area and uses the
		// centered submit button, while not attending shows the reason and the other button; the
		// unchecked branch covers switching away from yes.
		yes_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					isJoin_ = true;
					reson_layout.setVisibility(View.GONE);
					reason_edt.setEnabled(false);
					post_btn_center.setVisibility(View.VISIBLE);
					post_btn.setVisibility(View.GONE);
				} else {
					isJoin_ = false;
					reson_layout.setVisibility(View.VISIBLE);
					reason_edt.setEnabled(true);
					post_btn_center.setVisibility(View.GONE);
					post_btn.setVisibility(View.VISIBLE);
				}
			}
		});

		no_radio = (RadioButton) findViewById(R.id.no_radio);
		// Only the checked case is handled here; the reverse switch is left to the yes listener.
		no_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					isJoin_ = false;
					reson_layout.setVisibility(View.VISIBLE);
					reason_edt.setEnabled(true);
					post_btn_center.setVisibility(View.GONE);
					post_btn.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void loadData() {

		// Without a selected meeting the form stays as initUI left it and meetingGroup_ stays
		// empty.
		if (userInfo_.getSelMeetingBean_() != null) {
			meetingGroup_ = userInfo_.getSelMeetingBean_().getMeeting_id();
			prompt.setText("您是否要参加会议“"
					+ userInfo_.getSelMeetingBean_().getMeeting_title() + "”？");
			reason_edt.setText(userInfo_.getSelMeetingBean_().getFeedback());
			// A non-empty feed time means an answer was already sent, so the feedbacked marker is
			// shown.
			if (TextUtils.isEmpty(userInfo_.getSelMeetingBean_().getFeedTime())) {
				flag_feedbacked.setVisibility(View.GONE);
			} else {
				flag_feedbacked.setVisibility(View.VISIBLE);
			}
			// When isParty() is false the answer is fixed to no and both radios are disabled; the
			// reason can still be typed and sent unless the state check below locks the form.
			if (userInfo_.getSelMeetingBean_().isParty() == false) {
				yes_radio.setEnabled(false);
				no_radio.setChecked(true);
				no_radio.setEnabled(false);
				reson_layout.setVisibility(View.VISIBLE);
				post_btn_center.setVisibility(View.GONE);
				post_btn.setVisibility(View.VISIBLE);
			} else {
				LogUtil.showLog(getClass(), "isJoin="
						+ userInfo_.getSelMeetingBean_().isJoin());
				if (userInfo_.getSelMeetingBean_().isJoin() == true) {
					yes_radio.setChecked(true);
					yes_radio.setEnabled(true);
					no_radio.setEnabled(true);
					reson_layout.setVisibility(View.GONE);
					post_btn_center.setVisibility(View.VISIBLE);
					post_btn.setVisibility(View.GONE);
				} else {
					yes_radio.setEnabled(true);
					no_radio.setChecked(true);
					no_radio.setEnabled(true);
					reson_layout.setVisibility(View.VISIBLE);
					post_btn_center.setVisibility(View.GONE);
					post_btn.setVisibility(View.VISIBLE);
				}
			}

			// Any state other than "0" disables both radios and the reason box and greys out both
			// submit buttons; isEnable_ false also makes onClick answer with a toast instead of
			// posting.
			if (!userInfo_.getSelMeetingBean_().getState().equals("0")) {
				isEnable_ = false;
				yes_radio.setEnabled(false);
				no_radio.setEnabled(false);
				reason_edt.setFocusable(false);
				post_btn.setBackgroundResource(R.drawable.btn_meeting_submit_gray);
				post_btn.setText("提交");
				post_btn.setEnabled(false);
				post_btn_center
						.setBackgroundResource(R.drawable.btn_meeting_submit_gray);
				post_btn_center.setEnabled(false);
			}

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.post_btn_center:
		case R.id.post_btn:
			if (!isEnable_) {
				showToastMsg("会议已经开始，您不能在进行反馈");
			} else {
				// If text is present, content_ takes it but is blanked when attending; if there is
				// no text, declining stops here with a prompt.
				if (!TextUtils.isEmpty(reason_edt.getText().toString())) {
					content_ = reason_edt.getText().toString();
					if (isJoin_ == true) {
						content_ = "";
					}
				} else if (isJoin_ == false) {
					showToastMsg("请输入您的理由");
					return;
				}
				// joinFlag encodes the answer: 0 for attending, 1 for not. For example, choosing
				// no with reason "busy" posts content "busy" with flag 1.
				int joinFlag = 0;

				if (isJoin_ == false) {
					joinFlag = 1;
				}
				showProgressDialog("正在提交您的反馈信息，请稍候");
				// The reply arrives later on handler_ as message 7000 or 7001, and both cases
				// close the progress dialog.
				ServiceRequest.post_feedback_content(handler_, meetingGroup_,
						content_, userInfo_.getUser_phone(),
						userInfo_.getZongji(), joinFlag);
			}
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.rigth_btn:
			jumpToPage(MeetingFeedbackListActivity.class, null, false);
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
			// A ret of 0 is success, 2 shows the login-timeout dialog, -1 shows the server's
			// message, and anything else shows a generic failure.
			case 7000: // 请求返回
				dismissProgressDialog();
				ResultBean resp = (ResultBean) msg.obj;
				if (resp != null) {
					if (resp.getRet_() == 0) {
						showToastMsg("操作成功");
						if (isJoin_) {
							content_ = "";
						}
						// Writes the answer into the shared selected meeting bean, so anything
						// reading it afterwards sees the new answer, reason and feed time.
						userInfo_.getSelMeetingBean_().setJoin(isJoin_);
						userInfo_.getSelMeetingBean_().setFeedback(content_);
						userInfo_.getSelMeetingBean_().setFeedTime(
								DateUtil.getNowTime());
						Intent i = new Intent();
						i.setClass(MeetingFeedbackActivity.this,
								MeetingFeedbackActivity.class);
						// Starting this activity with CLEAR_TOP and finishing the current one
						// rebuilds the form from the updated bean, which now shows the feedbacked
						// marker.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					} else if (resp.getRet_() == 2) {
						showLoginTimeOutDialog();
					} else if (resp.getRet_() == -1) {
						showToastMsg(resp.getRegMag_());
					} else {
						showToastMsg("操作失败");
					}
				} else {
					showToastMsg("操作失败");
				}
				break;

			case 7001: // 请求出错
				dismissProgressDialog();
				// The error text is shown only when one was supplied; the dialog is closed either
				// way.
				if (msg.obj != null) {
					showToastMsg(msg.obj.toString());
				}
				break;
			}
		};
	};
}
