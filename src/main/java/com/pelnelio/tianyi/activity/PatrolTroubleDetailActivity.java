/*
 * Shows one patrol hazard record passed in the starting intent under "bean", fills its text fields
 * and image grid, and offers actions chosen by the record's state string. onCreate builds the
 * static handler, then reads the record, binds the views and fills them. The left and right
 * buttons send addPollingFlow requests with that handler, which also receives the picked receiver
 * and result messages that update this screen. The handler is cleared again in onDestroy.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.DitailImageAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.ImageBean;
import com.pelnelio.tianyi.bean.PatrolNormalPoint;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PatrolTroubleDetailActivity extends BaseActivity implements
		OnClickListener {

	private TextView title_tv;
	private Button back_btn, record_btn, left_btn, center_btn, right_btn;

	private TextView point_name_tv, org_name_tv, time_tv;
	private EditText content_et, note_tv;

	private LinearLayout first_operate_layout;
	private View bottomLayout;

	/**
	 * Static so getHandler can give it to code outside this activity; it holds whichever instance
	 * last ran onCreate until onDestroy clears it.
	 */
	public static Handler handler = null;// 主线程通信实列
	private DitailImageAdapter imageAdapter_ = null;
	/**
	 * Backs the grid adapter; setImgList clears and refills this same list, so the adapter keeps
	 * its reference.
	 */
	private List<ImageBean> imageList_ = new ArrayList<ImageBean>();
	private GridView grideView_;// 隐患详情的图片
	/**
	 * Created at the end of initUi; only the grid click listener reads it, and that runs on a tap,
	 * after initUi has finished.
	 */
	private FinalBitmap fb_;

	/**
	 * Stays null when the intent has no extras, in which case loadData fills nothing and no images
	 * are built.
	 */
	private PatrolNormalPoint patrolPointBean_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Message 7232638 carries the picked ContactInfo in obj; it becomes the receiver
				// both send buttons require, and a null obj clears the selection but leaves the
				// shown name.
				case 7232638: // 工作圈单选人员
					selContact_ = (ContactInfo) msg.obj;
					if (selContact_ != null) {
						receiver_tv.setText(selContact_.getXingming());
					}
					break;
				// Message 7001 only closes the progress dialog and shows obj as text when it is
				// present.
				case 7001:
					dismissProgressDialog();
					if (msg.obj != null) {
						showToastMsg(msg.obj.toString());
					}
					break;

				case 7000:
					dismissProgressDialog();
					// For 7000 only arg1 == 1 is acted on, with obj cast to ResultBean; any other
					// arg1 just closes the dialog.
					if (msg.arg1 != 0) {
						if (msg.arg1 == 1) {// 提交成功
							ResultBean resp = (ResultBean) msg.obj;
							// Ret 0 is success and returns to PatrolUnnormalActivity, where
							// CLEAR_TOP removes the activities above it if it is already in the
							// task; 2 shows the login timeout dialog, -1 shows the server's own
							// message, anything else a generic failure toast.
							if (resp.getRet_() == 0) {
								showToastMsg("操作成功");
								Intent intent = new Intent();
								intent.setClass(
										PatrolTroubleDetailActivity.this,
										PatrolUnnormalActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							} else if (resp.getRet_() == 2) {
								showLoginTimeOutDialog();
							} else if (resp.getRet_() == -1) {
								showToastMsg(resp.getRegMag_());
							} else {
								showToastMsg("操作失败");
							}

						}
					}
					break;

				default:
					break;
				}
			}
		};
		// Order matters: the record must be read before initUi builds the image list from it, and
		// the views must exist before loadData fills them.
		receiveBundle();
		initUi();
		loadData();
	}

	/**
	 * Returns null once onDestroy has run.
	 */
	public static Handler getHandler() {
		return handler;
	}

	/**
	 * Picks the actions by exact match on the state string: two states show the first operate
	 * layout, the content field and the two send buttons; three states show only the center
	 * button; any other state hides the bottom layout.
	 */
	private void loadData() {
		if (patrolPointBean_ != null) {
			point_name_tv.setText(patrolPointBean_.getPoint_name());
			org_name_tv.setText(patrolPointBean_.getName());
			time_tv.setText(patrolPointBean_.getTime());
			note_tv.setText(patrolPointBean_.getContent());
			if (patrolPointBean_.getState().equals("已上报")
					|| patrolPointBean_.getState().equals("在流转")) {// 值班员
				first_operate_layout.setVisibility(View.VISIBLE);
				content_et.setVisibility(View.VISIBLE);
				left_btn.setText("流转");
				left_btn.setVisibility(View.VISIBLE);
				// Replaces the listener set in initUi. Both send buttons require a chosen receiver
				// and non-empty content, then call addPollingFlow with the same arguments except
				// the last state string: "在流转" here, "已下派" on the right button.
				left_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selContact_ == null) {
							showToastMsg("请选择接收人");
						} else {
							if (TextUtils.isEmpty(content_et.getText()
									.toString())) {
								showToastMsg("请您先录入流转内容");
							} else {
								// Only handler messages 7000 and 7001 dismiss this dialog.
								showProgressDialog("正在处理数据，请稍候");
								ServiceRequest.addPollingFlow(handler,
										userInfo_.getZongji(),
										patrolPointBean_.getId(),
										userInfo_.getUser_phone(),
										userInfo_.getUser_name(),
										selContact_.getPhone(),
										selContact_.getXingming(),
										content_et.getText().toString(), "",
										"在流转");
							}
						}

					}
				});

				right_btn.setText("下派");
				right_btn.setVisibility(View.VISIBLE);
				right_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selContact_ == null) {
							showToastMsg("请选择接收人");
						} else {
							if (TextUtils.isEmpty(content_et.getText()
									.toString())) {
								showToastMsg("请您先录入下派内容");
							} else {
								showProgressDialog("正在处理数据，请稍候");
								ServiceRequest.addPollingFlow(handler,
										userInfo_.getZongji(),
										patrolPointBean_.getId(),
										userInfo_.getUser_phone(),
										userInfo_.getUser_name(),
										selContact_.getPhone(),
										selContact_.getXingming(),
										content_et.getText().toString(), "",
										"已下派");
							}
						}

					}
				});
			} else if (patrolPointBean_.getState().equals("已下派")
					|| patrolPointBean_.getState().equals("已处理")
					|| patrolPointBean_.getState().equals("核查未解决")) {// 隐患人员隐患处理
				// Passes the record on under the same "bean" key that receiveBundle reads.
				center_btn.setText("隐患处理");
				center_btn.setVisibility(View.VISIBLE);
				center_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", patrolPointBean_);
						jumpToPage(PatrolDealTroubleActivity.class, bundle,
								false);
					}
				});
			} else if (patrolPointBean_.getState().equals("核查已解决")) {

				// "核查已解决" and every unmatched state end the same way, with no action buttons
				// shown.
				bottomLayout.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 获取接受到的Bundle数据
	 */
	private void receiveBundle() {
		// A missing "bean" key also leaves patrolPointBean_ null.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			patrolPointBean_ = (PatrolNormalPoint) bundle
					.getSerializable("bean");
		}
	}

	/**
	 * 初始化UI组件
	 */
	private void initUi() {

		setContentView(R.layout.activity_patrol_trouble_info);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("隐患详情");

		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		record_btn = (Button) findViewById(R.id.rigth_btn);
		record_btn.setBackgroundResource(R.drawable.btn_style_patrol_flow);
		record_btn.setVisibility(View.VISIBLE);
		record_btn.setOnClickListener(this);

		// These three start with this activity as listener, but their ids fall to the default case
		// in onClick; loadData replaces the left and right listeners.
		left_btn = (Button) findViewById(R.id.left1_btn);
		left_btn.setOnClickListener(this);
		center_btn = (Button) findViewById(R.id.center_btn);
		center_btn.setOnClickListener(this);
		right_btn = (Button) findViewById(R.id.right1_btn);
		right_btn.setOnClickListener(this);
		point_name_tv = (TextView) findViewById(R.id.point_name_tv);
		org_name_tv = (TextView) findViewById(R.id.org_name_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		note_tv = (EditText) findViewById(R.id.note_tv);
		content_et = (EditText) findViewById(R.id.content_et);

		receiver_layout = (LinearLayout) findViewById(R.id.receiver_layout);
		receiver_tv = (TextView) findViewById(R.id.receiver_tv);

		receiver_layout.setOnClickListener(this);
		first_operate_layout = (LinearLayout) findViewById(R.id.first_operate_layout);
		bottomLayout = findViewById(R.id.bottomLayout);
		// 设置隐患详情的图片
		grideView_ = (GridView) findViewById(R.id.gridview);
		imageAdapter_ = new DitailImageAdapter(this, imageList_);
		grideView_.setAdapter(imageAdapter_);

		// An absent or empty image string leaves the grid with no items.
		if (patrolPointBean_ != null
				&& !TextUtils.isEmpty(patrolPointBean_.getImage())) {
			setImgList(patrolPointBean_.getImage());
		}

		grideView_.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position in imageList_; the full image is loaded from its
				// pathName into a dialog that closes on a tap anywhere on its layout.
				final ImageBean att_ = imageList_.get(arg2);
				View imgEntryView = LayoutInflater.from(
						PatrolTroubleDetailActivity.this).inflate(
						R.layout.dialog_photo_entry, null); // 加载自定义的布局文件
				final AlertDialog dialog = new AlertDialog.Builder(
						PatrolTroubleDetailActivity.this).create();
				ImageView img = (ImageView) imgEntryView
						.findViewById(R.id.large_image);
				fb_.configLoadfailImage(R.drawable.img_load_fail);
				fb_.configLoadingImage(R.drawable.img_load_ing);
				fb_.display(img, att_.pathName);
				dialog.setView(imgEntryView); // 自定义dialog
				dialog.show();
				imgEntryView.setOnClickListener(new OnClickListener() {
					public void onClick(View paramView) {
						dialog.cancel();
					}
				});
			}
		});

		fb_ = FinalBitmap.create(this);
	}

	/**
	 * 监听
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		// Opens the single contact picker with from = 52; this screen takes a chosen contact as
		// handler message 7232638.
		case R.id.receiver_layout:
			Bundle bundle = new Bundle();
			bundle.putInt("from", 52);
			jumpToPage(ContactWrokSingleSelectActivity.class, bundle, false);
			break;
		case R.id.left_btn:
			finish();
			break;
		// The title bar's right button opens PatrolFlowActivity with the record under "bean", even
		// when the record is null.
		case R.id.rigth_btn:
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("bean", patrolPointBean_);
			jumpToPage(PatrolFlowActivity.class, bundle2, false);
			break;
		default:
			break;
		}
	}

	private TextView receiver_tv;
	private LinearLayout receiver_layout;
	/**
	 * Null until a contact arrives through the handler; both send buttons check it before reading
	 * its phone and name.
	 */
	private ContactInfo selContact_ = null;

	/**
	 * 
	 * 功能描述：根据获取到的路径自动分割张数添加在集合中
	 * 
	 * @param imgs
	 *            图片路径
	 */
	private void setImgList(String imgs) {
		// 先清空集合
		imageList_.clear();
		LogUtil.showPrint("img:" + imgs);
		// A blank string adds nothing and leaves the grid sized as before. Empty pieces from split
		// are skipped, so "a.jpg,,b.jpg" gives two images, and split also drops trailing empty
		// pieces; paths are not trimmed.
		if (imgs.trim().length() > 0) {
			if (imgs.contains(",")) {
				String[] all_ = imgs.split(",");
				for (int i = 0; i < all_.length; i++) {
					if (!all_[i].equals("")) {
						ImageBean img = new ImageBean();
						img.isVideoOrPic = false;
						img.pathName = all_[i];
						imageList_.add(img);
					}
				}
			} else {
				ImageBean img = new ImageBean();
				img.isVideoOrPic = false;
				img.pathName = imgs;
				imageList_.add(img);
			}
			initGridView();
		}
	}

	/**
	 * 
	 * 功能描述：有几张图片设计几列,gridView<br>
	 * 
	 */
	private void initGridView() {
		// One column per image, each 150 wide with 5 between: for 3 images the width is 3*150 +
		// 2*5 = 460, with the height fixed at 170, all in pixels as LayoutParams takes them.
		final int size = imageList_.size();
		grideView_.setNumColumns(size);// 设置列数

		grideView_.setHorizontalSpacing(5);// 水平距离

		int width = size * 150 + (size - 1) * 5;// 宽度

		LogUtil.showLog(TakePhotoSelectActivity.class, width + "=====");

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				170);

		grideView_.setLayoutParams(params);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reference so getHandler returns null once this screen is gone.
		handler = null;
	}

}
