/*
 * Shows a web page named in the launching intent inside a WebView, with a title bar, a back button
 * and an optional registration button. onCreate sets up the views, listeners and WebView settings
 * before it loads the intent's contentUrl. The WebViewClient handles every navigation. A
 * registered user who has not yet logged in on this screen is first sent to the server's web-login
 * page, and the interrupted URL is reloaded once that page finishes. Video links go to an external
 * player and everything else loads in place, with a progress dialog shown from page start to page
 * finish.
 */
package com.pelnelio.aishijie.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.aishijie.dialog.InfoProgressDialog;
import com.pelnelio.aishijie.utils.LogUtil;
import com.pelnelio.aishijie.utils.ReflectUtil;
import com.pelnelio.aishijie.widget.FocusWebView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebInfoActivity extends BaseActivity {
	final String TAG = "InfoActivity";
	/**
	 * regVip_ starts hidden and is only made visible when the intent's "reg" extra is 1 or 2.
	 */
	private Button back_ = null, regVip_ = null;
	private TextView title_ = null;
	private FocusWebView webview_ = null;// important
	private String txtTitle_ = null;// 标题
	/**
	 * Fallback title shown when the intent has no title; onReceivedTitle later overwrites this
	 * field, but the title bar text is only set in onCreate.
	 */
	private String pageTitle_ = "在线影视";
	private InfoProgressDialog dialog_ = null;// 进度条
	/**
	 * isLogin makes the web login happen at most once per activity instance; loginFinish marks
	 * that the next finished page is the login page, so the saved URL must then be reloaded.
	 */
	private boolean isLogin = false, loginFinish = false;
	/**
	 * Last URL seen by shouldOverrideUrlLoading, kept so it can be reloaded after the login page
	 * finishes.
	 */
	private String requestUrl = "";
	private int ret;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// Views must be found before setListeners and initWebView use them, or those calls would
		// hit null fields.
		findViews();
		setListeners();
		initWebView();

		Intent _intent = getIntent();
		String _contentUrl = _intent.getStringExtra("contentUrl");
		String _title = _intent.getStringExtra("title");
		// Kept in a field because the regVip_ click listener reads it later; a missing extra
		// defaults to 0, which keeps the button hidden.
		ret = _intent.getIntExtra("reg", 0);
		if (ret == 1 || ret == 2)
			regVip_.setVisibility(View.VISIBLE);
		txtTitle_ = _title;
		if (!TextUtils.isEmpty(_title)) {
			title_.setText(_title);
		} else {
			title_.setText(pageTitle_);
		}
		webview_.loadUrl(_contentUrl);
	}

	private void findViews() {
		back_ = (Button) this.findViewById(R.id.back_btn);
		regVip_ = (Button)this.findViewById(R.id.reg_vip);
		title_ = (TextView) this.findViewById(R.id.title_tview);
		webview_ = (FocusWebView) this.findViewById(R.id.webview);
		dialog_ = new InfoProgressDialog(this);
	}

	private void setListeners() {
		back_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		regVip_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ret == 1) {
				} else if (ret == 2) {
				}
			}
		});
	}

	private void initWebView() {
		webview_.getSettings().setJavaScriptEnabled(true);
		webview_.getSettings().setSupportZoom(true);
		webview_.getSettings().setBuiltInZoomControls(true);
		// Called after built-in zoom is enabled, so pinch zoom stays available while the on-screen
		// zoom buttons are replaced by hidden ones.
		setZoomControlGone(webview_);
		// 自适应屏幕
		webview_.getSettings().setUseWideViewPort(true);
		webview_.getSettings().setLoadWithOverviewMode(true);
		webview_.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动
		webview_.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 缓存
		webview_.requestFocus();// important

		webview_.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				requestUrl = url;
				LogUtil.showPrint("url=" + url);

				// The first intercepted navigation of a registered user is diverted to the login
				// page with the user's phone; the original url is already saved in requestUrl and
				// is replayed from onPageFinished.
				if (VideoApplication.isRegister() && !isLogin) {
					isLogin = true;
					loginFinish = true;
					String _phone = VideoApplication.user.phone_;
					LogUtil.showPrint("login web:" + _phone);
					view.loadUrl(VideoApplication.SERVER_URL + "client_web_login.jsp?phone=" + _phone);
				} else if (url.toLowerCase().startsWith("rtsp:") || url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".3gp")
						|| url.toLowerCase().endsWith(".flv")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(url), "video/*");
						startActivity(intent);
					} catch (Exception e) {
						showToastMsg("暂无法播放，请稍候重试");
					}
				} else {
					LogUtil.showLog(TAG, "url:" + url);
					// 如果点的是拨号超链
					if (url != null && url.length() > 3 && "tel:".equals(url.substring(0, 4))) {
					} else {
						view.loadUrl(url);
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The flag is cleared before the reload so that the reloaded page's own finish
				// does not trigger another reload.
				if (loginFinish) {
					loginFinish = false;
					view.loadUrl(requestUrl);
				}

				LogUtil.showLog(TAG, "webview:onPageFinished:" + url);
				// Dismissal is wrapped because a page may finish after the window is gone; the
				// exception is only logged.
				try {
					dialog_.dismiss();
				} catch (Exception e) {
					LogUtil.showLog(TAG, "Exception:" + e);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.showLog(TAG, "webview:onPageStarted:" + url);
				try {
					// Shown on every page start, including redirects and the login page, and
					// closed again in onPageFinished.
					dialog_.show();
				} catch (Exception e) {
					LogUtil.showLog(TAG, "Exception:" + e);
				}
				super.onPageStarted(view, url, favicon);
			}
		});

		webview_.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (title != null) {
					if (title.equals("")) {

					}
				}
				pageTitle_ = title;
			}
		});
		// 下载listener
		webview_.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				LogUtil.showLog(TAG, "mimetype=" + mimetype);
				Uri uri = Uri.parse(url);
				Intent _intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(_intent);
				} catch (ActivityNotFoundException e) {
					LogUtil.showLog(TAG, "Exception:" + e);
				}
			}
		});
	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = true;
		// Back walks the WebView history first and only closes the activity when there is no
		// earlier page; the key is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webview_.canGoBack()) {
				webview_.goBack();// 返回上一页面
			} else {
				finish();
			}
			bReturn = true;
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}

	// 隐藏webview的控制按钮
	public void setZoomControlGone(View view) {
		Field field;
		try {
			if (ReflectUtil.hasDeclaredField(WebView.class, "mZoomButtonsController")) {
				field = WebView.class.getDeclaredField("mZoomButtonsController");
				field.setAccessible(true);
				ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
				mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
				try {
					field.set(view, mZoomButtonsController);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up a public no-argument WebView method by name and invokes it on webview_. Lookup or
	 * invocation failures are logged, and it does nothing if the views have not been found yet.
	 */
	private void callHiddenWebViewMethod(String name) {
		if (webview_ != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(webview_);
			} catch (NoSuchMethodException e) {
				Log.i("No such method: " + name, e.toString());
			} catch (IllegalAccessException e) {
				Log.i("Illegal Access: " + name, e.toString());
			} catch (InvocationTargetException e) {
				Log.d("Invocation Target Exception: " + name, e.toString());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		callHiddenWebViewMethod("onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		callHiddenWebViewMethod("onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a still-visible progress dialog so its window does not outlive the activity.
		if (dialog_ != null && dialog_.isShowing()) {
			dialog_.dismiss();
		}
	}
}
