/*
 * Signs a user in on behalf of another phone number in two network steps. A valid number from the
 * login button is sent for authorization, and the reply arrives as handler message 7000 with arg1
 * 1, carrying a key string, IMSI, IMEI and a company list. A company is then picked automatically
 * or through a dialog, and getLoginUserInfo encrypts the IMSI or IMEI with that key and requests
 * login, whose reply comes back as 7000 with arg1 0. Once any prompt is acknowledged, a 7000
 * message with arg1 3 picks the next screen, while 7001 ends the attempt and shows its message.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.AuthorizeResp;
import com.pelnelio.tianyi.bean.CompanyBean;
import com.pelnelio.tianyi.bean.LoginResp;
import com.pelnelio.tianyi.bean.UserInfo;
import com.pelnelio.tianyi.utils.Base64Utils;
import com.pelnelio.tianyi.utils.RSAUtils;
import com.pelnelio.tianyi.utils.Tools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SimulateActivity extends BaseActivity implements View.OnClickListener {
	private Button back_btn,login_btn;
	private EditText phone_et;
	private String imsi_="",imei_="";
	/**
	 * Starts true; isUseImsi changes it only when one of the two identifiers is non-empty.
	 */
	private boolean isImsi_=true;
	private String authorize_="";
	private String authenTiShi_="";
	private TextView title_tv;
	/**
	 * Comma-joined zongji values of the companies in the authorization reply, saved under
	 * all_zongji.
	 */
	private String all_zongji_ = "";
	private ArrayList<CompanyBean> companyList_ = new ArrayList<CompanyBean>();
	private CompanyBean selCompanyBean_ = null;
	/**
	 * Reused holder for the arg1 3 message that showPromptInfo posts.
	 */
	private Message message = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initUi() {
		setContentView(R.layout.activity_simulate);
		title_tv = (TextView)findViewById(R.id.title_tview);
		title_tv.setText("模拟登录");
		back_btn = (Button)findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		phone_et = (EditText)findViewById(R.id.phone_et);
		login_btn = (Button)findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			if(dataIsValid()){
				getSimulateAuthorize();
			}
			break;
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 模拟登录前数据有效性检查
	 */
	private boolean dataIsValid() {
		// Shows at most one toast; the empty test comes first, so an empty field never reaches
		// Tools.isPhoneNumber.
		boolean rst = false;
		if (TextUtils.isEmpty(phone_et.getText())) {
			showToastMsg("模拟帐号不能为空");
		}else if (!Tools.isPhoneNumber(phone_et.getText().toString())) {
			showToastMsg("请输入正确的模拟帐号");
		}  else {
			rst = true;
		}
		return rst;
	}

	private void getSimulateAuthorize() {
		showProgressDialog("正在处理数据，请稍候");
		// The answer arrives on handler as 7000 or 7001, and the progress dialog stays up until
		// one of them dismisses it.
		ServiceRequest.getSimulateAuthorize(handler, getSimulateAuthorReportJson());
	}

	private String getSimulateAuthorReportJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("simulatePhone", phone_et.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Created as a field of the activity, so it binds to the main thread and every reply is
	 * handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 模拟授权及登录结果的处理
			case 7000:
				dismissProgressDialog();
				// arg1 1 is the authorization reply, arg1 0 the login reply, and arg1 3 the
				// locally posted signal to leave this screen.
				if (msg.arg1 == 1) {
					dismissProgressDialog();
					AuthorizeResp resp = (AuthorizeResp) msg.obj;
					if(resp.getResultBean().getRet_()==0){
						// The simulate flag is set as soon as authorization succeeds and is reset
						// to "0" if the company selection is cancelled or the later login fails or goes unanswered.
						// The reply's server addresses were stored before the flag: they go under the simulate keys too.
						String[] servers = { "webserviceUrl", "server_ip", "pushUrl", "pushTcp" };
						String[] addresses = new String[servers.length];
						for (int i = 0; i < servers.length; i++) {
							addresses[i] = PreferencesManager.getInstance().getString(servers[i], "");
						}
						PreferencesManager.getInstance().putString("simulate", "1");
						EsurfingApplication.getApplication().setSimulate(true);
						for (int i = 0; i < servers.length; i++) {
							PreferencesManager.getInstance().putString(servers[i], addresses[i]);
						}
						authorize_  = resp.getAuthorize();
						imsi_ = resp.getImsi();
						imei_ = resp.getImei();
						// With several companies the user chooses in a dialog; with exactly one,
						// it is selected and login starts at once. An empty list leads to no
						// further step.
						if(resp.getCompanyList().size()>0){
							for(int i=0;i<resp.getCompanyList().size();i++){
								// The first value is taken as is and each later one gets a comma
								// prefix, so three companies give "A,B,C".
								if(all_zongji_.equals("")){
									all_zongji_ = resp.getCompanyList().get(i).getZongji();
								}else{
									all_zongji_ += "," + resp.getCompanyList().get(i).getZongji();
								}
							}
							PreferencesManager.getInstance().putString("all_zongji", all_zongji_);
							if(resp.getCompanyList().size()>1){
								companyList_ = resp.getCompanyList();
								showCompanyListDialog();
							}else if(resp.getCompanyList().size()==1){
								selCompanyBean_ = resp.getCompanyList().get(0);
								getLoginUserInfo(authorize_);
							}else{
								showToastMsg("没有找到该模拟账号相对应的单位");
							}
						}
					}else{
						showToastMsg(resp.getResultBean().getRegMag_());
					}
						
				} else if (msg.arg1 == 0) {
					LoginResp resp = (LoginResp) msg.obj;
					// Result codes 0 and 4 both count as success, and 4 also queues the
					// login_remind prompt; any other code clears the simulate flag and shows the
					// server's message.
					if (resp.getResultBean_().getRet_() != 0&&resp.getResultBean_().getRet_() != 4) {
						EsurfingApplication.getApplication().setSimulate(false);
						PreferencesManager.getInstance().putString("simulate", "0");
						showToastMsg(resp.getResultBean_().getRegMag_());
					} else {
						if(resp.getResultBean_().getRet_() == 4){
							authenTiShi_ = getResources().getString(R.string.login_remind);
						}
						UserInfo userInfo = resp.getUserInfo_();
						if (userInfo != null) {
							
							// Assigned after the ret 4 prompt, so for a probationary user this
							// prompt replaces it.
							if(userInfo.isProbation_){
								authenTiShi_ = getResources().getString(R.string.login_remind_probational);
							}
							// Stored before the arg1 3 message can be posted, because that branch
							// reads userInfo_ and only showPromptInfo, called right after, sends
							// it.
							userInfo_ = userInfo;
							EsurfingApplication.getApplication().setUserInfo(userInfo);
									showPromptInfo();
							
						}
					}
				} else if(msg.arg1==3){
					 // The count from Tools.getClientModelSize decides the screen: above 12 opens
					 // TabsActivity as the standard version, 12 or fewer opens SimpleMainActivity;
					 // for example, 13 leads to the tabs.
					 int _count = userInfo_.getModules().size(); // 获取权限总数目
					 int _permissionCount = Tools.getClientModelSize(_count,
							PreferencesManager.getInstance().getString("client_model", ""),userInfo_.isCityAdmin(),userInfo_.getUser_phone());
					  
					 if (_permissionCount > 12)
					 {
						 userInfo_.setStandardVersion_(true);
						 jumpActivity(TabsActivity.class);
					 }
					 else
					 {
						 userInfo_.setStandardVersion_(false);
						 jumpActivity(SimpleMainActivity.class);
					 }
				}
				break;
			case 7001:
				dismissProgressDialog();
				EsurfingApplication.getApplication().setSimulate(false);
				PreferencesManager.getInstance().putString("simulate", "0");
				if (msg.obj != null) {
					showToastMsg(msg.obj.toString());
				}
				break;
			}
		};
	};
	
	private void jumpActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		// CLEAR_TOP removes activities above an existing instance of the target, and finish drops
		// this screen so Back does not return to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();	
	}
	
	private void showCompanyListDialog(){
		// Names are copied in list order so the dialog's which index maps straight back into
		// companyList_.
		String[] companyListStr = new String[companyList_.size()];
		for(int i=0;i<companyList_.size();i++){
			companyListStr[i] = companyList_.get(i).getName();
		}
		// Not cancelable, so it can only be left by choosing a company, which continues the login,
		// or by Cancel, which clears the simulate flag.
		new AlertDialog.Builder(this).setCancelable(false)
		.setTitle(R.string.login_company_list)
		.setItems(companyListStr, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				selCompanyBean_ = companyList_.get(which);
				getLoginUserInfo(authorize_);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				EsurfingApplication.getApplication().setSimulate(false);
				PreferencesManager.getInstance().putString("simulate", "0");
				dialog.dismiss();
			}
		}).show();
	}
	
	/**
	 * Prefers the IMSI and falls back to the IMEI only when the IMSI is empty; when both are
	 * empty, the previous choice is kept.
	 */
	private void isUseImsi(){
		if(!TextUtils.isEmpty(imsi_)){
			isImsi_ = true;
		}else if(!TextUtils.isEmpty(imei_)){
			isImsi_ = false;
		}
	}
	
	private void getLoginUserInfo(String authorize) {
		showProgressDialog("正在获取模拟账号数据，请稍候");
		isUseImsi();
		// Sent as "y" or "n" so the server knows which identifier was encrypted; it switches to
		// "n" on the IMEI path.
		String _isImsi = "y";
		String app_name = getResources().getString(R.string.app_name);
		String app_version = Tools.getVerName(this);
		String[] _data = Tools.getPhoneInfo(this);
		try {
			byte[] _imsi;
			if (isImsi_) {
				// The authorization string from the first reply serves as the RSA public key.
				_imsi = RSAUtils.encryptByPublicKey(imsi_.getBytes(), authorize);
			}
			else {
				_imsi = RSAUtils.encryptByPublicKey(imei_.getBytes(), authorize);
				_isImsi = "n";
			}
			
			// Base64 makes the encrypted bytes safe to send as a text parameter.
			String keyStr = Base64Utils.encode(_imsi);
			ServiceRequest.loginAndroidV2(handler, keyStr, _data[0],
					_data[1], _data[2], app_version, app_name,_isImsi,selCompanyBean_.getZongji(),"y");
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
		}
	}
	
	private void showPromptInfo() {
		// Both paths post the same arg1 3 message, but with a prompt it is posted only after OK,
		// so leaving the screen waits for the user.
		String authenTiShi = authenTiShi_;
		if (!TextUtils.isEmpty(authenTiShi)) {
			new AlertDialog.Builder(this).setMessage(authenTiShi).setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							message = handler.obtainMessage(7000);
							message.arg1 = 3;
							handler.sendMessage(message);
							dialog.dismiss();
						}
					}).create().show();
		} else {
			message = handler.obtainMessage(7000);
			message.arg1 = 3;
			handler.sendMessage(message);
			
		}
	}
}
