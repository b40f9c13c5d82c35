/*
 * Shows one meeting agenda item received through the Intent extra "bean". From the meeting state,
 * the item's sign-in requirement, its start time and the user's role, it decides which bottom
 * buttons appear and whether the fields can be edited. It lets the user edit, delete or sign in
 * with a photo. Edit and delete requests go out through ServiceRequest with the static handler;
 * their replies come back as messages 7000 and 7521 and end the activity with result 21 or 22,
 * carrying a MeetingAgendaBean under "sma". Photo sign-in runs the camera, then
 * MeetingPictureActivity, and on its result 11 returns to MeetingDetailActivity. isAvailable must
 * run before alterAgenda because it fills the fields the request body is built from.
 */
package com.pelnelio.tianyi.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.MeetingAgendaBean;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.BitmapUtil;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.widgets.CustomerDatePickerDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName : MeetingDetailAddAgenda.java
 * @Description : 删除/修改日程
 */
public class MeetingDetailAddAgenda extends BaseActivity implements View.OnClickListener{
    /**
     * Static, and replaced on every onCreate by initHandler; it is the handler given to
     * ServiceRequest, so server replies arrive here on the main thread.
     */
    public static Handler handler = null;
    private JSONObject agendajson_ = null;
    private JSONObject deleteagendajson_ = null;
    
