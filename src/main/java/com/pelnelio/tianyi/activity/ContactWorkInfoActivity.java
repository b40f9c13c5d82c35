/*
 * Shows one contact's work details, taken from the serialized ContactInfo under the "contact"
 * extra, and lets the user call or text that contact. onCreate reads the contact before initUi,
 * which fills the title and detail rows from it. The fixed-phone, email and short-number rows are
 * made visible only when their value is non-empty, and the short number also needs the
 * "enable_short_num" preference. onClick reuses the same contact: the call button offers a number
 * choice when a fixed phone exists, otherwise passes the mobile number to callPhone, and the SMS
 * button opens a composer for the mobile number.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.ContactInfo;

/**
 * 联系人工作信息
 * 
 * */
public class ContactWorkInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView titleTView_ = null;
	private Button backBtn_ = null;
	
	/**
	 * Set once in onCreate from the "contact" extra; initUi and onClick read it without a null
	 * check, so the activity depends on that extra being supplied.
	 */
	private ContactInfo contactInfo_ = null;
	
	private Button callBtn_ = null;
	private Button smsBtn_ = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		if( bundle != null) {
			// Must run before initUi, because every displayed field is read from this object.
			contactInfo_ = (ContactInfo) bundle.getSerializable("contact");
		}
		
		initUi();
	}
	
	private void initUi() {
		setContentView(R.layout.contact_work_info);
		
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		titleTView_.setText(contactInfo_.getXingming());
		backBtn_ = (Button) findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		
		callBtn_ = (Button) findViewById(R.id.call_btn);
		callBtn_.setOnClickListener(this);
		smsBtn_ = (Button) findViewById(R.id.sms_btn);
		smsBtn_.setOnClickListener(this);
		
		TextView nametview = (TextView) findViewById(R.id.name_tview);
		TextView phonetview = (TextView) findViewById(R.id.phone_tview);
		TextView departtview = (TextView) findViewById(R.id.depart_tview);
		TextView jobtview = (TextView) findViewById(R.id.job_tview);
		TextView worktview = (TextView) findViewById(R.id.work_tview);
		TextView emailtview = (TextView) findViewById(R.id.email_tview);
		
		TextView addrtview = (TextView) findViewById(R.id.addr_tview);
		
		View workLayout = findViewById(R.id.work_phone_layout);
		View emailLayout = findViewById(R.id.email_layout);
		
		View addrLayout = findViewById(R.id.addr_layout);
		
		nametview.setText(contactInfo_.getXingming());
		phonetview.setText(contactInfo_.getPhone());
		departtview.setText(contactInfo_.getOrganizeName());
		jobtview.setText(contactInfo_.getJob());
		
		// TextUtils.isEmpty treats null and "" alike, so for either value the row keeps whatever
		// visibility the layout gives it.
		if(!TextUtils.isEmpty(contactInfo_.getFixed_phone())) {
			workLayout.setVisibility(View.VISIBLE);
			worktview.setText(contactInfo_.getFixed_phone());
		}
		
		if(!TextUtils.isEmpty(contactInfo_.getEmail())) {
			emailLayout.setVisibility(View.VISIBLE);
			emailtview.setText(contactInfo_.getEmail());
		}
		
		if(!TextUtils.isEmpty(contactInfo_.getEmail())) {
			emailLayout.setVisibility(View.VISIBLE);
			emailtview.setText(contactInfo_.getEmail());
		}
		
		if(!TextUtils.isEmpty(contactInfo_.getShortnum())) {
			// shareManager_ comes from BaseActivity; the default false means an unset key hides
			// the short number even when the contact has one.
			boolean showshortnum = shareManager_.getBoolean("enable_short_num", false);
			if(showshortnum) {
				addrLayout.setVisibility(View.VISIBLE);
				addrtview.setText(contactInfo_.getShortnum());
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Matching is by the buttons' own ids, so any other clicked view falls through every
		// branch and does nothing.
		if( id == backBtn_.getId() ) {
			finish();
		} else if(id == callBtn_.getId()) {
			
			// Index 0 holds the mobile phone and index 1 the fixed phone; the dialog maps the
			// tapped position straight back into this array.
			if(!TextUtils.isEmpty(contactInfo_.getFixed_phone())) {
				String[] items = new String[2];
				items[0] = contactInfo_.getPhone();
				items[1] = contactInfo_.getFixed_phone();
				
				showDialog(items);
			} else {
				callPhone(contactInfo_.getPhone());
			}
			
			
		} else if(id == smsBtn_.getId()) {
			sendSms(contactInfo_.getPhone());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key on ACTION_DOWN finishes the activity and reports the event as consumed; any
		// other key gets the default handling and its result.
		boolean handled = true;
		if( keyCode == KeyEvent.KEYCODE_BACK &&
				event.getAction() == KeyEvent.ACTION_DOWN ) {
			finish();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
	
	//跳转短信页面
	private void sendSms(String smsNumber){
		// An smsto: URI with ACTION_SENDTO opens a message composer addressed to the number, and
		// the empty "sms_body" leaves the text blank.
		Uri smsToUri = Uri.parse("smsto:" + smsNumber);
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", "");
		startActivity(mIntent);
	}
	

	@SuppressWarnings("static-access")
	private void showDialog( final String[] items ) {

		// setCancelable(false) means the back key cannot close the dialog; only tapping a number
		// or the cancel button does. The list passes the tapped index as which, so which 1 dials
		// items[1], the fixed phone.
		new AlertDialog.Builder(ContactWorkInfoActivity.this)
		.setTitle("请选择拨打电话号码")
		.setCancelable(false)
		.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				callPhone(items[which]);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
}
