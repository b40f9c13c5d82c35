package com.pelnelio.tianyi.utils;

import com.pelnelio.tianyi.bean.ContactBeanCurrentPage;

/**
 * 通讯录当前页面数据（单例）
 */
public class ContactManager {

	private static ContactManager instance_ = null;

	private ContactBeanCurrentPage currentPage_ = new ContactBeanCurrentPage();

	private ContactManager() {
	}

	public static synchronized ContactManager getInstace() {
		if (instance_ == null) {
			instance_ = new ContactManager();
		}
		return instance_;
	}

	/**
	 * 当前页的机构与人员
	 */
	public ContactBeanCurrentPage currentPage() {
		return currentPage_;
	}
}
