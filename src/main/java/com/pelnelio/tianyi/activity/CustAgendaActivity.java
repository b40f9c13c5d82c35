/*
 * Fetches the user's visit agenda from the server, rates each entry against today's date and shows
 * it in a grid with in-progress entries first. onCreate picks the title, using a module's custom
 * name when its module name matches the default agenda title, then builds the UI, shows a progress
 * dialog and sends the request, whose reply arrives on handler. On success the handler runs
 * getAgendaState and then sortAgenda, stores the list on userInfo_ for the all-agenda screen, and
 * refreshes the adapter; onDestroy empties that stored list. Tapping an entry opens its details,
 * with "isVisitInfo" derived from the entry's state.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.GridAgendaAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.AgendaBean;
import com.pelnelio.tianyi.bean.AgendaListResp;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustAgendaActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener{

	private TextView title_tv = null;
	private Button back_btn = null;
	private Button collect_btn = null;
	private RelativeLayout no_agenda_layout = null;
	private GridView gridview = null;
	private GridAgendaAdapter gridAdapter = null;
	private Button extra_plan_btn;// 额外拜访区域按钮
	private Button my_agenda_btn;// 我的日程按钮
	/**
	 * Replaced first by the server list and then by sortAgenda's new list, so the adapter only
	 * sees the current one through the explicit setData call.
	 */
	private ArrayList<AgendaBean> allAgendaBeanList_ = new ArrayList<AgendaBean>();// 所有日程列表信息
	private List<CustomModulesInfo> customInfos = null;
	private String title_name = ""; // 标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String agendaTitle = getResources().getString(R.string.cust_agenda);
		title_name=agendaTitle;
		if (userInfo_ != null) {
			
			customInfos = userInfo_.getCustomInfos_();
			if (customInfos != null && customInfos.size() > 0) {
				for (int i = 0; i < customInfos.size(); i++) {
					// The first matching module supplies the title and the loop stops; with no
					// match the default string resource text stays.
					if (agendaTitle.equals(customInfos.get(i).getModuleName())) {
						title_name = customInfos.get(i).getCustomName();
						break;
					}
				}
			}
		}

		initUi();
		showProgressDialog("正在获取日程列表信息，请稍候");
		// The reply comes back to handler as message 7000 with a response or 7001 with an error;
		// both cases dismiss the progress dialog shown above.
		ServiceRequest.getCustVisitAgendaList(handler, userInfo_.getZongji(), userInfo_.getUser_phone());

	}

	private void initUi() {
		setContentView(R.layout.activity_cust_attendance);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText(title_name);
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		collect_btn = (Button) findViewById(R.id.rigth_btn);
		collect_btn.setBackgroundResource(R.drawable.ic_btn_type);
		collect_btn.setVisibility(View.VISIBLE);
		collect_btn.setOnClickListener(this);
		no_agenda_layout = (RelativeLayout) findViewById(R.id.no_agenda_layout);

		extra_plan_btn = (Button) findViewById(R.id.extra_plan_btn);
		extra_plan_btn.setOnClickListener(this);
		my_agenda_btn = (Button) findViewById(R.id.my_agenda_btn);
		my_agenda_btn.setOnClickListener(this);

		gridview = (GridView) findViewById(R.id.gridview);
		gridAdapter = new GridAgendaAdapter(this, allAgendaBeanList_);
		gridview.setAdapter(gridAdapter);
		gridview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_agenda_btn: // 我的日程
			jumpToPage(CustVisitAllAgendaActivity.class);
			break;
		case R.id.extra_plan_btn:// 额外拜访区域
			jumpToPage(CustVisitExtraAreaActivity.class);
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.rigth_btn:// 拜访统计
			jumpToPage(CustVisitCountActivity.class, null, false);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AgendaBean agendaBean = (AgendaBean) ((Adapter) parent.getAdapter()).getItem(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", agendaBean);
		// Only state "0", which means the entry is in progress today, sets "isVisitInfo" to "1";
		// every other state sends "0".
		if (agendaBean.getAgendaState().equals("0")) {
			bundle.putString("isVisitInfo", "1");
		} else {
			bundle.putString("isVisitInfo", "0");
		}
		jumpToPage(CustVisitAgendaInfoActivity.class, bundle, false);
	}
	
	/**
	 * Built in a field initializer during construction, so it is bound to the looper of the thread
	 * creating the activity, and handleMessage updates the views on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 7000: // 获取日程列表信息
					dismissProgressDialog() ;
					// Only arg1 0 carries an AgendaListResp in obj; any other value just closes
					// the dialog without a message.
					if( msg.arg1 == 0 ) {
						AgendaListResp resp = (AgendaListResp) msg.obj;
						// Result code 0 means success, 2 shows the login-timeout dialog, and any
						// other code shows the server's message text.
						if( resp.getResultBean().getRet_() == 0 ) {
							allAgendaBeanList_ = resp.getAgendaBeanList();
							if (allAgendaBeanList_ != null && allAgendaBeanList_.size() > 0) {
								// Order matters: sortAgenda reads the states computed here, and
								// only the sorted list is stored and handed to the adapter.
								getAgendaState();
								sortAgenda();
								userInfo_.setAllAgendaBeanList(allAgendaBeanList_);
								gridAdapter.setData(allAgendaBeanList_);
								gridAdapter.notifyDataSetChanged();
							} else {
								// A null or empty list shows the no-agenda placeholder and leaves
								// the grid's earlier data in place.
								no_agenda_layout.setVisibility(View.VISIBLE);
							}
						} else if( resp.getResultBean().getRet_() == 2 ) {
							showLoginTimeOutDialog() ;
						} else {
							showToastMsg(resp.getResultBean().getRegMag_()) ;
						}
					}
					break ;
				case 7001: //　请求错误
					dismissProgressDialog();
					if( msg.obj != null ) {
						showToastMsg(msg.obj.toString()) ;
					}
					break ;
				default:
					break;
			}
		}
	};
	
	/**
	 * 获取日程状态
	 * 
	 * 0 已开始：今天在日程时间范围内
	 * 1 未开始：日程时间范围在今天之后
	 * 2 已过期：日程时间范围在今天之前
	 * 3 未开始：按月日程的日期超出本月天数
	 */
	@SuppressWarnings("deprecation")
	private void getAgendaState() {

		// Collects ids of every entry that is not in progress so their stored visit-state records
		// can be deleted at the end.
		ArrayList<String> ids = new ArrayList<String>();
		for (AgendaBean agendaBean : allAgendaBeanList_) {
			if (agendaBean.getLoopType().equals("week")) {// 星期
				Calendar calendar = Calendar.getInstance();
				// DAY_OF_WEEK runs from Sunday=1 to Saturday=7; subtracting 1 and turning 0 into 7
				// gives Monday=1 through Sunday=7. On a Wednesday week is 3, so an entry with
				// sTime "2" and eTime "5" becomes "0", while on Saturday (6) the same entry
				// becomes "2".
				int week = calendar.get(calendar.DAY_OF_WEEK) - 1;
				if (week == 0) {
					week = 7;
				}
				// For week entries sTime and eTime must be weekday numbers; Integer.parseInt
				// throws NumberFormatException on non-numeric text.
				if (week >= Integer.parseInt(agendaBean.getsTime()) && week <= Integer.parseInt(agendaBean.geteTime())) {
					agendaBean.setAgendaState("0");
				} else if (week < Integer.parseInt(agendaBean.getsTime())) {
					agendaBean.setAgendaState("1");
					ids.add(agendaBean.getAgendaId());
				} else if (week > Integer.parseInt(agendaBean.geteTime())) {
					agendaBean.setAgendaState("2");
					ids.add(agendaBean.getAgendaId());
				}
			} else if (agendaBean.getLoopType().equals("month")) {// 月
				Calendar calendar = Calendar.getInstance();
				int date = calendar.get(calendar.DATE);

				// DATE is the day of the month. Inside the range, getState decides whether the
				// range fits this month; if it does not, the entry becomes "3" and its id is
				// collected.
				if (date >= Integer.parseInt(agendaBean.getsTime()) && date <= Integer.parseInt(agendaBean.geteTime())) {
					if (getState(Integer.parseInt(agendaBean.getsTime()), Integer.parseInt(agendaBean.geteTime())).equals("")) {
						agendaBean.setAgendaState("0");
					} else {
						agendaBean.setAgendaState("3");
						ids.add(agendaBean.getAgendaId());
					}
				} else if (date > Integer.parseInt(agendaBean.geteTime())) {
					agendaBean.setAgendaState("2");
					ids.add(agendaBean.getAgendaId());
				} else if (date < Integer.parseInt(agendaBean.getsTime())) {
					// Before the start day the entry is "1" or "3", and its id is collected either
					// way.
					if (getState(Integer.parseInt(agendaBean.getsTime()), Integer.parseInt(agendaBean.geteTime())).equals("")) {
						agendaBean.setAgendaState("1");
					} else {
						agendaBean.setAgendaState("3");
					}
					ids.add(agendaBean.getAgendaId());
				}

			} else {// 日期
				// For date entries a time is appended to each bound before DateUtil.stringToDate
				// parses it, so the range runs from the start day's first second to the end day's
				// last second, both inclusive against the current time in milliseconds.
				long localDateTime = System.currentTimeMillis();
				long startTime = DateUtil.stringToDate(agendaBean.getsTime() + " 00:00:00");
				long endTime = DateUtil.stringToDate(agendaBean.geteTime() + " 23:59:59");
				if (localDateTime >= startTime && localDateTime <= endTime) {
					agendaBean.setAgendaState("0");
				} else if (localDateTime < startTime) {
					agendaBean.setAgendaState("1");
					ids.add(agendaBean.getAgendaId());
				} else if (localDateTime > endTime) {
					agendaBean.setAgendaState("2");
					ids.add(agendaBean.getAgendaId());
				}
			}
		}

		// 清除非进行中日程的拜访状态记录
		String idlist = "";
		// Builds one quoted, comma-separated string; ids a1 and b2 give 'a1','b2'.
		for (String id : ids) {
			if (idlist.equals("")) {
				idlist = "'" + id + "'";
			} else {
				idlist = idlist + ",'" + id + "'";
			}
		}
		// With no ids collected the database call is skipped.
		if (!idlist.equals("")) {
			DbTools.delVisitStateRecord(this, idlist);
		}

	}

	/**
	 * 排序
	 */
	private void sortAgenda() {
		// Each "0" entry is inserted at the front, so in-progress entries lead in reverse of their
		// original order and the rest keep their order: A(1), B(0), C(0), D(2) becomes C, B, A, D.
		ArrayList<AgendaBean> tempList = new ArrayList<AgendaBean>();
		for (int i = 0; i < allAgendaBeanList_.size(); i++) {
			if (allAgendaBeanList_.get(i).getAgendaState().equals("0")) {
				tempList.add(0, allAgendaBeanList_.get(i));
			} else {
				tempList.add(allAgendaBeanList_.get(i));
			}
		}
		allAgendaBeanList_ = tempList;
	}

	/**
	 * Returns "" when both days fit in the current month and "3" when they do not. February counts
	 * 28 days and April, June, September and November count 30; for every other month it returns
	 * "". In April a range of 25 to 31 gives "3". MONTH is zero-based, hence the +1.
	 */
	private String getState(int startDay, int endDay) {
		String state = "";
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(calendar.MONTH) + 1;
		if (month == 2) {
			if (startDay <= 28 && endDay <= 28) {
				state = "";
			} else {
				state = "3";
			}
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			if (startDay <= 30 && endDay <= 30) {
				state = "";
			} else {
				state = "3";
			}
		}

		return state;
	}

	@Override
	protected void onDestroy() {
		// clear() empties the list object stored on userInfo_ in place instead of replacing it.
		super.onDestroy();
		// 销毁内存
		if (userInfo_.getAllAgendaBeanList() != null) {
			userInfo_.getAllAgendaBeanList().clear();
		}
	}

}
