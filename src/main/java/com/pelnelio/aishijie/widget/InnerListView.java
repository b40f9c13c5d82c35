package com.pelnelio.aishijie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 放在 ScrollView 里的 ListView：高度不超过 maxHeight，触摸时由自己滚动而不是外层 ScrollView
 */
public class InnerListView extends ListView {

	private ScrollView parentScrollView_;
	private int maxHeight_ = 0;

	public InnerListView(Context context) {
		super(context);
	}

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		parentScrollView_ = parentScrollView;
	}

	public void setMaxHeight(int maxHeight) {
		maxHeight_ = maxHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight_ > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight_, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 外层 ScrollView 在每次按下时会清除这一标记，所以只需在按下时设置
		if (parentScrollView_ != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			parentScrollView_.requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
