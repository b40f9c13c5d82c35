package com.pelnelio.aishijie.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动的列表（剧集分页条）。项数不多，所有项一次排开，靠 scrollX 左右拖动和惯性滑动；
 * 点击某项时回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter_;
	private final List<View> itemViews_ = new ArrayList<View>();
	private int contentWidth_ = 0;
	private boolean dataChanged_ = true;
	private Scroller scroller_;
	private GestureDetector gestureDetector_;

	private final DataSetObserver dataObserver_ = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged_ = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			dataChanged_ = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller_ = new Scroller(context);
		gestureDetector_ = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller_.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollTo(clampScrollX(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				scroller_.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, adapter_.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter_;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter_ != null) {
			adapter_.unregisterDataSetObserver(dataObserver_);
		}
		adapter_ = adapter;
		if (adapter_ != null) {
			adapter_.registerDataSetObserver(dataObserver_);
		}
		itemViews_.clear();
		scrollTo(0, 0);
		dataChanged_ = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			scrollTo(clampScrollX(getChildAt(position).getLeft()), 0);
		}
	}

	/**
	 * 高度不是固定值时取一项的高度，使 wrap_content 不占满剩余空间
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY && adapter_ != null && adapter_.getCount() > 0) {
			View child = adapter_.getView(0, itemViews_.size() > 0 ? itemViews_.get(0) : null, this);
			if (itemViews_.size() > 0) {
				itemViews_.set(0, child);
			} else {
				itemViews_.add(child);
			}
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter_ == null) {
			return;
		}
		if (dataChanged_ || changed) {
			dataChanged_ = false;
			fillViews(bottom - top);
		}
		scrollTo(clampScrollX(getScrollX()), 0);
	}

	/**
	 * 重新取得每一项的视图（旧视图交给 adapter 复用）并从左到右排开
	 */
	private void fillViews(int height) {
		removeAllViewsInLayout();
		int count = adapter_.getCount();
		int x = 0;
		for (int i = 0; i < count; i++) {
			View convertView = i < itemViews_.size() ? itemViews_.get(i) : null;
			View child = adapter_.getView(i, convertView, this);
			if (i < itemViews_.size()) {
				itemViews_.set(i, child);
			} else {
				itemViews_.add(child);
			}
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		while (itemViews_.size() > count) {
			itemViews_.remove(itemViews_.size() - 1);
		}
		contentWidth_ = x;
	}

	private int getMaxScrollX() {
		return Math.max(0, contentWidth_ - getWidth());
	}

	private int clampScrollX(int x) {
		return Math.max(0, Math.min(x, getMaxScrollX()));
	}

	@Override
	public void computeScroll() {
		if (scroller_.computeScrollOffset()) {
			scrollTo(clampScrollX(scroller_.getCurrX()), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 拖动与点击由本控件统一处理，每个事件只交给手势检测一次
		boolean handled = super.dispatchTouchEvent(ev);
		return gestureDetector_.onTouchEvent(ev) || handled;
	}
}
