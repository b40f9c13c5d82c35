/*
 * Lets the user review the pictures at the paths passed in "path", preview them one at a time,
 * delete files, and return the remaining paths to the caller. receiveBundle must run first,
 * because initUi builds imageList_ from picPaths and backPreUi needs photoTemplate_. initGridView
 * then lays the thumbnails out in one row. selIndex_ and each entry's isSelect flag track the
 * previewed picture; grid clicks change them, and handler message 7005 resets the preview after a
 * deletion. The back button, the OK button and the back key all go through backPreUi, which
 * enforces the template's photo limit before finishing.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.ImageAdapter;
import com.pelnelio.tianyi.bean.ImageBean;
import com.pelnelio.tianyi.bean.PhotoTemplate;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class TakePhotoSelectActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Button backBtn_ = null;
	private TextView titleTview_ = null;
	private Button delBtn_ = null;
	private Button okBtn_ = null;
	private ImageView imgView_ = null;
	private GridView gridView_ = null;
	private ImageAdapter imageAdapter_ = null;
	private int selIndex_ = 0;
	private ArrayList<ImageBean> imageList_ = new ArrayList<ImageBean>();
	int columnWidth;
    int horizontalSpacing;
    int screenW ;
    private PhotoTemplate photoTemplate_;

	/**
	 * Created on the main thread, so handleMessage runs there. A deletion posts 7005, which resets
	 * the preview to the first remaining picture or, when none remain, returns to the caller.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 7005:
				if (imageList_.size() > 0) {
					selIndex_ = 0;
					imgView_.setImageBitmap(setImages(imageList_.get(0).pathName));
					imageAdapter_.setData(imageList_);
					imageAdapter_.notifyDataSetChanged();
				} else {
					backPreUi();
				}
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveBundle();
		initUi();	
		initGridView();	
	}
	
	/**
	 * Without a template the activity finishes, since backPreUi reads the template's photo limit.
	 */
	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			picPaths = bundle.getStringArrayList("path");
			photoTemplate_=(PhotoTemplate) getIntent().getExtras().getSerializable("template");
		}
		if (photoTemplate_==null) {
			finish();
		}
	}

	private void initUi() {
		setContentView(R.layout.take_photo_select);
		titleTview_ = (TextView) findViewById(R.id.title_tview);
		titleTview_.setText("选择照片");
		backBtn_ = (Button) findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		imgView_ = (ImageView) findViewById(R.id.imgview);
		delBtn_ = (Button) findViewById(R.id.del_btn);
		delBtn_.setOnClickListener(this);
		okBtn_ = (Button) findViewById(R.id.ok_btn);
		okBtn_.setOnClickListener(this);
		// FileUtils.getPicturesPath turns the received paths into ImageBean entries. The first
		// entry is marked selected and shown in the large preview.
		imageList_.addAll(FileUtils.getPicturesPath(picPaths));
		setIsSelect(0);
		LogUtil.showLog(TakePhotoSelectActivity.class, imageList_.size()+"=====");
		gridView_ = (GridView) findViewById(R.id.gridview);
		imageAdapter_ = new ImageAdapter(this, imageList_);
		gridView_.setAdapter(imageAdapter_);
		gridView_.setOnItemClickListener(this);
		if (imageList_.size() > 0) {
			imgView_.setImageBitmap(setImages(imageList_.get(selIndex_).pathName));
			handler.sendEmptyMessage(7048);
		}
	}
	
	private void initGridView() {
		int gridViewNum = imageList_.size();
		gridView_.setNumColumns(gridViewNum); // 重点，取决于imgList的长度
		gridView_.setHorizontalSpacing(5); // 间距
		// Same one-row sizing as the cell count grows: 4 pictures give 4*150 + 3*5 = 615 pixels
		// wide, with height left to wrap content.
		int width = (gridViewNum * 150 + (gridViewNum - 1) * 5);
		LogUtil.showLog(TakePhotoSelectActivity.class, width+"=====");
		LinearLayout.LayoutParams params_gv = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.WRAP_CONTENT); 
		gridView_.setLayoutParams(params_gv); // 设置GirdView布局参数,横向布局的关键  
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==backBtn_.getId()){
			backPreUi();
		}else if(id==delBtn_.getId()){
			if (imageList_.size() > 0) {
				delImageDialog();
			}			
		}else if(id==okBtn_.getId()){
			backPreUi();
		}
	}
	
	/**
	 * On confirm, deletes the previewed file from disk if it exists and drops its entry. The
	 * handler then moves selIndex_ back to 0, so it cannot point past the shorter list.
	 */
	private void delImageDialog() {
		new AlertDialog.Builder(this)
				.setMessage("您确定要删除该照片吗?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								File file = new File(
										imageList_.get(selIndex_).pathName);
								if (file.exists()) {
									file.delete();
								}
								imageList_.remove(selIndex_);
								handler.sendEmptyMessage(7005);
							}
						})           
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routing the back key through backPreUi means the result is set, or the limit toast
		// shown, before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			backPreUi();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		selIndex_ = arg2;
		setIsSelect(arg2);
		imgView_.setImageBitmap(setImages(imageList_.get(arg2).pathName));
		imageAdapter_.setData(imageList_);
		imageAdapter_.notifyDataSetChanged();
	}

	/**
	 * Collects the remaining paths. If they exceed the template's photo_num_ (e.g. limit 3 with 4
	 * pictures), it shows a toast and stays open so the user can delete some. Otherwise it returns
	 * them under "pictures" with result code 7005, even when the list is empty, and finishes.
	 */
	private void backPreUi() {
		ArrayList<String> pathList = new ArrayList<String>();
		for (ImageBean imageBean : imageList_) {
			pathList.add(imageBean.pathName);
		}
		if (pathList.size()>Integer.valueOf(photoTemplate_.getPhoto_num_())) {
			showToastMsg("最多只能上传"+photoTemplate_.getPhoto_num_()+"张照片,请重新选择");
		}else{
			Intent intent = new Intent();
			intent.putStringArrayListExtra("pictures", pathList);
			setResult(7005, intent);
			if (pathList.size()<=0) {
				showToastMsg("请拍照");
			}
			finish();
		}
	}

	/**
	 * inSampleSize 4 decodes at a quarter of each dimension, a sixteenth of the pixels, so a
	 * 4000x3000 photo becomes 1000x750. decodeFile returns null if the file cannot be decoded.
	 */
	private Bitmap setImages(String pathName) {
		BitmapFactory.Options options = new BitmapFactory.Options();  		    
	    options.inSampleSize = 4;  
	    Bitmap bm = BitmapFactory.decodeFile(pathName, options);
	    return bm;
	}

	/**
	 * Marks only the entry at selected. An out-of-range index clears every flag.
	 */
	private void setIsSelect(int selected) {
		if (imageList_ != null) {
			for (int i = 0; i < imageList_.size(); i++) {
				if (i == selected) {
					imageList_.get(i).isSelect = true;
				} else {
					imageList_.get(i).isSelect = false;
				}
			}
		}
	}
}
