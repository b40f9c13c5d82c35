/*
 * Screen for composing and sending a work notice: the user picks receivers on a contact
 * multi-select screen, ticks one or more delivery types in a multi-choice dialog, can fill the
 * content from a cached template, and submits. All asynchronous results come back through the
 * static handler, keyed by what: server replies (7000/7001), dialog choices (7048) and receiver
 * data (7232638). onCreate must assign handler before initTemplate runs, which is why that call is
 * posted to han, since requestServer hands handler to ServiceRequest. Templates are cached by
 * DbTools under type 1 and fetched again only when the stored template time differs from the
 * user's.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.Template;
import com.pelnelio.tianyi.bean.TemplateList;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.utils.ContactUtil;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布通知
 */
public class WorkNoticePublishActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Delivery types offered in the chooser; fixed once in onCreate from the user's probation and
	 * company state and the "usermsgtype" preference.
	 */
	private String[] noticeTypes_ = null;
	/**
	 * Types confirmed with the OK button; copied from tempTypes_ in handler case 7048.
	 */
	private List<String> checkedTypes_ = new ArrayList<String>();
	/**
	 * Types ticked in the dialog currently open; cleared before each open so cancelling leaves
	 * checkedTypes_ as it was.
	 */
	private List<String> tempTypes_ = new ArrayList<String>();
	private TextView titleTView_ = null;
	private Button backBtn_ = null;
	private EditText receiverEdit_ = null;
	private Button receiverSelectBtn_ = null;
	private Button noticeTypeBtn_ = null;
	private EditText titleEdit_ = null;
	private EditText noticeTypeEdit_ = null;
	private EditText contentEdit_ = null;
	private TextView templateSelectTview_ = null;
	private EditText templateEdit_ = null;
	private Button submitBtn_ = null;
	private Button smsBtn_ = null;
	/**
	 * Loaded by setTemplateData; the index carried in arg2 of a 7048 message points into this
	 * list.
	 */
	private ArrayList<Template> templateList_ = null;

	/**
	 * Static so it can be passed to ServiceRequest; reassigned on every onCreate.
	 */
	public static Handler handler = null;
	private Message message = null;
	public static Handler han = new Handler();
	private String sContent = "", sTitle = "";
	/**
	 * Receiver count taken from arg1 of message 7232638 and checked against getWorkNoticeNum in
	 * dataIsvalid.
	 */
	private int countNum = 0;
	private String notice_receivers_ = "";// 被通知人
	private String notice_receivers_name_ = "";// 被通知人姓名
	/**
	 * Selected org and group codes together; split by ContactUtil.divisOrgAndGroup only at
	 * submission.
	 */
	private String notice_receivers_orgCodes_ = "";
	private String notice_receivers_orgName_ = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
		String _userMessageType = shareManager_.getString("usermsgtype", "");
		// Probation users and the "正常非电信" company state get push only, whatever the preference
		// says. Otherwise a preference containing both 短信 and 推送 gives three types including 语音,
		// one containing only 短信 gives 短信 and 语音, and anything else gives push only.
		if (userInfo_.isProbation_()
				|| userInfo_.getCompanyState_().equals("正常非电信")) {
			noticeTypes_ = new String[1];
			noticeTypes_[0] = "推送";
		} else {
			if (_userMessageType.contains("短信")
					&& _userMessageType.contains("推送")) {
				noticeTypes_ = new String[3];
				noticeTypes_[0] = "推送";
				noticeTypes_[1] = "短信";
				noticeTypes_[2] = "语音";
			} else {
				if (_userMessageType.contains("短信")) {
					noticeTypes_ = new String[2];
					noticeTypes_[0] = "短信";
					noticeTypes_[1] = "语音";
				} else {
					noticeTypes_ = new String[1];
					noticeTypes_[0] = "推送";
				}
			}
		}
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// arg1 echoes the type given to requestServer: 1 for a submission, 0 for a
				// template fetch.
				case 7000:// arg1 == 1: 提交通知结果, 否则: 模板列表
					dismissProgressDialog();
					if (msg.arg1 == 1) {
						if (msg.obj != null) {
							ResultBean reult = (ResultBean) msg.obj;
							LogUtil.showPrint("msg:" + reult.getRegMag_());
							// ret 0 is success, -1 shows the server text, 2 means the session
							// expired; any other code only dismisses the progress dialog.
							if (reult.getRet_() == 0) {
								showToastMsg(reult.getRegMag_());
								contentEdit_.setText("");
								titleEdit_.setText("");
								// initUi calls setContentView again, so every view field is
								// rebound to fresh empty widgets, clearing receiver, type and
								// template text; the receiver fields are reset next to match.
								initUi();// 清空筛选的接收人
								notice_receivers_ = notice_receivers_name_ = notice_receivers_orgCodes_ = notice_receivers_orgName_ = "";
							} else if (reult.getRet_() == -1) {
								showToastMsg(reult.getRegMag_());
							} else if (reult.getRet_() == 2) {
								showLoginTimeOutDialog();
							}
						}
					} else {
						if (msg.obj != null) {
							TemplateList all = (TemplateList) msg.obj;
							if (all.getResult_().getRet_() == 0) {
								List<Template> templates = all.getList_();
								// Replaces every cached type-1 template, then stores the user's
								// template time so initTemplate skips the fetch next time.
								DbTools.delTemplates(
										WorkNoticePublishActivity.this, 1);
								DbTools.createTemplates(
										WorkNoticePublishActivity.this,
										templates, 1);
								shareManager_
										.putString(
												"NOTICE_TEMPLATE_ITME",
												userInfo_
														.getNotice_template_time());
							} else if (all.getResult_().getRet_() == -1) {
								showToastMsg(all.getResult_().getRegMag_());
							} else if (all.getResult_().getRet_() == 2) {
								showLoginTimeOutDialog();
							}
						}
					}
					break;
				case 7001:// 请求出错
					dismissProgressDialog();
					showToastMsg(msg.obj.toString());
					break;

				case 7048:// arg1 == 0: 通知方式, 否则: 模板
					if (msg.arg1 == 0) {
						String _tmpType = "";
						// Joins the confirmed types with "+": [推送, 短信] builds "推送+短信+", and
						// dropping the last character gives "推送+短信". With nothing ticked the
						// string stays empty and the field keeps its previous text.
						checkedTypes_.clear();
						checkedTypes_.addAll(tempTypes_);
						for (int i = 0; i < checkedTypes_.size(); i++) {
							_tmpType += checkedTypes_.get(i);
							_tmpType += "+";
						}
						if (_tmpType.length() > 0) {
							_tmpType = _tmpType.substring(0,
									_tmpType.length() - 1);
							noticeTypeEdit_.setText(_tmpType);
						}
					} else {
						// arg2 is the row chosen in showDialog, valid only while templateList_ is
						// unchanged.
						templateEdit_
								.setText(templateList_.get(msg.arg2).getName());
						contentEdit_.setText(templateList_.get(msg.arg2)
								.getContent());
					}
					break;
				case 7232638:// 接收到返回数据
					if (msg.obj != null) {
						// Expects the keys _phone, _name, _orgs and _orgName.
						HashMap<String, String> _map = (HashMap<String, String>) msg.obj;
						LogUtil.showPrint("--------");
						if (_map != null) {
							countNum = msg.arg1;
							notice_receivers_ = _map.get("_phone");
							notice_receivers_name_ = _map.get("_name");
							notice_receivers_orgCodes_ = _map.get("_orgs");
							notice_receivers_orgName_ = _map.get("_orgName");
							// Strips the comma left when one half is empty: name "A" with no org
							// gives "A," then "A"; both empty gives "," then "".
							String tmpReceiver_ = notice_receivers_name_ + ","
									+ notice_receivers_orgName_;
							if (tmpReceiver_.endsWith(",")) {
								tmpReceiver_ = tmpReceiver_.substring(0,
										tmpReceiver_.length() - 1);
							}
							if (tmpReceiver_.startsWith(",")) {
								tmpReceiver_ = tmpReceiver_.substring(1,
										tmpReceiver_.length());
							}
							receiverEdit_.setText(tmpReceiver_);
						}
					}
					break;

				default:
					break;
				}
			}

		};
		// Posted so it runs after onCreate returns, when handler has been assigned.
		han.post(new Runnable() {

			@Override
			public void run() {
				initTemplate();
			}
		});
	}

	/**
	 * Inflates the layout and binds every view and click listener; also used to reset the form
	 * after a successful submission.
	 */
	private void initUi() {
		setContentView(R.layout.work_notice_publish);
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		titleTView_.setText("发布");
		backBtn_ = (Button) findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		receiverEdit_ = (EditText) findViewById(R.id.receiver);
		receiverEdit_.setOnClickListener(this);
		titleEdit_ = (EditText) findViewById(R.id.title_etext);
		noticeTypeEdit_ = (EditText) findViewById(R.id.ntype_etext);
		noticeTypeEdit_.setOnClickListener(this);
		contentEdit_ = (EditText) findViewById(R.id.content_etext);

		receiverSelectBtn_ = (Button) findViewById(R.id.receiver_btn);
		receiverSelectBtn_.setOnClickListener(this);
		noticeTypeBtn_ = (Button) findViewById(R.id.ntype_btn);
		noticeTypeBtn_.setOnClickListener(this);
		templateSelectTview_ = (TextView) findViewById(R.id.ntemplate_btn);
		templateSelectTview_.setOnClickListener(this);
		templateEdit_ = (EditText) findViewById(R.id.ntemplate_etext);
		templateEdit_.setOnClickListener(this);
		smsBtn_ = (Button) findViewById(R.id.sms_btn);
		smsBtn_.setOnClickListener(this);
		submitBtn_ = (Button) findViewById(R.id.submit_btn);
		submitBtn_.setOnClickListener(this);
	}

	private void initTemplate() {
		String templateTime = shareManager_.getString(
				"NOTICE_TEMPLATE_ITME",
				"");
		LogUtil.showPrint("templateTime:" + templateTime);
		LogUtil.showPrint("getNotice_template_time:"
				+ userInfo_.getNotice_template_time());
		// Any mismatch, not only a newer time, triggers a fetch whose result arrives as message
		// 7000 with arg1 0.
		if (!templateTime.equals(userInfo_.getNotice_template_time())) {
			requestServer(0, "正在读取数据，请稍候");
		}
	}

	private String[] setTemplateData() {
		templateList_ = DbTools.findTemplates(this, 1);
		// Names follow the order of templateList_, so the dialog's row index maps straight onto
		// the list.
		String catArr[] = new String[templateList_.size()];

		for (int i = 0; i < templateList_.size(); i++)
			catArr[i] = templateList_.get(i).getName();

		return catArr;
	}

	/**
	 * Also caches sContent and sTitle, which requestServer(1, ...) reads, so it must run first;
	 * the order of checks decides which message is shown.
	 */
	private boolean dataIsvalid() {
		sContent = contentEdit_.getText().toString();
		if (TextUtils.isEmpty(notice_receivers_)
				&& TextUtils.isEmpty(notice_receivers_orgCodes_)) {
			showToastMsg("请选择接收人");
			return false;
		}

		sTitle = titleEdit_.getText().toString();
		if (TextUtils.isEmpty(noticeTypeEdit_.getText().toString())) {
			showToastMsg("请选择方式");
			return false;
		}
		if (TextUtils.isEmpty(sContent)) {
			showToastMsg("请输入内容");
			return false;
		}
		// A count equal to the limit passes; only a larger one is rejected.
		if (countNum > userInfo_.getWorkNoticeNum()) {
			showToastMsg("所选择的通知接收人不能大于" + userInfo_.getWorkNoticeNum()
					+ "人");
			return false;
		}
		return true;
	}

	/**
	 * type 1 submits, 2 opens the contact selector, any other value fetches templates; the type is
	 * passed on to ServiceRequest so it returns as arg1.
	 */
	private void requestServer(int type, String title) {

		showProgressDialog(title);
		if (type == 1) {
			try {
				// Wraps a single notice object in a JSON array; delivery type is sent as the
				// "+"-joined field text.
				JSONArray _jsonArray = new JSONArray();
				JSONObject _josnObject = new JSONObject();
				_josnObject.put(
						"sender",
						userInfo_.getUser_phone());
				_josnObject.put(
						"sender_name", userInfo_.getUser_name());
				_josnObject.put(
						"zongji",
						userInfo_.getZongji());
				_josnObject.put("title", sTitle);
				_josnObject.put("content", sContent);
				_josnObject.put("attach", "");
				_josnObject.put("type", noticeTypeEdit_.getText()
						.toString());
				_josnObject.put(
						"receiver_mobile",
						notice_receivers_);
				_josnObject.put("receive_name",
						notice_receivers_name_);
				_josnObject.put("templateType",
						templateEdit_.getText().toString());
				_jsonArray.put(_josnObject);
				LogUtil.showPrint("区分之前的所有codes："+notice_receivers_orgCodes_);
				// Splits the combined codes by reading the "org" and "group" keys of the returned
				// map.
				Map<String,String> map_ = ContactUtil.divisOrgAndGroup(notice_receivers_orgCodes_, this, "1");
				String orgCodes_ = map_.get("org");
				String groupCodes_ = map_.get("group");
				ServiceRequest.webPublishWorkNotice(userInfo_.getZongji(),
						_jsonArray.toString(), orgCodes_,
						groupCodes_, type, handler);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (type == 2) {
			Bundle _bundle = new Bundle();
			_bundle.putBoolean("flag", true);
			_bundle.putInt("from", 1);
			jumpToPage(ContactWrokMultiSelectActivity.class, _bundle, true,
					7025, false);
		} else {
			ServiceRequest.webGetTemplete(userInfo_.getZongji(), type, handler);
		}

	}

	@Override
	public void onClick(View v) {
		int _vId = v.getId();
		// The receiver button and receiver field both open the selector with request code 7025.
		if (_vId == backBtn_.getId()) {
			finish();
		} else if (_vId == receiverSelectBtn_.getId()) {
			Bundle _bundle = new Bundle();
			_bundle.putInt("from", 1);
			_bundle.putBoolean("flag", true);
			jumpToPage(ContactWrokMultiSelectActivity.class, _bundle, true,
					7025, false);
		} else if (_vId == receiverEdit_.getId()) {
			Bundle _bundle = new Bundle();
			_bundle.putInt("from", 1);
			_bundle.putBoolean("flag", true);
			jumpToPage(ContactWrokMultiSelectActivity.class, _bundle, true,
					7025, false);
		} else if (_vId == noticeTypeEdit_.getId()) {
			// Clearing tempTypes_ matches chooseDialog, which opens with every item unchecked.
			if (noticeTypes_ != null && noticeTypes_.length > 0) {
				tempTypes_.clear();
				chooseDialog(noticeTypes_);
			} else {
				showToastMsg("暂无通知方式");
			}
		} else if (_vId == noticeTypeBtn_.getId()) {
			if (noticeTypes_ != null && noticeTypes_.length > 0) {
				tempTypes_.clear();
				chooseDialog(noticeTypes_);
			} else {
				showToastMsg("暂无通知方式");
			}
		} else if (_vId == templateSelectTview_.getId()
				|| _vId == templateEdit_.getId()) {
			// Reads the database on each click so templates fetched since are included.
			String[] _templates = setTemplateData();
			if (_templates.length <= 0) {
				showToastMsg("暂无类型");
			} else {
				showDialog(1, "类型", _templates);
			}
		} else if (_vId == submitBtn_.getId()) {
			if (dataIsvalid()) {// 数据是否合法
				requestServer(1, "正在提交数据,请稍候");
			}
		} else if (_vId == smsBtn_.getId()) {
			// Uses request code 7025 too; onActivityResult tells the two apart by result code
			// 7048.
			jumpToPage(SmsLocationListActivity.class, null, true,
					7025, false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 7048 fills the content; any other result with data sets notice_receivers_
		// and the receiver text, leaving the name and org fields unchanged.
		if (requestCode == 7025) {
			if (resultCode == 7048) {
				if (data != null) {
					contentEdit_.setText(data.getStringExtra("content"));
				}
			} else {
				if (data != null) {
					notice_receivers_ = data.getStringExtra("nameAndPhone");
					receiverEdit_.setText(data.getStringExtra("name"));
				}
			}
		}
	}

	/**
	 * type chooses the payload: 0 puts the item text in obj, anything else puts the index in arg2;
	 * both post message 7048 with arg1 set to type. This file calls it only with 1.
	 */
	private void showDialog(final int type, String title, final String[] items) {
		new AlertDialog.Builder(this).setTitle(title).setCancelable(false)
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						if (type == 0) {

							message = handler.obtainMessage(7048);
							message.arg1 = type;
							message.obj = items[which];
							handler.sendMessage(message);
						} else {
							message = handler.obtainMessage(7048);
							message.arg1 = type;
							message.arg2 = which;
							handler.sendMessage(message);
						}

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		}).show();

	}

	/**
	 * Each tick adds or removes the item in tempTypes_; OK posts 7048 with arg1 0 to commit them,
	 * Cancel commits nothing.
	 */
	private void chooseDialog(final String[] items) {

		boolean[] selected = new boolean[items.length];
		for (int i = 0; i < selected.length; i++)
			selected[i] = false;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择方式");

		builder.setMultiChoiceItems(items, selected,
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						if (isChecked)
							tempTypes_.add(items[which]);
						else
							tempTypes_.remove(items[which]);
					}
				});
		
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						message = handler.obtainMessage(7048);
						message.arg1 = 0;
						handler.sendMessage(message);
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.create().show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the org contact info held in the shared userInfo_ when this screen is destroyed.
		userInfo_.setOrgConInfo_(null);
	}
}
