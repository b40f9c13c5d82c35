/*
 * Hosts three message-list fragments in a ViewPager: signed, unsigned and "my sent". A RadioGroup
 * mirrors the pager's current page. Radio checks move the pager, and page swipes check the
 * matching radio. The previous-month and next-month buttons are routed as handler messages 102 and
 * 103 to whichever page's radio is checked. Selecting a page sends that fragment message 101. The
 * static calStartDate and unRead_ are shared with the fragments across instances.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.UnReadBean;
import com.pelnelio.tianyi.fragment.PushMsgOverFragment;
import com.pelnelio.tianyi.fragment.PushMsgSendFragment;
import com.pelnelio.tianyi.fragment.PushMsgUnOverFragment;

import java.util.Calendar;

public class PushMsgListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Static, so every fragment and every later instance of this screen read and change the same
     * date. It starts at the moment the class is loaded.
     */
    public static Calendar calStartDate = Calendar.getInstance();

    private PushMsgOverFragment overFragment = null;                    //已签收
    private PushMsgUnOverFragment unOverFragment = null;                //未签收
    private PushMsgSendFragment mySenderFragment = null;                //我的发送

    private ViewPager mPager;
    private RadioGroup radioGroup;
    private RadioButton LeftPage_rb;
    private RadioButton CenterPage_rb;
    private RadioButton RightPage_rb;

    private TextView title_tv = null;
    private Button back_btn = null;
    public TextView dateTView_ = null;
    public Button preMonthBtn_ = null;
    public Button nextMonth_ = null;

    private LinearLayout linearlayout = null;

    /**
     * 未读消息条数。Static like calStartDate, so the count set by the screen that fetched it is
     * the one PushMsgUnOverFragment lowers when a message is read. Null until set.
     */
    private static UnReadBean unRead_ = null;

    public static UnReadBean getUnRead_() {
        return unRead_;
    }

    public static void setUnRead_(UnReadBean unRead) {
        unRead_ = unRead;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        InitViewPager();
    }

    private void initUi(){
        setContentView(R.layout.activity_push_msg_list);
        title_tv = (TextView) findViewById(R.id.title_tview);
        title_tv.setText("消息列表");
        back_btn = (Button) findViewById(R.id.left_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);

        dateTView_ = (TextView)findViewById(R.id.date_tview);
        preMonthBtn_ = (Button)findViewById(R.id.btn_pre_month);
        preMonthBtn_.setOnClickListener(this);
        nextMonth_ = (Button)findViewById(R.id.btn_next_month);
        nextMonth_.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.msg_radioGroup);
        // Radio ids map to page indexes: left is 0, center is 1 and right is 2. onPageSelected
        // keeps the reverse mapping, so both must change together.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.msg_LeftPage_rb:
                        mPager.setCurrentItem(0);
                        break;
                    case R.id.msg_CenterPage_rb:
                        mPager.setCurrentItem(1);
                        break;
                    case R.id.msg_RightPage_rb:
                        mPager.setCurrentItem(2);
                        break;
                }
            }
        });
        LeftPage_rb = (RadioButton) findViewById(R.id.msg_LeftPage_rb);
        CenterPage_rb = (RadioButton) findViewById(R.id.msg_CenterPage_rb);
        RightPage_rb = (RadioButton) findViewById(R.id.msg_RightPage_rb);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_pre_month:
                // Only the page whose radio is checked receives the message. The first two
                // fragments expose a static getHandler, while the sent page is reached through the
                // cached instance. That instance must have been created by the adapter before this
                // tap.
                if (LeftPage_rb.isChecked()){
                    PushMsgOverFragment.getHandler().sendEmptyMessage(102);
                }else if(CenterPage_rb.isChecked()){
                    PushMsgUnOverFragment.getHandler().sendEmptyMessage(102);
                }else if(RightPage_rb.isChecked()){
                    mySenderFragment.getHandler().sendEmptyMessage(102);
                }
                break;
            case R.id.btn_next_month:
                if (LeftPage_rb.isChecked()){
                    PushMsgOverFragment.getHandler().sendEmptyMessage(103);
                }else if(CenterPage_rb.isChecked()){
                    PushMsgUnOverFragment.getHandler().sendEmptyMessage(103);
                }else if(RightPage_rb.isChecked()){
                    mySenderFragment.getHandler().sendEmptyMessage(103);
                }
                break;
        }
    }

    /**
     * Must run after initUi, because it checks CenterPage_rb. mPager is assigned before that check
     * because the radio listener calls mPager.setCurrentItem(1). As a result, the screen opens on
     * the unsigned page.
     */
    private void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.msg_fragment_container);
        mPager.setAdapter(new MyPager(getSupportFragmentManager()));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        CenterPage_rb.setChecked(true);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // 滑到某页后，改变底部导航按钮选中的按钮
            switch (arg0) {
                case 0:
                    if (overFragment != null && PushMsgOverFragment.getHandler() != null) {
                        linearlayout = (LinearLayout) findViewById(R.id.bottom_layout);
                        linearlayout.setVisibility(View.VISIBLE);
                        PushMsgOverFragment.getHandler().sendEmptyMessage(101);
                    }
                    LeftPage_rb.setChecked(true);
                    break;
                case 1:
                    if (unOverFragment != null && PushMsgUnOverFragment.getHandler() != null) {
                        linearlayout = (LinearLayout) findViewById(R.id.bottom_layout);
                        linearlayout.setVisibility(View.GONE);
                        PushMsgUnOverFragment.getHandler().sendEmptyMessage(101);
                    }
                    CenterPage_rb.setChecked(true);
                    break;
                case 2:
                    if (mySenderFragment != null && mySenderFragment.getHandler() != null) {
                        linearlayout = (LinearLayout) findViewById(R.id.bottom_layout);
                        linearlayout.setVisibility(View.VISIBLE);
                        mySenderFragment.getHandler().sendEmptyMessage(101);
                    }
                    RightPage_rb.setChecked(true);
                    break;
            }
        }
    }

    class MyPager extends FragmentPagerAdapter {

        public MyPager(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each fragment is created once via getInstance and cached in the activity's field. A
         * repeat call for the same index returns the same object. An index outside 0 to 2 returns
         * null.
         */
        @Override
        public Fragment getItem(int arg0) {
            Fragment f = null;
            switch (arg0) {
                case 0:
                    if(overFragment == null){
                        overFragment = PushMsgOverFragment.getInstance();
                    }
                    f = overFragment;
                    break;
                case 1:
                    if(unOverFragment == null){
                        unOverFragment = PushMsgUnOverFragment.getInstance();
                    }
                    f = unOverFragment;
                    break;
                case 2:
                    if(mySenderFragment == null){
                        mySenderFragment = PushMsgSendFragment.getInstance();
                    }
                    f = mySenderFragment;
                    break;
            }
            return f;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored fragments bypass getItem, so each page's instance is cached here too.
            Object o = super.instantiateItem(container, position);
            if (position == 0) {
                overFragment = (PushMsgOverFragment) o;
            } else if (position == 1) {
                unOverFragment = (PushMsgUnOverFragment) o;
            } else if (position == 2) {
                mySenderFragment = (PushMsgSendFragment) o;
            }
            return o;
        }
        @Override
        public int getCount() {
            // Must match the three radio buttons and the three cases in getItem and
            // instantiateItem.
            return 3;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(overFragment != null){
            overFragment = null;
        }
        if(unOverFragment != null){
            unOverFragment = null;
        }
        if(mySenderFragment != null){
            mySenderFragment = null;
        }
    }
}
