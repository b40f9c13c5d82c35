/*
 * Lists the attachment files of the selected meeting, downloads or opens them, and lets users with
 * publish rights delete the ones they select. getAdapterData builds one string map per attachment
 * URL, keyed name/state/url/checkbox/isSelect; state "1" means a file of that name already exists
 * under EsurfingApplication.ROOT_PATH. managerOrDelete_ switches between browse mode, where a tap
 * opens or downloads a file, and select mode, where checkboxes show and the right button asks to
 * delete the checked rows. Download, delete and error results all return on handler_. The delete
 * reply rewrites both the row list and the meeting's own URL list, and onResume rebuilds the rows
 * each time.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.AdapterMeetingDetailZiLiao;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.DownLoadFileAsyncTask;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingDetailZiLiaoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Created by onCreateDialog(9003). showDialog builds it on first use before showing it, so it
     * is set when passed to DownLoadFileAsyncTask right after showDialog(9003); later calls reuse
     * the same dialog.
     */
    private ProgressDialog pBar;
    private TextView title_tv = null;
    private Button back_btn = null;
    /**
     * true is browse mode, where taps open or download files; false is select mode, where
     * checkboxes show and the right button deletes.
     */
    private boolean managerOrDelete_ = true;
    private Button personSelectBtn_ = null;
    private Button richeng_btn = null;
    private Button ziliao_btn = null;
    private Button qiandao_btn = null;
    private Button notice_btn = null;
    private Button upload = null;
    private ListView listView = null;
    private AdapterMeetingDetailZiLiao adapter = null;
    /**
     * Stays null until loadData finds attachments; initUi hands this null to the adapter.
     */
    private List<Map<String, String>> adapterData_ = null;
    /**
     * Only read by the delete confirmation, which builds the request only while this is false.
     */
    private boolean isXianShiCheckBox_ = false;
    /**
     * Row index of the last file tapped for download, read by message 8005 to mark that row as
     * downloaded; -1 until the first tap.
     */
    private int curPoi_ = -1;
    private DownLoadFileAsyncTask fileAsync = null;
    private String jsonParams = "";
    private JSONObject parmsjson_ = null;
    private Handler handler_ = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shared loop counter, used below by the 7000 branch to walk remove_temp.
            int i = 0;
            switch (msg.what) {
                case 1:
                    // Message 1 repeats the open-or-download choice of onItemClick, using msg.arg1
                    // as the row index.
                    String _fName = (String) ((Map) MeetingDetailZiLiaoActivity.this.adapterData_.get(msg.arg1)).get("name");
                    if (((String) ((Map) MeetingDetailZiLiaoActivity.this.adapterData_.get(msg.arg1)).get("state")).equals("1")) {
                        MeetingDetailZiLiaoActivity.this.openFile(_fName);
                        return;
                    } else if (FileUtils.isSDCardExist()) {
                        String _url = (String) ((Map) MeetingDetailZiLiaoActivity.this.adapterData_.get(msg.arg1)).get("url");
                        MeetingDetailZiLiaoActivity.this.showDialog(9003);
                        MeetingDetailZiLiaoActivity.this.fileAsync = new DownLoadFileAsyncTask(MeetingDetailZiLiaoActivity.this.handler_, MeetingDetailZiLiaoActivity.this.pBar, _fName);
                        MeetingDetailZiLiaoActivity.this.fileAsync.execute(new String[]{_url});
                        return;
                    } else {
                        MeetingDetailZiLiaoActivity.this.handler_.sendEmptyMessage(8011);
                        return;
                    }
                case 7000:
                    MeetingDetailZiLiaoActivity.this.dismissProgressDialog();
                    // Only arg1 == 0 is inspected; any other value just closes the progress
                    // dialog.
                    if (msg.arg1 == 0) {
                        ResultBean resp = (ResultBean) msg.obj;
                        if (resp.getRet_() == 0) {
                            MeetingDetailZiLiaoActivity.this.dismissProgressDialog();
                            MeetingDetailZiLiaoActivity.this.showToastMsg("删除成功");
                            // Rows are split by isSelect: "0" rows are kept and all others count
                            // as deleted.
                            List<Map<String, String>> _temp = new ArrayList<>();
                            List<Map<String, String>> remove_temp = new ArrayList<>();
                            int i2 = 0;
                            while (i2 < MeetingDetailZiLiaoActivity.this.adapterData_.size()) {
                                if (((String) ((Map) MeetingDetailZiLiaoActivity.this.adapterData_.get(i2)).get("isSelect")).equals("0")) {
                                    _temp.add((Map) MeetingDetailZiLiaoActivity.this.adapterData_.get(i2));
                                } else {
                                    remove_temp.add((Map) MeetingDetailZiLiaoActivity.this.adapterData_.get(i2));
                                }
                                i2++;
                            }
                            LogUtil.showLog(getClass(), "remove_temp===" + remove_temp.size());
                            while (i < remove_temp.size()) {
                                // Because the map is a raw Map, get returns Object and the
                                // List.remove(Object) overload is used, removing the first URL
                                // equal to the deleted row's url rather than an index.
                                MeetingDetailZiLiaoActivity.this.userInfo_.getSelMeetingBean_().getMeeting_datas().remove(((Map) remove_temp.get(i)).get("url"));
                                i++;
                            }
                            // The kept rows become the new row list, so deleted rows vanish
                            // without reloading from the meeting.
                            MeetingDetailZiLiaoActivity.this.adapterData_ = _temp;
                            MeetingDetailZiLiaoActivity.this.adapter.setData(MeetingDetailZiLiaoActivity.this.adapterData_);
                            MeetingDetailZiLiaoActivity.this.adapter.notifyDataSetChanged();
                            return;
                        } else if (resp.getRet_() == 2) {
                            MeetingDetailZiLiaoActivity.this.showLoginTimeOutDialog();
                            return;
                        } else {
                            MeetingDetailZiLiaoActivity.this.showToastMsg(resp.getRegMag_());
                            return;
                        }
                    }
                    return;
                // 8005 means a download finished and msg.obj is its file name. The progress bar is
                // reset, and the row at curPoi_ is marked present and checked before the file is
                // opened.
                case 8005:
                    MeetingDetailZiLiaoActivity.this.pBar.setProgress(0);
                    String fileName = (String) msg.obj;
                    ((Map) MeetingDetailZiLiaoActivity.this.adapterData_.get(MeetingDetailZiLiaoActivity.this.curPoi_)).put("state", "1");
                    ((Map) MeetingDetailZiLiaoActivity.this.adapterData_.get(MeetingDetailZiLiaoActivity.this.curPoi_)).put("checkbox", "1");
                    MeetingDetailZiLiaoActivity.this.adapter.setData(MeetingDetailZiLiaoActivity.this.adapterData_);
                    MeetingDetailZiLiaoActivity.this.adapter.setIsXianShi(false);
                    MeetingDetailZiLiaoActivity.this.adapter.notifyDataSetChanged();
                    MeetingDetailZiLiaoActivity.this.openFile(fileName);
                    return;
                // 8011 is sent when no SD card is present for a download.
                case 8011:
                    MeetingDetailZiLiaoActivity.this.showToastMsg(MeetingDetailZiLiaoActivity.this.getString(R.string.sdcard_not_exist));
                    return;
                // 8012 and 9002 show msg.obj as text, so they need a non-null obj.
                case 8012:
                    MeetingDetailZiLiaoActivity.this.showToastMsg(msg.obj.toString());
                    return;
                case 9002:
                    MeetingDetailZiLiaoActivity.this.showToastMsg(msg.obj.toString());
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
    }

    @Override
    protected void onResume() {
        // Rows are rebuilt on every resume, so files uploaded on another page appear, local file
        // state is re-read from disk, and every isSelect returns to "0".
        loadData();
        super.onResume();
    }

    private void initUi() {
        setContentView(R.layout.activity_meeting_detail_ziliao);
        this.title_tv = (TextView) findViewById(R.id.title_tview);
        this.title_tv.setText("会议资料");
        this.back_btn = (Button) findViewById(R.id.left_btn);
        this.back_btn.setVisibility(0);
        this.back_btn.setOnClickListener(this);
        this.personSelectBtn_ = (Button) findViewById(R.id.rigth_btn);
        this.personSelectBtn_.setBackgroundResource(R.drawable.meeting_manager_attach_btn);
        this.personSelectBtn_.setOnClickListener(this);
        this.richeng_btn = (Button) findViewById(R.id.richeng_btn);
        this.richeng_btn.setOnClickListener(this);
        this.ziliao_btn = (Button) findViewById(R.id.ziliao_btn);
        // The materials tab is marked as current by its pressed background and gets no click
        // listener.
        this.ziliao_btn.setBackgroundResource(R.drawable.meeting_ziliao_pressed);
        this.qiandao_btn = (Button) findViewById(R.id.qiandao_btn);
        this.qiandao_btn.setOnClickListener(this);
        this.notice_btn = (Button) findViewById(R.id.notice_btn);
        this.notice_btn.setOnClickListener(this);
        this.upload = (Button) findViewById(R.id.upload);
        this.upload.setOnClickListener(this);
        // The upload button and the manage/delete button are only visible with permission to
        // publish meeting notices.
        if (this.userInfo_.isPowerPublishMeetingNotice_()) {
            this.upload.setVisibility(View.VISIBLE);
            this.personSelectBtn_.setVisibility(View.VISIBLE);
        } else {
            this.upload.setVisibility(View.GONE);
            this.personSelectBtn_.setVisibility(View.GONE);
        }
        this.listView = (ListView) findViewById(R.id.listView);
        this.adapter = new AdapterMeetingDetailZiLiao(this, this.adapterData_, false);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
    }

    private void loadData() {
        // With no selected meeting or no attachment URLs, only a toast is shown and adapterData_
        // keeps its previous value, possibly null.
        if (this.userInfo_.getSelMeetingBean_() == null || this.userInfo_.getSelMeetingBean_().getMeeting_datas() == null || this.userInfo_.getSelMeetingBean_().getMeeting_datas().size() <= 0) {
            showToastMsg("暂无会议资料");
            return;
        }
        this.adapterData_ = getAdapterData();
        this.adapter.setData(this.adapterData_);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        boolean z = false;
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                return;
            case R.id.upload:
                jumpToPage(MeetingDataUploadActivity.class, null, false);
                return;
            case R.id.rigth_btn:
                // A first press in browse mode switches to select mode; a press in select mode
                // checks for at least one selected row and then asks to confirm the delete.
                if (this.adapterData_ == null || this.adapterData_.size() <= 0) {
                    showToastMsg("请您先上传资料");
                    return;
                } else if (this.managerOrDelete_) {
                    // managerOrDelete_ is true inside this branch, so z stays false and the screen
                    // enters select mode.
                    if (!this.managerOrDelete_) {
                        z = true;
                    }
                    this.managerOrDelete_ = z;
                    this.personSelectBtn_.setBackgroundResource(R.drawable.btn_meeeting_detail_del_style);
                    this.adapter.setIsXianShi(true);
                    this.adapter.setData(this.adapterData_);
                    this.adapter.notifyDataSetChanged();
                    return;
                } else {
                    boolean _isSelect = false;
                    for (int i = 0; i < this.adapterData_.size(); i++) {
                        if (this.adapterData_.get(i).get("isSelect").equals("1")) {
                            _isSelect = true;
                            break;
                        }
                    }
                    if (_isSelect) {
                        showDeleteDialog();
                        return;
                    } else {
                        showToastMsg("请您选择要删除的附件");
                        return;
                    }
                }
            case R.id.richeng_btn:
                jumpToPage(MeetingDetailActivity.class, null, true);
                return;
            case R.id.notice_btn:
                jumpToPage(MeetingDetailNoticeActivity.class, null, true);
                return;
            case R.id.qiandao_btn:
                jumpToPage(MeetingFeedbackActivity.class, null, true);
                return;
            default:
                return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps only open or download files in browse mode; in select mode they do nothing here.
        if (this.managerOrDelete_) {
            this.curPoi_ = position;
            String _fName = this.adapterData_.get(position).get("name");
            // A file already on disk ("1") opens directly. Otherwise it downloads with a progress
            // dialog if an SD card exists, or message 8011 reports that it is missing.
            if (this.adapterData_.get(position).get("state").equals("1")) {
                openFile(_fName);
            } else if (FileUtils.isSDCardExist()) {
                String _url = this.adapterData_.get(position).get("url");
                showDialog(9003);
                this.fileAsync = new DownLoadFileAsyncTask(this.handler_, this.pBar, _fName);
                this.fileAsync.execute(new String[]{_url});
            } else {
                this.handler_.sendEmptyMessage(8011);
            }
        }
    }

    private void showDeleteDialog() {
        // Cancel hides the checkboxes and flips the mode back to browse; the dialog is only
        // reached from select mode. Confirm builds the delete list and sends the request.
        new AlertDialog.Builder(this).setMessage("您确定要删除当前已选中的资料吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MeetingDetailZiLiaoActivity.this.adapter.setIsXianShi(false);
                MeetingDetailZiLiaoActivity.this.adapter.setData(MeetingDetailZiLiaoActivity.this.adapterData_);
                MeetingDetailZiLiaoActivity.this.adapter.notifyDataSetChanged();
                dialog.cancel();
                MeetingDetailZiLiaoActivity.this.managerOrDelete_ = !MeetingDetailZiLiaoActivity.this.managerOrDelete_;
                MeetingDetailZiLiaoActivity.this.personSelectBtn_.setBackgroundResource(R.drawable.meeting_manager_attach_btn);
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (!MeetingDetailZiLiaoActivity.this.isXianShiCheckBox_) {
                    MeetingDetailZiLiaoActivity.this.delFileNames = "";
                    // URLs of selected rows are joined with a trailing comma each: selected
                    // "d/x.doc" and "d/y.pdf" give "d/x.doc,d/y.pdf,".
                    for (int i = 0; i < MeetingDetailZiLiaoActivity.this.adapterData_.size(); i++) {
                        if (((String) ((Map) MeetingDetailZiLiaoActivity.this.adapterData_.get(i)).get("isSelect")).equals("1")) {
                            MeetingDetailZiLiaoActivity meetingDetailZiLiaoActivity = MeetingDetailZiLiaoActivity.this;
                            meetingDetailZiLiaoActivity.delFileNames = String.valueOf(meetingDetailZiLiaoActivity.delFileNames) + ((String) ((Map) MeetingDetailZiLiaoActivity.this.adapterData_.get(i)).get("url")) + ",";
                        }
                    }
                    MeetingDetailZiLiaoActivity.this.delete();
                }
            }
        }).show();
    }

    /**
     * Filled by the delete confirmation and read by delete() as the fileName parameter.
     */
    String delFileNames = "";

    /**
     * Sends the selected URL list and the meeting id as one JSON string; the reply comes back on
     * handler_ as message 7000, which closes the progress dialog opened here.
     */
    private void delete() {
        showProgressDialog("正在删除会议资料，请稍候");
        this.parmsjson_ = new JSONObject();
        try {
            this.parmsjson_.put("fileName", this.delFileNames);
            this.parmsjson_.put("id", this.userInfo_.getSelMeetingBean_().getMeeting_id());
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the request is still sent with whichever
            // keys were set.
            e.printStackTrace();
        }
        this.jsonParams = this.parmsjson_.toString();
        ServiceRequest.delMeetingData(this.handler_, this.jsonParams);
    }

    /**
     * Expects a selected meeting with a non-null URL list; loadData checks this before calling.
     */
    private List<Map<String, String>> getAdapterData() {
        List<Map<String, String>> _list = new ArrayList<>();
        List<String> _attachUrl = this.userInfo_.getSelMeetingBean_().getMeeting_datas();
        if (_attachUrl.size() <= 0) {
            return _list;
        }
        for (String url : _attachUrl) {
            String _state = "0";
            String _checkbox = "0";
            // The name is the text after the last '/': "d/files/report.pdf" gives "report.pdf". A
            // URL without '/' gives lastIndexOf -1, so the whole string is used.
            String _name = url.substring(url.lastIndexOf("/") + 1, url.length());
            // The name is appended to ROOT_PATH with no separator added, and URLs ending in the
            // same name share one local file.
            File f = new File(new StringBuilder(String.valueOf(EsurfingApplication.ROOT_PATH)).append(_name).toString());
            if (f.exists()) {
                _state = "1";
                _checkbox = "1";
            }
            Map<String, String> _map = new HashMap<>();
            _map.put("name", _name);
            _map.put("state", _state);
            _map.put("url", url);
            _map.put("checkbox", _checkbox);
            _map.put("isSelect", "0");
            _list.add(_map);
        }
        return _list;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 9003:
                this.pBar = new ProgressDialog(this);
                this.pBar.setMessage("正在下载附件...");
                // Style 1 is ProgressDialog.STYLE_HORIZONTAL, so the downloader can show
                // percentage progress.
                this.pBar.setProgressStyle(1);
                this.pBar.setCanceledOnTouchOutside(false);
                this.pBar.setCancelable(true);
                this.pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Reads fileAsync when cancelled, so it stops whichever download was
                        // started last.
                        MeetingDetailZiLiaoActivity.this.fileAsync.setStop_(true);
                    }
                });
                return this.pBar;
            default:
                return null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean z = false;
        // keyCode 4 is KEYCODE_BACK and action 0 is ACTION_DOWN. Only a back press in select mode
        // is taken over; all other keys and modes use the default handling.
        if (keyCode != 4 || event.getAction() != 0 || this.managerOrDelete_) {
            return super.onKeyDown(keyCode, event);
        }
        this.adapter.setIsXianShi(false);
        this.adapter.setData(this.adapterData_);
        this.adapter.notifyDataSetChanged();
        // managerOrDelete_ is false here, so z becomes true and back returns to browse mode
        // instead of closing the screen.
        if (!this.managerOrDelete_) {
            z = true;
        }
        this.managerOrDelete_ = z;
        this.personSelectBtn_.setBackgroundResource(R.drawable.meeting_manager_attach_btn);
        return true;
    }
}
