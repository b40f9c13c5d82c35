package com.pelnelio.aishijie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 触摸时取得焦点的 WebView，使网页中的输入框能弹出输入法
 */
public class FocusWebView extends WebView {

	public FocusWebView(Context context) {
		super(context);
	}

	public FocusWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if ((ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP)
				&& !hasFocus()) {
			requestFocus();
		}
		return super.onTouchEvent(ev);
	}
}
