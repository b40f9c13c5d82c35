/*
 * Shows the about screen and runs an on-demand check for a newer app version. The screen has a
 * title, a back button, and a log button that is wired up only when the "logswitch" preference is
 * true. The version label reads the red "new version found" text when either update preference is
 * set; otherwise it shows the installed version name in grey. Tapping the version row makes
 * setData fetch and parse the update XML on a worker thread and post 7000 (success) or 7001
 * (failure text) to handler_ on the main thread. handler_ then dismisses the progress dialog and
 * either opens UpdateActivity or shows a toast.
 */
package com.pelnelio.tianyi.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.bean.VersionInfo;
import com.pelnelio.tianyi.utils.ParseXmlUtil;
import com.pelnelio.tianyi.utils.Tools;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 关于界面主Activity
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{
	private TextView title_tview = null;
	private Button back_btn = null;// 返回按钮
	private Button log_btn = null;// 日志查看按钮
	private TextView versionCode_ = null;//当前版本
	private RelativeLayout version_layout = null;//版本检测布局
	/**
	 * setData's worker thread replaces this list as a whole, and handler_ reads it only after
	 * message 7000 has been posted.
	 */
	private ArrayList<VersionInfo> versionList_ = new ArrayList<VersionInfo>();
	/**
	 * Each catch branch in setData reuses this field to carry its failure text as the obj of
	 * message 7001.
	 */
	private Message message = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		title_tview = (TextView) findViewById(R.id.title_tview);
		title_tview.setText(R.string.about);
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		log_btn = (Button) findViewById(R.id.rigth_btn);
		// log_btn gets its background, visibility and click listener only when this flag is true,
		// so otherwise its clicks never reach onClick.
		boolean flag = shareManager_.getBoolean("logswitch", false);
		if(flag){
			log_btn.setBackgroundResource(R.drawable.btn_log_upload_style);
			log_btn.setVisibility(View.VISIBLE);
			log_btn.setOnClickListener(this);
		}
		versionCode_ = (TextView)findViewById(R.id.version_name);
		boolean _new_version = shareManager_.getBoolean("has_new_version", false);
		boolean _has_latter_update = shareManager_.getBoolean("has_latter_update", false);
		// Both update flags produce the same red label, so the installed version name is shown
		// only when neither flag is set.
		if(_new_version){
			versionCode_.setText("发现新版本");
			versionCode_.setTextColor(Color.RED);
		}else if(_has_latter_update){
			versionCode_.setText("发现新版本");
			versionCode_.setTextColor(Color.RED);
		}else{
			versionCode_.setText(Tools.getVerName(this));
			versionCode_.setTextColor(Color.parseColor("#666666"));
		}
		version_layout = (RelativeLayout)findViewById(R.id.version_layout);
		version_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.version_layout://版本检测
			setData();
			break;
		case R.id.left_btn:// 返回按钮
			finish();
			break;
		case R.id.rigth_btn://日志按钮
			jumpToPage(AboutLogActivity.class);
			break;
		default:
			break;
		}
	}
	
	//获取版本数据
	@SuppressLint("HandlerLeak")
	private Handler handler_ = new Handler (){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000:
				dismissProgressDialog();
				if(versionList_.size() > 0){
					// Entry 0 is treated as the newest version, and only a higher verCode than the
					// installed one opens UpdateActivity.
					if(versionList_.get(0).verCode > Tools.getVerCode(AboutActivity.this)){
						if(versionList_.size() > 1){
							// Only the first entry equal to the installed code is removed, so the
							// update list skips the current version: installed 5 with list [7,6,5]
							// becomes [7,6].
							for(int i = 0;i < versionList_.size();i++){
								if(versionList_.get(i).verCode == Tools.getVerCode(AboutActivity.this)){
									versionList_.remove(i);
									break;
								}
							}
						}
						Bundle bundle = new Bundle();
						// The ArrayList is passed whole as a Serializable extra under the key
						// "list".
						bundle.putSerializable("list", versionList_);
						jumpToPage(UpdateActivity.class,bundle,false);
					}else{
						showToastMsg("当前已是最新版本");
					}
				}else{
					showToastMsg("当前已是最新版本");
				}
				break;
			case 7001:
				dismissProgressDialog();
				// For 7001, every catch branch in setData sets obj to a string.
				showToastMsg(msg.obj.toString());
				break;
			}
		}
	};
	
	private void setData(){
		showProgressDialog("正在检测新版本,请稍候");
		new Thread(new Runnable() {
			ParseXmlUtil parseXml = null;
			@Override
			public void run() {
				try {
					parseXml = new ParseXmlUtil();
					// Appending the current time as the t parameter makes the request URL differ
					// on each check.
					long XMlTime = System.currentTimeMillis();
					// Fetching and parsing run on this worker thread, and the result is handed
					// back only through handler_.
					versionList_ = parseXml.parseXml(getResources().getString(R.string.update_log_xml)+"?t="+XMlTime);
					handler_.sendEmptyMessage(7000);
				} catch (MalformedURLException e) {
					message = handler_.obtainMessage(7001);
					message.obj = "请求地址不正确,请联系管理员";
					handler_.sendMessage(message);
				} catch (IOException e) {
					message = handler_.obtainMessage(7001);
					message.obj = "更新信息加载失败,请退出本模块再次进入!";
					handler_.sendMessage(message);
				} catch (ParserConfigurationException e) {
					message = handler_.obtainMessage(7001);
					message.obj = "操作失败,原因:解析数据失败,请稍候再试!";
					handler_.sendMessage(message);
				} catch (SAXException e) {
					message = handler_.obtainMessage(7001);
					message.obj = "操作失败,原因:解析数据失败,请稍候再试!";
					handler_.sendMessage(message);
				}
			}
		}).start();
	}
}
