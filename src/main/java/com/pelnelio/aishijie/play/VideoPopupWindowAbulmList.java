/*
 * Popup that lists episodes for selection. Type 2 inflates a vertical list layout and every other
 * type a grid, both backed by an AlbumListAdapter over the same beans with the same type. Episode
 * taps go through the adapter to the player's handler, and the popup itself only decides when to
 * close on touch.
 */
package com.pelnelio.aishijie.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.bean.TvPlayBean;

import java.util.List;

public class VideoPopupWindowAbulmList extends PopupWindow {

	private View mMenuView;

	private ListView vartyAlbumListView_;
	private GridView albumGrideView_;

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public VideoPopupWindowAbulmList(Activity context, List<TvPlayBean> data_, int videoType) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		// Type 2 uses the ListView layout; 1 and every other value use the GridView. The adapter
		// receives the same type, so in the grid a type other than 1 or 2 leaves cell visibility
		// as inflated.
		if(videoType == 2){
			mMenuView = inflater.inflate(R.layout.variety_albumlist_popupwindown, null);
			vartyAlbumListView_ = (ListView) mMenuView.findViewById(R.id.albumList_listView);
			vartyAlbumListView_.setAdapter(new AlbumListAdapter(context, data_, videoType));
		}else{
			mMenuView = inflater.inflate(R.layout.albumlist_popupwindown, null);
			albumGrideView_ = (GridView) mMenuView.findViewById(R.id.albumlist_gridview);
			albumGrideView_.setAdapter(new AlbumListAdapter(context, data_, videoType));
		}

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高

		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体不获取焦点
		this.setFocusable(false);

		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Together with the transparent background set above, this lets touches outside the popup
		// arrive as ACTION_OUTSIDE in the interceptor below.
		this.setOutsideTouchable(true);
		// mMenuView添加OnTouchListener监听判断获取触屏位置，
		// 如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.getTop();
				int minHeight = mMenuView.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (minHeight < y && y < height) {
						dismiss();
					}
				}
				// Returns true for every event, so the content view consumes each touch dispatched
				// to it.
				return true;
			}
		});
		// 点击弹出框外部时关闭弹出框
		this.setTouchInterceptor(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE dismisses the popup and consumes the event. Returning false
				// otherwise lets normal dispatch carry taps on to the list or grid cells.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				return false;
			}
		});

	}

}
