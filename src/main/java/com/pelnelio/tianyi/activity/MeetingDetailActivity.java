/*
 * Shows the meeting held in userInfo_ (title, overall time span, address) and lists its agenda
 * items grouped into collapsible per-date sections, with the current item highlighted in blue. It
 * also routes taps to the map, notice, materials, sign-in and agenda screens, and to delete or
 * cancel the meeting. onCreate runs initUi before loadData because loadData writes into the views
 * that initUi looks up. onActivityResult edits the shared agenda list in userInfo_, then clears
 * riqi_layout and calls loadData again to rebuild every section. A delete or cancel request
 * reports back through handler_, which reads isDeleteOrCancel (set in loadData) to pick its
 * success message.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.JingWeiDu;
import com.pelnelio.tianyi.bean.MeetingAgendaBean;
import com.pelnelio.tianyi.bean.MeetingBean;
import com.pelnelio.tianyi.bean.MeetingDetaiBean;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.newmap.NewLocationMapActivity;
import com.pelnelio.tianyi.utils.BitmapUtil;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 会议详情
 */
public class MeetingDetailActivity extends BaseActivity implements OnClickListener {
	private TextView title_tv = null;
	private Button back_btn = null;

	/**
	 * The right title-bar button acts as the delete/cancel button. loadData only ever makes it
	 * visible, for users with publish permission when the meeting is outside its agenda window.
	 */
	private Button personSelectBtn_ = null;

	private Button richeng_btn = null;
	private Button ziliao_btn = null, qiandao_btn = null;
	private Button notice_btn = null;

	private TextView meeting_name_tv = null;// 会议标题
	private TextView meeting_time_tv = null;// 会议时间
	private TextView meeting_address_tv = null;// 会议地址

	private ImageButton addcheng_btn = null;
	private TextView addcheng = null;

	private LinearLayout address_layout = null;

	/**
	 * Read from the selected meeting in initUi. The value "2" hides the add-agenda area even for
	 * users who have publish permission.
	 */
	private String state_ = "";// 当前会议状态
	/**
	 * Id of the agenda item to highlight. loadData must set it before createTimeLayout compares
	 * each row against it; while it is empty, no row is highlighted.
	 */
	private String meetingAgendaGroup_ = "";// 当前日程Id
	/**
	 * Set to true only when the current time is before the earliest agenda start. It picks the
	 * confirmation text, the 0x01 or 0x00 code sent to del_or_cancle_meeting, and the success
	 * toast in handler_.
	 */
	private boolean isDeleteOrCancel = false;// 会议未开始时为取消，否则为删除

	private LinearLayout riqi_layout = null;
	private LinearLayout addagenda_layout = null;

	private LayoutInflater inflater_ = null;

	private List<MeetingDetaiBean> meetingDetailBeanList_ = new ArrayList<MeetingDetaiBean>();

	/**
	 * Read by the requestCode 9011 branch of onActivityResult when it decodes the captured
	 * picture.
	 */
	private Uri mImageUri;// 图片Uri
	/**
	 * Holds the id of the last agenda row tapped, and is sent on to MeetingPictureActivity as
	 * "curSelectedAgenda".
	 */
	private String curSelectedAgenda_ = "";
	/**
	 * Passed to MeetingPictureActivity as "curPosition"; nothing shown here changes it from -1.
	 */
	private int curPosition_ = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both createRiQiLayout and createTimeLayout inflate their rows with this, so it must be
		// set before loadData runs.
		inflater_ = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initUi();

