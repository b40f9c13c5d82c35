/*
 * Lists the topics of the section chosen on the previous screen and lets the user post a new topic
 * through a dialog. onCreate reads the section from the shared userInfo_, builds the views, fills
 * the title and description, then requests the first page of topics. Replies for both the topic
 * query and topic creation come back on one handler, told apart by arg1. A created topic is built
 * locally from the text the user typed and put at the head of the list, so the list is not
 * reloaded from the server. Tapping a topic stores it in userInfo_ and opens the reply screen.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.BBSSectionTopicAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.BBSSectionBean;
import com.pelnelio.tianyi.bean.BBSTopicBean;
import com.pelnelio.tianyi.bean.BBSTopicResp;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.DateUtil;

import java.util.ArrayList;

/**
 * 描述: 论坛话题列表界面
 */
public class EnterpriseBBSTopicActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_tv = null;
    private Button back_btn = null;
    private Button create_btn = null;

    private ListView listview = null;
    private BBSSectionTopicAdapter adapter = null;
    private TextView content_tv = null;

    private BBSSectionBean bbssectionBean_ = null;
    private ArrayList<BBSTopicBean> bbstopicBeanList_ = null;

    /**
     * Holds the text last submitted from the dialog so the handler can build the new topic's entry
     * after the server confirms.
     */
    private String tmp_topic_content_ = "";

    /**
     * Built on the first tap of the create button and reused afterwards.
     */
    private AlertDialog dialog = null;

    /**
     * The adapter and click listener are set up only once, when the first non-empty list arrives;
     * after that, updates go through setData.
     */
    private boolean isFirstInitListView_ = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // receiveBundle must run first because initData and serverRequest both depend on the
        // section it loads.
        receiveBundle();
        initUi();
        initData();
        serverRequest();
    }

    private void receiveBundle(){
        bbssectionBean_ = userInfo_.getCurBBSSectionBean_();
    }

    private void initUi(){
        setContentView(R.layout.activity_bbs_topic);

        title_tv = (TextView)findViewById(R.id.title_tview);
        title_tv.setText("论坛版块");//初始化为论坛名称
        back_btn = (Button)findViewById(R.id.left_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);
        create_btn = (Button)findViewById(R.id.create_btn);
        create_btn.setOnClickListener(this);

        listview = (ListView)findViewById(R.id.listview);
        content_tv = (TextView)findViewById(R.id.content_tv);
    }


    /**
     * Called once per screen, either for the first loaded page or for the first topic created into
     * an empty list.
     */
    private void initListView(){
        adapter = new BBSSectionTopicAdapter(EnterpriseBBSTopicActivity.this,bbstopicBeanList_);
        listview.setAdapter(adapter);
        setListViewHeightBasedOnChildren(adapter,listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position indexes bbstopicBeanList_, the list last handed to the adapter.
                BBSTopicBean bean = bbstopicBeanList_.get(arg2);
                if (bean != null){
                    userInfo_.setCurBBSTopicBean_(bean);
                    jumpToPage(EnterpriseBBsTopicReplyActivity.class);//进入到回复详情页
                }
            }
        });
    }

    //初始化页面信息
    private void initData(){
        if (bbssectionBean_ != null){
            title_tv.setText(bbssectionBean_.getName());
            // The description is prefixed with two tabs as an indent.
            content_tv.setText("\t\t简介："+bbssectionBean_.getNote());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.create_btn: //发表新话题
                showNewTopicDialog();
                break;
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    private void serverRequest() {
        if (bbssectionBean_ == null){
            showToastMsg("数据加载异常");
            // With no section selected there is nothing to query, so the screen closes right after
            // the toast.
            finish();
        }else{
            showProgressDialog("正在加载数据，请稍候");
            ServiceRequest.getBBSTopic(handler,userInfo_.getZongji(),bbssectionBean_.getId(),"");//初始化加载话题列表
        }
    }
    //请求结果回调
    private Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 7000:
                dismissProgressDialog();

                /**
                 * msg.arg1
                 * 0：初始化获取第一页话题列表
                 * 1: 创建话题
                 */

                if (msg.arg1 == 0){
                    BBSTopicResp resp = (BBSTopicResp)msg.obj;
                    if (resp != null){
                        if (resp.getResultBean().getRet_() == 0){
                            bbstopicBeanList_ = resp.getList();
                            if (bbstopicBeanList_.size() > 0){
                                // The first non-empty result builds the list view; any later one
                                // replaces the adapter's data in place.
                                if(isFirstInitListView_){
                                    isFirstInitListView_ = false;
                                    initListView();
                                }else{
                                    adapter.setData(bbstopicBeanList_);
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                showToastMsg("暂无话题");
                            }
                        }else if (resp.getResultBean().getRet_() == 2){
                            showLoginTimeOutDialog();
                        }else if (resp.getResultBean().getRet_() == -1){
                            showToastMsg(resp.getResultBean().getRegMag_());
                        }else{
                            showToastMsg("查询失败");
                        }
                    }else{
                        showToastMsg("查询失败!");
                    }
                }else if (msg.arg1 == 1){
                    ResultBean resp = (ResultBean)msg.obj;
                    if (resp != null){
                        if (resp.getRet_() == 0){
                            // The dialog closes only on success, so after a failure the typed text
                            // stays in place for another try.
                            if (dialog != null && dialog.isShowing()){
                                dialog.dismiss();
                            }
                            showToastMsg("话题创建成功");
                            BBSTopicBean bean = new BBSTopicBean();
                            // The server returns the new topic's id in the message field of the
                            // result.
                            bean.setId(resp.getRegMag_());
                            // The remaining fields are filled locally: the current time, the text
                            // from the dialog, the current user, and state and reply count both
                            // "0".
                            bean.setAddTime(DateUtil.getNowTime());
                            bean.setContent(tmp_topic_content_);
                            bean.setPhone(userInfo_.getUser_phone());
                            bean.setPublisher(userInfo_.getUser_name());
                            bean.setState("0");
                            bean.setReplyNum("0");
                            // 话题列表未加载成功时先建一个空列表
                            if (bbstopicBeanList_ == null){
                                bbstopicBeanList_ = new ArrayList<BBSTopicBean>();
                            }
                            // With existing topics, the new one goes to index 0 so it appears
                            // first. With an empty list, it becomes the only entry and the list
                            // view is built now, with the flag cleared so a later query reuses
                            // this adapter.
                            if (bbstopicBeanList_.size()>0){
                                bbstopicBeanList_.add(0,bean);
                                adapter.setData(bbstopicBeanList_);
                                adapter.notifyDataSetChanged();
                            }else{
                                bbstopicBeanList_.add(bean);
                                isFirstInitListView_ = false;
                                initListView();
                            }
                        }else if (resp.getRet_() == 2){
                            showLoginTimeOutDialog();
                        }else if (resp.getRet_() == -1){
                            showToastMsg(resp.getRegMag_());
                        }else{
                            showToastMsg("创建失败");
                        }
                    }else{
                        showToastMsg("创建话题失败！");
                    }
                }
                break;

            case 7001:
                dismissProgressDialog();
                if (msg.obj != null){
                    showToastMsg(msg.obj.toString());
                }
                break;
        }
    }
};


    /**
     * 功能描述：新建一个话题
     * */
    private void showNewTopicDialog() {
        // The dialog is built once; later taps only show it again, so its listeners and field
        // persist between uses.
        if (dialog == null){
            dialog = new AlertDialog.Builder(this).setCancelable(false).create();
            View v = LayoutInflater.from(this).inflate(R.layout.topic_dialog,null);
            dialog.setView(v);
            dialog.show();
            Window window = dialog.getWindow();
            // The layout is set on the window after show(), and the buttons and field below are
            // looked up from that window content.
            window.setContentView(R.layout.topic_dialog);

            Button report_btn = (Button)window.findViewById(R.id.report_btn);
            Button cancel_btn = (Button)window.findViewById(R.id.cancel_btn);
            final EditText content_et = (EditText)window.findViewById(R.id.content_et);
            report_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved to the field before validation so the handler can read the same text
                    // when the creation reply arrives.
                    tmp_topic_content_ = content_et.getText().toString();
                    if (TextUtils.isEmpty(tmp_topic_content_)){
                        showToastMsg("请输入话题内容");
                    }else{
                        createNewTopic(tmp_topic_content_);  //请求服务器创建话题
                    }
                }
            });

            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing keeps the dialog object, so the next create tap reopens the same
                    // instance.
                    dialog.dismiss();
                }
            });

        }else{
            dialog.show();
        }
    }

    /**创建话题请求
     * */
    private void createNewTopic(String topicContent){
        showProgressDialog("正在提交数据，请稍候");
        // bbssectionBean_ is non-null here because serverRequest closes the screen otherwise; the
        // reply arrives on handler with arg1 1.
        ServiceRequest.bbsCreateNewTopic(handler,userInfo_.getZongji(),bbssectionBean_.getId(),topicContent,userInfo_.getUser_name(),userInfo_.getUser_phone());
    }
}
