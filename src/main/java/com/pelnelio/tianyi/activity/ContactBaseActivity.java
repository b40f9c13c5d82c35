/*
 * Base for contact screens: each instance is added to ContactActivityManager's stack when it is
 * created and passed to that manager's finishActivity when it is destroyed.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;

import com.pelnelio.tianyi.utils.ContactActivityManager;

public class ContactBaseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//将对应的Activity加入到堆栈中
		ContactActivityManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//将对应的Activity从堆栈中移除
		ContactActivityManager.getAppManager().finishActivity(this);
	}
	
}
