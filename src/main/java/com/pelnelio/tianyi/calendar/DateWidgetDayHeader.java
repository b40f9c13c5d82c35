package com.pelnelio.tianyi.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.pelnelio.tianyi.Constants;

/**
 * 月历表头的一格：星期几。颜色取自 Constants.Calendar_WeekBgColor / Calendar_WeekFontColor。
 */
public class DateWidgetDayHeader extends View {
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	private final Paint paint_ = new Paint();
	private int weekDay_ = -1;

	/**
	 * @param calendarWidth 整个月历的宽度，文字大小按它计算
	 */
	public DateWidgetDayHeader(Context context, int width, int height, int calendarWidth) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		paint_.setAntiAlias(true);
		paint_.setTextSize(calendarWidth / 7f * 0.3f);
	}

	/**
	 * @param weekDay Calendar.DAY_OF_WEEK（见 DayStyle.getWeekDay）
	 */
	public void setData(int weekDay) {
		weekDay_ = weekDay;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Constants.Calendar_WeekBgColor);
		if (weekDay_ < 1 || weekDay_ > 7) {
			return;
		}
		String text = WEEK_NAMES[weekDay_ - 1];
		paint_.setColor(Constants.Calendar_WeekFontColor);
		float x = (getWidth() - paint_.measureText(text)) / 2f;
		Paint.FontMetrics fm = paint_.getFontMetrics();
		float y = (getHeight() - (fm.bottom - fm.top)) / 2f - fm.top;
		canvas.drawText(text, x, y, paint_);
	}
}
