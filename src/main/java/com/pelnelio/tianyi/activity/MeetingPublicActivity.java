/*
 * Collects a meeting's title, address, description, attendees, managers and agenda items, then
 * sends them to the server as three JSON strings. The agenda editor, location picker and contact
 * picker report back by posting to the static handler, not through activity results, and the
 * handler updates list_ and the text fields. Publishing runs onClick → isAvailable → confirmation
 * dialog → publicMeeting → ServiceRequest.webPublishMeeting, whose reply returns to the same
 * handler as 7000 or 7001. flag_type records which picker (attendees or managers) was opened last,
 * so the shared 7232638 reply fills the right fields.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.AgendaAddListAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.newmap.ModifyLocationActivity;
import com.pelnelio.tianyi.utils.ContactUtil;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingPublicActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 界面控件
	 */
	private TextView title_tv = null;
	private TextView addcheng = null;

	private Button back_btn = null;
	private Button public_btn = null;
	private Button mettingarea_btn = null;
	private ImageButton addcheng_btn = null;
	private EditText meeting_name_edit = null;
	private EditText meeting_managers_et = null;
	private EditText address_edit = null;
	private EditText meeting_members_et = null;
	private EditText yicheng_edit = null;
	private RelativeLayout layout_renyuan = null;
	private RelativeLayout address_layout = null;
	private RelativeLayout layout_manager = null;
	private ListView listView;
	/* 适配器 */
	private AgendaAddListAdapter adapter = null;
	private Button receiver_btn = null;
	private Button manager_btn = null;
	/* 成员变量 */
	private String meeting_title_ = "";
	private String address_ = "";
	private int is_sign_ = 0;
	private String yicheng_ = "";
	private String lat_ = "";
	private String lot_ = "";
	private String return_address_ = "";
	/**
	 * Public and static so other screens can post to it; each onCreate replaces it. Codes handled:
	 * 7077 edit, 7078 add and 7079 delete agenda row, 7232638 contact pick, 7005 location, 7000
	 * and 7001 publish result.
	 */
	public static Handler handler = null;
	/**
	 * Index of the agenda row last tapped; 7077 and 7079 act on this row, so it must be set by a
	 * tap before the edit screen replies.
	 */
	private int position_ = 0;
	private String title_ = "";
	private String time_ = "";
	private String startTime_ = "";
	private String endTime_ = "";
	private String note_ = "";
	/**
	 * Agenda rows shared with the adapter; publicMeeting reads keys title_, sTime_, eTime_,
	 * richeng_ and isQianDao_ from each.
	 */
	List<Map<String, Object>> list_ = new ArrayList<Map<String, Object>>();
	private JSONArray agendajson_ = null;
	private JSONObject mettingjson_ = null;
	private JSONArray membersArray = null;
	private String meetingdata = "";
	private String agenda = "";
	private String publisher = ""; //当前登录用户
	private String phone = "";//当前登录用户

	private String is_sign = "";
	/**
	 * Sent unchanged as the meeting's "type" field.
	 */
	private String type = "0";//默认为0
	/**
	 * True while the attendee picker is in use, false for the manager picker; decides where a
	 * 7232638 reply is stored.
	 */
	private boolean flag_type = true;
	/**
	 * Becomes false after the first manager pick; from then on opening the attendee picker also
	 * clears userInfo_'s org selection.
	 */
	private boolean flag_temp = true;
	private String member = "";

	/**
	 * Comma-separated manager phones; the name, org-name and org-code fields below keep their own
	 * comma-separated lists.
	 */
	private String receivers_ = "";
	private String receivers_name_ = "";
	private String receivers_orgName_ = "";
	private String receivers_orgCodes_ = "";
	/**
	 * Comma-separated attendee phones; publicMeeting pairs them by index with
	 * notice_receivers_name_.
	 */
	private String notice_receivers_ = "";
	private String notice_receivers_name_ = "";
	private String notice_receivers_orgCodes_ = "";
	private String notice_receivers_orgName_ = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 7077: //日程编辑
						if (msg.obj != null) {
							HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
							if (map != null) {
								// An edit removes the old row and appends the new one, so an
								// edited item moves to the end of the list.
								list_.remove(position_);
								list_.add(map);
								adapter.setData(list_);
								adapter.notifyDataSetChanged();
							}
						}
						break;
					case 7078: //日程添加
						if (msg.obj != null) {
							HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
							if (map != null) {
								list_.add(map);
								adapter.setData(list_);
								adapter.notifyDataSetChanged();
							}
						}
						break;
					case 7079://日程删除position
						// Deletes the row chosen by the most recent tap.
						list_.remove(position_);
						adapter.setData(list_);
						adapter.notifyDataSetChanged();
						break;
					case 7232638://工作圈选人定位
						if (msg.obj != null) {
							HashMap<String, String> _map = (HashMap<String, String>) msg.obj;
							if (_map != null) {
								if (flag_type) {//如果是参会人员
									notice_receivers_ = _map.get("_phone");
									notice_receivers_name_ = _map.get("_name");
									notice_receivers_orgCodes_= _map.get("_orgs");
									notice_receivers_orgName_ = _map.get("_orgName");

									// Joins person names and org names; when one side is empty a
									// single stray comma is trimmed, e.g. names "A,B" and orgs ""
									// give "A,B," then "A,B".
									String tmpReceiver_ = notice_receivers_name_ + "," + notice_receivers_orgName_;

									if (tmpReceiver_.endsWith(",")) {
										tmpReceiver_ = tmpReceiver_.substring(0, tmpReceiver_.length() - 1);
									}
									if (tmpReceiver_.startsWith(",")) {
										tmpReceiver_ = tmpReceiver_.substring(1, tmpReceiver_.length());
									}

									meeting_members_et.setText(tmpReceiver_);
								} else {//管理人员
									receivers_ = _map.get("_phone");
									receivers_name_ = _map.get("_name");
									receivers_orgName_ = _map.get("_orgName");
									receivers_orgCodes_= _map.get("_orgs");

									String Receiver_ = receivers_name_ + "," + receivers_orgName_;

									if (Receiver_.endsWith(",")) {
										Receiver_ = Receiver_.substring(0, Receiver_.length() - 1);
									}
									if (Receiver_.startsWith(",")) {
										Receiver_ = Receiver_.substring(1, Receiver_.length());
									}


									// The current user is always shown as a manager: prefixed
									// unless the joined text already contains the user's name as a
									// substring.
									if (Receiver_.contains(userInfo_.getUser_name())) {
										meeting_managers_et.setText(Receiver_);
									} else {
										meeting_managers_et.setText(userInfo_.getUser_name() + "," + Receiver_);
									}
								}

							}
						}
						break;
					case 7005://会议地址地图定位
						if (msg.obj != null) {
							HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
							if (map != null) {
								// Stores the picked coordinates; the returned address fills the
								// field only if the user has typed none, and with neither, a hint
								// says the position is marked.
								lat_ = map.get("lat").toString();
								lot_ = map.get("lot").toString();
								return_address_ = map.get("address").toString();
								if (TextUtils.isEmpty(address_edit.getText().toString()) && !TextUtils.isEmpty(return_address_)) {
									address_edit.setText(return_address_);
								} else if (TextUtils.isEmpty(address_edit.getText().toString()) && TextUtils.isEmpty(return_address_)) {
									address_edit.setHint("已标注位置，请输入位置描述");
								}
							}
						}
						break;
					case 7000://会议发布结果
						dismissProgressDialog();
						// arg1 0 means a parsed reply: ret_ 0 returns to the meeting list with
						// CLEAR_TOP and closes this screen, 2 shows the login-timeout dialog, -1
						// shows the server's message, anything else a generic failure.
						if (msg.arg1 == 0) {
							ResultBean resp = (ResultBean) msg.obj;
							if (resp.getRet_() == 0) {
								showToastMsg("发布成功");
								Intent intent = new Intent();
								intent.setClass(MeetingPublicActivity.this, MeetingListActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else if (resp.getRet_() == 2) {
								showLoginTimeOutDialog();
							} else if (resp.getRet_() == -1) {
								showToastMsg(resp.getRegMag_());
							} else {
								showToastMsg("发布失败");
							}
						}
						break;
					case 7001://会议发布失败提示
						// Request failure; obj carries the text to show.
						dismissProgressDialog();
						if (msg.obj != null) {
							showToastMsg(msg.obj.toString());
						}
						break;
					default:
						break;
				}
			}
		};
		initUi();
	}

	private void initUi() {
		setContentView(R.layout.activity_meeting_public);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("发布会议");
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		public_btn = (Button) findViewById(R.id.public_btn);
		public_btn.setOnClickListener(this);

		meeting_name_edit = (EditText) findViewById(R.id.meeting_name_edit);

		mettingarea_btn = (Button) findViewById(R.id.mettingarea_btn);
		address_edit = (EditText) findViewById(R.id.address_edit);
		mettingarea_btn.setOnClickListener(this);
		address_edit.setOnClickListener(this);
		meeting_members_et = (EditText) findViewById(R.id.meeting_members_et);
		meeting_members_et.setOnClickListener(this);

		meeting_managers_et = (EditText) findViewById(R.id.meeting_managers_et);
		// Prefills the current user, matching the rule that the user is always a manager.
		meeting_managers_et.setText(userInfo_.getUser_name());
		meeting_managers_et.setOnClickListener(this);
		receiver_btn = (Button) findViewById(R.id.receiver_btn);
		receiver_btn.setOnClickListener(this);
		manager_btn = (Button) findViewById(R.id.manager_btn);
		manager_btn.setOnClickListener(this);
		layout_manager = (RelativeLayout) findViewById(R.id.layout_manager);
		layout_manager.setOnClickListener(this);
		layout_renyuan = (RelativeLayout) findViewById(R.id.layout_renyuan);
		layout_renyuan.setOnClickListener(this);

		address_layout = (RelativeLayout) findViewById(R.id.address_layout);
		address_layout.setOnClickListener(this);
		addcheng = (TextView) findViewById(R.id.addcheng);
		addcheng.setOnClickListener(this);
		addcheng_btn = (ImageButton) findViewById(R.id.addcheng_btn);
		addcheng_btn.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.mylistview);
		// The adapter gets list_ here, and each handler change passes it again through setData
		// before notifyDataSetChanged.
		adapter = new AgendaAddListAdapter(this, list_);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Copies the tapped row into fields and opens AgendaAddActivity with from=9; its
				// reply comes back as 7077 or 7079 against position_.
				position_ = position;
				Map<String, Object> map = list_.get(position);
				title_ = (String) map.get("title_");
				time_ = (String) map.get("_time");
				startTime_ = (String) map.get("startTime_");
				endTime_ = (String) map.get("endTime_");
				note_ = (String) map.get("richeng_");
				// Unboxing cast; each row must hold an Integer under isQianDao_.
				is_sign_ = (int) map.get("isQianDao_");

				Bundle bundle = new Bundle();
				bundle.putInt("from", 9);
				bundle.putString("title_", title_);
				bundle.putString("_time", time_);
				bundle.putString("startTime_", startTime_);
				bundle.putString("endTime_", endTime_);
				bundle.putString("richeng_", note_);
				bundle.putInt("isQianDao_", is_sign_);
				jumpToPage(AgendaAddActivity.class, bundle, false);

			}
		});
		yicheng_edit = (EditText) findViewById(R.id.yicheng_edit);
		yicheng_edit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.yicheng_edit) {
					// Stops the scrolling parent from taking touches until the finger lifts, so
					// the multi-line description can scroll itself; returning false keeps normal
					// EditText handling.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;
			case R.id.public_btn:
				// isAvailable also copies the title, address and description text into the fields
				// publicMeeting sends, so it must run first.
				if (isAvailable()) {
					showPublicDialog();
				}
				break;
			case R.id.mettingarea_btn:
				Bundle bundle = new Bundle();
				bundle.putInt("from", 10);
				bundle.putBoolean("default_flag", false);
				// Location picker with from=10; its result arrives as message 7005.
				jumpToPage(ModifyLocationActivity.class, bundle, false);
				break;
			case R.id.addcheng_btn:
			case R.id.addcheng:
				Bundle b1 = new Bundle();
				b1.putInt("from", 10);
				b1.putBoolean("default_flag", false);
				// Opens a blank agenda editor; a new row comes back as message 7078.
				jumpToPage(AgendaAddActivity.class, b1, false);
				break;
			case R.id.meeting_members_et:
			case R.id.layout_renyuan:
			case R.id.receiver_btn:
				flag_type = true;
				// Clears userInfo_'s org selection only after a manager pick has happened.
				if (!flag_temp) {
					userInfo_.setOrgConInfo_(null);
				}
				selectedManager();
				break;
			case R.id.meeting_managers_et:
			case R.id.manager_btn:
			case R.id.layout_manager:
				flag_type = false;
				// The manager picker always clears userInfo_'s org selection before opening.
				userInfo_.setOrgConInfo_(null);
				selectedManager();
				flag_temp = false;
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only defers to the superclass; picker results arrive through the handler.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 发布会议前提示用户
	 */
	private void showPublicDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要发布会议吗？会议发布后将会以短信或消息的方式通知参会人员")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						publicMeeting();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 发布会议
	 */
	private void publicMeeting() {
		showProgressDialog("正在发布会议，请稍候");
		// Attendee names and phones are split and paired by index; if the counts differ, e.g.
		// names "A,B" with phones "1", nothing is sent and an error toast appears.
		String[] _names = notice_receivers_name_.split(",");
		String[] _phones = notice_receivers_.split(",");
		if (_names.length == _phones.length) {
			membersArray = new JSONArray();
			JSONObject defaultObject = new JSONObject();
			try {
				defaultObject.put("name", userInfo_.getUser_name());
				defaultObject.put("phone", userInfo_.getUser_phone());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < _names.length; i++) {
				JSONObject memberObiect = new JSONObject();
				try {
					memberObiect.put("phone", _phones[i]);
					memberObiect.put("name", _names[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				membersArray.put(memberObiect);
			}
			// The current user is appended after the picked attendees.
			membersArray.put(defaultObject);
			member = membersArray.toString();
			agendajson_ = new JSONArray();
			for (int i = 0; i < list_.size(); i++) {
				JSONObject obj = new JSONObject();
				Map<String, Object> map = list_.get(i);
				title_ = (String) map.get("title_");
				startTime_ = (String) map.get("sTime_");
				endTime_ = (String) map.get("eTime_");
				note_ = (String) map.get("richeng_");
				is_sign_ = (int) map.get("isQianDao_");
				// is_sign changes only for 0 or 1; any other value keeps the previous row's value.
				if (is_sign_ == 1) {
					is_sign = "1";
				}
				if (is_sign_ == 0) {
					is_sign = "0";
				}
				try {
					obj.put("title", title_);
					obj.put("start_time", startTime_);
					obj.put("end_time", endTime_);
					obj.put("note", note_);
					obj.put("is_sign", is_sign);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				agendajson_.put(obj);
			}
			agenda = agendajson_.toString();
			mettingjson_ = new JSONObject();
			publisher = userInfo_.getUser_name();
			phone = userInfo_.getUser_phone();
			// Splits the selected attendee codes into separate "org" and "group" strings; the
			// managers' codes are split the same way below.
			Map<String,String> map_ = ContactUtil.divisOrgAndGroup(notice_receivers_orgCodes_,this,"4");
			String orgCodes_ = map_.get("org");
			String groupCodes_=map_.get("group");

			Map<String,String> mapManager_ = ContactUtil.divisOrgAndGroup(receivers_orgCodes_,this,"4");
			String orgManagerCodes_ = mapManager_.get("org");
			String groupManagerCodes_=mapManager_.get("group");
			try {
				mettingjson_.put("meeting_title", meeting_title_);
				mettingjson_.put("address", address_);
				mettingjson_.put("lot", lot_);
				mettingjson_.put("lat", lat_);
				mettingjson_.put("note", yicheng_);
				mettingjson_.put("publisher", publisher);
				mettingjson_.put("phone", phone);
				// Manager phones and names both begin with the current user's, followed by the
				// picked lists.
				mettingjson_.put("manager", userInfo_.getUser_phone()+","+receivers_);
				mettingjson_.put("type", type);

				mettingjson_.put("managerName",userInfo_.getUser_name()+","+receivers_name_);

				mettingjson_.put("org",orgCodes_);
				mettingjson_.put("group",groupCodes_);
				mettingjson_.put("orgManager",orgManagerCodes_);
				mettingjson_.put("groupManager",groupManagerCodes_);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			meetingdata = mettingjson_.toString();
			// The reply is posted to handler as 7000 or 7001, which closes the progress dialog
			// opened above.
			ServiceRequest.webPublishMeeting(handler, userInfo_.getZongji(), meetingdata, agenda, member);
		} else {
			dismissProgressDialog();
			showToastMsg("发布失败，请退出本模块，重新发布");
		}

	}

	/**
	 * 校验数据
	 *
	 * @return
	 */
	private boolean isAvailable() {
		// Checks in order title, address, description, attendees, agenda; only the first failure
		// is shown. Either individual attendees or org codes count as attendees.
		boolean available = false;
		meeting_title_ = meeting_name_edit.getText().toString();
		address_ = address_edit.getText().toString();
		yicheng_ = yicheng_edit.getText().toString();

		if (TextUtils.isEmpty(meeting_title_)) {
			showToastMsg("会议名称不能为空");
		} else if (TextUtils.isEmpty(address_)) {
			showToastMsg("会议地址不能为空");
		} else if (TextUtils.isEmpty(yicheng_)) {
			showToastMsg("会议说明不能为空");
		} else if (TextUtils.isEmpty(notice_receivers_) && TextUtils.isEmpty(notice_receivers_orgCodes_)) {
			showToastMsg("请选参会人员");
		} else if (list_ == null || list_.size() == 0) {
			LogUtil.showLog(getClass(), "~~~~~~~~~~~++++++++++list_---------" + list_);
			showToastMsg("请添加日程");
		} else {
			available = true;
		}
		return available;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the org selection held on userInfo_ so it does not carry over to a later screen.
		userInfo_.setOrgConInfo_(null);
	}

	/**
	 * Opens the multi-select contact picker with from=4; its 7232638 reply is routed by flag_type.
	 */
	private void selectedManager() {
		Bundle bundle = new Bundle();
		bundle.putInt("from", 4);
		bundle.putBoolean("flag", true);
		jumpToPage(ContactWrokMultiSelectActivity.class, bundle, false);
	}
}
