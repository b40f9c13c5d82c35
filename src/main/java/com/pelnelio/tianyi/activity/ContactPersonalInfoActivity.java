/*
 * Shows one contact passed as the Serializable "contact" extra: the name goes in the title and in
 * the detail fields, and buttons call or text that phone. initUi reads contactInfo_ without a null
 * check, so the screen needs that extra to start. The back key and the back button both close the
 * screen.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.ContactInfo;

public class ContactPersonalInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView titleTView_ = null;
	private Button backBtn_ = null;
	private TextView contact_name;//联系人姓名
	private TextView contact_phone;//联系人电话
	private TextView contact_email;//联系人邮箱
	private TextView contact_job;//联系人职位
	private ContactInfo contactInfo_ = null;
	private Button callBtn_ = null;
	private Button smsBtn_ = null;
	private ContentResolver contentRes = null;
	private String contactId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle _bundle = this.getIntent().getExtras();
		if(_bundle != null){
			contactInfo_ = (ContactInfo) _bundle.getSerializable("contact");
		}
		initUi();
	}

	private void initUi(){
		setContentView(R.layout.contact_personal_info);
		contactId = String.valueOf(contactInfo_.getId());
		contentRes=getContentResolver();
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		titleTView_.setText(contactInfo_.getXingming());
		backBtn_ = (Button) findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		callBtn_ = (Button) findViewById(R.id.call_btn);
		callBtn_.setOnClickListener(this);
		smsBtn_ = (Button) findViewById(R.id.sms_btn);
		smsBtn_.setOnClickListener(this);
		
		contact_name = (TextView)this.findViewById(R.id.name_tview);
		contact_phone = (TextView)this.findViewById(R.id.phone_tview);
		contact_email = (TextView)this.findViewById(R.id.email_tview);
		contact_job = (TextView)this.findViewById(R.id.job_tview);
		contact_name.setText(contactInfo_.getXingming());
		// Reads the public phone field directly, while the call and SMS buttons use getPhone().
		contact_phone.setText(contactInfo_.phone);
		contact_email.setText(contactInfo_.getEmail());
		contact_job.setText(contactInfo_.getJob());
	}
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if(vId == backBtn_.getId()){
			finish();
		} else if(vId == callBtn_.getId()){
			callPhone(contactInfo_.getPhone());
		} else if(vId == smsBtn_.getId()){
			sendSms(contactInfo_.getPhone());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// A back key press finishes the screen and consumes the event; every other key goes to the
		// default handling.
		if ( (keyCode==KeyEvent.KEYCODE_BACK) && (event.getAction()==KeyEvent.ACTION_DOWN) ) {
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	  private void sendSms(String phone) {
		  // ACTION_SENDTO with an "smsto:" URI opens a messaging app addressed to this phone with
		  // an empty body, and the user sends the message there.
		  Uri smsToUri = Uri.parse("smsto:"+phone); 
		  Intent mIntent = new  Intent( android.content.Intent.ACTION_SENDTO, smsToUri); 
		  mIntent.putExtra("sms_body", ""); 
		  startActivity(mIntent); 
	}

	  
	  /**
	   * Lists the given numbers; choosing one closes the dialog and calls that number.
	   * setCancelable(false) means the dialog closes only through a choice or the Cancel button.
	   */
	  private void showDialog(final String[] items){
		  AlertDialog.Builder build = new AlertDialog.Builder(ContactPersonalInfoActivity.this);
		  build.setTitle("请选择拨打电话号码").setCancelable(false)
		  .setItems(items, new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					callPhone(items[which]);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
	  }
	  
	  private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
	  };
}
