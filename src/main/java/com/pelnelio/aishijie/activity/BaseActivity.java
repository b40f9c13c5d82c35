/*
 * Shared base for the app's screens: on creation it lazily builds one static VideoApplication
 * wrapper, restores the logged-in user from saved state, registers itself in a static list and as
 * the current activity, and plays a slide-in animation. Subclasses navigate with the jumpToPage
 * overloads, show toasts, and open the DIALOG_PROGRESS_WIN managed dialog, whose cancellation
 * cancels the current async task. The user is saved under the key "user" before possible
 * destruction and read back in onCreate, and the activity leaves the static list in onDestroy.
 */
package com.pelnelio.aishijie.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.aishijie.bean.UserBean;
import com.pelnelio.aishijie.dialog.AiCustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
	/**
	 * Holds the activities between their onCreate and onDestroy calls.
	 */
	protected static List<Activity> activitys_ = new ArrayList<Activity>();
	/**
	 * Built on the first onCreate of any subclass and then shared by all of them.
	 */
	private static VideoApplication mApp = null;
	public SharedPreferences sharedPre_ = null;
	public static String txtNextPage_ = "显示更多";
	public static String txtNextPageDo_ = "加载中...";
	/**
	 * ID for showDialog and removeDialog; onCreateDialog builds a dialog only for this ID.
	 */
	public static final int DIALOG_PROGRESS_WIN = 0x0004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mApp == null)
			mApp = new VideoApplication(getApplication());
		if (savedInstanceState != null) // 应用活过来了，但之前为后台终止
			VideoApplication.user = (UserBean) savedInstanceState.getSerializable("user");
		activitys_.add(this);
		// Slide-in transition; finish plays the matching slide-out pair.
		overridePendingTransition(R.anim.translate_to_left,R.anim.translate_to_left_hide);
		VideoApplication.currentActivity_ = this;
	}

	@Override
	public void finish(){
		super.finish();
		// Runs after super.finish so the reverse animation applies to this closing transition.
		overridePendingTransition(R.anim.translate_to_right,R.anim.translate_to_right_hide);
	}

	/**
	 * Does nothing when cls is null; resultCode is passed as the request code to
	 * startActivityForResult, and finish closes this activity after the target has been started.
	 */
	protected void jumpToPage(Class<?> cls, Bundle bundle, boolean withReturn, int resultCode, boolean finish) {
		if (cls != null) {
			Intent intent = new Intent();
			intent.setClass(this, cls);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			if (withReturn)
				startActivityForResult(intent, resultCode);
			else
				startActivity(intent);
			if (finish)
				finish();
		}
	}

	protected void jumpToPage(Class<?> cls, Bundle bundle, boolean finish) {
		jumpToPage(cls, bundle, false, 0, finish);
	}
	
	protected void jumpToPage(Class<?> cls) {
		jumpToPage(cls, null, false, 0, false);
	}

	public void showToastMsg(String v) {
		Toast.makeText(this, v, Toast.LENGTH_LONG).show();
	}

	public void showToastMsg(int v) {
		Toast.makeText(this, v, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Back key-down goes through the overridden finish so the slide-out animation plays, and true
	 * consumes the event; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			res = true;
		} else
			res = super.onKeyDown(keyCode, event);
		return res;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AiCustomProgressDialog loadPd = null;

		// Any ID other than DIALOG_PROGRESS_WIN yields null, so no dialog is shown.
		switch (id) {
		case DIALOG_PROGRESS_WIN:
			loadPd = new AiCustomProgressDialog(this);
			// Cancelling the progress dialog, for example with back, aborts the request it was
			// covering.
			loadPd.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					VideoApplication.getAsyncTaskFactory().cancleCurrentTask();
				}
			});
			break;
		default:
			break;
		}
		return loadPd;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) { // Activity可能被销毁前调用
		// Same key that onCreate reads when the activity is recreated.
		outState.putSerializable("user", VideoApplication.user);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Removed before super so the list never keeps a destroyed activity.
		activitys_.remove(this);
		super.onDestroy();
	}
}
