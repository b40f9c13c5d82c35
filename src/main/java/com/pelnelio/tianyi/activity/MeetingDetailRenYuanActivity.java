/*
 * Shows the attendees of the currently selected meeting, each with a name, a sign-in time and a
 * marker if they have signed in. onCreate takes the meeting id from the shared user info and the
 * agenda value from the intent extras, then builds the list. It then posts a request whose reply
 * comes back on the activity's handler as message 7000, or 7001 with an error text. On success the
 * handler drops nameless entries, puts the list into retList_ and refreshes the view; the inner
 * adapter reads that field directly. Tapping an entry that has a signature image opens it in a
 * picture viewer.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.MeetingUserSignBean;
import com.pelnelio.tianyi.bean.MeetingUserSignResp;

import java.util.ArrayList;
import java.util.List;

public class MeetingDetailRenYuanActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_tv = null;
    private Button back_btn = null;
    private ListView list_view = null;
    private MyAdapter personAdapter_ = null;
    /**
     * Stays empty when no meeting is selected, and is then sent to the request as is.
     */
    private String meetingGroup_ = "";
    private String meetingAganderGroup_ = "";
    /**
     * Starts empty so the adapter reports zero rows before the reply arrives; the handler later
     * replaces it with the response's own list object.
     */
    private List<MeetingUserSignBean> retList_ = new ArrayList<MeetingUserSignBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (userInfo_.getSelMeetingBean_() != null) {
            this.meetingGroup_ = this.userInfo_.getSelMeetingBean_().getMeeting_id();
        }
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            // Bundle.getString returns null for a missing key, so this can become null rather than
            // keep its empty default.
            this.meetingAganderGroup_ = bun.getString("meetingAgenda");
        }
        initUi();
        // The progress dialog and the request run from a Runnable posted to the handler, so they
        // start on a later main-looper pass after initUi has set the layout and created the
        // adapter that the reply handler refreshes.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                MeetingDetailRenYuanActivity.this.showProgressDialog("正在读取数据，请稍候");
                ServiceRequest.get_meeting_members(MeetingDetailRenYuanActivity.this.handler, MeetingDetailRenYuanActivity.this.meetingGroup_, MeetingDetailRenYuanActivity.this.meetingAganderGroup_);
            }
        });
    }

    private void initUi() {
        setContentView(R.layout.activity_meeting_detail_renyuan);
        this.title_tv = (TextView) findViewById(R.id.title_tview);
        this.title_tv.setText("参会人员");
        this.back_btn = (Button) findViewById(R.id.left_btn);
        // 0 is View.VISIBLE.
        this.back_btn.setVisibility(0);
        this.back_btn.setOnClickListener(this);
        this.list_view = (ListView) findViewById(R.id.list_view);
        this.personAdapter_ = new MyAdapter();
        this.list_view.setAdapter(this.personAdapter_);
        this.list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from MyAdapter, so it is the retList_ entry at this row.
                MeetingUserSignBean bean = (MeetingUserSignBean) ((Adapter) parent.getAdapter()).getItem(position);
                // Rows without a signature image ignore the tap.
                if (!TextUtils.isEmpty(bean.getSign_img())) {
                    Bundle bun = new Bundle();
                    ArrayList<String> list = new ArrayList<>();
                    list.add(bean.getSign_img());
                    // The viewer gets a one-element list under the key "list".
                    bun.putStringArrayList("list", list);
                    MeetingDetailRenYuanActivity.this.jumpToPage(LookPictureActivity.class, bun, false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * Built on the main thread with the no-argument constructor, so replies are handled on the UI
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7000:
                    MeetingDetailRenYuanActivity.this.dismissProgressDialog();
                    // A nonzero arg1 only closes the progress dialog; nothing else is shown.
                    if (msg.arg1 == 0) {
                        MeetingUserSignResp resp = (MeetingUserSignResp) msg.obj;
                        if (resp == null) {
                            MeetingDetailRenYuanActivity.this.showToastMsg("读取数据失败！");
                            return;
                        } else if (resp.getResultBean().getRet_() == 0) {
                            // drop members without a name
                            int i = 0;
                            // After a removal, i-- cancels the i++ so the element that shifted
                            // into slot i is checked next: for names ["A", "", "B"], "" at 1 is
                            // removed and "B" is then examined at index 1.
                            while (i < resp.getList().size()) {
                                String _name = resp.getList().get(i).getName();
                                if (_name == null || _name.length() == 0) {
                                    resp.getList().remove(i);
                                    i--;
                                }
                                i++;
                            }
                            MeetingDetailRenYuanActivity.this.retList_ = resp.getList();
                            // When filtering leaves nothing, only a toast is shown and the adapter
                            // is not notified.
                            if (MeetingDetailRenYuanActivity.this.retList_.size() > 0) {
                                MeetingDetailRenYuanActivity.this.personAdapter_.notifyDataSetChanged();
                                return;
                            } else {
                                MeetingDetailRenYuanActivity.this.showToastMsg("暂无参会人员");
                                return;
                            }
                        } else if (resp.getResultBean().getRet_() == 2) {
                            MeetingDetailRenYuanActivity.this.showLoginTimeOutDialog();
                            return;
                        } else if (resp.getResultBean().getRet_() == -1) {
                            MeetingDetailRenYuanActivity.this.showToastMsg(resp.getResultBean().getRegMag_());
                            return;
                        } else {
                            MeetingDetailRenYuanActivity.this.showToastMsg("读取数据失败");
                            return;
                        }
                    }
                    return;
                case 7001:
                    // 7001 only shows msg.obj as text when it is present.
                    MeetingDetailRenYuanActivity.this.dismissProgressDialog();
                    if (msg.obj != null) {
                        MeetingDetailRenYuanActivity.this.showToastMsg(msg.obj.toString());
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Every call reads the outer retList_, so replacing that field and calling
     * notifyDataSetChanged is enough to show new data.
     */
    public class MyAdapter extends BaseAdapter {
        /**
         * The holder is kept in a field and reassigned on every getView call, so it is valid only
         * during that call.
         */
        private ViewHolder holder_ = null;
        private LayoutInflater mInflater_ = LayoutInflater.from(MeetingDetailRenYuanActivity.this);

        public MyAdapter() {
        }

        @Override
        public int getCount() {
            return MeetingDetailRenYuanActivity.this.retList_.size();
        }

        @Override
        public Object getItem(int position) {
            return MeetingDetailRenYuanActivity.this.retList_.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                this.holder_ = new ViewHolder();
                convertView = this.mInflater_.inflate(R.layout.meeting_personnel_item, (ViewGroup) null);
                // The view names don't match their contents: depart_ shows the name, phone_ the
                // sign-in time, and job_ the signed-in marker.
                this.holder_.depart_ = (TextView) convertView.findViewById(R.id.name_tview);
                this.holder_.phone_ = (TextView) convertView.findViewById(R.id.phone_tview);
                this.holder_.job_ = (TextView) convertView.findViewById(R.id.job_tview);
                convertView.setTag(this.holder_);
            } else {
                this.holder_ = (ViewHolder) convertView.getTag();
            }
            this.holder_.depart_.setText(MeetingDetailRenYuanActivity.this.retList_.get(position).getName());
            // Only the first 16 characters of the sign time are shown. A 19-character value keeps
            // 16 of them, while a null value or one shorter than 16 (for example 10 characters)
            // shows blank.
            if (MeetingDetailRenYuanActivity.this.retList_.get(position).getSign_time() != null && MeetingDetailRenYuanActivity.this.retList_.get(position).getSign_time().length() >= 16) {
                this.holder_.phone_.setText(MeetingDetailRenYuanActivity.this.retList_.get(position).getSign_time().substring(0, 16));
            } else {
                this.holder_.phone_.setText("");
            }
            if (!TextUtils.isEmpty(MeetingDetailRenYuanActivity.this.retList_.get(position).getSign_img())) {
                // -65536 is 0xFFFF0000, opaque red; 0 is View.VISIBLE.
                this.holder_.job_.setTextColor(-65536);
                this.holder_.job_.setVisibility(0);
                this.holder_.job_.setText("已签到");
            } else {
                // 8 is View.GONE; setting it hides the marker a recycled row may still carry from
                // a signed-in attendee.
                this.holder_.job_.setVisibility(8);
            }
            return convertView;
        }

        public final class ViewHolder {
            public TextView depart_;
            public TextView job_;
            public TextView phone_;

            public ViewHolder() {
            }
        }
    }
}
