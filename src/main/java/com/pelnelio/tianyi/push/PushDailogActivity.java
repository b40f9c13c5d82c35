/*
 * Shows pushed messages one at a time in a dialog-style screen with previous and next paging. Each
 * shown message is reported as read once, and the user can reply to any message whose type is not
 * "回复". Messages arrive as a PushMsgBundleData under "beanList" in the starting or new intent and
 * are merged without duplicates into one list. A static Handler refreshes the view on 7048, and it
 * also handles reply results on 7000 and error text on 7001 from ServiceRequest calls it is passed
 * to. Each launch and each new intent sends the "com.pelnelio.tianyi.push.action" broadcast.
 */
package com.pelnelio.tianyi.push;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.activity.BaseActivity;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyiguanjia.PushInfoBean;

import java.util.ArrayList;
import java.util.List;

public class PushDailogActivity extends BaseActivity {
	/** 显示标题的文本 */
	private TextView title_tv = null;
	/** 显示推送消息条数信息的text */
	private TextView push_num_tv = null;
	/** 上一条消息的button */
	private Button pre_btn = null;
	/** 下一条消息的button */
	private Button next_btn = null;
	/** 推送消息内容的展示 */
	private TextView note_et = null;
	/** 反馈的button */
	private Button feedback_btn = null;
	/** 取消的button */
	private Button cancel_btn = null;

	/**
	 * Static so getHandler can hand it to other classes. initHandler replaces it on every call, so
	 * it always points at the handler built most recently.
	 */
	static Handler handler_ = null;
	/** 传递使用的序列化类 */
	private PushMsgBundleData pushMsgBundleData_ = null;
	/** 用于保存推送的消息列表 */
	private List<PushInfoBean> pushInfoBeanList_ = new ArrayList<PushInfoBean>();
	/** 用于保存当前正在显示的推送消息 */
	private PushInfoBean curPushInfoBean_ = null;
	/** 用于记录和切换当前推送消息列表中的位置索引 */
	private int curPoision_ = 0;
	/** 用于标记已经上报过已读状态的message ID */
	private String alreadyReportIds_ = "";
	/** 添加请求反馈用的参数 */
	private String zongji_ = "";
	private String topic_ = "";
	private String phone_ = "";

	private AlertDialog dialog = null;
	
