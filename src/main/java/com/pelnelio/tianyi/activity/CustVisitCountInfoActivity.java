/*
 * Shows one customer visit record that arrives as the "bean" extra of the launching intent.
 * onCreate reads the record, binds the views, then fills them, in that order, because loadData
 * writes into views found by initUi and creates the FinalBitmap that the item rows use. Each item
 * in the record becomes an inflated row added to item_layout. Tapping a row opens a photo dialog
 * or plays a video. Other taps lead to the sales cache screen, close the screen, or open a map
 * screen with the record's position, and labels differ between sales-report mode and visit mode as
 * read from userInfo_.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.SaleReportTypeEnum;
import com.pelnelio.tianyi.adapter.DitailImageAdapter;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.CustVisitCountBean;
import com.pelnelio.tianyi.bean.ImageBean;
import com.pelnelio.tianyi.bean.ItemContentBean;
import com.pelnelio.tianyi.bean.JingWeiDu;
import com.pelnelio.tianyi.newmap.NewLocationMapActivity;
import com.pelnelio.tianyi.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CustVisitCountInfoActivity extends BaseActivity implements OnClickListener {
	private TextView title_tv = null;
	private Button back_btn = null;
	private TextView cust_name_tv = null;
	private TextView cust_area_tv = null;
	private TextView in_time = null;
	private TextView in_time_tv = null;
	private LinearLayout item_layout = null;
	private LinearLayout sale_layout = null;
	private TextView sales_tv = null;
	private LinearLayout out_shop_layout = null;
	private TextView out_time_tv = null;
	private LinearLayout exception_layout = null;
	private TextView exception_feed_tv = null;
	private TextView location_tv = null;
	private TextView member_tv = null;
	private TextView report_tv = null;
	/**
	 * Stays null when the intent has no extras; loadData then leaves every view at its layout
	 * default.
	 */
	private CustVisitCountBean custVisitCountBean_ = null;
	private GridView grideView_;
	private DitailImageAdapter imageAdapter_ = null;
	private List<ImageBean> imageList_ = new ArrayList<ImageBean>();
	/**
	 * One instance, created in loadData, serves both the row thumbnails and the enlarged photo
	 * dialog; each use sets its own placeholder images right before display because the settings
	 * live on this shared instance.
	 */
	private FinalBitmap fb_;
	private Button map_btn = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receviedBundle();
		initUi();
		loadData();
	}

	private void receviedBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			custVisitCountBean_ = (CustVisitCountBean) bundle
					.getSerializable("bean");
		}
	}

	private void initUi() {
		setContentView(R.layout.activity_cust_visit_count_info);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("记录详情");
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		map_btn = (Button) findViewById(R.id.rigth_btn);
		map_btn.setBackgroundResource(R.drawable.style_cust_visit_info_location);
		map_btn.setOnClickListener(this);
		cust_name_tv = (TextView) findViewById(R.id.cust_name_tv);
		cust_area_tv = (TextView) findViewById(R.id.cust_area_tv);
		in_time = (TextView) findViewById(R.id.in_time);
		in_time_tv = (TextView) findViewById(R.id.in_time_tv);
		item_layout = (LinearLayout) findViewById(R.id.item_layout);
		sale_layout = (LinearLayout) findViewById(R.id.sale_layout);
		sales_tv = (TextView) findViewById(R.id.sales_tv);
		out_shop_layout = (LinearLayout) findViewById(R.id.out_shop_layout);
		out_time_tv = (TextView) findViewById(R.id.out_time_tv);
		report_tv = (TextView) findViewById(R.id.report_tv);
		if (userInfo_.getCurSaleReportType() == SaleReportTypeEnum.SalesReport) {
			report_tv.setText("上  报  人："); // 重新设置名称
		}
		exception_layout = (LinearLayout) findViewById(R.id.exception_layout);
		exception_feed_tv = (TextView) findViewById(R.id.exception_feed_tv);
		location_tv = (TextView) findViewById(R.id.location_tv);
		member_tv = (TextView) findViewById(R.id.member_tv);

		grideView_ = (GridView) findViewById(R.id.gridview);
		imageAdapter_ = new DitailImageAdapter(this, imageList_);
		grideView_.setAdapter(imageAdapter_);
		grideView_.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	private void loadData() {
		fb_ = FinalBitmap.create(this);
		if (custVisitCountBean_ != null) {
			// The map button appears only for a non-empty latitude greater than 1, so "0" or "0.5"
			// keeps it hidden; a non-numeric value makes parseDouble throw NumberFormatException.
			// Longitude is checked later, in jumpIntent.
			if (!TextUtils.isEmpty(custVisitCountBean_.getLat())&&Double.parseDouble(custVisitCountBean_.getLat())>1) {
				map_btn.setVisibility(View.VISIBLE);
			}
			cust_name_tv.setText(custVisitCountBean_.getName());
			cust_area_tv.setText(custVisitCountBean_.getArea());
			// getItemContentList must not return null here.
			if (custVisitCountBean_.getItemContentList().size() > 0) {
				item_layout.setVisibility(View.VISIBLE);
				for (int i = 0; i < custVisitCountBean_.getItemContentList()
						.size(); i++) {
					final ItemContentBean bean = custVisitCountBean_
							.getItemContentList().get(i);
					final LinearLayout layout = createItemLayout(bean);
					// Image wins over video: a row with both opens only the photo dialog, and a
					// row with neither gets no click listener.
					if (!TextUtils.isEmpty(bean.getImage())) {
						layout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								  LayoutInflater inflater = LayoutInflater.from(CustVisitCountInfoActivity.this);
								  View imgEntryView = inflater.inflate(R.layout.dialog_photo_entry, null); // 加载自定义的布局文件
								  final AlertDialog dialog = new AlertDialog.Builder(CustVisitCountInfoActivity.this).create();
								  ImageView img = (ImageView)imgEntryView.findViewById(R.id.large_image);
								  // Placeholders are reset here because createItemLayout
								  // configured different ones on the same FinalBitmap.
								  fb_.configLoadfailImage(R.drawable.img_load_fail);  
								  fb_.configLoadingImage(R.drawable.img_load_ing);
								  fb_.display(img,bean.getImage());
								  dialog.setView(imgEntryView); //自定义dialog
								  dialog.show();
								  // 点击布局文件（也可以说是点击照片）Dialog消失
								  imgEntryView.setOnClickListener(new OnClickListener() {
								   public void onClick(View v) {
								    dialog.cancel();
								   }
								  });
							}
						});
					} else if ((!TextUtils.isEmpty(bean.getVideo()))
							&& (!TextUtils.isEmpty(bean.getVideo()))) {
						layout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Tools.playVideo(CustVisitCountInfoActivity.this, bean.getVideo());
							}
						});
					}
					item_layout.addView(layout);
				}

			}
			// The sales row becomes visible and clickable only when sales entries exist; its taps
			// go to this activity's onClick.
			if (custVisitCountBean_.getSalesCountsList().size() > 0) {
				sales_tv.setText("点击查看已上报数据");
				sales_tv.setTextColor(getResources().getColor(R.color.blue));
				sale_layout.setVisibility(View.VISIBLE);
				sale_layout.setOnClickListener(this);
			}

			
			// In sales-report mode only the time label changes, so the leave-time, exception and
			// flow branches below are skipped.
			if (userInfo_.getCurSaleReportType() == SaleReportTypeEnum.SalesReport) {
				in_time.setText("上报时间：");
			}else {
				if (!TextUtils.isEmpty(custVisitCountBean_.getOuttime())) {
					out_shop_layout.setVisibility(View.VISIBLE);
					// Keeps the first 16 characters, so a "yyyy-MM-dd HH:mm:ss" value shows as
					// "yyyy-MM-dd HH:mm"; a shorter string throws StringIndexOutOfBoundsException.
					out_time_tv.setText(custVisitCountBean_.getOuttime()
							.substring(0, 16));
				}
				// State "2" selects the exception layout with its feedback text; a null state
				// would throw NullPointerException.
				if (custVisitCountBean_.getState().equals("2")) {
					exception_feed_tv.setText(custVisitCountBean_.getFeedback());
					exception_layout.setVisibility(View.VISIBLE);
					in_time.setText(R.string.cust_visit_count_info_visit_time);
				} else {
					in_time.setText(R.string.activity_cust_visit_count_info_into_shop_time);
				}
				
				// Runs after the sales row was possibly shown at the top, so with flow off it
				// hides that row and the leave row regardless, and the label override wins over
				// the one chosen just above.
				if (!userInfo_.isOpenFlow()) {
					sale_layout.setVisibility(View.GONE);
					out_shop_layout.setVisibility(View.GONE);
					in_time.setText(R.string.cust_visit_count_info_visit_time);
				}
			}
			
			// The upload time is cut to 16 characters in both modes, under the same length rule as
			// the leave time.
			in_time_tv.setText(custVisitCountBean_.getUploadtime().substring(
					0, 16));
			if (TextUtils.isEmpty(custVisitCountBean_.getLocation())) {
				location_tv.setText("暂无位置信息");
			} else {
				location_tv.setText(custVisitCountBean_.getLocation());
			}
			member_tv.setText(custVisitCountBean_.getMember());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes the distinct sell types, the whole record and a "from" value of "2" to the sales
		// cache screen.
		case R.id.sale_layout:
			Bundle bundle = new Bundle();
			bundle.putStringArray("array", getSallTypes());
			bundle.putSerializable("bean", custVisitCountBean_);
			bundle.putString("from", "2");
			jumpToPage(CustVisitSalesCacheActivity.class, bundle, false);
			break;
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.rigth_btn:
			jumpIntent(custVisitCountBean_);
			break;
			
			
		}
	}

	/**
	 * Builds one row in one of three shapes. An image item shows a thumbnail, a video item swaps
	 * the thumbnail for blue "tap to play" text, and an item with neither hides the inner
	 * item_layout and reuses its name as the remark label. Non-empty content always shows the
	 * remark area. fb_ must already exist.
	 */
	private LinearLayout createItemLayout(final ItemContentBean bean) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.cust_count_info_item, null);
		TextView item_name_tv = (TextView) layout
				.findViewById(R.id.item_name_tv);
		ImageView img_show = (ImageView) layout.findViewById(R.id.img_show);
		TextView img_no = (TextView) layout.findViewById(R.id.img_no);
		LinearLayout item_layout = (LinearLayout) layout
				.findViewById(R.id.item_layout);
		TextView remark_note_tv = (TextView) layout
				.findViewById(R.id.remark_note_tv);
		LinearLayout remark_layout = (LinearLayout) layout
				.findViewById(R.id.remark_layout);
		TextView remark_tv = (TextView) layout.findViewById(R.id.remark_tv);

		if (!TextUtils.isEmpty(bean.getContent())) {
			remark_layout.setVisibility(View.VISIBLE);
			remark_tv.setText(bean.getContent());
		}
		// A full-width colon is appended to the name.
		item_name_tv.setText(bean.getName()+"：");
		if (!TextUtils.isEmpty(bean.getImage())) {
			fb_.configLoadfailImage(R.drawable.image_default_ho);  
			fb_.configLoadingImage(R.drawable.image_default_ho);  
			fb_.display(img_show, bean.getImage());
		} else if (!TextUtils.isEmpty(bean.getVideo())) {
			if (!TextUtils.isEmpty(bean.getVideo())) {
				img_no.setText("点击播放");
				img_no.setTextColor(getResources().getColor(R.color.blue));
				img_no.setVisibility(View.VISIBLE);
				img_show.setVisibility(View.GONE);
			}

		} else {//item下只有一个文本框
			remark_note_tv.setText(bean.getName()+"：");
			item_layout.setVisibility(View.GONE);
		    
		}
		return layout;
	}

	
	/**
	 * Collects the distinct sell types in first-seen order, so sales typed A, B, A give {A, B}.
	 * The contains check is a linear scan, which makes the loop quadratic in the number of sales.
	 */
	private String[] getSallTypes(){
		List<String> namesList = new ArrayList<String>();
		for(int i=0;i<custVisitCountBean_.getSalesCountsList().size();i++){
			if(!namesList.contains(custVisitCountBean_.getSalesCountsList().get(i).getSell_type())){
				namesList.add(custVisitCountBean_.getSalesCountsList().get(i).getSell_type());
			}
		}
		
		String[] items = new String[namesList.size()];
		for(int i=0;i<namesList.size();i++){
			items[i]=namesList.get(i);
		}
		return items;
	}

	/**
	 * Latitude and longitude must both be non-empty and at least 1, otherwise a toast is shown and
	 * nothing opens. A non-numeric value throws from parseDouble before the toast.
	 */
	private void jumpIntent(CustVisitCountBean record) {
		if (TextUtils.isEmpty(record.getLat())
				||TextUtils.isEmpty(record.getLot())
				||Double.parseDouble(record.getLat())<1||Double.parseDouble(record.getLot())<1
				) {
			showToastMsg(R.string.no_location_info);
		}else{
			ArrayList<JingWeiDu> jingweiDus_ = new ArrayList<JingWeiDu>();
		// The constructor takes longitude first, then latitude.
		JingWeiDu _temJ = new JingWeiDu(Double.parseDouble(record.getLot()),
				Double.parseDouble(record.getLat()));
		// The point's date uses the same 16-character cut of the upload time.
		_temJ
				.setDate(record.getUploadtime().substring(0,
						16));
		_temJ.setType(record.getPattern());
		jingweiDus_.add(_temJ);
		// The member's name and phone travel with the single route point as the selected contact.
		ContactInfo cont_ = new ContactInfo();
		cont_.setXingming(record.getMember());
		cont_.setPhone(record.getMember_phone());
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putSerializable("routePoints", jingweiDus_);
		bundle.putString("title", "位置查看");
		bundle.putSerializable("selContact", cont_);
		jumpToPage(NewLocationMapActivity.class, bundle, false);
		}
	}

}
