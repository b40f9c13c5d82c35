/*
 * Composes an SMS to a chosen receiver. Message 7232638 on the static handler carries a map with
 * the receiver's phone, name and organization name, and that map fills number_ and the receiver
 * box. The send button checks that a receiver and some text are present, then hands both to
 * SmsSendService and closes the screen.
 */
package com.pelnelio.tianyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.location.SmsSendService;

import java.util.HashMap;

public class ContactMessage  extends BaseActivity implements View.OnClickListener{
	
	private Button button;
	private Button button2;
	private Button back_button;
	private EditText editText;
	private String number_ = null;
	private String name_ = null;
	private String manager_notice_receivers_orgName_ = null;
	private EditText content_et;//短信内容输入框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new handler is assigned on each onCreate, so getHandler returns the one that belongs
		// to the most recently created instance.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 7232638:
					if(msg.obj != null){
						HashMap<String, String> _map = (HashMap<String, String>) msg.obj;
						if (_map != null) {
							number_ = _map.get("_phone");
							name_ =  _map.get("_name");
							manager_notice_receivers_orgName_ = _map.get("_orgName");
							// Trims a stray comma when one part is empty. For example, an empty
							// name with organization "Dept" gives ",Dept", which becomes "Dept".
							String tmpReceiver_ = String.valueOf(name_) + "," + manager_notice_receivers_orgName_;
							if (tmpReceiver_.endsWith(",")) {
								tmpReceiver_ = tmpReceiver_.substring(0,tmpReceiver_.length() - 1);
							}
							if (tmpReceiver_.startsWith(",")) {
								tmpReceiver_ = tmpReceiver_.substring(1,tmpReceiver_.length());
							}
							editText.setText(tmpReceiver_);
						}
					}
					break;
				}
			}
		};
		setContentView(R.layout.activity_message);
		editText = (EditText) findViewById(R.id.receiveedt);
		button = (Button) findViewById(R.id.contactsBut);
		button2 = (Button) findViewById(R.id.sendbtn);
		back_button = (Button) findViewById(R.id.left_btn);
		back_button.setOnClickListener(this);
		button2.setOnClickListener(this);
		button.setOnClickListener(this);
		content_et = (EditText)findViewById(R.id.content_et);
	}
	
	/**
	 * Stays null until the first instance runs onCreate.
	 */
	public static Handler handler = null;
	public static Handler getHandler(){
		return handler;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendbtn:
				// number_ is set only by message 7232638, so sending is blocked until a receiver
				// has been picked.
				if(TextUtils.isEmpty(number_)){
					showToastMsg("请选择接收人");
					break;
				}
				if(TextUtils.isEmpty(content_et.getText().toString())){
					showToastMsg("内容不能为空");
					break;
				}
				showToastMsg("正在发送中，您可通过手机短信查看发送状态");
				jumpIntentService();
				finish();
			break;
		case R.id.contactsBut:
			Bundle bd = new Bundle();
			bd.putInt("from",7);
			bd.putBoolean("flag", true);
			jumpToPage(ContactWrokMultiSelectActivity.class, bd, false);
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 跳到短信服务
	 */
	private void jumpIntentService(){
		Intent intent = new Intent(this, SmsSendService.class);
		Bundle bd = new Bundle();
		// The phone string from the map is passed on as it is under "phones".
		bd.putString("phones", number_);
		bd.putString("message", content_et.getText().toString());
		intent.putExtras(bd);
		startService(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the organization contact info held in the shared userInfo_ when this screen is
		// destroyed.
		userInfo_.setOrgConInfo_(null);
	}
}
