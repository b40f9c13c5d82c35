/*
 * Shows one attendance record passed in the launching Intent under "attendace": its type, date,
 * location, remarks and photo. Tapping the thumbnail opens the full-size photo in a dialog, and
 * the map button opens NewLocationMapActivity at the record's coordinates. onCreate runs
 * findViews, setListeners, then setDate, which fills att_; the photo and map listeners read att_
 * later and do nothing while it is null. The map button appears only when both coordinates parse
 * above 1.00, and jumpIntent checks the coordinates again before building the map Bundle.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.AttendanceBean;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.JingWeiDu;
import com.pelnelio.tianyi.interfaces.InitUIView;
import com.pelnelio.tianyi.newmap.NewLocationMapActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 考勤 详细信息
 */
public class AttendanceDetailActivity extends BaseActivity implements
		InitUIView {

	private TextView titleTView_ = null;
	private Button backBtn_ = null;
	private Button mapBtn_ = null;

	/** 记录 名称 **/
	public TextView attName_;
	/** 记录 时间 **/
	public TextView attTime_;
	/** 记录 备注 **/
	private TextView attRemark_;

	private ImageView img_;
	private TextView imgNo_;
	private TextView location_;
	private FinalBitmap fb_;
	/**
	 * Record read from the Intent in setDate; stays null if the extra is missing, in which case
	 * only the title and buttons are set up.
	 */
	private AttendanceBean att_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_detail);
		findViews();
		setListeners();
		// setDate must run after findViews, because it writes into the views found there.
		setDate();
	}

	@Override
	public void findViews() {
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		backBtn_ = (Button) findViewById(R.id.left_btn);
		mapBtn_ = (Button) findViewById(R.id.rigth_btn);
		// The right-hand title button is reused as the map button; only setDate makes it visible.
		mapBtn_.setBackgroundResource(R.drawable.style_cust_visit_info_location);
		attName_ = (TextView) findViewById(R.id.title_item_tview);
		attTime_ = (TextView) findViewById(R.id.type_item_tview);
		attRemark_ = (TextView) findViewById(R.id.detail_description);
		img_ = (ImageView) findViewById(R.id.img_show);
		imgNo_ = (TextView) findViewById(R.id.img_no);
		location_ = (TextView) findViewById(R.id.location_view);
		// One FinalBitmap instance loads the record's image string into both the thumbnail and the
		// enlarged dialog image.
		fb_ = FinalBitmap.create(this);
	}

	@Override
	public void setListeners() {

		backBtn_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AttendanceDetailActivity.this.finish();
			}
		});

		location_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		img_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (att_ == null) {
					return;
				}
				final View imgEntryView = LayoutInflater.from(
						AttendanceDetailActivity.this).inflate(
						R.layout.dialog_photo_entry, null);
				final AlertDialog dialog = new AlertDialog.Builder(
						AttendanceDetailActivity.this).create();

				// This local img_ shadows the field, so the large image is loaded into the dialog
				// layout rather than the thumbnail.
				ImageView img_ = (ImageView) imgEntryView
						.findViewById(R.id.large_image);
				// Sets its own loading and failure drawables on the shared fb_, replacing the ones
				// setDate configured for the thumbnail.
				fb_.configLoadfailImage(R.drawable.img_load_fail);
				fb_.configLoadingImage(R.drawable.img_load_ing);

				fb_.display(img_, att_.getImage());
				dialog.setView(imgEntryView);

				// The dismiss listener covers the whole inflated layout, so a tap anywhere on the
				// enlarged photo cancels the dialog.
				dialog.show();
				// 点击大图布局取消dialog
				imgEntryView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						dialog.cancel();
					}
				});

			}
		});

		mapBtn_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (att_ != null) {
					jumpIntent(att_);
				}

			}
		});

	}

	public void setDate() {
		// The key "attendace" must match, letter for letter, the key the sending screen used.
		att_ = (AttendanceBean) getIntent().getSerializableExtra("attendace");

		titleTView_.setText(R.string.attendance_detail);
		backBtn_.setVisibility(View.VISIBLE);
		attTime_.setVisibility(View.VISIBLE);

		if (att_ != null) {
			attName_.setText(att_.getAttendance_type_());
			attTime_.setText(att_.getDate_());
			// 定位
			location_.setText(att_.getLocation_().equals("") ? "无" : att_
					.getLocation_());

			// An empty location or remark string is shown as "无".
			attRemark_.setText(att_.getRemarks_().equals("") ? "无" : att_
					.getRemarks_());

			// With an empty image string the thumbnail is hidden and "无" shows instead, so the
			// tap-to-enlarge listener cannot be reached.
			if (!att_.getImage().equals("")) {
				fb_.configLoadfailImage(R.drawable.image_default_ho);
				fb_.configLoadingImage(R.drawable.image_default_ho);
				fb_.display(img_, att_.getImage());
			} else {
				imgNo_.setVisibility(View.VISIBLE);
				imgNo_.setText("无");
				img_.setVisibility(View.GONE);
			}

			// Both coordinates must be non-empty and parse above 1.00; for example, a latitude of
			// "0.5" keeps the button hidden. Non-numeric text makes Double.parseDouble throw
			// NumberFormatException.
			if (!TextUtils.isEmpty(att_.getLongitude_())
					&& !TextUtils.isEmpty(att_.getLatitude_())
					&& Double.parseDouble(att_.getLongitude_()) > 1.00
					&& Double.parseDouble(att_.getLatitude_()) > 1.00) {
				mapBtn_.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 跳转到地图页面显示考勤位置
	 */
	private void jumpIntent(AttendanceBean record) {
		// 判断选择的考勤类型是否包含经纬度信息
		if (TextUtils.isEmpty(record.getLatitude_())
				|| TextUtils.isEmpty(record.getLongitude_())
				|| Double.parseDouble(record.getLatitude_()) < 1.00
				|| Double.parseDouble(record.getLongitude_()) < 1.00) {

			// A record whose latitude is "0", for example, gets the no_location_info toast and no
			// map opens.
			showToastMsg(R.string.no_location_info);
			return;
		}
		// The map screen takes a list of points; this builds one point (longitude first, then
		// latitude) stamped with the record date and getPattern_ as its type.
		ArrayList<JingWeiDu> jingweiDus_ = new ArrayList<JingWeiDu>();
		JingWeiDu _temJ = new JingWeiDu(Double.parseDouble(record
				.getLongitude_()), Double.parseDouble(record.getLatitude_()));
		_temJ.setDate(record.getDate_());
		_temJ.setType(record.getPattern_());
		jingweiDus_.add(_temJ);
		// 创建联系人对象
		ContactInfo cont_ = new ContactInfo();
		// The reporter's name and phone go to the map screen as the "selContact" contact.
		cont_.setXingming(record.getReporter_name_());
		cont_.setPhone(record.getReporter_phone_());
		// 携带bundle对象
		Bundle bundle = new Bundle();
		// The map screen is handed three keys: "type", "routePoints" and "selContact"; "type" is
		// always 0 here.
		bundle.putInt("type", 0);
		bundle.putSerializable("routePoints", jingweiDus_);
		bundle.putSerializable("selContact", cont_);

		jumpToPage(NewLocationMapActivity.class, bundle, false);
	}
}
