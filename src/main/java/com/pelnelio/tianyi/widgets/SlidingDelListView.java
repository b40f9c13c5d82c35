package com.pelnelio.tianyi.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelnelio.tianyi.R;

/**
 * 左滑删除的 ListView：在某一行上向左滑动，该行右侧出现删除按钮（布局 sliding_del_listview），
 * 点击按钮回调 DelButtonClickListener.clickHappend(行号)。按钮显示时，下一次触摸先把它收起。
 */
public class SlidingDelListView extends ListView {

	public interface DelButtonClickListener {
		void clickHappend(int position);
	}

	private DelButtonClickListener delButtonClickListener_ = null;

	private final int touchSlop_;
	private float downX_;
	private float downY_;
	/** 正在左滑 */
	private boolean isSliding_ = false;
	/** 收起按钮的这次触摸整个不交给列表 */
	private boolean isDismissTouch_ = false;

	private int curPosition_ = INVALID_POSITION;
	private View curItemView_ = null;

	private PopupWindow popupWindow_ = null;
	private int popupWidth_ = 0;
	private int popupHeight_ = 0;

	public SlidingDelListView(Context context) {
		this(context, null);
	}

	public SlidingDelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop_ = ViewConfiguration.get(context).getScaledTouchSlop();
		View view = LayoutInflater.from(context).inflate(R.layout.sliding_del_listview, null);
		Button delBtn = (Button) view.findViewById(R.id.id_item_btn);
		delBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = curPosition_;
				dismissDelButton();
				if (delButtonClickListener_ != null && position != INVALID_POSITION) {
					delButtonClickListener_.clickHappend(position);
				}
			}
		});
		popupWindow_ = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		popupWidth_ = view.getMeasuredWidth();
		popupHeight_ = view.getMeasuredHeight();
	}

	public void setDelButtonClickListener(DelButtonClickListener listener) {
		delButtonClickListener_ = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isSliding_ = false;
			isDismissTouch_ = false;
			if (popupWindow_.isShowing()) {
				// The first touch only hides the button; this gesture goes no further.
				dismissDelButton();
				isDismissTouch_ = true;
				return true;
			}
			downX_ = ev.getX();
			downY_ = ev.getY();
			curPosition_ = pointToPosition((int) downX_, (int) downY_);
			curItemView_ = curPosition_ == INVALID_POSITION ? null
					: getChildAt(curPosition_ - getFirstVisiblePosition());
			break;
		case MotionEvent.ACTION_MOVE:
			if (isDismissTouch_) {
				return true;
			}
			float dx = downX_ - ev.getX();
			float dy = Math.abs(ev.getY() - downY_);
			if (!isSliding_ && curItemView_ != null && dx > touchSlop_ && dy < touchSlop_) {
				isSliding_ = true;
				// The row was pressed on ACTION_DOWN; cancel so no item click follows.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (isSliding_) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isDismissTouch_) {
				isDismissTouch_ = false;
				return true;
			}
			if (isSliding_) {
				isSliding_ = false;
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					showDelButton();
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 在当前行的右端、垂直居中显示删除按钮
	 */
	private void showDelButton() {
		if (curItemView_ == null || getWindowToken() == null) {
			return;
		}
		int[] location = new int[2];
		curItemView_.getLocationOnScreen(location);
		int x = location[0] + curItemView_.getWidth() - popupWidth_;
		int y = location[1] + curItemView_.getHeight() / 2 - popupHeight_ / 2;
		popupWindow_.showAtLocation(this, Gravity.LEFT | Gravity.TOP, x, y);
	}

	private void dismissDelButton() {
		if (popupWindow_.isShowing()) {
			popupWindow_.dismiss();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		dismissDelButton();
		super.onDetachedFromWindow();
	}
}
