/*
 * Shows the list of video classifications. onCreate binds an adapter to videoClassList, wires the
 * listeners, then shows the progress dialog and asks VideoClassifyBeanLogic to query, passing
 * handler_. Results come back as message 5004 (success) or 5005 (failure). Success replaces the
 * list with the first ClassifyHomeBean's entries, and the first failure retries once. Tapping an
 * item opens VideoListActivity with its name and link, and the header buttons go back, open
 * search, or toggle a popup menu whose menu_display flag is reset by a dismiss listener.
 */
package com.pelnelio.aishijie.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.adapter.VideoClassListAdapter;
import com.pelnelio.aishijie.bean.ClassifyBean;
import com.pelnelio.aishijie.bean.ClassifyHomeBean;
import com.pelnelio.aishijie.logic.staticinterface.VideoClassifyBeanLogic;

import java.util.ArrayList;
import java.util.List;

public class ClassifyActivity extends BaseActivity {
	private TextView titleView_ = null;
	private ListView list_ = null;
	private VideoClassListAdapter classAdapter = null;
	/**
	 * The adapter holds this same instance, so it is changed in place with clear and addAll, never
	 * reassigned.
	 */
	private List<ClassifyBean> videoClassList = new ArrayList<ClassifyBean>();
	/**
	 * Never set back to true, so each activity instance retries automatically at most once.
	 */
	private boolean isFirstFail = true;
	private Button back_btn = null;
	private ImageButton search_ = null;
	private ImageButton more_ = null;
	
	/**
	 * Created during field initialisation on the thread that builds the activity, so handleMessage
	 * runs on that thread's looper.
	 */
	private Handler handler_ = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 频道列表加载成功
			case 5004:
				removeDialog(DIALOG_PROGRESS_WIN);
				List<ClassifyHomeBean> tmp = (List<ClassifyHomeBean>) msg.obj;
				// A null or empty result keeps the current list and only shows a toast.
				if (tmp == null || tmp.size() <= 0) {
					showToastMsg("未查询到频道列表");
					break;
				}
				// Only the first element is read; if its classify_ is null the list stays
				// unchanged and nothing is shown.
				if (tmp.get(0).getClassify_() != null) {
					videoClassList.clear();
					videoClassList.addAll(tmp.get(0).getClassify_());
					classAdapter.notifyDataSetChanged();
				}
				break;
			// 频道列表加载失败，首次失败时自动重试一次
			case 5005:
				removeDialog(DIALOG_PROGRESS_WIN);
				if (isFirstFail) {
					showToastMsg("数据加载失败，正在为您重试...");
					isFirstFail = false;
					// The retry does not call showDialog again, so no progress dialog is visible
					// while it runs.
					VideoClassifyBeanLogic.getInstance().queryVideoClassList(
							handler_);
				} else {
					// On the second failure, msg.obj is shown as text when present.
					if (msg.obj != null)
						showToastMsg(msg.obj.toString());
				}
					
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify);
		findViews();
		setListeners();
		// Must come after findViews, because the success branch of handler_ uses classAdapter.
		getDataSource();
	}

	private void findViews() {
		titleView_ = (TextView) findViewById(R.id.title);
		list_ = (ListView) findViewById(R.id.list);
		back_btn = (Button) findViewById(R.id.btn_back);
		back_btn.setVisibility(View.VISIBLE);
		search_=(ImageButton)this.findViewById(R.id.search);
		more_=(ImageButton)this.findViewById(R.id.ai_btn_more);
		classAdapter = new VideoClassListAdapter(this, videoClassList);
		list_.setAdapter(classAdapter);
	}

	private void setListeners() {
		list_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes videoClassList directly, which works because the adapter shows
				// this same list.
				ClassifyBean bean = videoClassList.get(position);
				Bundle bundle = new Bundle();
				// The name serves as both the title and the key for the next screen.
				bundle.putString("listTitle", bean.getName_());
				bundle.putString("listKey", bean.getName_());
				bundle.putInt("listType", 106);
				bundle.putString("link", bean.getLink_());
				// This activity stays open underneath VideoListActivity.
				jumpToPage(VideoListActivity.class, bundle, false);
			}
		});
		
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		search_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpToPage(SearchActivity.class);
			}
		});
		
		more_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu_press();
			}
		});
	}

	private void getDataSource() {
		// Builds the progress dialog through BaseActivity.onCreateDialog, and handler_ removes it
		// on either result.
		showDialog(DIALOG_PROGRESS_WIN);
		VideoClassifyBeanLogic.getInstance().queryVideoClassList(handler_);
	}
	
	
	/**
	 * True from the moment the popup is built until its dismiss listener runs.
	 */
	boolean menu_display = false;
	PopupWindow menuWindow;
	LayoutInflater inflater;
	View menuView;
	LinearLayout menu_pindao;
	LinearLayout menu_chaxun;
	/**
	 * When closed, it builds a new inflater, view and window on each call; when open, it dismisses
	 * the window, and the listener then clears menu_display.
	 */
	public void menu_press() {
		if (menu_display == false) {
			// 获取LayoutInflater对象
			inflater = (LayoutInflater) getSystemService("layout_inflater");
			//layout解析
			menuView = inflater.inflate(R.layout.main_menu, null);
			//创建一个PopupWindow：参数1是PopupWindow内部显示的View，参数2、3指在程序中PopupWindow的宽度和高度。
			menuWindow = new PopupWindow(menuView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			//设置允许获得焦点
			menuWindow.setFocusable(true);
			//设置允许在外点击消失
			menuWindow.setOutsideTouchable(true);
			//更新popupwindow状态
			menuWindow.update();
			// Set together with outside-touchable so that tapping outside dismisses the popup.
			menuWindow.setBackgroundDrawable(new BitmapDrawable());
			//设置显示位置
			View parent = findViewById(R.id.title_layout);//获取parent View 
			// Anchored directly below the title bar.
			menuWindow.showAsDropDown(parent);
			menu_pindao = (LinearLayout) menuView.findViewById(R.id.menu_pindao);
			menu_chaxun = (LinearLayout) menuView.findViewById(R.id.menu_chaxun);
			//设置按钮监听
			menu_pindao.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					jumpToPage(PlayVideoHisActivity.class);
					menuWindow.dismiss();
				}
			});
			//发送查询短信
			menu_chaxun.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Dismissed before the ACTION_SENDTO intent opens the messaging app with the
					// recipient and body filled in.
					menuWindow.dismiss();
					Uri smsToUri = Uri.parse("smsto:10001");
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("sms_body", "506");
					startActivity(intent);
				}
			});
			//popwindow消失监听方法
			menuWindow.setOnDismissListener(new poponDismissListener());
			// Set only once the window is shown and its listeners are attached.
			menu_display = true;
		} else {
			// 如果窗口存在，则将他关闭
			if (menuWindow != null) {
				menuWindow.dismiss();
			}
		}
	}
	
	//popWindow关闭时的监听
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Reached by a tap outside, by a menu item, or by a second press, so the next press
			// builds the menu again.
			menu_display = false;
		}
	}
}
