/*
 * Shows the details of one photo or video report passed in the intent extra "photoreport":
 * reporter, time, remarks, location and title, plus a single row of its attachments. onCreate runs
 * findViews, setListeners and then setDate. setDate fills the shared photoReportBean_ and
 * imageList_ and creates fb_. The grid click handler later uses fb_ to show a tapped picture in a
 * dialog, or plays the report's video when the type is "摄像". The map button, shown only for
 * plausible coordinates, hands the report's point and reporter contact to NewLocationMapActivity
 * through jumpIntent.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.DitailImageAdapter;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.ImageBean;
import com.pelnelio.tianyi.bean.JingWeiDu;
import com.pelnelio.tianyi.bean.PhotoReportBean;
import com.pelnelio.tianyi.interfaces.InitUIView;
import com.pelnelio.tianyi.newmap.NewLocationMapActivity;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.StringUtils;
import com.pelnelio.tianyi.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class TakePhotoDetailActivity extends BaseActivity implements InitUIView{
	private TextView titleTView_ = null;
	private Button backBtn_ = null;
	private Button mapBtn_ = null;
	public TextView reporter_, time_;
	private TextView remark_, location_, reportTemplate_;
	private GridView grideView_;
	private DitailImageAdapter imageAdapter_ = null;
	/**
	 * Filled only by setImgList, which runs only when a report was received. The grid adapter
	 * holds this same list, so click positions index straight into it.
	 */
	private List<ImageBean> imageList_ = new ArrayList<ImageBean>();
	private PhotoReportBean photoReportBean_;
	private FinalBitmap fb_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_report_detail);
		findViews();
		setListeners();
		setDate();
	}

	@Override
	public void findViews() {
		titleTView_ = (TextView) findViewById(R.id.title_tview);
		backBtn_ = (Button) findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		reporter_ = (TextView) findViewById(R.id.tv_reporter);
		time_ = (TextView) findViewById(R.id.tv_time);
		remark_ = (TextView) findViewById(R.id.tv_remark);
		location_ = (TextView) findViewById(R.id.tv_position);
		reportTemplate_ = (TextView) findViewById(R.id.tv_title);
		grideView_ = (GridView) findViewById(R.id.gridview);
		mapBtn_= (Button) findViewById(R.id.rigth_btn);
		mapBtn_.setBackgroundResource(R.drawable.style_cust_visit_info_location);
	}

	@Override
	public void setListeners() {
		backBtn_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		location_.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			}
		});
		
		grideView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The grid has items only when photoReportBean_ was non-null in setDate, so the
				// bean is set whenever this runs.
				LogUtil.showPrint("类型"+photoReportBean_.getReport_type_());
				// For "摄像" reports any tapped cell plays the one video URL. Otherwise arg2 is the
				// cell's position in imageList_.
				if (photoReportBean_.getReport_type_().equals("摄像")) {
					LogUtil.showPrint("地址"+photoReportBean_.getReport_type_());
					if (!StringUtils.isEmpty(photoReportBean_.getVideourl_())) {
						Tools.playVideo(TakePhotoDetailActivity.this, photoReportBean_.getVideourl_());
					}
				}else{
					ImageBean item = imageList_.get(arg2);
					LayoutInflater factory = LayoutInflater
							.from(TakePhotoDetailActivity.this);
					final View imgEntryView = factory.inflate(
							R.layout.dialog_photo_entry, null); // 加载自定义的布局文件
					final AlertDialog dialog = new AlertDialog.Builder(
							TakePhotoDetailActivity.this).create();
					ImageView img = (ImageView) imgEntryView
							.findViewById(R.id.large_image);
					// fb_ is created at the end of setDate, before any click can arrive. It loads
					// item.pathName into the enlarged view, with placeholder images while loading
					// and on failure.
					fb_.configLoadfailImage(R.drawable.img_load_fail);//加载失败图片
					fb_.configLoadingImage(R.drawable.img_load_ing);//加载过程中图片
					fb_.display(img, item.pathName);
					dialog.setView(imgEntryView); // 自定义dialog
					dialog.show();
					// 点击布局文件（也可以理解为点击大图）后关闭dialog，这里的dialog不需要按钮
					imgEntryView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramView) {
							dialog.cancel();
						}
					});	
				}
			}
		});
		
		mapBtn_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (photoReportBean_!=null) {
					jumpIntent(photoReportBean_);					
				}
			}
		});
	}

	/**
	 * Builds a one-point route from the report's longitude and latitude strings, tagged with its
	 * date and pattern, and a contact from the reporter's name and phone. It then opens the map
	 * with type 0 and the title "位置查看".
	 */
	private void jumpIntent(PhotoReportBean record) {
		ArrayList<JingWeiDu> jingWeiDus = new ArrayList<JingWeiDu>();
		JingWeiDu jingWeiDu = new JingWeiDu(
				Double.valueOf(record.getLongitude_()),
				Double.valueOf(record.getLatitude_()));
		LogUtil.showPrint("上报位置信息经度："+record.getLongitude_()+"纬度："+record.getLatitude_());
		jingWeiDu.setDate(record.getDate_());
		jingWeiDu.setType(record.getPattern_());
		jingWeiDus.add(jingWeiDu);
		
		ContactInfo contact = new ContactInfo();
		contact.setXingming(record.getReporter_name_());
		contact.setPhone(record.getReporter_phone_());
		
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putSerializable("routePoints", jingWeiDus);
		bundle.putString("title", "位置查看");
		bundle.putSerializable("selContact", contact);
		jumpToPage(NewLocationMapActivity.class, bundle, false);
	}
	
	public void setDate() {
		photoReportBean_ = (PhotoReportBean) getIntent().getSerializableExtra(
				"photoreport");
		titleTView_.setText("上报详情");
		backBtn_.setVisibility(View.VISIBLE);
		if (photoReportBean_ != null) {
			reporter_.setText(photoReportBean_.getReporter_name_());
			time_.setText(photoReportBean_.getDate_());
			remark_.setText(photoReportBean_.getRemarks_());
			// An empty location string is shown as "无".
			location_.setText(photoReportBean_.getLocation_().equals("") ? "无"
					: photoReportBean_.getLocation_());
			reportTemplate_.setText(photoReportBean_.getTitle_());
			// The adapter wraps the same imageList_ that setImgList fills next.
			imageAdapter_ = new DitailImageAdapter(this, imageList_);
			grideView_.setAdapter(imageAdapter_);
			if (!StringUtils.isEmpty(photoReportBean_.getImages_())) {
				setImgList(photoReportBean_.getImages_());
			}
			if (!TextUtils.isEmpty(photoReportBean_.getLongitude_())
					&& !TextUtils.isEmpty(photoReportBean_.getLatitude_())) {
				// Both coordinates must exceed 1.0, so zero or negative values keep the map button
				// hidden. For example, "116.4" and "39.9" show it, while "0" and "0" do not.
				if (Double.parseDouble(photoReportBean_.getLongitude_())>1.0
						&& Double.parseDouble(photoReportBean_.getLatitude_())>1.0) {
					mapBtn_.setVisibility(View.VISIBLE);
				}
			}
		}
		fb_=FinalBitmap.create(this);
	}

	/**
	 * Turns the "|"-separated images string into ImageBean entries, marking each one as video for
	 * "摄像" reports, then sizes the grid. A whitespace-only string adds nothing and leaves the grid
	 * unsized.
	 */
	private void setImgList(String imgs) {
		imageList_.clear();
		LogUtil.showPrint("img:" + imgs);
		if (imgs.trim().length() > 0) {
			if (imgs.contains("|")) {
				// split takes a regex, so the bar is escaped. Empty pieces are skipped, so
				// "a.jpg||b.jpg|" gives two entries.
				String[] paths = imgs.split("\\|");
				for (int i = 0; i < paths.length; i++) {
					if (!paths[i].equals("")) {
						ImageBean img = new ImageBean();
						if (photoReportBean_.getReport_type_().equals("摄像")) {							
							img.isVideoOrPic=true;
						}
						img.pathName = paths[i];
						imageList_.add(img);
					}
				}
			} else {
				ImageBean img = new ImageBean();
				if (photoReportBean_.getReport_type_().equals("摄像")) {
					img.isVideoOrPic=true;
				}
				img.pathName = imgs;
				imageList_.add(img);
			}
			initGridView();
		}
	}

	
	
	/** 
	 * 重新确定GridView布局和虚拟列数据 
	 */  
	private void initGridView(){  		
		// One column per image keeps every cell in a single row. The width is 150 pixels per cell
		// plus 5 per gap, so 3 images give 3*150 + 2*5 = 460, with a fixed height of 170.
		int gridViewNum = imageList_.size();
		grideView_.setNumColumns(gridViewNum);  // 重点，取决于imgList的长度         
		grideView_.setHorizontalSpacing(5);   // 间距  
		 
		int width = (gridViewNum * 150 + (gridViewNum - 1) * 5);
		LogUtil.showLog(TakePhotoSelectActivity.class, width+"=====");
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				width, 170); 
		grideView_.setLayoutParams(params1); // 设置GirdView布局参数,横向布局的关键  
	}
}
