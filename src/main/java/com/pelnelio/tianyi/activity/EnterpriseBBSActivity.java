/*
 * Shows the forum's sections as a three-column grid and opens the topic list for whichever section
 * is tapped. onCreate computes the cell width, builds the handler, builds the UI with an empty
 * adapter, then requests the sections from the server. The reply comes back on the handler, which
 * stores the manager flag in the shared userInfo_ and pushes the section list into the adapter.
 * The tapped section is passed to the next screen by storing it in userInfo_ rather than in the
 * intent.
 */
package com.pelnelio.tianyi.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.EnterpriseBBSAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.BBSSectionBean;
import com.pelnelio.tianyi.bean.BBSSectionResp;
import com.pelnelio.tianyi.bean.CustomModulesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 企业论坛模块
 */
public class EnterpriseBBSActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_tv = null;
    private Button back_btn = null;
    private GridView grid_view = null;
    private EnterpriseBBSAdapter adapter = null;

    private ArrayList<BBSSectionBean> bbssectionList_ = null;

    /**
     * Computed once in onCreate and handed to the adapter, which sizes each grid cell with it.
     */
    private int displyWidth_ = 0;   //每个Item的宽度

    private Handler handler = null;

    private List<CustomModulesInfo> customInfos = null; //自定义模块名称

    /**
     * Filled by initTitleText before initUi writes it to the title view.
     */
    private String title_name = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //计算Item每个宽度是多少
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        // A 20-pixel margin is removed before dividing by three columns; e.g. a 1080-pixel-wide
        // display gives (1080 - 20) / 3 = 353 with integer division.
        displyWidth_ = (wm.getDefaultDisplay().getWidth()-20)/3;
        // The handler must exist before getEnterpriseBBSSection passes it to the request, and
        // initUi must create the adapter before any reply can reach it.
        initHandler();
        initUi();
        getEnterpriseBBSSection();
    }

    /**
     * 初始化标题
     */
    private void initTitleText(){
        if (null != userInfo_) {
            customInfos = userInfo_.getCustomInfos_();
            if (null != customInfos && customInfos.size() > 0) {
                for (int i = 0; i < customInfos.size(); i++) {
                    // Each non-matching module resets the title to the default, but the first
                    // module whose name matches sets the custom name and stops the loop. For
                    // modules [A, "内部论坛"→"Team Board"], the title goes from the default to "Team
                    // Board". An empty or missing list, or a null userInfo_, also leaves the
                    // default.
                    if ("内部论坛".equals(customInfos.get(i).getModuleName())) {
                        title_name = customInfos.get(i).getCustomName();
                        break;
                    } else {
                        title_name = "内部论坛";
                    }
                }
            } else {
                title_name = "内部论坛";
            }
        } else {
            title_name = "内部论坛";
        }
    }

    private void initUi() {
        setContentView(R.layout.activity_enterprise_bbs);

        title_tv = (TextView)findViewById(R.id.title_tview);
        initTitleText();
        title_tv.setText(title_name);
        back_btn = (Button)findViewById(R.id.left_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);

        grid_view = (GridView)findViewById(R.id.gridview);
        // bbssectionList_ is still null at this point; the handler later supplies the real list
        // through setData.
        adapter = new EnterpriseBBSAdapter(EnterpriseBBSActivity.this,bbssectionList_,displyWidth_);
        grid_view.setAdapter(adapter);
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The click position indexes bbssectionList_, which is the same list the handler
                // gave the adapter, so positions line up.
                BBSSectionBean bean = bbssectionList_.get(arg2);
                if (bean != null){
                    // The topic screen reads this selection back from userInfo_ in its
                    // receiveBundle.
                    userInfo_.setCurBBSSectionBean_(bean);
                    jumpToPage(EnterpriseBBSTopicActivity.class);   //进入版块, 话题列表界面
                }
            }
        });
    }

    private void initHandler(){
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 7000:
                        dismissProgressDialog();

                        /**
                         * arg1
                         * 0:ServiceRequest.getEnterpriseBBSsection
                         * */
                        if (msg.arg1 == 0){
                            BBSSectionResp resp = (BBSSectionResp)msg.obj;
                            if (resp != null){
                                // ret_ 0 means success, 2 shows the login-timeout dialog, -1 shows
                                // the server's own message, and any other value shows a generic
                                // failure toast.
                                if (resp.getResult().getRet_() == 0){
                                    //保存是否是管理员的标识
                                    userInfo_.setBBSSectionManager(resp.isManager());
                                    bbssectionList_ = resp.getList();
                                    // An empty list leaves the grid as it was and only shows a "no
                                    // sections" toast.
                                    if (bbssectionList_.size()>0){
                                        adapter.setData(bbssectionList_);
                                        adapter.notifyDataSetChanged();
                                    }else{
                                        showToastMsg("暂无版块信息");
                                    }
                                }else if (resp.getResult().getRet_() == 2){
                                    showLoginTimeOutDialog();
                                }else if (resp.getResult().getRet_() == -1){
                                    showToastMsg(resp.getResult().getRegMag_());
                                }else{
                                    showToastMsg("数据加载失败");
                                }
                            }else{
                                showToastMsg("数据加载失败！");
                            }
                        }

                        break;

                    // The failure reply carries its message text in obj, which is shown only when
                    // present.
                    case 7001:
                        dismissProgressDialog();
                        if (msg.obj != null){
                            showToastMsg(msg.obj.toString());
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_btn:
                finish();
                break;
            default:
                break;

        }
    }

    /***获取论坛版块
     * */
    private void getEnterpriseBBSSection(){
        showProgressDialog("正在读取数据，请稍候");
        // The reply is posted to handler, so the grid update runs on the main thread in
        // handleMessage.
        ServiceRequest.getEnterpriseBBSsection(handler,userInfo_.getZongji(),userInfo_.getUser_phone());
    }

}
