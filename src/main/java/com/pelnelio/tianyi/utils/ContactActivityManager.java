package com.pelnelio.tianyi.utils;

import com.pelnelio.tianyi.AppManager;

/**
 * 通讯录选人页面的页面栈：ContactBaseActivity 创建时加入、销毁时移除，选完后 finishAllActivity
 * 关闭整条选人页面链。The stack itself is AppManager's; this is a second, separate instance.
 */
public class ContactActivityManager extends AppManager {
	private static ContactActivityManager instance_ = null;

	private ContactActivityManager() {
		super();
	}

	public static synchronized ContactActivityManager getAppManager() {
		if (instance_ == null) {
			instance_ = new ContactActivityManager();
		}
		return instance_;
	}
}
