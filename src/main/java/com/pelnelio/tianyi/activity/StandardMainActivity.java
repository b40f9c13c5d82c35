package com.pelnelio.tianyi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.SaleReportTypeEnum;
import com.pelnelio.tianyi.URLs;
import com.pelnelio.tianyi.api.ConnToServerByPython;
import com.pelnelio.tianyi.api.TrafficLogic;
import com.pelnelio.tianyi.bean.AppModules;
import com.pelnelio.tianyi.bean.ClientModel;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.UnReadBean;
import com.pelnelio.tianyi.bean.UserInfo;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

/**
 * One tab of TabsActivity: the tiles of one group, "from" 1..3 = 日常工作 / 协同办公 / 个人助理.
 * The static members are the tile list and the tile starts that SimpleMainActivity shares.
 */
public class StandardMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	// The groups in UserSetupActivity's order, which is also the tabs' order.
	static final String[] GROUPS = {"日常工作","协同办公","个人助理"};
	// UserSetupActivity's fixed items; with 系统设置 they are the 8 that Tools.getClientModelSize adds.
	private static final String[] OFFICE = {"通讯录","信息公告"};
	private static final String[] GEREN = {"个人导航","程序下载","快捷助手","关于","菜单设置","系统设置"};
	private static long lastBackTime_ = 0;

	private int from_ = 1;
	private TileAdapter adapter_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		from_ = getIntent().getIntExtra("from", 1);
		setContentView(R.layout.activity_main);
		((TextView) findViewById(R.id.title_tview)).setText(GROUPS[from_ - 1]);
		GridView grid = (GridView) findViewById(R.id.gridview);
		adapter_ = new TileAdapter(this);
		grid.setAdapter(adapter_);
		grid.setOnItemClickListener(this);
		// The three tabs are one sign-in: only the first starts push.
		if (from_ == 1) {
			Tools.startPushService(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on each return, so that UserSetupActivity's changes show.
		adapter_.setData(loadTiles(this, from_));
		loadUnread(adapter_);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openModule(this, adapter_.getItem(position).getName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The signed-in user's tiles of group from (1..3), or of all groups in group order (from 0),
	 * each with its group, sort number and visibility from the client_module table that
	 * UserSetupActivity saves. Hidden tiles are left out.
	 */
	static ArrayList<ClientModel> loadTiles(Context c, int from) {
		UserInfo user = userInfo_;
		List<String> perms = Arrays.asList(c.getString(R.string.login_work_seach), c.getString(R.string.login_visit_count),
				c.getString(R.string.login_photograph_count), c.getString(R.string.login_daily_report_reply),
				c.getString(R.string.login_video_count));
		List<String> tasks = Arrays.asList(c.getString(R.string.login_tasks_distribute), c.getString(R.string.login_tasks_search));
		ArrayList<String> names = new ArrayList<String>();
		for (AppModules m : user.getModules()) {
			// As LoginActivity.ModuleCount: permissions are no tiles, the two task names are one tile.
			String name = tasks.contains(m.getName()) ? c.getString(R.string.login_tasks_sendorder) : m.getName();
			if (!perms.contains(name) && !names.contains(name)) {
				names.add(name);
			}
		}
		names.addAll(Arrays.asList(OFFICE));
		names.addAll(Arrays.asList(GEREN));
		// The conditional tiles that Tools.getClientModelSize counts.
		if (PreferencesManager.getInstance().getString("usermsgtype", "").contains("推送")) {
			names.add("推送消息");
		}
		if (user.isCityAdmin()) {
			names.add("模拟登录");
		}
		if (Tools.isChinaTelcomPhone(user.getUser_phone())) {
			names.add("流量查询");
		}

		ArrayList<ClientModel> saved = DbTools.findClientModule(c);
		final List<String> groups = Arrays.asList(GROUPS);
		ArrayList<ClientModel> tiles = new ArrayList<ClientModel>();
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			// Tiles the table does not hold keep their default group and come after the saved ones.
			ClientModel tile = new ClientModel(name, iconOf(name), customName(user, name), true, 1000 + i, groupOf(c, name));
			for (ClientModel cm : saved) {
				if (name.equals(cm.getName())) {
					tile.setShow(cm.isShow());
					tile.setSortNum(cm.getSortNum());
					tile.setRuleModuleName(cm.getRuleModuleName());
					break;
				}
			}
			if (tile.isShow() && (from == 0 || GROUPS[from - 1].equals(tile.getRuleModuleName()))) {
				tiles.add(tile);
			}
		}
		Collections.sort(tiles, new Comparator<ClientModel>() {
			@Override
			public int compare(ClientModel a, ClientModel b) {
				int g = groups.indexOf(a.getRuleModuleName()) - groups.indexOf(b.getRuleModuleName());
				return g != 0 ? g : a.getSortNum() - b.getSortNum();
			}
		});
		return tiles;
	}

	/** The company's name for a module, else the module name. */
	private static String customName(UserInfo user, String name) {
		if (user.getCustomInfos_() != null) {
			for (CustomModulesInfo info : user.getCustomInfos_()) {
				if (name.equals(info.getModuleName())) {
					return info.getCustomName();
				}
			}
		}
		return name;
	}

	/**
	 * The group of a tile that the client_module table does not hold: UserSetupActivity's defaults
	 * for the names it lists, the reports and lists of one's own day in 日常工作, the tools in
	 * 个人助理, everything shared with others in 协同办公.
	 */
	private static String groupOf(Context c, String name) {
		if (name.equals(c.getString(R.string.login_customer_service_info))) {
			return GROUPS[2];
		}
		switch (name) {
		case "考勤上报": case "拍照上传": case "人员定位": case "通讯录": case "信息公告":
		case "工作上报": case "巡查上报": case "隐患上报": case "销售上报": case "资料查询": case "推送消息":
			return GROUPS[0];
		case "个人导航": case "程序下载": case "快捷助手": case "关于": case "菜单设置": case "系统设置":
		case "模拟登录": case "流量查询": case "在线影视":
			return GROUPS[2];
		default:
			return GROUPS[1];
		}
	}

	private static int iconOf(String name) {
		switch (name) {
		case "考勤上报": return R.drawable.kqsb;
		case "拍照上传": return R.drawable.pzsc;
		case "人员定位": return R.drawable.rydw;
		case "通讯录": return R.drawable.txl;
		case "信息公告": return R.drawable.xxgg;
		case "客户上报": return R.drawable.khsb;
		case "客户拜访": return R.drawable.khbf;
		case "工作通知": return R.drawable.gztz;
		case "电话会议": return R.drawable.dhhy;
		case "工作上报": return R.drawable.gzsb;
		case "会议管理": return R.drawable.hygl;
		case "团队任务": return R.drawable.gzrw;
		case "工作流转": return R.drawable.gzlz;
		case "任务派单": return R.drawable.rwpd;
		case "外出申请": return R.drawable.wcsq;
		case "加班申请": return R.drawable.jbsq;
		case "巡查上报": return R.drawable.xcsb;
		case "隐患上报": return R.drawable.yhsb;
		case "销售上报": return R.drawable.xssb;
		case "资料查询": return R.drawable.zlcx;
		case "推送消息": return R.drawable.tsxx;
		case "模拟登录": return R.drawable.mndl;
		case "系统设置": return R.drawable.xtsz;
		case "流量查询": return R.drawable.tccx;
		case "在线影视": return R.drawable.zxys;
		case "个人导航": return R.drawable.grdh;
		case "程序下载": return R.drawable.cxxz;
		case "快捷助手": return R.drawable.kjzs;
		case "关于": return R.drawable.gy;
		default: return R.drawable.icon;
		}
	}

	/** Opens the first screen of a tile's job. */
	static void openModule(BaseActivity a, String name) {
		LogUtil.showLog(StandardMainActivity.class, "module=" + name);
		if (name.equals(a.getString(R.string.login_customer_service_info))) {
			a.jumpToPage(CustomerServiceInfoActivity.class, null, false);
			return;
		}
		Bundle bundle = new Bundle();
		switch (name) {
		case "考勤上报": a.jumpToPage(AttendanceReportActivity.class, null, false); break;
		case "拍照上传": a.jumpToPage(TakePhotoReportActivity.class, null, false); break;
		case "人员定位": a.jumpToPage(PersonnelLocationActivity.class, null, false); break;
		case "通讯录":
			bundle.putBoolean("flag", true);
			a.jumpToPage(ContactWrokActivity.class, bundle, false);
			break;
		case "信息公告": a.jumpToPage(MsgNoticeListActivity.class, null, false); break;
		case "客户上报": a.jumpToPage(CustomReportActivity.class, null, false); break;
		case "客户拜访":
			if (userInfo_.isOpenAgenda()) {
				userInfo_.setCurSaleReportType(SaleReportTypeEnum.AgendaReport);
				a.jumpToPage(CustAgendaActivity.class, null, false);
			} else {
				userInfo_.setCurSaleReportType(SaleReportTypeEnum.ExtraReport);
				a.jumpToPage(CustVisitExtraAreaActivity.class, null, false);
			}
			break;
		case "工作通知": a.jumpToPage(WorkNoticeListActivity.class, null, false); break;
		case "电话会议": a.jumpToPage(SponsorMeetingActivity.class, null, false); break;
		case "工作上报": a.jumpToPage(WorkDailyCountActivity.class, null, false); break;
		case "会议管理": a.jumpToPage(MeetingListActivity.class, null, false); break;
		case "团队任务": a.jumpToPage(WorkTeamUndoTaskListActivity.class, null, false); break;
		case "工作流转": a.jumpToPage(WorkFlowUndoActivity.class, null, false); break;
		case "内部论坛": a.jumpToPage(EnterpriseBBSActivity.class, null, false); break;
		case "任务派单": a.jumpToPage(TaskAllacateActivity.class, null, false); break;
		case "外出申请": a.jumpToPage(LeaveOutListActivity.class, null, false); break;
		case "加班申请":
			bundle.putBoolean("ApplyTime", true);
			a.jumpToPage(LeaveOutListActivity.class, bundle, false);
			break;
		case "巡查上报": a.jumpToPage(PatrolNormalActivity.class, null, false); break;
		case "隐患上报": a.jumpToPage(PatrolUnnormalActivity.class, null, false); break;
		case "销售上报":
			userInfo_.setCurSaleReportType(SaleReportTypeEnum.SalesReport);
			// A sales report belongs to no visit: its records are kept under visit id "" (the visit
			// id is null until a visit begins, and the record look-ups can't bind a null).
			userInfo_.setVisitId("");
			a.jumpToPage(SalesReportActivity.class, null, false);
			break;
		case "资料查询": a.jumpToPage(DataTypeActivity.class, null, false); break;
		case "推送消息": a.jumpToPage(PushMsgListActivity.class, null, false); break;
		case "模拟登录": a.jumpToPage(SimulateActivity.class, null, false); break;
		case "系统设置": a.jumpToPage(PersonalSettingActivity.class, null, false); break;
		case "流量查询": queryFlow(a); break;
		case "在线影视": a.jumpToPage(com.pelnelio.aishijie.activity.TabsActivity.class, null, false); break;
		case "个人导航": a.jumpToPage(PersonalNavActivity.class, null, false); break;
		case "程序下载": a.jumpToPage(AppListActivity.class, null, false); break;
		case "快捷助手": a.jumpToPage(ShortcutHelperActivity.class, null, false); break;
		case "关于": a.jumpToPage(AboutActivity.class, null, false); break;
		case "菜单设置": a.jumpToPage(UserSetupActivity.class, null, false); break;
		default: break;
		}
	}

	/**
	 * The traffic query of the signed-in phone (TrafficLogic): its plan's lines (21999, the rows) are shown
	 * by FlowQueryActivity, a refusal (21232) is toasted.
	 */
	private static void queryFlow(final BaseActivity a) {
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 21999) {
					JSONArray rows = (JSONArray) msg.obj;
					StringBuilder text = new StringBuilder();
					for (int i = 0; i < rows.length(); i++) {
						text.append(i > 0 ? "\n" : "").append(rows.optString(i));
					}
					Bundle bundle = new Bundle();
					bundle.putString("text", text.toString());
					a.jumpToPage(FlowQueryActivity.class, bundle, false);
				} else if (msg.what == 21232) {
					a.showToastMsg(String.valueOf(msg.obj));
				}
				return true;
			}
		});
		TrafficLogic.getInstance().queryFlow(handler, URLs.QUERY_FLOW_URL,
				EsurfingApplication.getApplication().getAccess_token_(), userInfo_.getUser_phone(), "");
	}

	/** Fetches the unread counts on a worker thread and shows them on the tiles. */
	static void loadUnread(final TileAdapter adapter) {
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 7000 && msg.arg1 == 1) {
					adapter.setUnRead((UnReadBean) msg.obj);
				}
				return true;
			}
		});
		final UserInfo user = userInfo_;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnToServerByPython.getUnreadMsgNum(handler, user.getZongji(), user.getUser_phone(),
						user.getOrganizationline_());
			}
		}).start();
	}

	/** The first back only warns; a second one within 2 s ends the program through LoginActivity (kind=1). */
	static void exitBy2Click(BaseActivity a) {
		if (System.currentTimeMillis() - lastBackTime_ > 2000) {
			lastBackTime_ = System.currentTimeMillis();
			a.showToastMsg(R.string.exitBy2Click);
			return;
		}
		Intent intent = new Intent(a, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("kind", 1);
		a.startActivity(intent);
	}

	/** Tiles: icon, name (the custom one if the company has one) and the unread badge. */
	static class TileAdapter extends BaseAdapter {
		private Context context_;
		private ArrayList<ClientModel> data_ = new ArrayList<ClientModel>();
		private UnReadBean unRead_ = null;

		TileAdapter(Context context) {
			context_ = context;
		}

		void setData(ArrayList<ClientModel> data) {
			data_ = data;
			notifyDataSetChanged();
		}

		void setUnRead(UnReadBean unRead) {
			unRead_ = unRead;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data_.size();
		}

		@Override
		public ClientModel getItem(int position) {
			return data_.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context_).inflate(R.layout.item_gridview, null);
			}
			ClientModel tile = data_.get(position);
			((ImageView) convertView.findViewById(R.id.ItemImage)).setImageResource(tile.getImage());
			((TextView) convertView.findViewById(R.id.ItemText)).setText(tile.getCust_name());
			int num = 0;
			if (unRead_ != null) {
				if (tile.getName().equals("推送消息")) {
					num = unRead_.getTsxxNum_();
				} else if (tile.getName().equals("工作通知")) {
					num = unRead_.getWorkNoticeNum_();
				} else if (tile.getName().equals("信息公告")) {
					num = unRead_.getMsgNoticeNum_();
				}
			}
			TextView badge = (TextView) convertView.findViewById(R.id.push_num_tv);
			badge.setText(String.valueOf(num));
			badge.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
