/*
 * Shows a month header for the visit-collection list, lets the user step back or forward one month
 * at a time, and passes the chosen month and area to the chat-style list screen. The month and
 * year counters and calStartDate are kept in step. Each navigation step updates the counters
 * first, then writes them into calStartDate, then redraws the header from calStartDate. The area
 * string from the launching intent decides which name appears in the user label.
 */
package com.pelnelio.tianyi.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;

import java.util.Calendar;

public class CustomVisitCollectListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView titleTView_ = null;
	private Button backBtn_ = null;
	private Button titleRightBtn = null;
	private TextView userNameTview_ = null;

	private Button chatBtn_ = null;
	private Button listBtn_ = null;
	/**
	 * Shared by navigation and display. It starts at the current moment and is moved to the first
	 * day of the chosen month on each step.
	 */
	public Calendar calStartDate = Calendar.getInstance();

	/**
	 * Zero-based month, as Calendar returns it, so 0 is January and 11 is December. It is
	 * forwarded unchanged to the next screen.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	TextView Top_Date = null;
	Button btn_pre_month = null;
	Button btn_next_month = null;
	LinearLayout mainLayout = null;
	private String selArea_ = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
		// Must run after initUi, because the header TextView it writes to is looked up there.
		initCurrentMonth();
		Bundle _bundle = getIntent().getExtras();
		if (_bundle != null) {
			initBundleData(_bundle);
		}
	}

	private void initUi() {
		setContentView(R.layout.custom_visit_report_record);
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		titleTView_.setText(R.string.cust_visit_collect_list);
		backBtn_ = (Button) findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		titleRightBtn = (Button) findViewById(R.id.rigth_btn);
		titleRightBtn.setBackgroundResource(R.drawable.ic_btn_area);
		chatBtn_ = (Button) findViewById(R.id.chat_btn);
		chatBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_left_normal);
		listBtn_ = (Button) findViewById(R.id.list_btn);
		listBtn_.setBackgroundResource(R.drawable.bg_top_btn_two_right_pressed);
		chatBtn_.setOnClickListener(this);
		userNameTview_ = (TextView) findViewById(R.id.username_tview);
		// 人员选择
		titleRightBtn.setVisibility(View.VISIBLE);
		titleRightBtn.setOnClickListener(this);
		mainLayout = (LinearLayout) findViewById(R.id.calendar_layout);
		// The calendar grid stays hidden; only the month header and its two arrow buttons are used
		// on this screen.
		mainLayout.setVisibility(View.GONE);

		Top_Date = (TextView) findViewById(R.id.date_tview);
		Top_Date.setTextColor(Color.WHITE);
		btn_pre_month = (Button) findViewById(R.id.btn_pre_month);
		btn_next_month = (Button) findViewById(R.id.btn_next_month);
		btn_pre_month.setOnClickListener(this);
		btn_next_month.setOnClickListener(this);
	}

	private void initBundleData(Bundle _bundle) {
		selArea_ = _bundle.getString("area");
		// Any area other than the literal "本人" is shown by its last path segment, so "a/b/c"
		// displays "c". A value with no slash is shown whole.
		if (!selArea_.equals("本人")) {
			String _tmpArea;
			if (selArea_.lastIndexOf("/") != -1) {
				_tmpArea = selArea_.substring(selArea_.lastIndexOf("/") + 1);
			} else {
				_tmpArea = selArea_;
			}
			userNameTview_.setText(_tmpArea);
		} else {
			// For the "本人" case the label shows the logged-in user's name from userInfo_ instead
			// of the area string.
			selArea_ = "本人";
			userNameTview_.setText(userInfo_.getUser_name());
		}
	}

	private void initCurrentMonth() {
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		UpdateCurrentMonthDisplay();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_pre_month:
			getPreMonth();
			break;
		case R.id.btn_next_month:
			getNextMonth();
			break;
		case R.id.chat_btn:
			Bundle _bundle2 = new Bundle();
			_bundle2.putInt("from", 1);
			_bundle2.putString("area", selArea_);
			_bundle2.putBoolean("isReload", false);
			// Year and zero-based month are forwarded as the counters hold them, so March is sent
			// as 2.
			_bundle2.putInt("year", iMonthViewCurrentYear);
			_bundle2.putInt("month", iMonthViewCurrentMonth);
			jumpToPage(CustomVisitCollectChatListActivity.class, _bundle2, true);

			break;
		}
	}

	// 获得下一个月
	private void getNextMonth() {
		// Wraps past December: month 11 becomes 12, which resets to 0 and advances the year, so
		// December of year Y steps to January of Y+1.
		iMonthViewCurrentMonth++;
		if (iMonthViewCurrentMonth == 12) {
			iMonthViewCurrentMonth = 0;
			iMonthViewCurrentYear++;
		}
		// The day is set to 1 before the month changes. Otherwise a day such as the 31st could
		// roll the calendar into the following month when the new month is shorter.
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);

		UpdateCurrentMonthDisplay();
	}

	// 获得上一个月
	private void getPreMonth() {
		iMonthViewCurrentMonth--;
		// Mirror of the forward wrap: January (0) drops to -1, which becomes December (11) of the
		// previous year.
		if (iMonthViewCurrentMonth == -1) {
			iMonthViewCurrentMonth = 11;
			iMonthViewCurrentYear--;
		}
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		// Zeroes four more fields by their numeric Calendar indices. Only the backward step does
		// this, and the header text does not depend on them.
		calStartDate.set(11, 0);
		calStartDate.set(12, 0);
		calStartDate.set(13, 0);
		calStartDate.set(14, 0);
		UpdateCurrentMonthDisplay();

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	private void UpdateCurrentMonthDisplay() {
		// Formats the header as the year, "年", the one-based month, then "月", so a stored month of
		// 0 is shown as 1.
		String date = new StringBuilder()
				.append(calStartDate.get(Calendar.YEAR)).append("年")
				.append((calStartDate.get(Calendar.MONTH) + 1)).append("月")
				.toString();

		Top_Date.setText(date);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen on its press-down event and returns true, so the default
		// key handling is skipped.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
