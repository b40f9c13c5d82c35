/*
 * Shows a three-tab task-dispatch screen for one calendar month and loads that month's task list
 * from the server. onCreate builds the views and the pager, then requests the list for the month
 * in calStartDate. The reply arrives on handler, which stores the list in dataList_ and sends
 * message 7048 to each tab fragment already created. The previous and next month buttons move the
 * month and request the list again. The radio buttons and the ViewPager keep each other in step,
 * and each page selection sends message 100 to that page's fragment.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.TaskAllocateBean;
import com.pelnelio.tianyi.bean.TaskAllocateResp;
import com.pelnelio.tianyi.fragment.TaskAllocateMySenderFragment;
import com.pelnelio.tianyi.fragment.TaskAllocateOverFragment;
import com.pelnelio.tianyi.fragment.TaskAllocateUnOverFragment;
import com.pelnelio.tianyi.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@desc:任务派单
 *@package:com.pelnelio.tianyi.activity
 *
 */
public class TaskAllacateActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView title_tv=null;
	private Button back_btn=null;
	private Button add_btn=null;
	TextView  dateTView_=null;
	Button 	  preMonthBtn_=null;
	Button    nextMonth_=null;
	
	/**
	 * The month being viewed. getJsonParams and UpdateCurrentMonthDisplay both read it, so the
	 * month that is fetched and shown follows this Calendar, not the two int fields below.
	 * getJsonParams also leaves its day set to the last day of that month.
	 */
	public Calendar calStartDate = Calendar.getInstance();
	private int iMonthViewCurrentMonth = 0; // 当前视图月
	private int iMonthViewCurrentYear = 0;  // 当前视图年
	/**
	 * Replaced as a whole on each successful load, not merged. Fragments learn of the change only
	 * through message 7048.
	 */
	public ArrayList<TaskAllocateBean> dataList_ = new ArrayList<TaskAllocateBean>();
	public String  phone_="";
	/**ViewPager*/
	private RadioGroup  radioGroup;
	private ViewPager mPager;
    private RadioButton LeftPage_rb, CenterPage_rb, RightPage_rb;
	private TaskAllocateUnOverFragment unOverFragment=null;
	private TaskAllocateOverFragment   overFragment=null;
	private TaskAllocateMySenderFragment mySenderFragment=null;
	
	
	/**
	 * Runs on the thread that created the activity, so the fragments' handlers are posted to from
	 * the UI thread.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				// When arg1 is nonzero, the 7000 case only closes the progress dialog and shows
				// nothing.
				if( msg.arg1==0 ){//后台接口
					TaskAllocateResp result=(TaskAllocateResp) msg.obj;
					if( result.getResultBean().getRet_()==0 ){
						dataList_=result.getList();
						// Fragments not yet created by the pager, or whose handler is still null,
						// are skipped. They get no 7048 for this load.
						if( unOverFragment!=null && unOverFragment.getHandler()!=null ){
							unOverFragment.getHandler().sendEmptyMessage(7048);
						}
						if( overFragment!=null && overFragment.getHandler()!=null ){
							overFragment.getHandler().sendEmptyMessage(7048);
						}
						if( mySenderFragment!=null && mySenderFragment.getHandler()!=null ){
							mySenderFragment.getHandler().sendEmptyMessage(7048);
						}
						
					}else if(result.getResultBean().getRet_()==2){
						showLoginTimeOutDialog();
					}else{
						showToastMsg(result.getResultBean().getRegMag_());
					}
				}
				break;
				
			// Both reply codes close the dialog opened by clientTaskAllocateList, so each request
			// ends with it closed.
			case 7001:
				dismissProgressDialog();
				if (msg.obj != null) {
					showToastMsg(msg.obj.toString());
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before InitViewPager, which checks CenterPage_rb and so needs it found first.
		// The radio listener set here uses mPager, which only exists after InitViewPager.
		initUi();
		InitViewPager();
		clientTaskAllocateList();
		phone_=userInfo_.getUser_phone();
	}
	
	/**任务派单列表*/
	private void clientTaskAllocateList(){
		showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.clientTaskAllocateList(handler, 
				userInfo_.getZongji(), userInfo_.getUser_phone(), this.getJsonParams());
	}
	
	private void initUi(){
		setContentView(R.layout.activity_task_allacate);
		title_tv=(TextView) findViewById(R.id.title_tview);
		title_tv.setText("任务派单");
		back_btn=(Button)findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		add_btn=(Button)findViewById(R.id.add_btn);
		add_btn.setOnClickListener(this);
		radioGroup=(RadioGroup)findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.LeftPage_rb:
					mPager.setCurrentItem(0);
					break;
				case R.id.CenterPage_rb:
					mPager.setCurrentItem(1);
					break;
				case R.id.RightPage_rb:
					mPager.setCurrentItem(2);
					break;
				default:
					break;
				}
			}
		});
		LeftPage_rb=(RadioButton) findViewById(R.id.LeftPage_rb);
		CenterPage_rb=(RadioButton) findViewById(R.id.CenterPage_rb);
		RightPage_rb=(RadioButton) findViewById(R.id.RightPage_rb);
		
		dateTView_ =(TextView) findViewById(R.id.date_tview);
		initCurrentMonth();
		preMonthBtn_ =(Button) findViewById(R.id.btn_pre_month);
		preMonthBtn_.setOnClickListener(this);
		nextMonth_=(Button) findViewById(R.id.btn_next_month);
		nextMonth_.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn:// 添加任务
			jumpToPage(TaskAllocateCreateActivity.class);
			break;
		case R.id.left_btn:
			finish();
			break;
			
		case R.id.btn_pre_month:// 上一个月
			preMonth();
			// The month is moved first, so the request's stime and etime cover the new month.
			clientTaskAllocateList();
			break;
			
		case R.id.btn_next_month:// 下一个月
			nextMonth();
			clientTaskAllocateList();
			break;
			
		default:
			break;
		}
	}
	
	private String getJsonParams(){
		JSONObject  jsonParams=new JSONObject();
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		// Sets the day to 1 for stime, then to getActualMaximum for etime. For a 30-day month this
		// gives day 01 and day 30 of the same year-month.
		calStartDate.add(Calendar.MONTH, 0);
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);  //设置为1号
		String stime = dateformat.format(calStartDate.getTime()); //开始时间
		calStartDate.set(Calendar.DAY_OF_MONTH, calStartDate.getActualMaximum(Calendar.DATE));  //设置为当前月份的最大天数
		String etime = dateformat.format(calStartDate.getTime()); 
		
		try {
			// Sends -1 for both page and rows and an empty keyword, so only the date range narrows
			// the request.
			jsonParams.put("page", -1);
			jsonParams.put("rows", -1);
			jsonParams.put("keyword","");
			jsonParams.put("stime",stime);
			jsonParams.put("etime",etime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}
	
	private void preMonth() {
		// Tools receives the Calendar and the current month and year, and returns them as {month,
		// year}. The label is then redrawn from calStartDate itself.
		int[] date = Tools.getPreMonth(calStartDate,
				iMonthViewCurrentMonth, iMonthViewCurrentYear);
		iMonthViewCurrentMonth = date[0];
		iMonthViewCurrentYear = date[1];
		UpdateCurrentMonthDisplay();
	}

	private void nextMonth() {
		int[] date = Tools.getNextMonth(calStartDate,
				iMonthViewCurrentMonth, iMonthViewCurrentYear);
		iMonthViewCurrentMonth = date[0];
		iMonthViewCurrentYear = date[1];
		UpdateCurrentMonthDisplay();
	}

	private void initCurrentMonth() {
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		UpdateCurrentMonthDisplay();
	}

	/**
	 * Calendar.MONTH counts from 0, hence the +1. MONTH 0 is shown as 1月.
	 */
	private void UpdateCurrentMonthDisplay() {
		String dateTime = new StringBuilder()
				.append(calStartDate.get(Calendar.YEAR)).append("年")
				.append((calStartDate.get(Calendar.MONTH) + 1)).append("月")
				.toString();
		dateTView_.setText(dateTime);
	}


    private void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.fragment_container);
        mPager.setAdapter(new MyPager(getSupportFragmentManager()));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Checking the centre button fires the radio listener, which opens page 1, the
        // unfinished-task tab, as the starting page.
        CenterPage_rb.setChecked(true);
    }

    class MyPager extends FragmentPagerAdapter {
        public MyPager(FragmentManager fm) {
            super(fm);
        }


        /**
         * Builds each tab once and keeps it in a field, because handler and onPageSelected reach
         * the fragments through these fields. Position 0 is the finished tab, 1 the unfinished tab
         * and 2 the sent-by-me tab.
         */
        @Override
        public Fragment getItem(int position) {
        	Fragment fragment=null;
        	switch (position) {
			case 0:
				if( overFragment==null ){
					overFragment =TaskAllocateOverFragment.getInstance();
				}
				fragment=overFragment;
				break;
			case 1:
				if( unOverFragment==null ){
					unOverFragment=TaskAllocateUnOverFragment.getInstance();
				}
				fragment=unOverFragment;
				break;
			case 2:
				if( mySenderFragment ==null ){
					mySenderFragment=TaskAllocateMySenderFragment.getInstance();
				}
				fragment=mySenderFragment;
				break;
			}
            return fragment;
        }

        // 系统恢复的fragment不经过getItem，在此取回引用
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
            case 0:
                overFragment = (TaskAllocateOverFragment) fragment;
                break;
            case 1:
                unOverFragment = (TaskAllocateUnOverFragment) fragment;
                break;
            case 2:
                mySenderFragment = (TaskAllocateMySenderFragment) fragment;
                break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the three cases in getItem and instantiateItem. Any other position would
            // give getItem a null fragment.
            return 3;
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        	switch (position) {
			case 0:
				if( overFragment!=null && overFragment.getHandler()!=null ){
					overFragment.getHandler().sendEmptyMessage(100);
				}
				LeftPage_rb.setChecked(true);
				break;
			case 1:
				if( unOverFragment!=null && unOverFragment.getHandler()!=null ){
					unOverFragment.getHandler().sendEmptyMessage(100);
				}
				CenterPage_rb.setChecked(true);
				break;
			case 2:
				if( mySenderFragment!=null && mySenderFragment.getHandler()!=null ){
					mySenderFragment.getHandler().sendEmptyMessage(100);
				}
				RightPage_rb.setChecked(true);
				break;
			}
        }

    }

}
