package com.pelnelio.tianyi.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 跑马灯文字：文字从右边进入，向左移出后再从右边开始。先 init 再 startScroll。
 */
public class AutoScrollTextView extends TextView {
	/** 每帧移动的像素 */
	private static final float STEP = 1.5f;

	private float screenWidth_ = 0f;
	private float step_ = 0f;
	private boolean isStarting_ = false;
	private Paint paint_ = null;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The screen width stands in for the view's width until the view has been laid out.
	 */
	@SuppressWarnings("deprecation")
	public void init(WindowManager windowManager) {
		paint_ = getPaint();
		if (windowManager != null) {
			screenWidth_ = windowManager.getDefaultDisplay().getWidth();
		}
		step_ = 0f;
	}

	public void startScroll() {
		isStarting_ = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paint_ == null) {
			super.onDraw(canvas);
			return;
		}
		String text = getText() == null ? "" : getText().toString();
		float viewWidth = getWidth() > 0 ? getWidth() : screenWidth_;
		float textWidth = paint_.measureText(text);
		paint_.setColor(getCurrentTextColor());
		// Baseline centred vertically in the view.
		Paint.FontMetrics fm = paint_.getFontMetrics();
		float y = (getHeight() - (fm.bottom - fm.top)) / 2f - fm.top;
		canvas.drawText(text, viewWidth - step_, y, paint_);
		if (!isStarting_) {
			return;
		}
		step_ += STEP;
		if (step_ > viewWidth + textWidth) {
			step_ = 0f;
		}
		invalidate();
	}
}
