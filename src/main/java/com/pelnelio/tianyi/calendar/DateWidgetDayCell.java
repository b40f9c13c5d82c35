package com.pelnelio.tianyi.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.pelnelio.tianyi.Constants;

import java.util.Calendar;

/**
 * 月历中的一天。背景：选中或按下时高亮，今天 isToday_BgColor，假日 isHoliday_BgColor，其他
 * Calendar_DayBgColor；文字：本月 isPresentMonth_FontColor，其他月 unPresentMonth_FontColor，今天加下划线；
 * 有记录的日子右上角画一个 common_Reminder 颜色的三角。点击时回调 OnItemClick.OnClick(this)。
 */
public class DateWidgetDayCell extends View {

	public interface OnItemClick {
		void OnClick(DateWidgetDayCell item);
	}

	private static final int SELECTED_START_COLOR = 0xff225599;
	private static final int SELECTED_END_COLOR = 0xffbbddff;
	private static final int PRESSED_START_COLOR = 0xffaa5500;
	private static final int PRESSED_END_COLOR = 0xffffddbb;

	private OnItemClick itemClick_ = null;
	private final Paint paint_ = new Paint();
	private final RectF rect_ = new RectF();

	private int year_ = 0;
	private int month_ = 0;
	private int day_ = 0;
	private String dayText_ = "";

	private boolean isSelected_ = false;
	private boolean isActiveMonth_ = false;
	private boolean isToday_ = false;
	private boolean isHoliday_ = false;
	private boolean hasRecord_ = false;
	private boolean isTouchedDown_ = false;

	/**
	 * @param calendarWidth 整个月历的宽度，文字大小按它计算
	 */
	public DateWidgetDayCell(Context context, int width, int height, int calendarWidth) {
		super(context);
		setFocusable(true);
		setClickable(true);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		paint_.setAntiAlias(true);
		paint_.setTextSize(calendarWidth / 7f * 0.35f);
	}

	/**
	 * @param month 0 起始，与 Calendar 相同
	 * @param activeMonth 当前显示的月份，month 与它不同的日子按其他月显示
	 * @param hasRecord 当天是否有记录
	 */
	public void setData(int year, int month, int day, boolean isToday, boolean isHoliday, int activeMonth,
			boolean hasRecord) {
		year_ = year;
		month_ = month;
		day_ = day;
		dayText_ = Integer.toString(day);
		isToday_ = isToday;
		isHoliday_ = isHoliday;
		isActiveMonth_ = (month == activeMonth);
		hasRecord_ = hasRecord;
		invalidate();
	}

	/**
	 * 这一格的日期，时分秒为 0
	 */
	public Calendar getDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year_, month_, day_);
		return calendar;
	}

	public void setItemClick(OnItemClick itemClick) {
		itemClick_ = itemClick;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (isSelected_ != selected) {
			isSelected_ = selected;
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTouchedDown_ = true;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			isTouchedDown_ = false;
			invalidate();
			performClick();
			return true;
		case MotionEvent.ACTION_CANCEL:
			isTouchedDown_ = false;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (itemClick_ != null) {
			itemClick_.OnClick(this);
			handled = true;
		}
		return handled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		rect_.set(0, 0, getWidth(), getHeight());
		rect_.inset(1, 1);
		drawDayBackground(canvas);
		if (hasRecord_) {
			drawReminder(canvas, Constants.common_Reminder);
		}
		drawDayNumber(canvas);
	}

	private void drawDayBackground(Canvas canvas) {
		paint_.setStyle(Paint.Style.FILL);
		if (isTouchedDown_ || isFocused() || isSelected_) {
			int start = isSelected_ ? SELECTED_START_COLOR : PRESSED_START_COLOR;
			int end = isSelected_ ? SELECTED_END_COLOR : PRESSED_END_COLOR;
			paint_.setShader(new LinearGradient(rect_.left, 0, rect_.right, 0, start, end, Shader.TileMode.CLAMP));
			canvas.drawRect(rect_, paint_);
			paint_.setShader(null);
			return;
		}
		if (isToday_) {
			paint_.setColor(Constants.isToday_BgColor);
		} else if (isHoliday_) {
			paint_.setColor(Constants.isHoliday_BgColor);
		} else {
			paint_.setColor(Constants.Calendar_DayBgColor);
		}
		canvas.drawRect(rect_, paint_);
	}

	private void drawDayNumber(Canvas canvas) {
		paint_.setShader(null);
		paint_.setStyle(Paint.Style.FILL);
		paint_.setFakeBoldText(true);
		paint_.setColor(isActiveMonth_ ? Constants.isPresentMonth_FontColor : Constants.unPresentMonth_FontColor);
		paint_.setUnderlineText(isToday_);
		float x = rect_.left + (rect_.width() - paint_.measureText(dayText_)) / 2f;
		Paint.FontMetrics fm = paint_.getFontMetrics();
		float y = rect_.top + (rect_.height() - (fm.bottom - fm.top)) / 2f - fm.top;
		canvas.drawText(dayText_, x, y, paint_);
		paint_.setUnderlineText(false);
		paint_.setFakeBoldText(false);
	}

	/**
	 * 右上角的小三角，边长为格宽的四分之一
	 */
	private void drawReminder(Canvas canvas, int color) {
		float side = rect_.width() / 4f;
		Path path = new Path();
		path.moveTo(rect_.right - side, rect_.top);
		path.lineTo(rect_.right, rect_.top);
		path.lineTo(rect_.right, rect_.top + side);
		path.close();
		paint_.setStyle(Paint.Style.FILL);
		paint_.setColor(color);
		canvas.drawPath(path, paint_);
	}
}
