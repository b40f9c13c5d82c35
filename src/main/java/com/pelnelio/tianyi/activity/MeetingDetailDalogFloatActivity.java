/*
 * Shows a floating dialog over a meeting agenda, and the "flag" extra decides which of four
 * layouts becomes visible. Its buttons close the dialog, open MeetingDetailRenYuanActivity for the
 * agenda, or start a camera capture. A capture writes to a file under the app root path. If a
 * bitmap can be read back, that path becomes the sole entry in picPaths and MeetingPictureActivity
 * opens; its result either marks the current agenda signed and returns to MeetingDetailActivity,
 * or just closes the dialog. openCamera must run before the capture result arrives, because
 * onActivityResult reads the mImageUri and PHONTO_NAME it sets.
 */
package com.pelnelio.tianyi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.utils.BitmapUtil;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.File;
import java.util.Date;

public class MeetingDetailDalogFloatActivity extends BaseActivity {
	private Button qiandao3_btn;
	private Button qiandao3_detail_btn;
	private Button qiandao_two_detail_btn;
	private Button back3_btn;
	private Button back_two_btn;
	private Button normal_qiandao_btn;
	private Button normal_two_back_btn;
	private Button normal_one_back_btn;
	private EditText agenda_describe_tv;
	private LinearLayout admin_three_layout;
	private LinearLayout admin_two_layout;
	private LinearLayout normal_two_layout;
	private LinearLayout normal_one_layout;

	/**
	 * Set by openCamera and read back in onActivityResult; null until a capture has been started.
	 */
	private Uri mImageUri;
	private File mImageFile;
	private String photo_name="";
	/**
	 * Picks the layout in initUI; any value other than admin_three, admin_two or normal_two falls
	 * through to the normal_one layout, which only has a back button.
	 */
	private String flagType_ = "";
	private String meetingAgenda_ = "",agenda_="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// picPaths is emptied on entry so that no path from an earlier screen rides along with
		// this dialog's capture.
		picPaths.clear();
		// Extras are read before initUI because it uses agenda_ and flagType_; with no extras at
		// all, the three fields keep their empty defaults.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			flagType_ = bundle.getString("flag");
			meetingAgenda_ = bundle.getString("meetingAgenda");
			agenda_ = bundle.getString("agenda");
		}
		initUI();
	}

	private void initUI() {
		setContentView(R.layout.activity_meeting_detail_dialog_float);
		agenda_describe_tv=(EditText) findViewById(R.id.agenda_describe_tv);
		agenda_describe_tv.setText(agenda_);
		if (flagType_.equals("admin_three")) {
			admin_three_layout = (LinearLayout) findViewById(R.id.admin_three_layout);
			admin_three_layout.setVisibility(View.VISIBLE);
			qiandao3_btn = (Button) findViewById(R.id.qiandao3_btn);
			qiandao3_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openCamera();
				}
			});
			qiandao3_detail_btn = (Button) findViewById(R.id.qiandao3_detail_btn);
			qiandao3_detail_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showActivity();
				}
			});
			back3_btn = (Button) findViewById(R.id.back3_btn);
			back3_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else if (flagType_.equals("admin_two")) {
			admin_two_layout = (LinearLayout) findViewById(R.id.admin_two_layout);
			admin_two_layout.setVisibility(View.VISIBLE);

			qiandao_two_detail_btn = (Button) findViewById(R.id.qiandao_two_detail_btn);
			qiandao_two_detail_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showActivity();
				}
			});
			back_two_btn = (Button) findViewById(R.id.back_two_btn);
			back_two_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

		} else if (flagType_.equals("normal_two")) {
			normal_two_layout = (LinearLayout) findViewById(R.id.normal_two_layout);
			normal_two_layout.setVisibility(View.VISIBLE);
			normal_qiandao_btn = (Button) findViewById(R.id.normal_qiandao_btn);
			normal_qiandao_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openCamera();
				}
			});
			normal_two_back_btn = (Button) findViewById(R.id.normal_two_back_btn);
			normal_two_back_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			normal_one_layout = (LinearLayout) findViewById(R.id.normal_one_layout);
			normal_one_layout.setVisibility(View.VISIBLE);
			normal_one_back_btn = (Button) findViewById(R.id.normal_one_back_btn);
			normal_one_back_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * Passes meetingAgenda_ on under the same key it arrived with.
	 */
	private void showActivity() {
		Bundle bundle = new Bundle();
		bundle.putString("meetingAgenda", meetingAgenda_);
		jumpToPage(MeetingDetailRenYuanActivity.class, bundle, true);
	}

	/**
	 * The file name is built from the current time and kept in PHONTO_NAME and in preferences
	 * under "photo_name". The camera is told through EXTRA_OUTPUT to write to that file, and 9011
	 * is the request code onActivityResult tests.
	 */
	private void openCamera() {
		PHONTO_NAME = BitmapUtil._getPhotoFilename(new Date());
		PreferencesManager.getInstance().putString("photo_name", PHONTO_NAME);
		mImageFile = new File(EsurfingApplication.ROOT_PATH, PHONTO_NAME);
		mImageUri = Uri.fromFile(mImageFile);
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(i, 9011);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked here; the outcome depends only on whether getBitmap
		// returns a bitmap for the saved path, with the user's photo resolution passed along, and
		// a null bitmap closes the dialog.
		if (requestCode == 9011) {
			Bitmap bmp = BitmapUtil.getBitmap(this, mImageUri,EsurfingApplication.ROOT_PATH+PHONTO_NAME, userInfo_.getPhotoResolution());
			if (bmp != null) {
				Bundle bundle = new Bundle();
				bundle.putString("curSelectedAgenda", meetingAgenda_);
				picPaths.clear();
				picPaths.add(EsurfingApplication.ROOT_PATH + PHONTO_NAME);
				LogUtil.showLog(getClass(), "photo=" + PHONTO_NAME+"  "+ photo_name);
				// The agenda goes under the key curSelectedAgenda, and the branches below test
				// requestCode 10, the same number passed here.
				jumpToPage(MeetingPictureActivity.class, bundle, true,10,false);
			} else {
				finish();
			}
		} else if (requestCode == 10 && resultCode == 11) {
			userInfo_.curSelectStructAgenda_.setSignState("已签到");
			Intent i = new Intent();
			i.setClass(MeetingDetailDalogFloatActivity.this, MeetingDetailActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else if (requestCode == 10 && resultCode == 12) {
			finish();
		}
	}
}
