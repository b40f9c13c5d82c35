/*
 * Hosts three tabs, each running StandardMainActivity with a from extra of 1, 2 or 3, and lets the
 * user switch tabs with a horizontal fling anywhere on screen as well as by tapping. onTabChanged
 * keeps the previous and current tab index in static fields, and the fling handler steps
 * currentTabIndex_ around the three tabs before selecting it. onCreate starts an update check
 * once, and a later intent can select a tab through its tab_index extra.
 */
package com.pelnelio.tianyi.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.pelnelio.tianyi.AutoUpdateManager;
import com.pelnelio.tianyi.R;

public class TabsActivity extends TabActivity implements TabHost.OnTabChangeListener {
	public static Handler handlerTabChange_ = null;
	/**
	 * Static, so the values are shared by every instance and readable without a reference to the
	 * activity; both are refreshed on each tab change.
	 */
	public static int lastTabIndex_ = 0;
	public static int currentTabIndex_ = 0;
	private TabHost tabHost_ = null;
	GestureDetector gd;
	View.OnTouchListener gestureListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabs);
		tabHost_ = getTabHost();
		// 设置全屏滑动检测
		gd = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gd.onTouchEvent(event);
			}
		};
		initTab();
		checkUpdate();
	}

	private void initTab() {
		LayoutInflater _inflater = LayoutInflater.from(this);
		View _view = _inflater.inflate(R.layout.tab_routine, null);
		Intent _intent = new Intent(this, StandardMainActivity.class);
		_intent.putExtra("from", 1);
		tabHost_.addTab(tabHost_.newTabSpec("ROUTINE").setIndicator(_view)
				.setContent(_intent));

		Intent _intent1 = new Intent(this, StandardMainActivity.class);
		_intent1.putExtra("from", 2);
		_view = _inflater.inflate(R.layout.tab_office, null);
		tabHost_.addTab(tabHost_.newTabSpec("OFFICE").setIndicator(_view)
				.setContent(_intent1));

		Intent _intent2 = new Intent(this, StandardMainActivity.class);
		_intent2.putExtra("from", 3);
		_view = _inflater.inflate(R.layout.tab_assistant, null);
		tabHost_.addTab(tabHost_.newTabSpec("ASSISTANT").setIndicator(_view)
				.setContent(_intent2));

		tabHost_.setPadding(tabHost_.getPaddingLeft(),
				tabHost_.getPaddingTop(), tabHost_.getPaddingRight(),
				tabHost_.getPaddingBottom() - 4);

		tabHost_.setCurrentTab(0);
		// The listener is attached after the first tab is selected, so that initial selection does
		// not go through onTabChanged.
		tabHost_.setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		lastTabIndex_ = currentTabIndex_;
		currentTabIndex_ = tabHost_.getCurrentTab();
	}

	protected void onNewIntent(Intent intent) {
		// An intent without the extra selects the first tab.
		int _index = intent.getIntExtra("tab_index", 0);
		tabHost_.setCurrentTab(_index);
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		final AutoUpdateManager auto = new AutoUpdateManager(this);
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Message 3 shows the update notice with true and message 1 with false; any other
				// message is ignored. Returning false lets the Handler's own handling run as well.
				switch (msg.what) {
				case 3:
					auto.showNoticeDialog(true);
					break;
				case 1:
					auto.showNoticeDialog(false);
					break;
				default:
					break;
				}
				return false;
			}
		});
		auto.checkUpdate(handler);
	}

	/**
	 * 全屏滑动检测
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A recognized fling is turned into ACTION_CANCEL before dispatch, so child views drop the
		// gesture instead of treating it as a tap or scroll.
		if (gd.onTouchEvent(ev))
			ev.setAction(MotionEvent.ACTION_CANCEL);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 手势监听类
	 * 
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Only horizontal distance above 80 pixels counts and velocity is not checked; for
				// example, a move from x 300 to x 200 gives -100, a left swipe, and from tab 2
				// this wraps to tab 0.
				if (e2.getX() - e1.getX() < -80.0) {// 左滑切换当前标签
					if (currentTabIndex_ == 2) {
						currentTabIndex_=0;
					}
					else {
						currentTabIndex_ ++;
					}
					tabHost_.setCurrentTab(currentTabIndex_);
					return true;

				} else if (e2.getX() - e1.getX() > 80.0) {// 右滑切换当前标签
					// A right swipe from the first tab wraps to the last; from tab 1 it goes to
					// tab 0.
					if (currentTabIndex_ == 0) {
						currentTabIndex_=2;
						tabHost_.setCurrentTab(currentTabIndex_);
					}
					else {
						currentTabIndex_ --;
					}
					tabHost_.setCurrentTab(currentTabIndex_);
					return true;
				}
			} catch (Exception e) {
				// nothing
			}
			// Reached for short moves or after a swallowed exception, so the touch is then passed
			// on unchanged.
			return false;
		}
	}

}