	private Intent intent = new Intent("com.pelnelio.tianyi.push.action");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The order matters: the handler must exist before updateUi reports, the zongji and phone
		// values before topics are built, the list before updateUi reads it, and initUi must
		// create the views before updateUi fills them.
		sendBroadcast(intent);
		initHandler();
		initReportData();
		receivedBundle();
		initUi();
		updateUi();
	}

	private void initReportData() {
		zongji_ = PreferencesManager.getInstance().getString("zongji", "");
		phone_ = PreferencesManager.getInstance().getString("phone", "");
	}

	private void initHandler() {
		handler_ = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 7000:
					dismissProgressDialog();
					// For an arg1 other than 0, only the progress dialog is dismissed.
					if (msg.arg1 == 0) {
						ResultBean resBean = (ResultBean) msg.obj;
						if ((resBean == null) || (resBean.getRet_() != 0)) {
							showToastMsg("回复失败");
						} else {
							showToastMsg("回复成功");
							// Only a successful reply closes the reply dialog. When one message or
							// none is left, the screen closes too.
							dialog.dismiss();
							//如果推送消息仅有一条时，则点击回复后退出
							if(pushInfoBeanList_.size()<=1)
							{
								finish();
							}
						}
					}
					break;
				case 7001:
					dismissProgressDialog();
					if (msg.obj != null) {
						showToastMsg(msg.obj.toString());
					}
					break;
				case 7048:
					updateUi();
					break;
				}
			}
		};
	}

	public static Handler getHandler() {
		return handler_;
	}

	private void receivedBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			pushMsgBundleData_ = (PushMsgBundleData) bundle
					.getSerializable("beanList");
			for (PushInfoBean _b : pushMsgBundleData_.getList()) {
				// Duplicate detection uses contains, so it depends on PushInfoBean's equals.
				if (!pushInfoBeanList_.contains(_b)) {
					pushInfoBeanList_.add(_b);
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sendBroadcast(this.intent);
		// A non-empty list means messages are already showing, so only new ones are merged and the
		// current position is kept. An empty list repeats the full setup from onCreate, except the
		// broadcast, which was already sent above.
		if (pushInfoBeanList_.size() > 0) {
			if (intent != null) {
				Bundle _b = intent.getExtras();
				if (_b != null) {
					pushMsgBundleData_ = (PushMsgBundleData) _b
							.getSerializable("beanList");
					for (PushInfoBean _b2 : pushMsgBundleData_.getList()) {
						if (!pushInfoBeanList_.contains(_b2)) {
							pushInfoBeanList_.add(_b2);
						}
					}
					this.updateUi();
				}
			}
		} else {
			initHandler();
			initReportData();
			receivedBundle();
			initUi();
			updateUi();
		}
	}

	private void initUi() {
		setContentView(R.layout.activity_push_dialog);
		this.title_tv = (TextView) this.findViewById(R.id.push_name_tv);
		this.push_num_tv = (TextView) this.findViewById(R.id.push_num_tv);
		this.note_et = (TextView) this.findViewById(R.id.note_et);
		this.pre_btn = (Button) this.findViewById(R.id.pre_btn);
		this.pre_btn.setOnClickListener(pre_listener);
		this.next_btn = (Button) this.findViewById(R.id.next_btn);
		this.next_btn.setOnClickListener(next_listener);
		this.feedback_btn = (Button) this.findViewById(R.id.feedback_btn);
		this.feedback_btn.setOnClickListener(feedback_listener);
		// On the first call curPushInfoBean_ is still null, so the button's visibility is left to
		// updateUi.
		if(curPushInfoBean_!=null&&!curPushInfoBean_.getType().equals("回复"))
		{
			this.feedback_btn.setVisibility(View.VISIBLE);
		}
		this.cancel_btn = (Button) this.findViewById(R.id.cancel_btn);
		this.cancel_btn.setOnClickListener(close_listener);
	}

	private void updateUi() {
		// An empty list, such as a start with no extras, closes the screen.
		if (pushInfoBeanList_.size() > 0) {
			title_tv.setText(getResources().getString(R.string.app_name));
			// Example: with 3 messages at position 1, this shows "共3条消息，当前为第2条".
			push_num_tv.setText("共" + pushInfoBeanList_.size() + "条消息，当前为第"
					+ (curPoision_ + 1) + "条");
			curPushInfoBean_ = pushInfoBeanList_.get(curPoision_);
			note_et.setText(curPushInfoBean_.getContent());
			if(curPushInfoBean_.getType().equals("回复"))
			{
				this.feedback_btn.setVisibility(View.GONE);
			}
			else
			{
				this.feedback_btn.setVisibility(View.VISIBLE);
			}
			// With a single message both buttons are disabled. Otherwise previous is disabled at
			// position 0 and next at the last index.
			if (pushInfoBeanList_.size() == 1) {
				pre_btn.setBackgroundResource(R.drawable.meeting_post_gray);
				pre_btn.setEnabled(false);
				next_btn.setBackgroundResource(R.drawable.meeting_post_gray);
				next_btn.setEnabled(false);
			} else {
				// 更新上一条、下一条按钮的显示
				if (curPoision_ == 0) {
					pre_btn.setBackgroundResource(R.drawable.meeting_post_gray);
					pre_btn.setEnabled(false);
				} else {
					pre_btn.setBackgroundResource(R.drawable.btn_common_press);
					pre_btn.setEnabled(true);
				}
				if (curPoision_ == pushInfoBeanList_.size() - 1) {
					next_btn.setBackgroundResource(R.drawable.meeting_post_gray);
					next_btn.setEnabled(false);
				} else {
					next_btn.setBackgroundResource(R.drawable.btn_common_press);
					next_btn.setEnabled(true);
				}
			}
			// 当前消息未上报过时，上报已读状态
			boolean isExse = false;
			String msg_id_ = "";
			// Splitting on the leading comma gives an empty first element. That element can only
			// match an empty ID, and reportState ignores empty IDs anyway.
			for (String _id : alreadyReportIds_.split(",")) {
				if (curPushInfoBean_.getPushId().equals(_id)) {
					isExse = true;
					break;
				}
			}
			if (!isExse) {
				msg_id_ = curPushInfoBean_.getPushId();
				// Builds the per-message topic "/msg/<zongji>/<phone>/<id>", the same form used
				// for replies.
				topic_ = "/msg/" + zongji_ + "/" + phone_ + "/" + msg_id_;
				reportState(topic_, msg_id_);
			}
		}
		else
		{
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The request runs on a new thread to keep network work off the UI thread. The ID is appended
	 * to alreadyReportIds_ on that thread just before the request, so later updateUi calls skip
	 * it.
	 */
	private void reportState(String topic, final String id) {

		if (!id.equals("")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					alreadyReportIds_ = alreadyReportIds_ + "," + id;
					ServiceRequest.reportPushMsgReadState(handler_, zongji_, id);
				}
			}).start();
		}
	}

	private OnClickListener pre_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both listeners keep the position within 0 to size-1 and refresh through handler_, so
			// updateUi runs from the main thread's message queue.
			if (curPoision_ > 0) {
				curPoision_--;
			} else {
				curPoision_ = 0;
			}
			handler_.sendEmptyMessage(7048);
		}
	};

	private OnClickListener next_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (curPoision_ < pushInfoBeanList_.size() - 1) {
				curPoision_++;
			} else {
				curPoision_ = pushInfoBeanList_.size() - 1;
			}
			handler_.sendEmptyMessage(7048);
		}
	};

	private OnClickListener close_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private OnClickListener feedback_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showFeedbackDialog();
		}
	};
	
	private void showFeedbackDialog(){
		// Not cancelable, so only the dialog's own buttons close it.
		dialog = new AlertDialog.Builder(this).setCancelable(false).create();
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_push_msg_feedback, null);
		dialog.setView(v);
		dialog.show();

		final Window window = dialog.getWindow();
		// After show, the layout is set again as the window content, and the buttons and text
		// field are looked up in that window content.
		window.setContentView(R.layout.dialog_push_msg_feedback);
		final Button dialog_feedback_btn = (Button) window
				.findViewById(R.id.dialog_feedback_btn);
		final Button dialog_cancel_btn = (Button) window
				.findViewById(R.id.dialog_cancel_btn);
		final EditText dialog_note_et = (EditText) window
				.findViewById(R.id.dialog_note_et);
		dialog_feedback_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank input only shows a prompt and sends nothing.
				if(TextUtils.isEmpty(dialog_note_et.getText().toString())){
					showToastMsg("请输入回复内容");
				}else{
					feedbackPushMsg(dialog_note_et.getText().toString());
				}
			}
		});
		dialog_cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void feedbackPushMsg(String content) {
		if (curPushInfoBean_ != null) {
			// This progress dialog is dismissed by handler cases 7000 and 7001.
			showProgressDialog("正在回复，请稍候");
			String topic = "/msg/" + zongji_ + "/" + phone_ + "/"
					+ curPushInfoBean_.getPushId();
			ServiceRequest.feedbackPushMsg(handler_, topic, content);
		}
	}
}
