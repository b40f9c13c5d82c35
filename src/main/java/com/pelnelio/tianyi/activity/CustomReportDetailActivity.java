/*
 * Shows a detail screen for one customer passed in the launching Intent, lets the user delete it
 * through ServiceRequest, and tracks an optional current-position checkbox. onCreate picks the
 * title, fills the views from the Custom extra, then builds ownHandler and also publishes it in
 * the static handler, which the checkbox listener and GPS check post to. onResume republishes that
 * handler, and onDestroy clears it only while it is still this instance's. Location progress is
 * held in text_localized's text: handler messages switch it between locating, success and hidden,
 * and delayRunnable reports failure if the locating text is still showing.
 */
package com.pelnelio.tianyi.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.Custom;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.DialogUtil;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.List;

public class CustomReportDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request code matched in onActivityResult; the returned Intent's areaName extra replaces the
	 * area text.
	 */
	public static final int KHSB_XZQY = 20001;
	/**
	 * Static, so it is shared across instances: whichever activity resumed last owns it, and
	 * messages posted here reach that instance's views.
	 */
	public static Handler handler = null;
	private Button btn_back;
	private Button btn_delete;
	private Button btn_modify;
	private TextView text_name;
	private TextView text_contact;
	private TextView text_phone;
	private TextView text_address;
	private TextView text_localized;
	private CheckBox chk_currentPosition;
	private Custom custom_ ;
	private EditText class_et = null;
	private EditText level_et = null;
	private TextView titleTView_ = null;
	private EditText remark_et = null;
	private TextView areaTextView_ = null;
	private Button areaBtn_ = null;
	private LocationManager lm = null;
	private TextView businessEt_ = null;
	private TextView subBusinessEt_ = null;
	private List<CustomModulesInfo> customInfos = null;
	private String title_name = "";
	/**
	 * This instance's own handler, kept so onDestroy can tell whether the static handler still
	 * points at it before clearing it.
	 */
	private Handler ownHandler = null;
	
	@Override   
    protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);     
        // The title is the customName of the module whose moduleName equals the cust_report
        // string. With no match, no module list or no user, it is the plain cust_report string.
        // The fallback set inside the loop is overwritten if a later module matches, because break
        // only follows a match.
        String custom_report = getResources().getString(R.string.cust_report);
        if(null != userInfo_){
        	customInfos = userInfo_.getCustomInfos_();
        	if(null != customInfos && customInfos.size() > 0){
        		for (int i = 0; i < customInfos.size(); i++) {
					if(custom_report.equals(customInfos.get(i).getModuleName())){
						title_name = customInfos.get(i).getCustomName();
						break;
					}
					title_name = custom_report;
				}
        	}else{
        		title_name = custom_report;
        	}
        }else{
        	title_name = custom_report;
        }
        
        // initUi must run before setData because setData writes into the views it looks up; both
        // run before the handler is assigned.
        initUi();
        setData();
        // Branches 4352354 and 134654 read a ResultBean. ret 0 shows its message and closes the
        // screen, -1 only shows the message, 2 opens the login timeout dialog, and other values do
        // nothing. Only 4352354 dismisses the progress dialog and tolerates a null obj.
        handler = ownHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 9007:
					text_localized.setVisibility(View.GONE);
					break;
				case 9005:
					text_localized.setText("定位中...");
					text_localized.setVisibility(View.VISIBLE);
					break;
				case 4352354:
					((BaseActivity)CustomReportDetailActivity.this).dismissProgressDialog();
					if(null != msg.obj){
						ResultBean result_ = (ResultBean) msg.obj;
						if(result_.getRet_() == 0){
							((BaseActivity)CustomReportDetailActivity.this).showToastMsg(result_.getRegMag_());
							finish();
						}else{
							if(result_.getRet_() == -1){
								((BaseActivity)CustomReportDetailActivity.this).showToastMsg(result_.getRegMag_());
							}else if(result_.getRet_() == 2){
								showLoginTimeOutDialog();
							}
						}
					}
					break;
				// The area text is replaced only when arg1 is 0.
				case 7048:
					if(msg.arg1 == 0){
						areaTextView_.setText(msg.obj.toString());
					}
					break;
				case 134654:
					{
						ResultBean result_ = (ResultBean) msg.obj;
						if(result_.getRet_() == 0){
							((BaseActivity)CustomReportDetailActivity.this).showToastMsg(result_.getRegMag_());
							finish();
						}else{
							if(result_.getRet_() == -1){
								((BaseActivity)CustomReportDetailActivity.this).showToastMsg(result_.getRegMag_());
							}else if(result_.getRet_() == 2){
								showLoginTimeOutDialog();
							}
						}
					}
					break;
				case 7001:
					dismissProgressDialog();
					showToastMsg(msg.obj.toString());
					break;
				// Cancels the pending failure check. If the box is checked and the locating text
				// is still shown, it switches to the success text.
				case 9008:
					if(null != delayRunnable){
						handler.removeCallbacks(delayRunnable);
					}
					String localizationTip = text_localized.getText().toString();
					if(chk_currentPosition.isChecked() && localizationTip.equals("定位中...")){
						text_localized.setText("定位成功");
						text_localized.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			}
		};
    }

	private void initUi() {
		setContentView(R.layout.custom_info_report_detail);
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		titleTView_ = ((TextView)findViewById(R.id.title_tview)); 
		titleTView_.setText(title_name);
		level_et = (EditText) findViewById(R.id.level_edt);
		class_et = (EditText) findViewById(R.id.class_edt);
		remark_et = (EditText) findViewById(R.id.remark_et);
		areaTextView_ = (TextView) findViewById(R.id.area_edt);
		areaTextView_.setOnClickListener(this);
		areaBtn_ = (Button)findViewById(R.id.area_btn);
		areaBtn_.setOnClickListener(this);
		text_name = (TextView) findViewById(R.id.text_name);
		text_contact = (TextView) findViewById(R.id.text_contact);
		text_phone = (TextView) findViewById(R.id.text_phone);
		text_address = (TextView) findViewById(R.id.text_address);
		text_localized = (TextView) findViewById(R.id.text_localized);
		btn_back = (Button) findViewById(R.id.left_btn);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		btn_delete = (Button) findViewById(R.id.delete_btn);
		btn_delete.setOnClickListener(this);
		btn_modify = (Button) findViewById(R.id.modify_btn);
		btn_modify.setOnClickListener(this);
		chk_currentPosition = (CheckBox) findViewById(R.id.chk_currentPosition);
		// Checking the box runs isGPSAvalible, which itself posts 9005 when GPS is on; otherwise a
		// dialog is shown with request code 10003 and the box. Unchecking posts 9007 to hide the
		// location text.
		chk_currentPosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(chk_currentPosition.isChecked()){
					if(!isGPSAvalible()){//GPS关闭，提示用户打开
						DialogUtil.showOpenGPSCheckBoxAlertDialog("当前手机GPS关闭，请打开GPS获取位置信息!", CustomReportDetailActivity.this, 10003,chk_currentPosition);
					}
				}else{
					handler.sendEmptyMessage(9007);
				}
				
			}
		});
		
		businessEt_ = ((TextView)findViewById(R.id.business_et));
		subBusinessEt_ = ((TextView)findViewById(R.id.sub_business_et));
		
		
	}
	

	/**
	 * Fills the views from the serializable custom extra. With no extra, the views keep their
	 * layout defaults and custom_ stays null.
	 */
	private void setData() {
		custom_ = (Custom) getIntent().getSerializableExtra("custom");
		if(custom_!=null){
			text_name.setText(custom_.getName());
			text_phone.setText(custom_.getLinkmannuk());
			text_contact.setText(custom_.getLinkman());
			text_address.setText(custom_.getAddress());
			areaTextView_.setText(custom_.getArea());
			LogUtil.showPrint("名字："+custom_.getScopeName_());
			businessEt_.setText(custom_.getScopeName_());
			subBusinessEt_.setText(custom_.getGoods());
			remark_et.setText(custom_.getRemark());
			class_et.setText(custom_.getType());
			level_et.setText(custom_.getLevel());
		}
	}
	/**
	 * Returns whether the GPS provider is enabled. As a side effect it posts 9005, so the label
	 * shows the locating text.
	 */
	private boolean  isGPSAvalible(){
		boolean isAvalible = false;
		//判断GPS是否正常启动
		if(lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
			handler.sendEmptyMessage(9005);
			isAvalible = true;
		}else{
			isAvalible = false;
		}
		return isAvalible;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Coming back from the GPS prompt re-reads the provider state so the checkbox matches
			// it, and starts the locating label when GPS is now on.
			if (requestCode == 10003) {//打开GPS，回来的页面。
				if(lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
					handler.sendEmptyMessage(9005);
					chk_currentPosition.setChecked(true);
				}else{
					chk_currentPosition.setChecked(false);
				}
			}else if(requestCode == KHSB_XZQY){
				if(data!=null){
					String quyu = data.getStringExtra("areaName");
					LogUtil.showLog(getClass(),quyu);
					areaTextView_.setText(quyu);
				}

			}
		
	}
	/**
	 * Takes the failure path only if the box is still checked and nothing has replaced the
	 * locating text, so it does nothing after 9008 or 9007 has run.
	 */
	public final Runnable delayRunnable = new Runnable() {
		public void run() {
			String localizationTip = text_localized.getText().toString();
			if(chk_currentPosition.isChecked() && localizationTip.equals("定位中...")){
				text_localized.setText("定位失败");
				Toast.makeText(CustomReportDetailActivity.this, R.string.cust_report_location_toast, Toast.LENGTH_LONG).show();
			}
		}

	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending delayRunnable so it cannot touch this activity's views after
		// destruction.
		if(delayRunnable != null && ownHandler != null){
			ownHandler.removeCallbacks(delayRunnable);
		}
		// Clears the static handler only if another instance has not taken it over in its
		// onResume.
		if(handler == ownHandler){
			handler = null;
		}
	}
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// Reclaims the static handler in case another instance took it while this one was in the
    	// background.
    	handler = ownHandler;
    }
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == btn_back.getId()){
			this.finish();
		}else if(id == R.id.delete_btn){
			// The progress dialog stays up until a handler branch that dismisses it runs. The
			// delete reads custom_, so it depends on setData having found the extra.
			showProgressDialog("正在处理,请稍候");
			ServiceRequest.deleteCustomInfo(userInfo_.getZongji(), custom_.getId(), handler);
		}else if(id == btn_modify.getId()){
			
		}else if(id == areaBtn_.getId()){
			
		}else if(id == areaTextView_.getId()){
			
		}else if(id == titleTView_.getId()){
			
		}
		
	}
	
}
