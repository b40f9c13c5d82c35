/*
 * Shows a home screen: a list of columns under a header that holds an auto-scrolling picture
 * pager, dot indicators, a page title and a marquee notice. onCreate builds the views and then
 * calls setData, which asks MainBeanLogic for home info. The reply arrives on handler_; on success
 * it fills the column adapter and the notice, and initViewPager builds the pager pages and dots. A
 * single-thread scheduler runs ScrollTask every few seconds, and ScrollTask posts the next page
 * index to viewPagerHandler_, so the page change happens on the main thread. The more button
 * toggles a popup menu through menu_press.
 */
package com.pelnelio.aishijie.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnelio.aishijie.R;
import com.pelnelio.aishijie.adapter.HomeAdapter;
import com.pelnelio.aishijie.asynctask.BitmapManager;
import com.pelnelio.aishijie.bean.ColumnBean;
import com.pelnelio.aishijie.bean.MainBean;
import com.pelnelio.aishijie.bean.NoticeBean;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.logic.staticinterface.MainBeanLogic;
import com.pelnelio.aishijie.utils.LogUtil;
import com.pelnelio.aishijie.utils.VideoInfoUtil;
import com.pelnelio.aishijie.widget.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeActivity extends BaseActivity {
	static final String TAG = "HomeActivity";
	/**
	 * viewPager管理
	 */
	private static final int duration = 3; // viewpage scroll cycle
	/**
	 * Message codes for viewPagerHandler_. Page indices sent by ScrollTask stay below maxAd_, so
	 * they never collide with these codes.
	 */
	public static int EXIT_AD = 400; // stop ad scrolling
	public static int EXIT_APP = 404;

	/**
	 * Upper bound on pager pages: 8 recommended videos still give only 5 pages.
	 */
	private static int maxAd_ = 5; // 最大广告条数量
	/**
	 * Rewritten by MyPagerAdapter.getCount and read by ScrollTask as the wrap-around modulus.
	 */
	private static int adCount_ = 0; // 实际广告条数量
	/**
	 * Created in onCreate; ScrollTask posts page indices to it from the scheduler thread.
	 */
	public static Handler viewPagerHandler_ = null; // viewpage handler

	/**
	 * Static, so it outlives one activity instance; initViewPager starts the scheduler only while
	 * this is false, and onDestroy resets it.
	 */
	private static boolean isStartViewPage = false;

	// view
	private ListView list_ = null;

	// data
	private MainBean mainBean_ = null;
	private List<VideoBean> recommendVideos_ = null; // 推荐视频
	private List<ColumnBean> columns_ = null;
	private View headView_ = null;
	private HomeAdapter homeAdapter_ = null;

	private ImageButton search_;
	private ImageButton playHis_;
	private ImageButton more_;
	private Button btn_back = null;

	/**
	 * Allows exactly one automatic retry of the home query; later failures only show the message
	 * text.
	 */
	private boolean isFirstFail = true;

	/**
	 * queryHomeInfo的结果处理
	 */
	private Handler handler_ = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				removeDialog(4);
				mainBean_ = (MainBean) msg.obj;
				if (mainBean_ != null) {
					// The old lists are emptied, then the fields are pointed at the bean's own
					// lists rather than copied into.
					recommendVideos_.clear();
					columns_.clear();
					if(notice_!=null){
						notice_.clear();
					}
					
					recommendVideos_ = mainBean_.recommendVideoList_;
					columns_ = mainBean_.columnList_;
					notice_ = mainBean_.noticesList_;
					LogUtil.showLog(TAG, "recommendVideos_ size:" + recommendVideos_.size());
					LogUtil.showLog(TAG, "columns_ size:" + columns_.size());
					if (columns_ != null && columns_.size() > 0) {
						homeAdapter_.setData(columns_);
						homeAdapter_.notifyDataSetChanged();
					}
					
					// Shows the notice at currentNotice_, the index that onStart advances.
					if (notice_ != null && notice_.size() > 0) {
						tvNotice_.setVisibility(View.VISIBLE);
						tvNotice_.setText(notice_.get(currentNotice_).content_);
					}else {
						tvNotice_.setVisibility(View.GONE);
					}

					// The header is shown only when there are recommended videos. Otherwise a
					// negative top padding equal to its height, plus GONE, collapses it inside the
					// list.
					if (recommendVideos_ != null && recommendVideos_.size() > 0) {
						headView_.setPadding(0, 0, 0, 0);
						headView_.setVisibility(View.VISIBLE);
						initViewPager();
					} else {
						LogUtil.showLog(TAG, "headView gone");
						headView_.setPadding(0, -1 * headView_.getHeight(), 0, 0);
						headView_.setVisibility(View.GONE);
					}
				}
				break;
			case 1001:
				removeDialog(4);
				// The first failure re-issues the query on this same handler; the isFirstFail flag
				// stops a retry loop.
				if (isFirstFail) {
					showToastMsg("数据加载失败，正在为您重试...");
					isFirstFail = false;
					MainBeanLogic.getInstance().queryHomeInfo(handler_);
				} else {
					if (msg.obj != null) {
						showToastMsg(msg.obj.toString());
					}
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	// view
	private List<VideoBean> adData_ = null; // 广告列表
	private ViewPager viewPager_ = null;
	private TextView vpTitle_ = null;
	private LinearLayout vpDots_ = null;
	private List<ImageView> adImgs_ = null;
	private List<String> adTitles_ = null;
	private List<View> dots_ = null;
	/**
	 * Index of the dot that is currently focused, so onPageSelected can unfocus it.
	 */
	private int oldPosition = 0;
	/**
	 * Page currently shown; onPageSelected writes it on the main thread and ScrollTask writes it
	 * on the scheduler thread.
	 */
	private int currentItem_ = 0;
	private ScheduledExecutorService scheduledExecutorService = null;
	private ScrollTask scrollTask_ = null;
	
	private TextView tvNotice_ = null;
	private List<NoticeBean> notice_ = null;
	/**
	 * Index of the displayed notice; it wraps around the notice list in onStart.
	 */
	private int currentNotice_ = 0;

	/**
	 * Created on the first initViewPager and reused on every later refresh.
	 */
	private MyPagerAdapter pagerAdapter = null;
	private MyPageChangeListener pagerChangeListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// find views
		findViews();
		// Must follow findViews: tvNotice_ and the list only exist once getViewPager has inflated
		// the header.
		setListeners();

		// initialize view pager data and set listener
		showDialog(4);
		setData();
		viewPagerHandler_ = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				LogUtil.showLog(TAG, "msg what:" + msg.what);
				// Orderly shutdown first; if tasks are still running after duration seconds, or
				// the wait is interrupted, they are force-stopped.
				if (msg.what == EXIT_AD) {
					if (scheduledExecutorService != null) {
						LogUtil.showLog(TAG, "shutdown");
						scheduledExecutorService.shutdown();
						try {
							if (!scheduledExecutorService.awaitTermination(duration, TimeUnit.SECONDS)) {
								scheduledExecutorService.shutdownNow();
							}
						} catch (InterruptedException e) {
							scheduledExecutorService.shutdownNow();
							Thread.currentThread().interrupt();
							scheduledExecutorService = null;
						}
						scheduledExecutorService = null;
						return true;
					}
				} else if (msg.what == EXIT_APP) {
					return true;
				}
				// Any other what is a page index from ScrollTask; setting it triggers
				// onPageSelected, which updates the title and dots.
				viewPager_.setCurrentItem(msg.what); // 设置显示第几个图片
				return true;
			}
		});
	}

	private void setData() {
		recommendVideos_ = new ArrayList<VideoBean>();
		columns_ = new ArrayList<ColumnBean>();
		// The adapter starts on this empty list; handler_ later hands it the bean's column list
		// through setData.
		homeAdapter_ = new HomeAdapter(this, columns_);
		list_.setAdapter(homeAdapter_);
		MainBeanLogic.getInstance().queryHomeInfo(handler_);
	}

	/**
	 * find views
	 */
	private void findViews() {
		search_ = (ImageButton) findViewById(R.id.search);
		playHis_ = (ImageButton) findViewById(R.id.btn_play_his);
		more_ = (ImageButton) findViewById(R.id.ai_btn_more);

		list_ = (ListView) findViewById(R.id.list);
		// The header becomes list position 0, which is why item clicks ignore position 0. It stays
		// hidden until data arrives.
		headView_ = getViewPager();
		headView_.setVisibility(View.GONE);
		list_.addHeaderView(headView_);
		
		btn_back = (Button) findViewById(R.id.btn_back);
	}

	/**
	 * set listeners
	 */
	private void setListeners() {
		list_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.showLog(TAG, "list onItemClick");
				if (position != 0) {
					// The adapter's item is an Integer that serves as the index into columns_.
					int i = (Integer) (((Adapter) parent.getAdapter()).getItem(position));
					ColumnBean _bean = columns_.get(i);
					Bundle b = new Bundle();
					b.putString("listTitle", _bean.columnName_);
					String _key = _bean.columnName_;
					b.putString("listKey", _key);
					b.putInt("listType", 106);
					b.putString("link", _bean.link_);
					jumpToPage(VideoListActivity.class, b, false);
				}
			}
		});
		
		tvNotice_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the notice that is currently displayed in WebInfoActivity through the
				// contentUrl extra.
				if(notice_ != null && notice_.size() > 0){
					LogUtil.showLog(TAG, "notice url:" + notice_.get(currentNotice_).url_);
					Intent _intent = new Intent(HomeActivity.this, WebInfoActivity.class);
					_intent.putExtra("contentUrl", notice_.get(currentNotice_).url_);
					startActivity(_intent);
				}
			}
		});
		
		search_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToPage(SearchActivity.class);
			}
		});
		playHis_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToPage(PlayVideoHisActivity.class);
			}
		});
		more_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu_press();
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// view pager methods
	/**
	 * 初始化view pager
	 * 
	 */
	private View getViewPager() {
		LayoutInflater _inflater = LayoutInflater.from(this);
		View _layout = _inflater.inflate(R.layout.head_home, null);
		viewPager_ = (ViewPager) _layout.findViewById(R.id.viewPager);
		vpTitle_ = (TextView) _layout.findViewById(R.id.vpTitle);
		vpDots_ = (LinearLayout) _layout.findViewById(R.id.vpDots);
		tvNotice_ = (AlwaysMarqueeTextView) _layout.findViewById(R.id.text_notice);
		// Created once here and refilled by each initViewPager call, whereas dots_ is replaced on
		// every call.
		adImgs_ = new ArrayList<ImageView>();
		adTitles_ = new ArrayList<String>();

		return _layout;
	}

	/**
	 * 设置显示内容
	 */
	private void initViewPager() {
		// clear old list
		adImgs_.clear();
		adTitles_.clear();
		if (dots_ != null) {
			for (View iv : dots_) {
				iv.setBackgroundResource(R.drawable.dot_normal);
			}
			oldPosition = 0;
		}
		dots_ = new ArrayList<View>();
		adData_ = recommendVideos_;
		int _current = 0;
		for (final VideoBean _bean : adData_) {
			_current++;
			ImageView _iv = new ImageView(this);
			_iv.setAdjustViewBounds(true);
			_iv.setScaleType(ImageView.ScaleType.FIT_XY);
			_iv.setPadding(1, 1, 1, 1);
			// 加载图片
			BitmapManager.INSTANCE.loadBitmap(_bean.getImgPath_(), _iv, 240, 180);
			// 设置点击监听
			_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.showLog(TAG, "viewpager imageview onClick");
					try {
						// Numeric ids above 10 open video details; other ids open the bean's path
						// as a web page. A non-numeric id throws, the exception is swallowed, and
						// nothing opens.
						if (Integer.parseInt(_bean.getId_()) > 10) {
							VideoInfoUtil.toVideoInfo(HomeActivity.this, _bean);
						} else {
							Intent intent = new Intent(HomeActivity.this, WebInfoActivity.class);
							intent.putExtra("contentUrl", _bean.getPath_());
							startActivity(intent);
						}
					} catch (Exception e) {
					}

				}
			});
			adImgs_.add(_iv);
			adTitles_.add(_bean.getName_());
			// 设置dots
			View _dot = new View(this);
			// Each dot is 12 by 12 pixels with 3 pixels of margin on each side.
			LinearLayout.LayoutParams _lp = new LinearLayout.LayoutParams(12, 12);
			_lp.setMargins(3, 0, 3, 0);
			_dot.setLayoutParams(_lp);
			if (_current == currentItem_) {
				_dot.setBackgroundResource(R.drawable.dot_focused);
			} else {
				_dot.setBackgroundResource(R.drawable.dot_normal);
			}
			dots_.add(_dot);
		}
		vpDots_.removeAllViews();
		for (View _view : dots_) {
			vpDots_.addView(_view);
		}

		if (pagerAdapter == null) {
			pagerAdapter = new MyPagerAdapter();
		}
		if (pagerChangeListener == null) {
			pagerChangeListener = new MyPageChangeListener();
		}
		viewPager_.setAdapter(pagerAdapter);
		viewPager_.setOnPageChangeListener(pagerChangeListener);
		// Makes the pager ask getCount again after adImgs_ has been refilled.
		pagerAdapter.notifyDataSetChanged();

		// The scheduler starts once: the first advance comes after 1 second, then one every
		// duration seconds, at 1, 4, 7 and so on.
		if (!isStartViewPage) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scrollTask_ = new ScrollTask();
			scheduledExecutorService.scheduleAtFixedRate(scrollTask_, 1, duration, TimeUnit.SECONDS);
			isStartViewPage = true;
		}
	}

	@Override
	protected void onStart() {
		LogUtil.showLog(TAG, "onStart");

		// Each time the screen becomes visible the next notice is shown; with 3 notices, index 2
		// wraps to 0.
		if (notice_ != null && notice_.size() > 0) {
			tvNotice_.setVisibility(View.VISIBLE);
			currentNotice_++;
			currentNotice_ %= notice_.size();
			LogUtil.showLog(TAG, "notice:" + notice_.get(currentNotice_ % notice_.size()));
			tvNotice_.setText(notice_.get(currentNotice_).content_);
		}else {
			tvNotice_.setVisibility(View.GONE);
		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		LogUtil.showLog(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Force-stops scrolling and clears the static flag, so a new instance starts its own
		// scheduler.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
			isStartViewPage = false;
		}
		super.onDestroy();
	}

	// 菜单单击事件
	boolean menu_display = false;
	PopupWindow menuWindow = null; // 弹出式窗口
	LayoutInflater inflater = null; // 布局填充器
	View layout_2 = null;
	LinearLayout menu_pindao = null;
	LinearLayout menu_chaxun = null;

	public void menu_press() {
		if (menu_display == false) {
			// 获取main_menu.xml文件中的布局
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			layout_2 = inflater.inflate(R.layout.main_menu, null);
			menuWindow = new PopupWindow(layout_2, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 使其聚集
			menuWindow.setFocusable(true);
			menuWindow.setOutsideTouchable(true);
			// 刷新状态
			menuWindow.update();
			// PopupWindow relies on a background drawable to dismiss on taps outside once outside
			// touch is enabled.
			menuWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置菜单显示的位置
			View parent = findViewById(R.id.layout1);
			menuWindow.showAsDropDown(parent);
			// 设置popupWindow里的按钮的事件
			menu_pindao = (LinearLayout) layout_2.findViewById(R.id.menu_pindao);
			menu_chaxun = (LinearLayout) layout_2.findViewById(R.id.menu_chaxun);
			menu_pindao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpToPage(ClassifyActivity.class);
					menuWindow.dismiss();
				}
			});
			// Dismisses the menu and opens the messaging app with a preset recipient and body; the
			// user still sends the message.
			menu_chaxun.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuWindow.dismiss();
					Uri smsToUri = Uri
							.parse("smsto:10001");  
					Intent intent = new Intent(  
							android.content.Intent.ACTION_SENDTO, smsToUri);  
					intent.putExtra("sms_body", "506");   // 短信内容
					startActivity(intent);  
				}
			});
			menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					menu_display = false;
				}
			});
			menu_display = true;
		} else {

			if (menuWindow != null) {

				menuWindow.dismiss();

			}
		}

	}

	/**
	 * Dismisses the menu if it was ever created; the dismiss listener then resets menu_display.
	 */
	public void back_press() {
		if (menuWindow != null) {
			menuWindow.dismiss();
		}
	}

	class MyPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			// Besides returning the count, this refreshes adCount_: the list size capped at
			// maxAd_. A null adData_ returns 0 and leaves adCount_ untouched.
			int _count = 0;
			if (adData_ != null) {
				adCount_ = adData_.size();
				adCount_ = adCount_ > maxAd_ ? maxAd_ : adCount_;
				_count = adCount_;
			}
			return _count;
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(adImgs_.get(arg1));
			return adImgs_.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int ps) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int postion) {
			// Runs for both swipes and setCurrentItem calls; it focuses the new dot, then
			// unfocuses the previous one.
			currentItem_ = postion;
			vpTitle_.setText(adTitles_.get(postion));
			dots_.get(postion).setBackgroundResource(R.drawable.dot_focused);
			dots_.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			oldPosition = postion;
		}
	}

	/**
	 * 定义一个执行图片滚动的线程
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (this) {
				LogUtil.showLog(TAG, "currentItem:" + currentItem_ + " adCount:" + adCount_);
				// Wraps around the page count: with 3 pages, index 2 goes back to 0.
				currentItem_ = (currentItem_ + 1) % adCount_;
				Message msg = viewPagerHandler_.obtainMessage();
				msg.what = currentItem_;
				viewPagerHandler_.sendMessage(msg);
			}
		}
	}
}
