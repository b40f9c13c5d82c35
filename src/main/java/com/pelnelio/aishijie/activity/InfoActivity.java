/*
 * Shows the details of one video passed in through the intent extra "video": its title, thumbnail,
 * description, comment count and a four-cell grid of save, support, step and play counters. Grid
 * taps send requests through VideoLogic with handler_ as the reply target, and handler_ turns each
 * reply into toasts, local counter increments through refreshVideoProps and a rebuilt grid. For
 * VIP-restricted videos, playback first matches the user's VIP list and otherwise asks the server
 * for on-demand status. A status of 0 leads to a consent prompt that sends an SMS, and the
 * delivery broadcast is caught by receivers registered in onResume and unregistered in onPause.
 */
package com.pelnelio.aishijie.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.aishijie.asynctask.BitmapManager;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.logic.VideoLogic;
import com.pelnelio.aishijie.utils.LogUtil;
import com.pelnelio.aishijie.utils.PlayVideoUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoActivity extends BaseActivity {

	/**
	 * Message code that handler_ answers with an empty-comment toast.
	 */
	private static final int COMMENT_IS_EMPTY = 10001;
	
	/**
	 * 刷新布局
	 */
	public static final int REFRESH = 12132 ;
	
	/**
	 * Static, so it always points at the handler of the most recently created instance; it is
	 * assigned in onCreate, and handler_ case 9023 posts LOGIN_REFRESH through it.
	 */
	public static Handler refreshHandler = null;
	
	/** 登录更新 */
	public static final int LOGIN_REFRESH = 13232;
	
	
	private TextView text_title_ = null;

	private ImageButton btn_back_ = null;

	private Button btn_share_ = null;

	private ImageView img_video_ = null;

	private TextView text_content_ = null;

	private EditText text_comment_ = null;

	private Button btn_submit_comment_ = null;

	private Button btn_see_comment_ = null;

	private GridView grid_img_ = null;
	
	private TextView text_commentCount_ = null;
	
	private TextView moreComments_ = null;

	private int videoIndex_ = 0;

	private VideoBean video_ = null;

	private int typeToShow = 1;

	/**
	 * Base labels that refreshGridAdapter overwrites in place with counts appended; the index
	 * order matches gridImsgIDs_ and the grid positions 0 save, 1 support, 2 step, 3 play.
	 */
	private String[] gridTexts_ = { "收藏:", "赞:", "踩:", "观看:" };

	private int[] gridImsgIDs_ = { R.drawable.img_save, R.drawable.img_support,
			R.drawable.img_step, R.drawable.img_play };

	private SimpleAdapter adapterGrid_ = null;

	/**
	 * Set before the favorites request returns, so a second tap on this instance only shows a
	 * toast and makes no new call.
	 */
	private boolean isSaveClicked_ = false;
	
	/**
	 * Shared by support and step, so only one of the two can be sent per activity instance.
	 */
	private boolean isEvaluated_ = false;
	
	private SmsBroadcastReceiver smsSendBroadcastReceiver;
	
	private SmsBroadcastReceiver smsDeliveredBroadcastReceiver = null;

	/**
	 * Receives VideoLogic results; dialog id 4 is shown before queryVideoDianbo and is removed by
	 * most branches.
	 */
	private Handler handler_ = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// After a login result, asks the current page to refresh, but only when the user is
			// now registered.
			case 9023:
				removeDialog(4);
				if (VideoApplication.isRegister()&&refreshHandler!=null) {
					refreshHandler.sendEmptyMessage(LOGIN_REFRESH);
				}
				break;
			// On-demand status arrives as an Integer in msg.obj: 1 plays and counts a view, 0
			// opens the SMS consent prompt, and any other value shows a failure toast.
			case 19808:
				removeDialog(4);
				int ret = (Integer) msg.obj;
				if (ret == 1) {
					playVideo();
					refreshVideoProps(3);
					refreshGridAdapter();
				}else if(ret==0){
					showDianBoTip();
				}else{
					showToastMsg("视频点播失败，请稍候再试！");
				}
				break;
				
			case 5010:
				// Parsed from toString, so msg.obj may be an Integer or a numeric String; only 1
				// raises the local save count.
				int _saveResult = Integer.parseInt(msg.obj.toString());
				if (_saveResult == 1) {
					showToastMsg("收藏成功!");
					refreshVideoProps(0);
					refreshGridAdapter();
				} else {
					showToastMsg("已收藏!");
				}
				break;
			case 3002:
				removeDialog(4);
				int _ret = (Integer) msg.obj;
				// Both 1 and 3 count as success: the input is cleared and the comment count goes
				// up by one.
				if (_ret == 1 || _ret == 3) {
					showToastMsg("评论成功");
					text_comment_.setText("");
					refreshCommentTimes();
				} else {
					showToastMsg("评论失败，请稍后重试");
				}
				break;
			case 5013:
				// arg1 of 1 means support and anything else means step; the counters were already
				// raised at click time.
				int _type = msg.arg1;
				if (_type == 1) {
					showToastMsg("成功赞过!");
				} else {
					showToastMsg("成功踩过!");
				}
				break;
				
			case COMMENT_IS_EMPTY:
				showToastMsg("评论内容不能为空!");
				break;
			// These codes carry a text message in obj; a null obj only dismisses the dialog.
			case 19090:
			case 5012:
			case 5014:
			case 3003:
				removeDialog(4);
				if (msg.obj != null) {
					showToastMsg(msg.obj.toString());
				}
				break;
			default:
				removeDialog(4);
				break;
			}
		}
	};
	
	/**
	 * Shared by the PendingIntents in sendMsg and the IntentFilters in onResume, so both sides
	 * must use the same strings.
	 */
	final String SMS_SEND_ACTION = "SMS_SEND_ACTION";
	final String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		// Must run before findViews, because refreshGridAdapter reads video_ without a null check.
		initPageData(getIntent());
		findViews();
		setListeners();
		 // The Callback returns true, so the message is consumed and no handleMessage override is
		 // needed.
		 refreshHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				
				case REFRESH:
					refreshLayout() ;
					break;
					
				case LOGIN_REFRESH :
					refreshLayout();
					break;

				default:
					break;
				}
				return true;
			}
		});
		refreshLayout();
		
		
		//创建短信广播接收器
		smsSendBroadcastReceiver = new SmsBroadcastReceiver();
		smsDeliveredBroadcastReceiver = new SmsBroadcastReceiver();
	}

	/**
	 * 初始化页面信息
	 * 
	 * @param intent
	 */
	private void initPageData(Intent intent) {
		if (intent != null) {
				// Requires the extras bundle to be present; a null intent leaves video_ null.
				video_ = (VideoBean) intent.getExtras().getSerializable(
						"video");
		}
	}

	/**
	 * 刷新布局
	 */
	private void refreshLayout() {
	}

	/**
	 * 查找page上面的对象
	 */
	private void findViews() {
		text_title_ = (TextView) findViewById(R.id.text_title);
		btn_back_ = (ImageButton) findViewById(R.id.btn_back);
		btn_share_ = (Button) findViewById(R.id.btn_share);

		btn_see_comment_ = (Button) findViewById(R.id.btn_see_comment);
		
		moreComments_ = (TextView) findViewById(R.id.video_more_comments);

		img_video_ = (ImageView) findViewById(R.id.img_video);
		text_content_ = (TextView) findViewById(R.id.text_content);
		text_comment_ = (EditText) findViewById(R.id.text_comment);
		btn_submit_comment_ = (Button) findViewById(R.id.btn_submit_comment);
		grid_img_ = (GridView) findViewById(R.id.grid_img);
		text_commentCount_ = (TextView) findViewById(R.id.text_commentcount);
		
		refreshGridAdapter();
		
		if (video_ != null) {
			text_title_.setText(video_.getName_());
			BitmapManager.INSTANCE.loadBitmap(video_.getImgPath_(),
					img_video_, 160, 120);
			String _content = getVideoDescription();
			text_content_.setText(_content);
			text_commentCount_.setText("评论"+video_.getCommentTimes_()+"次");
		}
	}

	/**
	 * 获取视频描述
	 * 
	 * @return
	 */
	private String getVideoDescription() {
		// For content "abc" and label "x" the result is "视频简介:  abc\n视频标签:  x".
		String content = "";
		content += "视频简介:  " + video_.getContent_() + "\n";
		content += "视频标签:  " + video_.getLabel_();
		return content;
	}

	/**
	 * 设置事件监听器
	 */
	private void setListeners() {
		btn_back_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_share_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unregistered users get no response to this tap.
				if (VideoApplication.isRegister()) {
					shareVideo();
				}
			}
		});
		// 点击图片播放视频
		img_video_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playVideo();
			}
		});
		grid_img_.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
					case 0:// 收藏
						if (VideoApplication.isRegister()) {
							if (!isSaveClicked_) {
								isSaveClicked_ = true;
								// The user's phone number identifies who saves the video.
								VideoLogic.getInstance().favoritesVideo(
										handler_, VideoApplication.user.phone_,
										video_.getId_());
							} else {
								Toast.makeText(InfoActivity.this, "已收藏!",
										Toast.LENGTH_SHORT).show();
							}
						}
						break;
					case 1:// 赞
						if(!isEvaluated_) {
							isEvaluated_ = true;
							// The support count is raised locally right away, before the server
							// replies.
							VideoLogic.getInstance().evaluationVideo(handler_,
									"support",
									video_.getId_());
							refreshVideoProps(1);
							refreshGridAdapter();
						} else {
							Toast.makeText(InfoActivity.this, "已评价过!",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 2:// 踩
						if(!isEvaluated_) {
							isEvaluated_ = true;
							VideoLogic.getInstance().evaluationVideo(handler_,
									"step",
									video_.getId_());
							refreshVideoProps(2);
							refreshGridAdapter();
						} else {
							Toast.makeText(InfoActivity.this, "已评价过!",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 3:// 点播
						if (VideoApplication.isRegister()) {
							// An empty VIP list means the video plays at once; otherwise the
							// user's VIP list must match, or the server is asked for on-demand
							// status behind dialog 4.
							String vips_ = video_.getVips_();
							if (!TextUtils.isEmpty(vips_)) {
								String userVip_ = VideoApplication.getVipInfo();
								if (!TextUtils.isEmpty(userVip_) && isPlayVideo(userVip_, vips_)) {
									playVideo();
									refreshVideoProps(3);
									refreshGridAdapter();
								} else {
									showDialog(4);
									VideoLogic.getInstance().queryVideoDianbo(
											handler_,
											VideoApplication.user.phone_,
											video_.getId_());
								}
							} else {
								playVideo();
								refreshVideoProps(3);
								refreshGridAdapter();
							}
						}
						break;
				}
			}
		});

	}

	/**
	 * 分享视频
	 */
	private void shareVideo() {
		Intent intent = new Intent() ;
		Bundle bundle = new Bundle() ;
		// The video id travels under the key "videoID".
		bundle.putString("videoID", video_.getId_()) ;
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 播放
	 */
	private void playVideo() {
		PlayVideoUtil.getInstance().playVideo(InfoActivity.this,video_);
	}
	
	/**
	 * 刷新网格适配器
	 */
	private void refreshGridAdapter() {
		if (gridTexts_.length > 0) {
			// Counts are appended to the labels, e.g. a save count of "5" gives "收藏:5".
			gridTexts_[0] = "收藏:" + video_.getSaveTimes_();
			gridTexts_[1] = "赞:" + video_.getSupportTimes_();
			gridTexts_[2] = "踩:" + video_.getStepTimes_();
			gridTexts_[3] = "观看:" + video_.getPlayTimes_();
		}
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// Bounded by gridImsgIDs_, which has four entries like gridTexts_, so each text index is
		// valid.
		for (int i = 0; i < gridImsgIDs_.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", gridImsgIDs_[i]);
			map.put("ItemText", gridTexts_[i]);
			lstImageItem.add(map);
		}
		// A new adapter is built on every call instead of updating the old one's data.
		adapterGrid_ = new SimpleAdapter(this, lstImageItem, R.layout.item_grid,
				new String[] { "ItemImage", "ItemText" }, new int[] {
						R.id.ItemImage, R.id.ItemText });

		grid_img_.setAdapter(adapterGrid_);
		adapterGrid_.notifyDataSetChanged();
	}

	/**
	 * 刷新视频的道具属性
	 * 
	 * @param propType
	 *            0:收藏，1：赞，2：踩，3：观看
	 */
	private void refreshVideoProps(int propType) {
		// Counts are stored as strings, so Integer.parseInt throws NumberFormatException when one
		// is empty or not numeric. For example, "7" becomes "8". A propType outside 0 to 3 changes
		// nothing.
		switch (propType) {
		case 0:
			int _saveTimes = Integer.parseInt(video_.getSaveTimes_());
			_saveTimes++;
			video_.setSaveTimes_("" + _saveTimes);
			break;
		case 1:
			int _supportTimes = Integer.parseInt(video_.getSupportTimes_());
			_supportTimes++;
			video_.setSupportTimes_("" + _supportTimes);
			break;
		case 2:
			int _stepTimes = Integer.parseInt(video_.getStepTimes_());
			_stepTimes++;
			video_.setStepTimes_("" + _stepTimes);
			break;
		case 3:
			int _playTimes = Integer.parseInt(video_.getPlayTimes_());
			_playTimes++;
			video_.setPlayTimes_("" + _playTimes);
			break;
		}
	}
	
	/**
	 * 刷新评论次数
	 */
	private void refreshCommentTimes() {
		// Same string-to-int increment as refreshVideoProps; a count of "3" leaves the label
		// reading "评论4次".
		int _commentTimes = Integer.parseInt(video_.getCommentTimes_());
		_commentTimes++;
		video_.setCommentTimes_(""+_commentTimes);
		text_commentCount_.setText("评论"+video_.getCommentTimes_()+"次");
	}
	
	/**
	 * 是否可以播放视频
	 * @param userVip
	 * @param videoVips
	 * @return
	 */
	private boolean isPlayVideo(String userVip,String videoVips) {
		// Splits the user's list on commas, skips empty tokens and does a case-insensitive
		// substring test. For example, user "a,,B" against video "b,c": "a" misses, "" is skipped,
		// "b" is contained, so the result is true.
		boolean ret = false ;
		String[] uVips = userVip.split(",") ;
		for (String _uVips : uVips) {
			if (!TextUtils.isEmpty(_uVips)) {
				if (videoVips.toLowerCase().contains(_uVips.toLowerCase())) {
					ret = true ;
					break ;
				}
			}
		}
		return ret ;
	}
	
	/**
	 * 点播提示
	 */
	private void showDianBoTip() {
		// Only the "是" button sends the SMS; "否" just closes the prompt.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("观看此条视频内容需客户端代您发送点播短信，在短信遭到第三方软件（如360)拦截时，请选择允许发送短信。");
		dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sendMsg();
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	/**
	 * 发送信息
	 */
	private void sendMsg() {
		// The message body is the video id; the send and delivery PendingIntents broadcast the two
		// action strings that the receivers listen for.
		SmsManager smsManager = SmsManager.getDefault();
		try {
			Intent itSend = new Intent(SMS_SEND_ACTION);
			Intent itDeliver = new Intent(SMS_DELIVERED_ACTION);
			// Both PendingIntents use request code 0 but different actions, so they stay distinct.
			PendingIntent mSendPI = PendingIntent.getBroadcast(getApplicationContext(), 0, itSend, 0);
			PendingIntent mDeliverPI = PendingIntent.getBroadcast(getApplicationContext(), 0, itDeliver, 0);
			smsManager.sendTextMessage("106000000", null, video_.getId_(),
					mSendPI, mDeliverPI);
		} catch (Exception e) {

		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; each receiver is registered while the activity
		// is in the foreground.
		unregisterReceiver(smsDeliveredBroadcastReceiver);
		unregisterReceiver(smsSendBroadcastReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(smsSendBroadcastReceiver, new IntentFilter(SMS_SEND_ACTION));
		registerReceiver(smsDeliveredBroadcastReceiver, new IntentFilter(SMS_DELIVERED_ACTION));
	}

	/**
	 * One class serves both instances and branches on the action; the send result is ignored, and
	 * only a delivered RESULT_OK shows a dialog.
	 */
	class SmsBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(TextUtils.isEmpty(action)) {
				return ;
			}
			if(action.equalsIgnoreCase(SMS_SEND_ACTION)) {
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						break;
					default:
						break;
				}
			} else if(action.equalsIgnoreCase(SMS_DELIVERED_ACTION)) {
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						showSendSuccDialog();
						break;
					default:
						break;
				}
			}
		}
	}
	
	
	/**
	 * Confirms delivery of the on-demand SMS and tells the user to wait for the reply message.
	 */
	private void showSendSuccDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("温馨提示");
		dialog.setMessage("点播短息已发送成功，请您等待来自106000000的点播成功信息，收到信息后即可观看该条视频。");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create();
		dialog.show();
	}
			
	/**
	 * Clickable span whose click only writes a log line; the URL passed to the constructor is kept
	 * in mUrl.
	 */
	private class MyURLSpan extends ClickableSpan {

	    private String mUrl;

	    MyURLSpan(String url) {
	        mUrl = url;
	    }
	    

	    @Override
	    public void onClick(View widget) {
	        LogUtil.showPrint("ClickableSpan click!");
	    }
	}


}