		loadData();
	}

	private void initUi() {
		setContentView(R.layout.activity_meeting_detail);

		// 标题
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("会议详情");
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		personSelectBtn_ = (Button) findViewById(R.id.rigth_btn);
		personSelectBtn_.setBackgroundResource(R.drawable.btn_meeeting_detail_del_style);
		personSelectBtn_.setOnClickListener(this);

		// 详情
		meeting_name_tv = (TextView) findViewById(R.id.meeting_name_tv);
		meeting_time_tv = (TextView) findViewById(R.id.meeting_time_tv);
		meeting_address_tv = (TextView) findViewById(R.id.meeting_address_tv);
		address_layout = (LinearLayout) findViewById(R.id.address_layout);
		address_layout.setOnClickListener(this);

		// 按钮选项
		richeng_btn = (Button) findViewById(R.id.richeng_btn);
		richeng_btn.setBackgroundResource(R.drawable.meeting_richeng_pressed);
		ziliao_btn = (Button) findViewById(R.id.ziliao_btn);
		ziliao_btn.setOnClickListener(this);
		qiandao_btn = (Button) findViewById(R.id.qiandao_btn);
		qiandao_btn.setOnClickListener(this);

		notice_btn = (Button) findViewById(R.id.notice_btn);
		notice_btn.setOnClickListener(this);

		// 日期和会程
		riqi_layout = (LinearLayout) findViewById(R.id.riqi_layout);
		addagenda_layout = (LinearLayout) findViewById(R.id.addagenda_layout);
		state_ = userInfo_.getSelMeetingBean_().getState();
		// The add-agenda controls appear only when the meeting state is not "2" and the user may
		// publish notices.
		if (!state_.equals("2") && userInfo_.isPowerPublishMeetingNotice_()) {
			addagenda_layout.setVisibility(View.VISIBLE);
		} else {
			addagenda_layout.setVisibility(View.GONE);
		}

		addcheng_btn = (ImageButton) findViewById(R.id.addcheng_btn);
		addcheng = (TextView) findViewById(R.id.addcheng);
		addcheng.setOnClickListener(this);
		addcheng_btn.setOnClickListener(this);
	}

	// 添加数据进入布局
	private void loadData() {
		// Clears the list so that a rebuild from onActivityResult does not keep the date groups
		// from the previous pass.
		meetingDetailBeanList_.clear();
		if (userInfo_.getSelMeetingBean_() != null) {
			meeting_name_tv.setText("会议标题：" + userInfo_.getSelMeetingBean_().getMeeting_title());
			
			String _time = getMeetingTime();
			// getMeetingTime returns an empty string when there are no agenda items; the meeting's
			// own start and end times are then shown instead.
			if(_time.equals("")){
				_time = userInfo_.getSelMeetingBean_().getStime() + "至" + userInfo_.getSelMeetingBean_().getEtime();
			}
			meeting_time_tv.setText(_time);
			meeting_address_tv.setText(userInfo_.getSelMeetingBean_().getAddress());
		}

		if (userInfo_.getMeetingAgendaList_() != null && userInfo_.getMeetingAgendaList_().size() > 0) {
			// Sorts the shared list in place, using the order MeetingAgendaBean defines. The code
			// below treats index 0 as the earliest start and the last index as the latest end.
			Collections.sort(userInfo_.getMeetingAgendaList_());// 排序
			meetingDetailBeanList_ = getBeanData();

			long now = System.currentTimeMillis();
			// Midnight of today in milliseconds. The loop uses it to skip agenda items dated
			// before today.
			long _riqiNow = DateUtil.stringToDate(DateUtil.getNowTimeWithFormat("yyyy-MM-dd") + " 00:00:00");
			// Agenda times carry minutes only, as in "yyyy-MM-dd HH:mm". Every call to
			// DateUtil.stringToDate in this class first appends ":00" for the seconds.
			String s_delete_time = userInfo_.getMeetingAgendaList_().get(0).getStime() + ":00";
			String e_delete_time = userInfo_.getMeetingAgendaList_().get(userInfo_.getMeetingAgendaList_().size() - 1).getEtime() + ":00";

			// The delete/cancel button is offered only before the first item starts or after the
			// last one ends, never while the meeting is in progress.
			if ((now > DateUtil.stringToDate(e_delete_time)) || (now < DateUtil.stringToDate(s_delete_time))) {
				if (userInfo_.isPowerPublishMeetingNotice_()) {
					personSelectBtn_.setVisibility(View.VISIBLE);
				}

				// Before the start the action is a cancel. Otherwise, since the branch above means
				// the meeting has ended, it is a delete.
				if (now < DateUtil.stringToDate(s_delete_time)) {// 未开始，可取消
					isDeleteOrCancel = true;
				}
			}

			// Chooses the item to highlight. Example with items 09:00-10:00 and 11:00-12:00 today:
			// at 08:00, i=0 has not started, so the first item is chosen; at 09:30, i=0 is
			// running; at 10:30, i=0 has ended, so the next item (11:00) is chosen; at 13:00, i=0
			// has ended and picks i+1, which is the last item. The comparisons are strict, so a
			// time exactly equal to a boundary matches none of these cases.
			for (int i = 0; i < userInfo_.getMeetingAgendaList_().size(); i++) {
				long _riqiS = DateUtil.stringToDate(userInfo_.getMeetingAgendaList_().get(i).getStime()
						.substring(0, 10)
						+ " 00:00:00");
				long _s = DateUtil.stringToDate(userInfo_.getMeetingAgendaList_().get(i).getStime() + ":00");
				long _e = DateUtil.stringToDate(userInfo_.getMeetingAgendaList_().get(i).getEtime() + ":00");

				if (_riqiS >= _riqiNow) {// 日程日期不早于今天
					if ((i == 0) && (now < _s)) {// 日程未开始
						meetingAgendaGroup_ = userInfo_.getMeetingAgendaList_().get(0).getMeetingAgendaId();
						break;
					}

					if ((now > _s) && (now < _e)) {
						meetingAgendaGroup_ = userInfo_.getMeetingAgendaList_().get(i).getMeetingAgendaId();
						break;
					}

					if ((now > _e) && (i < userInfo_.getMeetingAgendaList_().size() - 1)) {
						meetingAgendaGroup_ = userInfo_.getMeetingAgendaList_().get(i + 1).getMeetingAgendaId();
						break;
					}

					if ((i == userInfo_.getMeetingAgendaList_().size() - 1) && (now > _e)) {// 全部已结束
						meetingAgendaGroup_ = userInfo_.getMeetingAgendaList_().get(
								userInfo_.getMeetingAgendaList_().size() - 1).getMeetingAgendaId();
						break;
					}
				}
			}

		}

		// Each date bean becomes one section, added in list order. riqi_layout is not cleared
		// here, so a caller that rebuilds must call removeAllViews first.
		if (meetingDetailBeanList_.size() > 0) {
			List<LinearLayout> layoutList = new ArrayList<LinearLayout>();
			for (MeetingDetaiBean bean : meetingDetailBeanList_) {
				LinearLayout _rLayout = createRiQiLayout(bean);
				layoutList.add(_rLayout);
			}

			for (LinearLayout l : layoutList) {
				riqi_layout.addView(l);
			}
		}

	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
			case R.id.address_layout:
				jumpMapActivity();

				break;
			case R.id.addcheng_btn:
			case R.id.addcheng:
				bundle = new Bundle();
				// The 8 passed here matches the requestCode 8 branch of onActivityResult, which
				// appends the new agenda item when the result code is 20.
				bundle.putInt("from", 8);
				jumpToPage(AgendaAddActivity.class, bundle, true, 8, false);
				break;
			case R.id.left_btn:
				finish();
				break;
			case R.id.rigth_btn:// 删除或取消会议
				// Both dialogs call the same request and differ only in the code: 0x01 for cancel,
				// 0x00 for delete. The reply arrives at handler_ as message 7000, or as 7001 with
				// error text.
				if (isDeleteOrCancel) {// 取消会议

					new AlertDialog.Builder(this).setMessage("是否取消？").setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									showProgressDialog("正在取消会议，请稍候");
									ServiceRequest.del_or_cancle_meeting(handler_, userInfo_.getSelMeetingBean_()
											.getMeeting_id(), userInfo_.getSelMeetingBean_().getMeeting_title(), 0x01,
											userInfo_.getUser_phone(), userInfo_.getUser_name());
								}
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
				} else {
					new AlertDialog.Builder(this).setMessage("是否删除？").setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									showProgressDialog("正在删除会议，请稍候");
									ServiceRequest.del_or_cancle_meeting(handler_, userInfo_.getSelMeetingBean_()
											.getMeeting_id(), userInfo_.getSelMeetingBean_().getMeeting_title(), 0x00,
											userInfo_.getUser_phone(), userInfo_.getUser_name());
								}
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
				}

				break;
			case R.id.notice_btn:// 会议通知
				jumpToPage(MeetingDetailNoticeActivity.class, null, true);

				break;
			case R.id.ziliao_btn:// 查看会议资料
				jumpToPage(MeetingDetailZiLiaoActivity.class, null, true);

				break;
			case R.id.qiandao_btn:// 会议签到
				// A participant opens their own feedback page; an organizer opens the list of all
				// feedback.
				if (userInfo_.getSelMeetingBean_().isParty()) {// 参与者的签到

					jumpToPage(MeetingFeedbackActivity.class, null, true);
				} else {// 组织者的签到
					jumpToPage(MeetingFeedbackListActivity.class, null, true);

				}
				break;
			default:
				break;
		}

	}

	private void jumpMapActivity() {
		MeetingBean record = userInfo_.getSelMeetingBean_();
		// Returns without doing anything if there is no selected meeting, either coordinate is
		// blank, or either coordinate parses to exactly 0. A non-numeric coordinate makes
		// Double.parseDouble throw NumberFormatException.
		if ((record == null) || TextUtils.isEmpty(record.getLat()) || TextUtils.isEmpty(record.getLot())
				|| (Double.parseDouble(record.getLat()) == 0) || (Double.parseDouble(record.getLot()) == 0)) {
			return;
		}

		ArrayList<JingWeiDu> jingweiDus_ = new ArrayList<JingWeiDu>();
		// JingWeiDu takes longitude (getLot) first and latitude second; swapping them would move
		// the marker.
		JingWeiDu _temJ = new JingWeiDu(Double.valueOf(Double.parseDouble(record.getLot())), Double.valueOf(Double
				.parseDouble(record.getLat())));
		_temJ.setDate(record.getStime());
		_temJ.setType("");
		jingweiDus_.add(_temJ);

		ContactInfo cont_ = new ContactInfo();
		cont_.setXingming(record.getPublisher());
		cont_.setPhone(record.getPhone());

		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putSerializable("routePoints", jingweiDus_);
		bundle.putString("title", "位置查看");
		bundle.putInt("from", 1);
		bundle.putSerializable("MeetingBean", userInfo_.getSelMeetingBean_());
		bundle.putSerializable("selContact", cont_);
		jumpToPage(NewLocationMapActivity.class, bundle, false);
	}

	/**
	 * Groups the sorted agenda list by date. Example: two items on day A followed by one on day B
	 * give two beans in that order, holding two items and one item. Each date keeps the position
	 * of its first appearance because duplicates are dropped with contains, and equal dates are
	 * only removed, never reordered.
	 */
	private ArrayList<MeetingDetaiBean> getBeanData() {
		ArrayList<MeetingDetaiBean> _beanLists_ = new ArrayList<MeetingDetaiBean>();

		ArrayList<String> _riqi = new ArrayList<String>();
		for (MeetingAgendaBean agenda : userInfo_.getMeetingAgendaList_()) {
			_riqi.add(agenda.getStime().substring(0, 10));
		}

		ArrayList<String> _lists = new ArrayList<String>();
		for (String s : _riqi) {
			if (!_lists.contains(s)) {
				_lists.add(s);
			}
		}
		_riqi = _lists;

		for (String s : _riqi) {
			MeetingDetaiBean _bean = new MeetingDetaiBean();
			_bean.setRiqi_(s);

			_beanLists_.add(_bean);
		}

		for (MeetingDetaiBean _mdBean : _beanLists_) {
			ArrayList<MeetingAgendaBean> _sma = new ArrayList<MeetingAgendaBean>();
			for (MeetingAgendaBean s : userInfo_.getMeetingAgendaList_()) {
				// An item is matched to a date when the date text appears in its start string. The
				// check against _sma skips an item the list already holds, as judged by equals.
				if (s.getStime().contains(_mdBean.getRiqi_()) && !_sma.contains(s)) {
					_sma.add(s);
				}
			}
			_mdBean.setMeetingAgendaList_(_sma);
		}

		return _beanLists_;
	}

	private LinearLayout createRiQiLayout(MeetingDetaiBean bean) {
		final LinearLayout _riqiLayout = (LinearLayout) inflater_.inflate(R.layout.meeting_detail_riqi_item, null);
		final LinearLayout time_duration_layout = (LinearLayout) _riqiLayout.findViewById(R.id.time_duration_layout);

		List<LinearLayout> viewList = new ArrayList<LinearLayout>();

		// 日期
		TextView riqi_tv = (TextView) _riqiLayout.findViewById(R.id.riqi_tv);
		final ImageView riqi_img = (ImageView) _riqiLayout.findViewById(R.id.riqi_img);

		riqi_tv.setText(bean.getRiqi_());

		for (int i = 0; i < bean.getMeetingAgendaList_().size(); i++) {
			final MeetingAgendaBean sma = bean.getMeetingAgendaList_().get(i);

			// 时间段对应的布局
			LinearLayout __tLayout = createTimeLayout(sma);
			// Stores the tapped item in userInfo_ as the shared selection, then opens the agenda
			// editor. The editor's result codes 21 (edit) and 22 (delete) are handled in
			// onActivityResult under request 10001.
			__tLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					userInfo_.setCurSelectStructAgenda_(sma);
					curSelectedAgenda_ = sma.getMeetingAgendaId();
					jumpAgendaOperate(sma);
				}
			});

			viewList.add(__tLayout);
		}
		for (LinearLayout l : viewList) {
			time_duration_layout.addView(l);
		}

		riqi_img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Toggles only between GONE and VISIBLE and swaps the arrow image to match. Any
				// other visibility leaves the section unchanged.
				if (time_duration_layout.getVisibility() == View.GONE) {
					time_duration_layout.setVisibility(View.VISIBLE);
					riqi_img.setBackgroundResource(R.drawable.meeting_richeng_cur_riqi_right);
				} else if (time_duration_layout.getVisibility() == View.VISIBLE) {
					time_duration_layout.setVisibility(View.GONE);
					riqi_img.setBackgroundResource(R.drawable.meeting_richeng_cur_riqi_left);
				}
			}
		});

		return _riqiLayout;
	}

	private void jumpAgendaOperate(MeetingAgendaBean bean) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		jumpToPage(MeetingDetailAddAgenda.class, bundle, true, 10001, false);
	}

	private LinearLayout createTimeLayout(MeetingAgendaBean agenda) {
		LinearLayout __timeLayout = (LinearLayout) inflater_.inflate(R.layout.meeting_detail_time_item, null);

		TextView time_tv = (TextView) __timeLayout.findViewById(R.id.time_tv);
		ImageView time_img = (ImageView) __timeLayout.findViewById(R.id.time_img);
		TextView richeng_theme_tv = (TextView) __timeLayout.findViewById(R.id.richeng_theme_tv);
		TextView qiandao_state_tv = (TextView) __timeLayout.findViewById(R.id.qiandao_state_tv);

		LogUtil.showLog(getClass(), "a.signState:" + agenda.getSignState());
		// Sign-in text appears only when a state exists, the item is marked signed in, and the
		// user is a participant. In every other case the field is cleared.
		if (agenda.getSignState() != null) {
			if (agenda.isSignIn()) {
				if (userInfo_.getSelMeetingBean_().isParty()) {// 个人参与会议

					qiandao_state_tv.setText(agenda.getSignState());
				} else {// 非参与者
					qiandao_state_tv.setText("");
				}

			} else {// 未签到
				qiandao_state_tv.setText("");
			}
		} else {
			qiandao_state_tv.setText("");
		}

		String __time = "";
		// Characters 11 to 16 of "yyyy-MM-dd HH:mm" are the HH:mm part, so a row reads "09:00 至
		// 10:00". A start shorter than 16 characters leaves only " 至 10:00".
		if (agenda.getStime().length() >= 16) {
			__time = agenda.getStime().substring(11, 16);
		}
		if (agenda.getEtime().length() >= 16) {
			__time += " 至 " + agenda.getEtime().substring(11, 16);
		}

		time_tv.setText(__time);
		richeng_theme_tv.setText(agenda.getTitle());

		// Only the item chosen in loadData is drawn in blue with the current-point icon. Every
		// other row keeps the default icon and black text.
		if (meetingAgendaGroup_.equals(agenda.getMeetingAgendaId())) {
			time_img.setBackgroundResource(R.drawable.meeting_richeng_cur_point);
			time_tv.setTextColor(android.graphics.Color.BLUE);
			richeng_theme_tv.setTextColor(android.graphics.Color.BLUE);
		} else {
			time_tv.setTextColor(android.graphics.Color.BLACK);
			richeng_theme_tv.setTextColor(android.graphics.Color.BLACK);
		}

		return __timeLayout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a photo is taken, the picture is decoded at the user's resolution into ROOT_PATH +
		// PHONTO_NAME. picPaths is replaced with that single path, and MeetingPictureActivity is
		// opened with request 10. A null bitmap ends the handling.
		if (requestCode == 9011) {
			Bitmap bmp = BitmapUtil.getBitmap(this, mImageUri, EsurfingApplication.ROOT_PATH + PHONTO_NAME,
					userInfo_.getPhotoResolution());
			if (bmp == null) {
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putString("curSelectedAgenda", curSelectedAgenda_);
			bundle.putInt("curPosition", curPosition_);

			picPaths.clear();
			picPaths.add(EsurfingApplication.ROOT_PATH + PHONTO_NAME);

			jumpToPage(MeetingPictureActivity.class, bundle, true, 10, false);
		} else if (requestCode == 10 && resultCode == 11) {
			// Request 10 with result 11 marks the shared selected item as signed in. The activity
			// then relaunches itself with CLEAR_TOP and finishes, so the rows are rebuilt from the
			// updated list.
			userInfo_.curSelectStructAgenda_.setSignState("已签到");

			Intent i = new Intent();
			i.setClass(MeetingDetailActivity.this, MeetingDetailActivity.class);
			// 将跳转到的Activity之上的Activity全部finish
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);

			finish();

		} else if (requestCode == 8 && resultCode == 20) {
			MeetingAgendaBean mad = (MeetingAgendaBean) data.getExtras().getSerializable("sma2");
			// Appends the new item to the shared list. loadData re-sorts that list, so the item
			// lands in its proper date group.
			userInfo_.getMeetingAgendaList_().add(mad);

			riqi_layout.removeAllViews();
			loadData();
		} else if (requestCode == 10001 && resultCode == 21) {
			MeetingAgendaBean meetingBean = (MeetingAgendaBean) data.getExtras().getSerializable("sma");

			// 修改日程
			String Aids = meetingBean.getMeetingAgendaId();
			// Copies the edited fields onto the first item whose id matches. If no id matches, the
			// list is unchanged and the sections are rebuilt as they were.
			for (int i = 0; i < userInfo_.getMeetingAgendaList_().size(); i++) {
				String ids = userInfo_.getMeetingAgendaList_().get(i).getMeetingAgendaId();
				if (ids.equals(Aids)) {
					userInfo_.getMeetingAgendaList_().get(i).setTitle(meetingBean.getTitle());
					userInfo_.getMeetingAgendaList_().get(i).setEtime(meetingBean.getEtime());
					userInfo_.getMeetingAgendaList_().get(i).setStime(meetingBean.getStime());
					userInfo_.getMeetingAgendaList_().get(i).setNote(meetingBean.getNote());

					userInfo_.getMeetingAgendaList_().get(i).setSignState(meetingBean.getSignState());
					userInfo_.getMeetingAgendaList_().get(i).setSignIn(meetingBean.isSignIn());
					break;
				}
			}

			riqi_layout.removeAllViews();
			loadData();
		} else if (requestCode == 10001 && resultCode == 22) {
			MeetingAgendaBean meetingBean = (MeetingAgendaBean) data.getExtras().getSerializable("sma");

			// 删除日程
			String Aids = meetingBean.getMeetingAgendaId();
			// Removes only the first item with a matching id. The rebuild that follows drops a
			// date section once it has no items left.
			for (int i = 0; i < userInfo_.getMeetingAgendaList_().size(); i++) {
				String ids = userInfo_.getMeetingAgendaList_().get(i).getMeetingAgendaId();
				if (ids.equals(Aids)) {
					userInfo_.getMeetingAgendaList_().remove(i);
					break;
				}
			}
			riqi_layout.removeAllViews();
			loadData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared agenda selection so a later screen does not act on an item chosen
		// here.
		if (userInfo_.curSelectStructAgenda_ != null) {
			userInfo_.curSelectStructAgenda_ = null;
		}
	}

	/**
	 * Gives "earliest start至latest end" across all agenda items, or an empty string when the list
	 * is null or empty. loadData relies on that empty string to fall back to the meeting's own
	 * times.
	 */
	private String getMeetingTime(){
		String time = "";
		
		if(userInfo_.getMeetingAgendaList_() != null && userInfo_.getMeetingAgendaList_().size() > 0){
			time = getMinTime() + "至" + getMaxTime();
		}
		
		return time;
	}
	
	/**
	 * Bubble-sorts the start times in ascending order and formats ss[0]. For example, [3, 1, 2]
	 * becomes [1, 2, 3], so 1 is returned. The list must not be empty; getMeetingTime checks this
	 * before calling.
	 */
	private String getMinTime(){
		
		long[] ss = new long[userInfo_.getMeetingAgendaList_().size()];
		for(int i = 0; i < userInfo_.getMeetingAgendaList_().size(); i++){
			MeetingAgendaBean bean = userInfo_.getMeetingAgendaList_().get(i);
			ss[i] = DateUtil.stringToDate(bean.getStime() + ":00");
		}
		
		for(int i=0; i< ss.length; i++){
			for(int j=0; j<ss.length-i-1; j++){
				if(ss[j] > ss[j+1]){
					long tmp = ss[j+1];
					ss[j+1] = ss[j];
					ss[j] = tmp;
				}
			}
		}
		
		return getNowTimeWithFormat(ss[0], "yyyy-MM-dd HH:mm");
	}
	
	/**
	 * Same as getMinTime but sorts the end times in descending order, so ss[0] is the latest end.
	 */
	private String getMaxTime(){
		long[] ss = new long[userInfo_.getMeetingAgendaList_().size()];
		for(int i = 0; i < userInfo_.getMeetingAgendaList_().size(); i++){
			MeetingAgendaBean bean = userInfo_.getMeetingAgendaList_().get(i);
			ss[i] = DateUtil.stringToDate(bean.getEtime() + ":00");
		}
		
		for(int i=0; i< ss.length; i++){
			for(int j=0; j<ss.length-i-1; j++){
				if(ss[j] < ss[j+1]){
					long tmp = ss[j+1];
					ss[j+1] = ss[j];
					ss[j] = tmp;
				}
			}
		}
		
		return getNowTimeWithFormat(ss[0],"yyyy-MM-dd HH:mm");
	}
	
	/**
	 * Formats epoch milliseconds with the given pattern, using the device's default locale and
	 * time zone.
	 */
	private String getNowTimeWithFormat(long time, String format) {
		Date currentTime = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat(format);

		return formatter.format(currentTime);
	}
	
	/**
	 * Handles replies to the delete/cancel request. For 7000, a ret of 0 means success: the
	 * handler shows the message that matches isDeleteOrCancel, returns to MeetingListActivity with
	 * CLEAR_TOP, and finishes. A ret of 2 shows the login-timeout dialog, -1 shows the server's
	 * message, and any other value or a null result shows a generic failure. For 7001, the
	 * attached text is shown if present.
	 */
	private Handler handler_ = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 7000:
					dismissProgressDialog();
					ResultBean resultBean = (ResultBean) msg.obj;

					if (resultBean != null) {
						if (resultBean.getRet_() == 0) {
							if (isDeleteOrCancel) {
								showToastMsg("取消成功");
							} else {
								showToastMsg("删除成功");
							}

							Intent i = new Intent();
							i.setClass(MeetingDetailActivity.this, MeetingListActivity.class);
							// 将跳转到的Activity之上的Activity全部finish
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							finish();

						} else if (resultBean.getRet_() == 2) {
							showLoginTimeOutDialog();
						} else if (resultBean.getRet_() == -1) {
							showToastMsg(resultBean.getRegMag_());
						} else {
							showToastMsg("操作失败");
						}
					} else {
						showToastMsg("操作失败");
					}
					break;
				case 7001:
					dismissProgressDialog();
					if (msg.obj != null) {
						showToastMsg(msg.obj.toString());
					}
					break;
			}
		}
	};

}
