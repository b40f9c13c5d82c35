/*
 * Shows one notice passed in the intent as the Serializable extra "notice": title, sender, time
 * and body. onCreate runs findViews, setListeners, then setDate, and setDate depends on the views
 * found first. Without the extra, only the screen heading and back button are set.
 */
package com.pelnelio.tianyi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.MsgNotice;
import com.pelnelio.tianyi.interfaces.InitUIView;

public class MsgNoticeDetailActivity extends BaseActivity implements InitUIView {

    private TextView titleTView_ = null;
    private Button backBtn_ = null;
    public TextView msgTitle_;
    public TextView msgName_;
    public TextView msgTime_;
    private TextView msgContent_;
    private MsgNotice notice_ = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notice_detail);
        findViews();
        setListeners();
        setDate();
    }

    @Override
    public void findViews() {
        titleTView_ = (TextView) findViewById(R.id.title_tview);
        backBtn_ = (Button) findViewById(R.id.left_btn);
        msgName_ = (TextView) findViewById(R.id.name_tview);
        msgTime_ = (TextView) findViewById(R.id.time_tview);
        msgContent_ = (TextView) findViewById(R.id.detail_description);
    }

    @Override
    public void setListeners() {
        backBtn_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Empty sender and empty title fall back to fixed labels, so those fields are never left blank
     * while a notice exists.
     */
    public void setDate() {
        notice_ = (MsgNotice) getIntent().getSerializableExtra("notice");
        titleTView_.setText("信息公告");
        backBtn_.setVisibility(View.VISIBLE);
        if (notice_ != null) {
            // The title view is looked up here, not in findViews, so it stays null when no notice
            // is passed.
            msgTitle_ = (TextView) findViewById(R.id.title_item_tview);
            msgTitle_.setTextSize(20);
            msgTitle_.setEllipsize(TextUtils.TruncateAt.END);
            String sender_ = "";
            if (TextUtils.isEmpty(notice_.getSender_name_())) {
                sender_ = "发布人：未知";
            } else {
                sender_ = "发布人：" + notice_.getSender_name_();
            }
            msgName_.setText(sender_);
            msgTime_.setText("时间：" + notice_.getUpdate_time());
            msgContent_.setText(notice_.getDescription());
            if (!TextUtils.isEmpty(notice_.getTitle())) {
                msgTitle_.setText(notice_.getTitle());
            } else {
                msgTitle_.setText("无标题");
            }
        }
    }
}
