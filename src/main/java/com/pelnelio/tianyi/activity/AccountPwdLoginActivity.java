/*
 * Lets a user log in with a phone number or nickname plus a password, tied to this device's IMSI
 * and IMEI. onCreate first fills the two identifiers from the launching intent's extras, or from
 * Tools when they are empty, then builds the form and lists both identifiers under the hint text.
 * Tapping login runs dataIsVaild; if it passes, a progress dialog is shown and handler plus the
 * JSON from reportJson go to ServiceRequest.bindLogin. handler closes the dialog on reply 7000 or
 * 7001 and either opens LoginActivity or shows the server's message.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.Sha1Util;
import com.pelnelio.tianyi.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPwdLoginActivity extends BaseActivity implements View.OnClickListener {
	
	private Button login_btn;
	private EditText phone_et, pwd_et;
	private TextView note_tv, register_tv;
	
	/**
	 * Start as empty strings so the equals checks in receiveBundle still work when the intent
	 * carries no extras.
	 */
	private String imsi_ = "", imei_ = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveBundle();
		initUi();
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			imsi_ = bundle.getString("imsi");
			imei_ = bundle.getString("imei");
		}
		if(imsi_.equals(""))
			imsi_ = Tools.getImsi(this);
		if(imei_.equals(""))
			imei_ = Tools.getPhoneInfo(this)[2];
	}

	private void initUi() {
		setContentView(R.layout.activity_account_pwd_login);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		phone_et = (EditText) findViewById(R.id.phone_et);
		pwd_et = (EditText) findViewById(R.id.pwd_et);
		note_tv = (TextView) findViewById(R.id.note_tv);
		register_tv = (TextView) findViewById(R.id.register_tv);
		register_tv.setOnClickListener(this);
		
		String _imsi = "\n手机卡识别码（IMSI）："; 
		String _imei = "\n手机串号（IMEI）：";
		if(imsi_.equals(""))
			_imsi += "未获取到IMSI";
		else {
			_imsi += imsi_;
		}
		if(imei_.equals(""))
			_imei += "未获取到IMEI";
		else {
			_imei += imei_;
		}
		note_tv.setText(getString(R.string.account_pwd_hint)+_imsi+_imei);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			if (dataIsVaild())
				bindLogin();
			break;
		case R.id.register_tv:
			openBrowser(getString(R.string.register_url));
			break;
		}
	}
	
	private boolean dataIsVaild() {
		String phone = phone_et.getText().toString();
		if(TextUtils.isEmpty(phone)) {
			showToastMsg("请输入手机号或登录昵称");
			return false;
		}
		else if(!phone.matches("1[0-9]{10}") && (phone.matches("\\d{1,}") || !phone.matches("[0-9a-zA-Z]{2,}"))) {
			showToastMsg("请输入正确的手机号或登录昵称");
			return false;
		}

		String pwd = pwd_et.getText().toString();
		if(TextUtils.isEmpty(pwd)) {
			showToastMsg("请输入密码");
			return false;
		}
		else if(!pwd.matches("[0-9a-zA-Z]{4,12}")) {
			showToastMsg("密码格式不正确");
			pwd_et.setText("");
			return false;
		}
		return true;
	}
	
	private void bindLogin() {
		showProgressDialog("正在登录，请稍候");
		ServiceRequest.bindLogin(handler, reportJson());
	}
	
	private String reportJson() {
		JSONObject obj = new JSONObject();
		String phone = phone_et.getText().toString();
		String pwd = pwd_et.getText().toString();
		try {
			obj.put("phone", phone);
			// The password is sent as its SHA1 digest from Sha1Util, never as typed, while phone,
			// imsi and imei go as plain text.
			obj.put("pwd", Sha1Util.SHA1(pwd));
			obj.put("imsi", imsi_);
			obj.put("imei", imei_);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				// Only when arg1 is 0 is obj cast to ResultBean; a ret of 0 counts as success and
				// opens LoginActivity, any other ret shows the returned message.
				if (msg.arg1 == 0) {
					ResultBean resp = (ResultBean) msg.obj;
					if(resp.getRet_() == 0)
						jumpToPage(LoginActivity.class, null, true);
					else {
						showToastMsg(resp.getRegMag_());
					}
				}
				break;
			case 7001:
				dismissProgressDialog();
				// Reply 7001 carries its text in obj, which is shown only when present.
				if(msg.obj != null)
					showToastMsg(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
}
