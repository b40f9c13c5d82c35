package com.pelnelio.tianyi;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用的页面栈：页面创建时加入，销毁时移除，可取得当前页面或关闭全部页面。
 * utils.ContactActivityManager is the same stack kept separately for the contact pickers.
 */
public class AppManager {
	private static AppManager instance_ = null;

	private final Stack<Activity> activityStack_ = new Stack<Activity>();

	protected AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance_ == null) {
			instance_ = new AppManager();
		}
		return instance_;
	}

	/**
	 * 添加页面到栈顶；已在栈中的页面不重复加入
	 */
	public synchronized void addActivity(Activity activity) {
		if (activity != null && !activityStack_.contains(activity)) {
			activityStack_.add(activity);
		}
	}

	/**
	 * 当前页面（最后加入的页面），栈为空时返回 null
	 */
	public synchronized Activity currentActivity() {
		if (activityStack_.isEmpty()) {
			return null;
		}
		return activityStack_.lastElement();
	}

	/**
	 * 从栈中移除该页面，不关闭它（页面销毁时调用；因配置变化重建时不能再 finish）
	 */
	public synchronized void removeActivity(Activity activity) {
		activityStack_.remove(activity);
	}

	/**
	 * 从栈中移除并关闭该页面
	 */
	public void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		synchronized (this) {
			activityStack_.remove(activity);
		}
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 关闭栈中的全部页面
	 */
	public void finishAllActivity() {
		ArrayList<Activity> all;
		synchronized (this) {
			// A copy: finishing a page may come back here through its onDestroy.
			all = new ArrayList<Activity>(activityStack_);
			activityStack_.clear();
		}
		for (Activity activity : all) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
