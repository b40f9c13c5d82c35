/*
 * Contract for screens to look up their views and attach their click handlers.
 */
package com.pelnelio.tianyi.interfaces;

public interface InitUIView {

	/**
	 * 所有控件的声明放到这，需要finViewById的控件;
	 */
	public void findViews();

	/**
	 * 所有控件单击事件放到这
	 */
	public void setListeners();

}