    private TextView title_tv = null;
    private Button back_btn = null;
    private Button rigth_btn = null;
    private EditText agend_sriqi_tv = null;
    private TextView meeting_sriqi_tv = null;
    private TextView meeting_stime_tv = null;
    private TextView meeting_etime_tv = null;
    private EditText  richeng_edit = null;
    private CheckBox  check_box = null;
    /********************************************两个按钮的布局--界面1***********************************************************/
    private LinearLayout admin_two_layout;//管理员两个按钮布局
    private Button delete_two_btn;
    private Button modified_two_btn;
    /********************************************3个按钮的布局-界面2***********************************************************/
    private LinearLayout admin_three_layout;//管理员3个按钮布局
    private Button take_photo_three_btn;//拍照签到
    private Button modified_three_btn;//修改
    private Button delete_three_btn;//删除
    /********************************************两个按钮的布局--界面3***********************************************************/
    private LinearLayout normal_two_layout;//普通人两个按钮布局
    private Button normal_qiandao_btn;
    /*************************************底部布局************************************************************/
    private LinearLayout bottom_layout = null;
    /********************************************************************************************/
    private String title_ = "";
    private String startTime_ = "";
    private String endTime_ = "";
    private String _time = "";
    private String richeng_ = "";
    private String params = "";
    private File mImageFile;
    private Uri mImageUri;
    private String photo_name = "";
    private String agendaId_ = "";
    private String signState = "";
    private String meetingState = "";
    private String is_sign = "";//0 不签到、1 签到
    /**
     * Sent unchanged as the "type" value of every edit request.
     */
    private String type = "1";
    /**
     * Captured when the activity is constructed; the date and time pickers open at this moment,
     * not at the time of the click.
     */
    private Calendar calendar = Calendar.getInstance();
    Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Agenda item received in the bundle; it drives setData, supplies the agenda id and is
     * returned as is after a delete.
     */
    private MeetingAgendaBean meetingAgendaBean_ = null;
    /**
     * Bean rebuilt from the edited views after a successful edit and handed back to the caller.
     */
    private MeetingAgendaBean sma_ ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the handler must exist before any request, and the views must be bound
        // before the bundle data is shown in them.
        initHandler();
        initUI();
        receviedBundle();
        // finish() inside receviedBundle does not stop onCreate, so this return keeps setData from
        // dereferencing a null bean.
        if (meetingAgendaBean_ == null) {
            return;
        }
        setData();
    }
    
    /**
     * Function : 初始化Handler
     * Return   : void
     */
    private void initHandler(){
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // Reply to the edit request sent by alterAgenda.
                case 7000:
                    dismissProgressDialog();
                    // The ResultBean is only read when arg1 is 0; any other arg1 just closes the
                    // progress dialog and leaves the screen as it is.
                    if (msg.arg1 == 0) {
                        ResultBean resp = (ResultBean) msg.obj;
                        // For edits, a ret above 2 counts as success; ret 2 means the login
                        // session expired and any other value shows the server message.
                        if (resp.getRet_() > 2) {
                            showToastMsg("修改成功");
                            modifiedAgenda();
                        } else if (resp.getRet_() == 2) {
                            showLoginTimeOutDialog();
                        } else {
                            showToastMsg(resp.getRegMag_());
                        }
                    } 
                    break;
                // Reply to the delete request sent by deleteAgenda; here success is ret 0.
                case 7521:
                    dismissProgressDialog();
                    if(msg.arg1 == 0){
                        ResultBean resp = (ResultBean)msg.obj;
                        if(resp.getRet_() == 0){
                            showToastMsg("删除成功");
                            DeleteAgenda();
                        }else if(resp.getRet_() == 2){
                            showLoginTimeOutDialog();
                        }else{
                            showToastMsg(resp.getRegMag_());
                        }
                    }
                    break;
                }
            }
        };
    }
    
    /**
     * Function : 初始化UI
     * Return   : void
     */
    private void initUI(){
        setContentView(R.layout.activity_meeting_detail_agenda);
        title_tv = (TextView)findViewById(R.id.title_tview);
        title_tv.setText("日程");
        rigth_btn = (Button)findViewById(R.id.rigth_btn);
        // The right button, which opens the attendee list, is made visible only for users allowed
        // to publish meeting notices.
        if(userInfo_.isPowerPublishMeetingNotice_()){
            rigth_btn.setBackgroundResource(R.drawable.ic_btn_type);
            rigth_btn.setVisibility(View.VISIBLE);
        }
        rigth_btn.setOnClickListener(this);
        back_btn = (Button)findViewById(R.id.left_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);
//        bottom_layout 按钮布局
        bottom_layout = (LinearLayout)findViewById(R.id.bottom_layout);
        /*------------------------------admin_two_layout-------------------------------*/
        admin_two_layout = (LinearLayout)findViewById(R.id.admin_two_layout);
        delete_two_btn = (Button)findViewById(R.id.delete_two_btn);
        delete_two_btn.setOnClickListener(this);
        modified_two_btn = (Button)findViewById(R.id.modified_two_btn);
        modified_two_btn.setOnClickListener(this);
        /*------------------------------admin_three_layout-------------------------------*/
        admin_three_layout = (LinearLayout)findViewById(R.id.admin_three_layout);
        take_photo_three_btn = (Button)findViewById(R.id.take_photo_three_btn);
        take_photo_three_btn.setOnClickListener(this);
        modified_three_btn = (Button)findViewById(R.id.modified_three_btn);
        modified_three_btn.setOnClickListener(this);
        delete_three_btn = (Button)findViewById(R.id.delete_three_btn);
        delete_three_btn.setOnClickListener(this);
        /*------------------------------normal_two_layout-------------------------------*/
        normal_two_layout = (LinearLayout)findViewById(R.id.normal_two_layout);
        normal_qiandao_btn = (Button)findViewById(R.id.normal_qiandao_btn);
        normal_qiandao_btn.setOnClickListener(this);
        /*-----------------------------TEXT_UI-------------------------------------------*/
        agend_sriqi_tv = (EditText)findViewById(R.id.meeting_agend_sriqi_tv);
        richeng_edit = (EditText)findViewById(R.id.meeting_richeng_edit);
        richeng_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.yicheng_edit) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                }
                return false;
            }
        });
        meeting_sriqi_tv = (TextView)findViewById(R.id.three_meeting_sriqi_tv);
            // Today's date is only a placeholder; setData overwrites it with the agenda's own
            // date.
            meeting_sriqi_tv.setText(DateUtil.getNowTimeWithFormat("yyyy-MM-dd"));
        meeting_sriqi_tv.setOnClickListener(this);
        meeting_stime_tv = (TextView)findViewById(R.id.three_meeting_stime_tv);
        meeting_stime_tv.setOnClickListener(this);
        meeting_etime_tv = (TextView)findViewById(R.id.three_meeting_etime_tv);
        meeting_etime_tv.setOnClickListener(this);
        check_box = (CheckBox)findViewById(R.id.three_check_box);
    }
    
    /**
     * Function : 设置数据
     * Return   : void
     */
    private void setData(){
        if(!userInfo_.getSelMeetingBean_().getState().equals("2")){
            /*---------------------------------会议未结束，需要做以下判断----------------------------*/
            long now_time = System.currentTimeMillis();
            // Stime holds "yyyy-MM-dd HH:mm", so ":00" is appended to give the full seconds form
            // that stringToDate parses into milliseconds for the comparison with now.
            long _stime = DateUtil.stringToDate(meetingAgendaBean_.getStime()+":00");
            if(meetingAgendaBean_.isSignIn()){
                /*---------------------强制签到：  管理员显示：拍照签到 修改 删除 ；非管理员：签到---------------------*/
                if(_stime < now_time){//已开始
                    if(meetingAgendaBean_.getSignState().equals("已签到")){
                        //已签到  无按钮
                        bottom_layout.setVisibility(View.GONE);
                    }else{
                        // After the start, an unsigned user gets the sign-in button only if
                        // isParty is true for the selected meeting; otherwise all buttons are
                        // hidden.
                        if(userInfo_.getSelMeetingBean_().isParty()){
                            //显示签到
                            normal_two_layout.setVisibility(View.VISIBLE);
                        }else{
                            bottom_layout.setVisibility(View.GONE);
                        }
                    }
                }else{//未开始
                    if(userInfo_.isPowerPublishMeetingNotice_()){
                        //管理员 拍照签到，修改，删除 
                        if(userInfo_.getSelMeetingBean_().isParty()){//与会人员可拍照签到
                            if(meetingAgendaBean_.getSignState().equals("已签到")){
                                admin_two_layout.setVisibility(View.VISIBLE);
                            }else{
                                admin_three_layout.setVisibility(View.VISIBLE);
                            }
                        }else{
                            admin_two_layout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        //非管理员签到
                        if(meetingAgendaBean_.getSignState().equals("已签到")){
                            bottom_layout.setVisibility(View.GONE);
                        }else{
                            normal_two_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }else{
                /*-----------------------------非强制签到----------*/
                if(_stime < now_time){//已开始   不显示按钮
                    // Without mandatory sign-in there is nothing to do once the item has started,
                    // so the whole bar is hidden.
                    bottom_layout.setVisibility(View.GONE);
                }else{//未开始
                    if(userInfo_.isPowerPublishMeetingNotice_()){//管理员
                        admin_two_layout.setVisibility(View.VISIBLE);
                    }else{
                        bottom_layout.setVisibility(View.GONE);
                    }
                }
            }
        }else{
            //会议结束 没有底部按钮
            bottom_layout.setVisibility(View.GONE);
        }
        // When no buttons are shown, or only the sign-in button is, the user cannot modify the
        // item, so every input is locked.
        if(bottom_layout.getVisibility() == View.GONE || normal_two_layout.getVisibility() == View.VISIBLE){
            normalTwoView();
        }
        String sTimeStr = meetingAgendaBean_.getStime();
        // Fixed positions in "yyyy-MM-dd HH:mm": characters 0 to 10 are the date and 11 to 16 are
        // HH:mm; only the time part of Etime is used because the item is taken to start and end on
        // the same day.
        String time = sTimeStr.substring(0, 10);
        String startTime = sTimeStr.substring(11, 16);
        String eTimeStr = meetingAgendaBean_.getEtime();
        String endTime = eTimeStr.substring(11, 16);
        agend_sriqi_tv.setText(meetingAgendaBean_.getTitle());
        meeting_sriqi_tv.setText(time);
        meeting_stime_tv.setText(startTime);
        meeting_etime_tv.setText(endTime);
        richeng_edit.setText(meetingAgendaBean_.getNote());
        // The check box mirrors whether sign-in is mandatory and is sent back as is_sign on edit.
        if(meetingAgendaBean_.isSignIn()){
            check_box.setChecked(true);
        }else{
            check_box.setChecked(false);
        }
    }
    
    /**
     * Function : 设置组件不可编辑
     * Return   : void
     */
    private void normalTwoView(){
        // Disables every editable field and picker trigger, so the values from setData can only be
        // read.
        agend_sriqi_tv.setEnabled(false);
        meeting_sriqi_tv.setEnabled(false);
        meeting_stime_tv.setEnabled(false);
        meeting_etime_tv.setEnabled(false);
        richeng_edit.setEnabled(false);
        check_box.setEnabled(false);
    }
    
    @Override
    public void onClick(View v) {
        int _minute;
        // Default minute for the time pickers is the captured minute plus five, wrapped into 0 to
        // 59: 57 gives 2, 30 gives 35; the hour is passed through unchanged.
        if (calendar.get(Calendar.MINUTE) + 5 > 59) {
            _minute = (calendar.get(Calendar.MINUTE) + 5) - 60;
        } else {
            _minute = calendar.get(Calendar.MINUTE) + 5;
        }
        switch (v.getId()) {
        case R.id.delete_three_btn:
        case R.id.delete_two_btn:
            // Both delete buttons send a request for agendaId_ without any confirmation step.
            deleteAgenda();
            break;
        case R.id.modified_three_btn:
        case R.id.modified_two_btn:
            // The edit request is sent only after every check in isAvailable passes.
            if(isAvailable()){
                alterAgenda();
            }
            break;
        case R.id.take_photo_three_btn:
        case R.id.normal_qiandao_btn:
            // The photo is written as a file under ROOT_PATH, so the camera is only opened when
            // external storage exists.
            if (FileUtils.isSDCardExist()) {
                openCamera();
            } else {
                showToastMsg(R.string.sdcard_not_exist);
            }
            break;
        case R.id.three_meeting_sriqi_tv:
            new CustomerDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    String _m;
                    // DatePicker months start at 0, so 1 is added and single digits are padded:
                    // month 2 with day 7 becomes "03" and "07".
                    if (month + 1 < 10) {
                        _m = "0" + (month + 1);
                    } else {
                        _m = (month + 1) + "";
                    }
                    String _d;
                    if (dayOfMonth < 10) {
                        _d = "0" + dayOfMonth;
                    } else {
                        _d = dayOfMonth + "";
                    }
                    String select_riqi = year + "-" + _m + "-" + _d;
                    String now_riqi = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");
                    // Both dates are compared at midnight, so today is accepted and only earlier
                    // days are rejected.
                    long select_ = DateUtil.stringToDate(select_riqi + " 00:00:00");
                    long now_ = DateUtil.stringToDate(now_riqi + " 00:00:00");
                    if (select_ < now_) {
                        showToastMsg("开始日期不能小于当前日期，请重新选择日期");
                    } else {
                        meeting_sriqi_tv.setText(year + "-" + _m + "-" + _d);
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), "yyyymmdd").show();
            break;
        case R.id.three_meeting_stime_tv:
            new TimePickerDialog(this, sTimeListener, calendar.get(Calendar.HOUR_OF_DAY), _minute, true).show();
            break;
        case R.id.three_meeting_etime_tv:
            // eTimeListener parses the start time text as a number, so the end time picker is only
            // offered once a start time is present.
            if (TextUtils.isEmpty(meeting_stime_tv.getText().toString())) {
                showToastMsg("请您先选择开始时间");
            } else {
                new TimePickerDialog(this, eTimeListener, calendar.get(Calendar.HOUR_OF_DAY), _minute, true).show();
            }
            break;
        case R.id.left_btn:
            finish();
            break;
        case R.id.rigth_btn:
            // Opens the attendee list for this agenda item.
            showActivity();
            break;
        }
    }
    
    /**
     * Builds "HH:mm" from the picked values and keeps it only if the chosen date at that time is
     * not already past.
     */
    private TimePickerDialog.OnTimeSetListener sTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String _h;
            String _m;

            if (hourOfDay < 10) {
                _h = "0" + hourOfDay;
            } else {
                _h = "" + hourOfDay;
            }
            if (minute < 10) {
                _m = "0" + minute;
            } else {
                _m = "" + minute;
            }
            // For example, hour 8 and minute 5 on the shown date give "<date> 08:05:00" for
            // parsing.
            String select_s = (meeting_sriqi_tv.getText().toString()+" "+_h +":"+ _m)+":00";
            if (DateUtil.stringToDate(select_s) < System.currentTimeMillis()) {
                showToastMsg("开始时间不能小于当前时间，请重新选择开始时间");
            } else {
                meeting_stime_tv.setText(_h + ":" + _m);
            }
        }
    };

    private TimePickerDialog.OnTimeSetListener eTimeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String _h;
            String _m;

            if (hourOfDay < 10) {
                _h = "0" + hourOfDay;
            } else {
                _h = "" + hourOfDay;
            }
            if (minute < 10) {
                _m = "0" + minute;
            } else {
                _m = "" + minute;
            }
            // Times are compared as HHmm integers: a start of "09:30" becomes 930, so an end of
            // 09:15 (915) or 09:30 (930) is rejected and 10:00 (1000) is accepted.
            int _etime = Integer.parseInt(_h + _m);
            int _stime = Integer.parseInt(meeting_stime_tv.getText().toString().replace(":", ""));
            if (_etime <= _stime) {
                showToastMsg("结束时间不能小于开始时间，请重新设置起止时间");
            } else {
                meeting_etime_tv.setText(_h + ":" + _m);
            }
        }
    };
    
    /**
     * Function: 检查日程信息
     * Return: Boolean 
     */
    private boolean isAvailable(){
        // The checks run in order: title, end time, end after start, start not in the past. The
        // first failure shows a toast and returns false. On success the values are cached in the
        // fields that alterAgenda reads.
        boolean available = false;
        title_ = agend_sriqi_tv.getText().toString();
        if(TextUtils.isEmpty(title_)){
            showToastMsg("日程名称不能为空");
        }else{
            _time = meeting_sriqi_tv.getText().toString();
            startTime_ = meeting_stime_tv.getText().toString();
            endTime_ = meeting_etime_tv.getText().toString();
            if(TextUtils.isEmpty(endTime_)){
                showToastMsg("请选择结束时间");
            }else{
                // Both times are placed on the one chosen date, matching the single-date layout of
                // the form.
                long startMillis = DateUtil.stringToDate(_time + " " + meeting_stime_tv.getText().toString() + ":00");
                long endMillis = DateUtil.stringToDate(_time + " " + meeting_etime_tv.getText().toString() + ":00");
                if (startMillis >= endMillis) {
                    showToastMsg("结束时间不能小于开始时间，请您重新选择日程的开始时间和结束时间");
                } else {
                    long now = System.currentTimeMillis();
                    if (now > startMillis) {
                        showToastMsg("开始时间不能小于当前时间，请您重新选择日程的开始时间");
                    } else {
                        richeng_ = richeng_edit.getText().toString();
                        available = true;
                    }
                }
            }
        }
        return available;
    }
    /**
     * Function: 修改日程
     * Return: void 
     */
    private void alterAgenda() {
        showProgressDialog("正在修改日程，请稍候");
        agendajson_ = new JSONObject();
        // The check box becomes "1" for mandatory sign-in and "0" otherwise, the values the server
        // receives as is_sign.
        if(check_box.isChecked()){
            is_sign = "1";
        }else{
            is_sign = "0";
        }
        if (meetingAgendaBean_ != null) {
            // The id is refreshed from the bean so the request always targets the item that was
            // passed in.
            agendaId_ = meetingAgendaBean_.getMeetingAgendaId();
        }
        try {
            agendajson_.put("title", title_);
            // Start and end are sent as "yyyy-MM-dd HH:mm" without seconds.
            agendajson_.put("start_time", _time+" "+startTime_);
            agendajson_.put("end_time", _time+" "+endTime_);
            agendajson_.put("note", richeng_);
            agendajson_.put("is_sign", is_sign);
            agendajson_.put("agenda_id", agendaId_);
            agendajson_.put("meetingId", userInfo_.getSelMeetingBean_().getMeeting_id());
            agendajson_.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
            }
          params = agendajson_.toString();
        // The reply is posted to handler as message 7000.
        ServiceRequest.webAddEditMeetingAgenda(handler, userInfo_.getZongji(), params);
    }
    /**
     * Function: 删除日程
     * Return: void 
     */
    private void deleteAgenda(){
        showProgressDialog("正在删除日程，请稍候");
        deleteagendajson_ = new JSONObject();
        try {
            // The delete body carries only the agenda id, under the key "id"; the reply arrives as
            // message 7521.
            deleteagendajson_.put("id", agendaId_);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params = deleteagendajson_.toString();
        ServiceRequest.delMeetingAgenda(handler, params);
    }
    /**
     * Function: 修改日程成功的回调
     * Return: void 
     */
    private void modifiedAgenda(){
        // Rebuilds the values from the current view contents rather than relying on the cached
        // fields.
        title_ = agend_sriqi_tv.getText().toString();
        _time = meeting_sriqi_tv.getText().toString();
        startTime_ = meeting_stime_tv.getText().toString();
        endTime_ = meeting_etime_tv.getText().toString();
        richeng_ = richeng_edit.getText().toString();
        sma_ = new MeetingAgendaBean();
        sma_.setTitle(title_);
        sma_.setStime(_time+" "+startTime_);
        sma_.setEtime(_time+" "+endTime_);
        sma_.setNote(richeng_);
        sma_.setSignIn(check_box.isChecked());
        sma_.setMeetingAgendaId(agendaId_);
        sma_.setSignState(signState);
        sma_.setState(meetingState);
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sma", sma_);
        data.putExtras(bundle);
        // Result code 21 tells the caller the item was edited; the updated bean is in the extras
        // under "sma".
        setResult(21,data);
        finish();
    }
    /**
     * Function: 删除日程成功的回调
     * Return: void 
     */
    private void DeleteAgenda(){
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // For a delete, the extras carry the original received bean under "sma" rather than a
        // rebuilt one, with result code 22.
        bundle.putSerializable("sma", meetingAgendaBean_);
        data.putExtras(bundle);
        setResult(22,data);
        finish();
    }
    
    /**
     * Function : 接收到的bundle数据
     * Return   : void
     */
    private void receviedBundle() {
        Bundle bundle = getIntent().getExtras();
        // Without a "bean" extra the field stays null and the activity closes.
        if (bundle != null && bundle.containsKey("bean")) {
            meetingAgendaBean_ = (MeetingAgendaBean) bundle.getSerializable("bean");
        }
        if (meetingAgendaBean_ == null) {
            finish();
            return;
        }
        // The id is set once here; delete, the attendee list and photo sign-in all read it.
        agendaId_ = meetingAgendaBean_.getMeetingAgendaId();
    }
    /**
     * Function: 跳转到人员列表
     * Return: void 
     */
    private void showActivity(){
        Bundle bundle = new Bundle();
        // The attendee list receives the agenda id under the key "meetingAgenda".
        bundle.putString("meetingAgenda", agendaId_);
        jumpToPage(MeetingDetailRenYuanActivity.class, bundle, true);
    }
    
    private void openCamera() {
        // The file name comes from the current time and is also stored in preferences under
        // "photo_name".
        PHONTO_NAME = BitmapUtil._getPhotoFilename(new Date());
        PreferencesManager.getInstance().putString("photo_name", PHONTO_NAME);
        mImageFile = new File(EsurfingApplication.ROOT_PATH, PHONTO_NAME);
        mImageUri = Uri.fromFile(mImageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning a
        // thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        // Request code 9011 is matched in onActivityResult.
        startActivityForResult(intent, 9011);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9011) {
            // Decodes the saved photo at the user's photo resolution; the result code is not
            // checked, so a missing or unreadable file leads to the null branch.
            Bitmap bmp = BitmapUtil.getBitmap(this, mImageUri, EsurfingApplication.ROOT_PATH+PHONTO_NAME,
                    userInfo_.getPhotoResolution());
            if(bmp != null){
            Bundle bundle = new Bundle();
            bundle.putString("curSelectedAgenda", agendaId_);
            // The shared path list is cleared so that only this photo is passed on to
            // MeetingPictureActivity.
            picPaths.clear();
            picPaths.add(EsurfingApplication.ROOT_PATH+PHONTO_NAME);
            LogUtil.showLog(getClass(), "photo=" + PHONTO_NAME + "  " + photo_name);
            // Request code 10 marks the picture screen; its result codes 11 and 12 are handled
            // below.
            jumpToPage(MeetingPictureActivity.class, bundle, true, 10,false);
            }else{
                // Without a usable photo the activity simply closes.
                finish();
            }
        }else if(requestCode == 10 && resultCode == 11){
            // Result 11 means the sign-in went through: the shared selected agenda is marked as
            // signed before going back.
            userInfo_.curSelectStructAgenda_.setSignState("已签到");
            Intent intent = new Intent();
            intent.setClass(this, MeetingDetailActivity.class);
            // CLEAR_TOP returns to the existing MeetingDetailActivity and removes the screens
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else if(requestCode == 10 && resultCode == 12){
            // Result 12 just closes this screen, with no state change.
            finish();
        }
    }

}
