/*
 * Hosts the module's three bottom tabs, a data-traffic prompt and the loading of the current user.
 * onCreate builds the tabs, starts a traffic query unless the user chose not to be reminded, and
 * requests user info. Both replies come back on mHandler, which either shows a prompt dialog or
 * stores the user in VideoApplication and the local database. Tapping the third tab runs the same
 * traffic query behind a progress dialog and without the reminder checkbox; isShowAgree, set at
 * each query, tells the handler which flow a reply belongs to. Tab changes are kept in static
 * fields, and other code can switch tabs through handlerTabChange_.
 */
package com.pelnelio.aishijie.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.aishijie.PreferencesManager;
import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.aishijie.bean.UserBean;
import com.pelnelio.aishijie.db.DbTools;
import com.pelnelio.aishijie.dialog.AiCustomProgressDialog;
import com.pelnelio.aishijie.logic.TrafficLogic;
import com.pelnelio.aishijie.logic.UserLogic;
import com.pelnelio.aishijie.utils.LogUtil;
import com.pelnelio.aishijie.utils.SettingsUtil;

/**
 * 父类tabhost, 主要管理底部tab
 */
public class TabsActivity extends TabActivity implements
		TabHost.OnTabChangeListener {

	static final String TAG = "TabsActivity";

	private TabHost tabHost_ = null;

	private TabWidget tabWidget_ = null;

	// 当前tab
	public static int lastTabIndex_ = 0;

	/**
	 * Updated together with lastTabIndex_ in onTabChanged, so other classes can read which tab was
	 * left and which one is now shown.
	 */
	public static int currentTabIndex_ = 0;

	public static Handler handlerTabChange_ = null;

	// 等待框对话框id
	public static final int DIALOG_PROGRESS_WIN = 4;
	
	// Was a fixed address; now on the module's server base, as its other addresses are.
	private final String QUERY_FLOW_URL = VideoApplication.SERVER_URL + "tianyiapi/traffic_query.jsp";
	
	/**
	 * True for the startup query, where the prompt shows the checkbox and no progress dialog is
	 * open; false for a query started from the third tab, where the reply must close the progress
	 * dialog and the checkbox is hidden. The latest query decides the value, so the handler reads
	 * it as the state of that query.
	 */
	private boolean isShowAgree = true;//是否显示“不再提醒”
	
	/**
	 * Receives the replies of TrafficLogic and UserLogic on the main thread, so the dialogs and
	 * toasts below can touch the UI directly.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Shows msg.obj as a short toast, if present, and then opens the prompt with the
			// layout's own default text.
			case 21232:
				if (!isShowAgree) {
					removeDialog(DIALOG_PROGRESS_WIN);
				}
				if (msg.obj != null) {
					Toast.makeText(TabsActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				showKnowDialog(isShowAgree, null);
				break;
			// Here msg.obj is used as the prompt text itself; a null or empty string leaves the
			// layout's default text.
			case 21999:
				if (!isShowAgree) {
					removeDialog(DIALOG_PROGRESS_WIN);
				}
				String hintTxt = (String) msg.obj;
				showKnowDialog(isShowAgree, hintTxt);
				break;
			case 2000:
				// 影视用户（注册、VIP），保存到本地
				VideoApplication.user = (UserBean) msg.obj;
				// The stored user is deleted first so only one user is ever kept; a null reply
				// leaves no stored user.
				DbTools.delUser(TabsActivity.this);
				if (VideoApplication.user != null) {
					DbTools.createUser(TabsActivity.this, VideoApplication.user);
				}
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoApplication.currentActivity_ = this;

		setContentView(R.layout.ai_activity_tabs);

		tabHost_ = this.getTabHost();
		tabWidget_ = tabHost_.getTabWidget();

		LayoutInflater inflater = LayoutInflater.from(this);
		View viewClassify = inflater.inflate(R.layout.tab_classify, null);
		tabHost_.addTab(tabHost_.newTabSpec("Classify")
				.setIndicator(viewClassify)
				.setContent(new Intent(this, ClassifyActivity.class)));

		View viewHome = inflater.inflate(R.layout.tab_home, null);
		Intent intentHome = new Intent(this, PlayVideoHisActivity.class);
		tabHost_.addTab(tabHost_.newTabSpec("Home").setIndicator(viewHome)
				.setContent(intentHome));

		View viewUpload = inflater.inflate(R.layout.tab_upload, null);
		tabHost_.addTab(tabHost_.newTabSpec("Upload").setIndicator(viewUpload)
				.setContent(intentHome));

		// Takes 4 pixels off the bottom padding the layout gives the host.
		tabHost_.setPadding(tabHost_.getPaddingLeft(),
				tabHost_.getPaddingTop(), tabHost_.getPaddingRight(),
				tabHost_.getPaddingBottom() - 4);

		tabHost_.setCurrentTab(0);
		tabHost_.setOnTabChangedListener(this);

		// msg.what is the tab index: sending what = 1 selects the Home tab, and onTabChanged then
		// updates the static indexes.
		handlerTabChange_ = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				tabHost_.setCurrentTab(msg.what);
				return false;
			}
		});
		
		// Setting this listener replaces the TabWidget's own click handling, so tapping the third
		// tab runs a traffic query rather than switching to it.
		tabWidget_.getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isSimulate = PreferencesManager.getInstance().getString("simulate", "0").equals("1");
				String phone, key;
				if (isSimulate) {
					phone = PreferencesManager.getInstance().getString("phone_simulate", "");
					key = PreferencesManager.getInstance().getString("access_token_simulate", "");
				} else {
					phone = PreferencesManager.getInstance().getString("phone", "");
					key = PreferencesManager.getInstance().getString("access_token", "");
				}
				LogUtil.showPrint("phone=" + phone);
				//发送流量查询
				TrafficLogic.getInstance().queryFlow(mHandler, 
						QUERY_FLOW_URL, key, phone, "");
				// Set before the reply can arrive on the main thread, so the handler will remove
				// the progress dialog opened next.
				isShowAgree = false;
				//显示等待框
				showDialog(DIALOG_PROGRESS_WIN);
			}
		});
		
		// Once the user ticks "no longer remind" and that value is saved, the startup query is
		// skipped entirely.
		boolean noLongerShow = SettingsUtil.getInstance(TabsActivity.this).getBooleanValue(KEY_NO_LONGER_TIP, false);
		if (!noLongerShow) {
			//发送流量查询
			boolean isSimulate = PreferencesManager.getInstance().getString("simulate", "0").equals("1");
			String phone, key;
			if (isSimulate) {
				phone = PreferencesManager.getInstance().getString("phone_simulate", "");
				key = PreferencesManager.getInstance().getString("access_token_simulate", "");
			} else {
				phone = PreferencesManager.getInstance().getString("phone", "");
				key = PreferencesManager.getInstance().getString("access_token", "");
			}
			LogUtil.showPrint("phone=" + phone);
			TrafficLogic.getInstance().queryFlow(mHandler, 
					QUERY_FLOW_URL, key, phone, "");
			isShowAgree = true;
		}
		// Nothing loaded the module's user (VideoApplication.user) before, so the registered-only
		// actions never worked: fetch it for the host app's signed-in phone.
		String userPhone = PreferencesManager.getInstance().getString(PreferencesManager.getInstance().getString("simulate", "0").equals("1") ? "phone_simulate" : "phone", "");
		// The reply arrives as message 2000 and replaces the stored user; the phone comes from the
		// same key choice as the traffic queries.
		UserLogic.getInstance().queryUserInfo(mHandler, userPhone);
	}
	
	private final String KEY_NO_LONGER_TIP = "no_longer_tip";
	/**
	 * The dialog is built fresh on each call and is not managed through showDialog, so repeated
	 * replies open separate prompts.
	 */
	private void showKnowDialog(boolean showAgree, String showTxt) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(TabsActivity.this);
		dialog.setTitle("提示");
		LayoutInflater inflater = LayoutInflater.from(this);
		View mView = inflater.inflate(R.layout.dialog_know, null);
		final CheckBox agreeCb = (CheckBox)mView.findViewById(R.id.agree);
		
		agreeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingsUtil.getInstance(getApplicationContext()).setBooleanValue(KEY_NO_LONGER_TIP, isChecked);
			}
		});
		// The checkbox stays wired but hidden, so it cannot change the saved setting in the
		// tab-click flow.
		if (!showAgree) {
			mView.findViewById(R.id.agree).setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(showTxt)) {
			((TextView)mView.findViewById(R.id.txt_know)).setText(showTxt);
		}
		
		dialog.setView(mView);
		
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {
				// Saves the final checkbox state again on close, only in the startup flow where
				// the box was visible.
				if (isShowAgree) {
					SettingsUtil.getInstance(getApplicationContext()).setBooleanValue(KEY_NO_LONGER_TIP, agreeCb.isChecked());
				}
				dialoginterface.dismiss();
			}
		});
		dialog.setNegativeButton("离开", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {
				if (isShowAgree) {
					SettingsUtil.getInstance(getApplicationContext()).setBooleanValue(KEY_NO_LONGER_TIP, agreeCb.isChecked());
				}
				dialoginterface.dismiss();
				// Leaving closes this activity, after the setting has been saved.
				finish();
			}
		});
		// The prompt can be closed only through its two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Clicking the span opens WebInfoActivity on the server's user agreement page, whatever URL
	 * the span was built with.
	 */
	private class MyURLSpan extends ClickableSpan {

		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {

			LogUtil.showPrint("ClickableSpan click!");
			
			Intent intent = new Intent(TabsActivity.this, WebInfoActivity.class);
			intent.putExtra("contentUrl", VideoApplication.SERVER_URL + "useragreement.html");
			startActivity(intent);
		}

	}

	/**
	 * 当前tab改变时的回调
	 */
	@Override
	public void onTabChanged(String tabId) {
		// Shifted before reading the new index so lastTabIndex_ keeps the tab that was just left.
		lastTabIndex_ = currentTabIndex_;
		currentTabIndex_ = tabHost_.getCurrentTab();

		LogUtil.showLog(TAG, tabId);
		LogUtil.showLog(TAG, "currentTab index:" + currentTabIndex_);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 创建对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AiCustomProgressDialog loadPd;
		switch (id) {
		case DIALOG_PROGRESS_WIN:
			loadPd = new AiCustomProgressDialog(this);
			// Cancelling only closes the progress dialog; the query keeps running and its reply
			// still shows the prompt.
			loadPd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			return loadPd;
		}
		return null;
	}
}
