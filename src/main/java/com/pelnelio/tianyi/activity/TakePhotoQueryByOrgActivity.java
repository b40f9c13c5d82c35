/*
 * Reuses the CalendarListBaseActivity list screen with from_ set to 1, a "查询" title, the user's
 * department and name shown, and the new button hidden.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.view.View;

public class TakePhotoQueryByOrgActivity extends CalendarListBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		from_ = 1;
		titleTView_.setText(title_name + "查询");
		userNameTview_.setText(userInfo_.getDepartment() + "-"
				+ userInfo_.getUser_name());
		new_btn.setVisibility(View.GONE);
	}

}
