/*
 * Bottom popup menu with three action buttons that forward clicks to the listener passed in, plus
 * a cancel button that closes it. The constructor inflates the layout and hides the
 * current-location button for one stored compusestate value. It then sizes the window to full
 * width and content height over a semi-transparent background. The root view takes all touches,
 * and a finger lifted above the top of pop_layout closes the popup.
 */
package com.pelnelio.tianyi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * 选择当前位置、最后位置或轨迹的弹出菜单
 */
public class MenuPopupWindow extends PopupWindow {
	private View mMenuView;
	private Button btn_current_loaction;
	private Button btn_last_location;
	private Button btn_track;
	private Button btn_cancel;

	@SuppressLint("InflateParams")
	public MenuPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, since the popup window supplies its own container.
		mMenuView = inflater.inflate(R.layout.popupwindow_select_menu, null);
		btn_current_loaction = (Button) mMenuView.findViewById(R.id.btn_current_locatin);
		btn_last_location = (Button) mMenuView.findViewById(R.id.btn_last_location);
		btn_track = (Button) mMenuView.findViewById(R.id.btn_track);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// A missing preference reads as the empty string, so the button stays visible.
		if (PreferencesManager.getInstance().getString("compusestate", "").equals("正常非电信")){
			  btn_current_loaction.setVisibility(View.GONE);
		}
		
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_current_loaction.setOnClickListener(itemsOnClick);
		// One listener serves all three buttons, so the caller tells them apart by view id.
		btn_last_location.setOnClickListener(itemsOnClick);
		btn_track.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop and event.getY are both measured inside mMenuView. Example: with a top of
				// 300, a release at y 120 closes the popup, while one at 450 does nothing.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true for every event lets the view receive the later ACTION_UP once it
				// has taken ACTION_DOWN.
				return true;
			}
		});
	}
}
