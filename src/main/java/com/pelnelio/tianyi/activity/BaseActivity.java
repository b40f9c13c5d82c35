package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.pelnelio.tianyi.AppManager;
import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.PhotoTemplate;
import com.pelnelio.tianyi.bean.UserInfo;
import com.pelnelio.tianyi.bean.WorkDialyCacheBean;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.Tools;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of the app's screens. Each instance is kept in AppManager from creation until destruction,
 * takes the signed-in user from EsurfingApplication and offers the shared helpers (toasts, progress
 * dialog, page jumps, login timeout, opening files, calls and the browser).
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * 当前登录的用户，与 EsurfingApplication.getUserInfo() 为同一对象，每个页面创建时重新取得
	 */
	public static UserInfo userInfo_ = null;

	public PreferencesManager shareManager_ = null;

	/**
	 * 选中的图片路径：一个页面选图，另一个页面读取，所以是静态的
	 */
	public static ArrayList<String> picPaths = new ArrayList<String>();

	/**
	 * 拍照文件名：打开相机前设置，onActivityResult 中读取。静态的，页面在拍照期间被重建时不丢失
	 */
	public static String PHONTO_NAME = "";
	public static String VIDEO_PATH = "";
	public static String VIDEO_TYPE = "";

	/*
	 * 各页面离开（如去拍照）时暂存的输入，提交或返回后清空
	 */
	public static String ATTENDANCE_REMARK = "";
	public static String CUST_VISIT_TAKE_PHOTO = "";
	public static PhotoTemplate TAKE_PHOTO_TEMPLATE = null;
	public static String TAKE_PHOTO_REMARK = "";
	public static WorkDialyCacheBean CUR_WORK_DIALY_CACHE_BEAN = null;
	public static String WORK_TASK_PROGRESS_REPORT = "";
	/**
	 * The mode the task form was saved in. WorkTeamTaskCreateTaskActivity restores the saved form
	 * in onResume only when this is 0 (creation), so it starts at -1: nothing saved yet.
	 */
	public static int WORK_TASK_CREATE_FROM = -1;
	public static String WORK_TASK_NAME = "";
	public static String WORK_TEAM_NAME = "";
	public static String WORK_TEAM_ID = "";
	public static String WORK_TASKER_NAME = "";
	public static String WORK_TASKER_PHONE = "";
	public static String WORK_TASK_CPMPLATE_TIME = "";
	public static String WORK_TASK_IMPORTANCE = "";
	public static String WORK_TASK_INSTANCE = "";
	public static String WORK_TASK_REMARK = "";

	private ProgressDialog progressDialog_ = null;
	private AlertDialog loginTimeOutDialog_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which may restore fragments that read userInfo_ at once.
		EsurfingApplication app = EsurfingApplication.getApplication();
		if (app != null && app.getUserInfo() != null) {
			userInfo_ = app.getUserInfo();
		}
		shareManager_ = PreferencesManager.getInstance();
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}

	public void showToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void showToastMsg(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		showProgressDialog("正在读取数据，请稍候", false);
	}

	public void showProgressDialog(String msg) {
		showProgressDialog(msg, false);
	}

	/**
	 * One dialog per screen: a second call while it shows only replaces the text. Touching outside
	 * never closes it; the back key does only when cancelable is true.
	 */
	public void showProgressDialog(String msg, boolean cancelable) {
		if (isFinishing()) {
			return;
		}
		if (progressDialog_ == null) {
			progressDialog_ = new ProgressDialog(this);
			progressDialog_.setIndeterminate(true);
			progressDialog_.setCanceledOnTouchOutside(false);
		}
		progressDialog_.setCancelable(cancelable);
		progressDialog_.setMessage(msg);
		if (!progressDialog_.isShowing()) {
			progressDialog_.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog_ != null && progressDialog_.isShowing()) {
			progressDialog_.dismiss();
		}
	}

	/**
	 * Server answer ret 2: the session has expired. The user confirms, then every screen is closed
	 * and LoginActivity starts again. Several requests failing together show one dialog only.
	 */
	public void showLoginTimeOutDialog() {
		dismissProgressDialog();
		if (isFinishing() || (loginTimeOutDialog_ != null && loginTimeOutDialog_.isShowing())) {
			return;
		}
		loginTimeOutDialog_ = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("登录超时，请重新登录").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Every open screen, this one included, is finished first; the new login
						// screen then starts on its own.
						AppManager.getAppManager().finishAllActivity();
						startActivity(new Intent(BaseActivity.this, LoginActivity.class));
					}
				}).create();
		loginTimeOutDialog_.show();
	}

	/**
	 * resultCode is the request code of startActivityForResult. The new screen is started before
	 * this one finishes.
	 */
	public void jumpToPage(Class<?> cls, Bundle bundle, boolean withReturn, int resultCode, boolean finish) {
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

	public void jumpToPage(Class<?> cls, Bundle bundle, boolean finish) {
		jumpToPage(cls, bundle, false, 0, finish);
	}

	public void jumpToPage(Class<?> cls) {
		jumpToPage(cls, null, false, 0, false);
	}

	/**
	 * 打开 ROOT_PATH 下的文件，类型由文件后缀决定
	 */
	public void openFile(String fileName) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);

		File f = new File(EsurfingApplication.ROOT_PATH + fileName);
		String type = Tools.getMIMEType(fileName);
		intent.setDataAndType(Uri.fromFile(f), type);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToastMsg("您的手机暂未安装支持该附件的程序");
		}
	}

	public void callPhone(String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToastMsg("无法拨打电话");
		} catch (SecurityException e) {
			showToastMsg("无法拨打电话");
		}
	}

	public void openBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToastMsg("未找到可用的浏览器");
		}
	}

	/**
	 * 按各行高度设置 ListView 的高度，使其在 ScrollView 中显示全部行。Callers call this before
	 * setAdapter, so the row count comes from the adapter, not from the list.
	 */
	public void setListViewHeightBasedOnChildren(ListAdapter adapter, ListView listView) {
		if (adapter == null || listView == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			return;
		}
		int dividers = adapter.getCount() > 1 ? listView.getDividerHeight() * (adapter.getCount() - 1) : 0;
		params.height = totalHeight + dividers;
		listView.setLayoutParams(params);
	}

	/**
	 * 模拟位置已开启时提示用户关闭：可直接打开开发者选项
	 */
	public void showOpenDevelopmentAlertDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(R.string.mock_location_info)
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Settings.ACTION_SETTINGS));
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * "beyond" of a location report: "1" when the point lies outside China, where the GCJ-02
	 * coordinates the app works with do not apply, else "0". Coordinates that are not numbers
	 * give "0", as a report without a location does.
	 */
	public String getBeyound(String lon, String lat) {
		double longitude;
		double latitude;
		try {
			longitude = Double.parseDouble(lon);
			latitude = Double.parseDouble(lat);
		} catch (NumberFormatException e) {
			LogUtil.showLog(BaseActivity.class, "getBeyound: " + lon + "," + lat);
			return "0";
		} catch (NullPointerException e) {
			return "0";
		}
		if (longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271) {
			return "1";
		}
		return "0";
	}
}
