/*
 * Downloads a notice attachment from its URL to a file under the application's root path, shows
 * the download progress, and opens the file with a viewing app. It can also upload the local copy
 * and hand the server's reply back to the calling screen. onCreate reads the bean from the extras,
 * builds the views, and then either opens an existing copy or starts a worker thread that streams
 * the HTTP body to disk. The worker never touches views: it posts numbered messages to handler_,
 * which updates progress and opens the file on the main thread. The shared stopDownload flag and
 * attachFileLength let the back paths abandon a download and delete a file shorter than the
 * announced length.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.asynctask.RequestResult;
import com.pelnelio.tianyi.asynctask.UploadTask;
import com.pelnelio.tianyi.bean.NoticeAttach;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class WorkDailyAttachDealActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * These four dialog fields are filled only by customProgressDialog, so they stay null until
	 * the first upload; handler cases 9016 and 10001 rely on them.
	 */
	private AlertDialog cProgress_;// 自定义进度框
	private ProgressBar progressBar_;// 自定义进度框的进度条
	private TextView progress_tview_;// 自定义进度框的进度百分比
	private TextView title_tview_;// 自定义进度框的说明文字

	private TextView title_tv_ = null;
	private TextView attachName_tv_ = null;
	private Button backBtn_ = null;
	private Button reDownLoadAttachBtn_ = null;
	private Button uploadBtn_ = null;
	private ImageView attach_img = null;
	private TextView attach_hint = null;
	/**
	 * Also the fallback that toLocalFileName returns, because onCreate calls it before attachName_
	 * is reassigned.
	 */
	private String attachName_ = "附件";//附件名字
	private String attachPath_ = "";//附件下载路径
	private String isOwnApp_ = "";
	private RelativeLayout bottom_layout = null;
	private ProgressBar progressBar = null;
	private TextView progressText = null;
	private LinearLayout progressLayout = null;
	private Thread thread;// 下载文件线程
	/**
	 * The back button and back key set this to true, and startDownload resets it to false; the
	 * worker reads it once per buffer and again after downloadFile returns.
	 */
	private boolean stopDownload;// 是否停止下载
	/**
	 * Stays 0 until a response arrives, so isOrNotDel deletes nothing before then; it becomes -1
	 * when the server sends no length, and that comparison also never deletes.
	 */
	private long attachFileLength = 0;
	private ProgressDialog pBar;// 下载进度
	/**
	 * Set only on a successful upload and returned to the caller under the same extra key.
	 */
	private String attachFileSymbol_ = "";// 附件上传后服务器返回值
	private NoticeAttach attachBean_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			attachBean_ = (NoticeAttach) bundle.getSerializable("bean");
			attachPath_ = attachBean_.getUrl_();
			// Only the last path segment is kept, so the saved file stays directly under
			// ROOT_PATH; for example "docs/a.doc" becomes "a.doc".
			attachName_ = toLocalFileName(attachBean_.getName_());
			isOwnApp_ = bundle.getString("isOwnApp");
		}
		initUi();
		if (FileUtils.isSDCardExist()) {
			getAttachInfo();
		} else {
			showToastMsg(R.string.sdcard_not_exist);
		}
	}

	/**
	 * 取附件名中的文件名部分，用于本地保存
	 * @param name 附件名
	 * @return 文件名
	 */
	private String toLocalFileName(String name) {
		if (name == null) {
			return null;
		}
		// File.getName keeps the text after the last separator; "../x/report.pdf" gives
		// "report.pdf", while "a/.." gives "..", which is rejected below.
		String baseName = new File(name).getName();
		if (baseName.length() == 0 || ".".equals(baseName) || "..".equals(baseName)) {
			return attachName_;
		}
		return baseName;
	}

	/**
	 * 初始化界面
	 */
	private void initUi() {
		setContentView(R.layout.activity_work_daily_attach);

		title_tv_ = (TextView) findViewById(R.id.title_tview);
		title_tv_.setText("附件下载");
		
		attachName_tv_ = (TextView) findViewById(R.id.attachName);
		attachName_tv_.setText(attachName_);

		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		progressText = (TextView) findViewById(R.id.progressText);
		progressText.setText("0%");

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setOnClickListener(this);
		
		attach_img = (ImageView) findViewById(R.id.attach_img);
		attach_img.setOnClickListener(this);
		
		attach_hint = (TextView) findViewById(R.id.attach_hint);
		SpannableString sps = getClickableSpan(); 
		attach_hint.append(sps); 
		attach_hint.setMovementMethod(LinkMovementMethod.getInstance());	
		
		uploadBtn_ = (Button) findViewById(R.id.upload_btn);
		uploadBtn_.setOnClickListener(this);

		backBtn_ = (Button) findViewById(R.id.left_btn);
		backBtn_.setVisibility(View.VISIBLE);
		backBtn_.setOnClickListener(this);
		
		reDownLoadAttachBtn_ = (Button) findViewById(R.id.re_download_attach_btn);
		reDownLoadAttachBtn_.setOnClickListener(this);
	}
	
	/**
	 * 获取附件信息
	 */
	private void getAttachInfo(){
		// An existing copy is opened automatically only when the isOwnApp extra is non-empty;
		// otherwise nothing happens until the user taps the image. A missing copy starts a
		// download.
		File f = new File(EsurfingApplication.ROOT_PATH + attachName_);
		if(f.exists()){
			if(!TextUtils.isEmpty(isOwnApp_)){
				openAttachFile(attachName_);
			}
		}else{
			if (FileUtils.isSDCardExist()) {
				startDownload();
			} else {
				showToastMsg(getString(R.string.sdcard_not_exist));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attach_img:
			// Tapping the image does nothing, and shows no message, while the file is absent.
			File f = new File(EsurfingApplication.ROOT_PATH + attachName_);
			if (f.exists()) {
				openAttachFile(attachName_);
			}
			break;
		case R.id.upload_btn:
			// An upload needs a finished local copy and receives its full path.
			File ff = new File(EsurfingApplication.ROOT_PATH + attachName_);
			if (ff.exists()) {
				uploadFile(EsurfingApplication.ROOT_PATH + attachName_);
			} else {
				showToastMsg("请先下载附件");
			}
			break;
		case R.id.re_download_attach_btn:
			if (FileUtils.isSDCardExist()) {
				File file = new File(EsurfingApplication.ROOT_PATH + attachName_);
				// The old copy is removed first, so a later failure leaves no stale file behind.
				if (file.exists()) {
					file.delete();
				}
				startDownload();
			} else {
				showToastMsg(R.string.sdcard_not_exist);
			}
			break;
		case R.id.left_btn:
			// A running download is stopped and a partly downloaded file is removed before leaving.
			stopDownload = true;
			isOrNotDel();
			finish();
			break;
		default:
			break;
		}	
	}
	
	/**
	 * 打开附件
	 * @param fileName
	 * 	文件名
	 */
	public void openAttachFile(String fileName){
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//以查看方式打开
		intent.setAction(android.content.Intent.ACTION_VIEW); 
		File f = new File(EsurfingApplication.ROOT_PATH + fileName);

		String type = Tools.getMIMEType(fileName);
		intent.setDataAndType(Uri.fromFile(f), type); 
		try{
			startActivity(intent); 
		}catch(ActivityNotFoundException e){
			showToastMsg("您的手机暂未安装支持该附件的程序");
		}
	}
	
	/**
	 * 自定义进度条对话框
	 */
	private void customProgressDialog() {
		LayoutInflater inflater = getLayoutInflater();
		// The dialog is rebuilt on each upload call, so these fields always point at the newest
		// dialog's views.
		View layout = inflater.inflate(R.layout.custom_dialog, (ViewGroup) findViewById(R.id.dialog));
		title_tview_ = (TextView) layout.findViewById(R.id.title_tview);
		progress_tview_ = (TextView) layout.findViewById(R.id.progress);
		progressBar_ = (ProgressBar) layout.findViewById(R.id.progreesbar);

		cProgress_ = new AlertDialog.Builder(this).setTitle("").setView(layout).create();		
		// The dialog can be cancelled with back but not by an outside touch; uploadFile attaches
		// the cancel listener that stops the task.
		cProgress_.setCanceledOnTouchOutside(false);
		cProgress_.setCancelable(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled on ACTION_DOWN the same way as the left button, and returning true keeps the
        // default back handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	stopDownload = true;
        	isOrNotDel();
        	finish();
        	return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 是否要删除附件
	 */
	private void isOrNotDel(){
		File f = new File(EsurfingApplication.ROOT_PATH + attachName_);
		//如果文件未下载完整，则删除
		if(attachFileLength>f.length()){
			FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH + attachName_);
		}
	}
	
	/**
	 * 打开线程下载附件
	 */
	public void startDownload() {
		// The flag is reset so a stop from an earlier download cannot abort this one; a maximum of
		// 100 matches the percentage sent in arg1.
		stopDownload = false;
		progressLayout.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		thread = new Thread() {
			public void run() {
				downloadFile(attachName_, attachPath_);
				// 6019 shows the bottom bar and opens the file on the main thread; a failed download
				// leaves no file.
				if(!stopDownload && new File(EsurfingApplication.ROOT_PATH + attachName_).exists()){//如果下载未被停止，则显示底部栏并打开附件
					message = handler_.obtainMessage(6019);
					handler_.sendMessage(message);
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Shared by the download thread and the upload callbacks; each sender obtains a fresh Message
	 * before sending it.
	 */
	private Message message = null;
	/**
	 * 文件下载方法
	 * @param fileName 文件名
	 * @param url_string
	 * 		文件路径地址
	 */
	private void downloadFile(String fileName,String url_string) {
		FileOutputStream fileOutput = null;
		InputStream inputStream = null;
		try {
            // Checked before any network work; on failure no file is created, and the 8010 case
            // only hides the progress area without showing its text.
            if (!FileUtils.isAvaiableSpace(5)) {
            	message = handler_.obtainMessage(8010, "下载失败,手机存储卡可能不存在或空闲容量低于5M");
    			handler_.sendMessage(message);
            	return;
            }
			HttpClient client = new DefaultHttpClient();
			// Circular redirects are refused instead of being followed.
			client.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS,false);

			//得到HttpGet对象
			HttpGet getRequest = new HttpGet(url_string);
			//向指定的URL中发送请求
			HttpResponse getResponse = client.execute(getRequest);
			// Any non-2xx status becomes an IOException, which the generic catch handles; for
			// example, 404/100 is 4.
			if (getResponse.getStatusLine().getStatusCode() / 100 != 2) {
				throw new IOException("HTTP " + getResponse.getStatusLine().getStatusCode());
			}
			//得到响应对象
			HttpEntity getHttpEntity = getResponse.getEntity();
			//返回文件总字节数
			long lenghtOfFile = getHttpEntity.getContentLength();
			// Kept so isOrNotDel can tell a truncated file from a complete one.
			attachFileLength = lenghtOfFile;
			//从请求中得到输入流
			inputStream = getHttpEntity.getContent();
			//文件不存在创建文件
			File file = new File(EsurfingApplication.ROOT_PATH + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			// handler_ has no case for 7013, so this message falls to default.
			handler_.sendEmptyMessage(7013);
			//输出流
			fileOutput = new FileOutputStream(file);

			int byteLength = -1;
			byte[] buffers = new byte[1024];// 输入流缓冲区
			long totalDownLoadSize = 0;
			// Reads are at most 1024 bytes; stop is checked after a read and before the write, so
			// that chunk is dropped, the file is deleted, and 9002 hides the progress area.
			while ((byteLength = inputStream.read(buffers)) != -1) {
				if(stopDownload){//如果停止下载，则删除文件
					FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH + fileName);
					handler_.sendEmptyMessage(9002);
					break;
				}
				totalDownLoadSize += byteLength;
				// 写到本地文件中
				fileOutput.write(buffers, 0, byteLength);
				message = handler_.obtainMessage(7048);
				// The product is computed in long before the cast; for example, 300,000 of
				// 1,200,000 bytes gives 300,000*100/1,200,000 = 25, shown as "25%".
				message.arg1 = (int) (totalDownLoadSize * 100 / lenghtOfFile);
				handler_.sendMessage(message);
			}
			fileOutput.flush();
			fileOutput.close();
			inputStream.close();
		} catch (ClientProtocolException e) {
			// Each catch deletes the partial file, so the existence check in run() fails and 6019
			// is never sent after an error.
			FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH + fileName);
            message = handler_.obtainMessage(8010, 
            		"下载失败,2131230996");
			handler_.sendMessage(message);
		} catch (FileNotFoundException e) {
			FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH + fileName);
            message = handler_.obtainMessage(8010, 
            		"下载失败,2131230995");
			handler_.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.deleteToFile(EsurfingApplication.ROOT_PATH + fileName);
            message = handler_.obtainMessage(8010, 
            		"下载失败,文件保存失败!");
			handler_.sendMessage(message);
		} finally {
			try {
				if (fileOutput != null) {
					fileOutput.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Created during field initialization on the activity's thread, so handleMessage runs there
	 * and may update views.
	 */
	private Handler handler_ = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 7001:
                if(msg.obj != null){
                    showToastMsg(msg.obj.toString());
                }
				break;
			case 9016:// 上传进度更新
				progressBar_.setProgress(msg.arg1);
				progress_tview_.setText("当前上传进度：" + msg.arg1 + "%");	
				break;
			case 8005:
				pBar.setProgress(0);
				String fileName = (String) msg.obj;
				openAttachFile(fileName);
				break;
			case 10001:// 重置自定义进度框
				title_tview_.setText("正在上传，请稍后");
				progressBar_.setProgress(0);
				progress_tview_.setText("当前上传进度：0%");
				break;
			case 1234869:
				// The reply saved in attachFileSymbol_ goes back to the caller with result code
				// 100, and this screen then closes.
				showToastMsg("附件上传成功");
				Intent intent = new Intent(WorkDailyAttachDealActivity.this, WorkDailyNewActivity.class);
				intent.putExtra("attachFileSymbol_", attachFileSymbol_);
				setResult(100,intent);
				finish();
				break;
			case 7048:// 下载进度更新
				progressBar.setProgress(msg.arg1);
				progressText.setText(msg.arg1+"%");
				break;
			case 8010:
				progressLayout.setVisibility(View.GONE);
				break;
			case 6019:
				// Reached only after a complete, unstopped download: the bottom bar appears and
				// the file opens.
				bottom_layout.setVisibility(View.VISIBLE);
				openAttachFile(attachName_);
				break;
			case 9002:
				progressLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	private SpannableString getClickableSpan(){   
        View.OnClickListener l = new View.OnClickListener(){   
            @Override  
            public void onClick(View v) {   
            	Intent intent = new Intent(WorkDailyAttachDealActivity.this,AppListActivity.class);
        		startActivity(intent);
            }
  
        };  
        //spanableInfo 最终的样式  
        SpannableString spanableInfo = new SpannableString("\t\t如果程序无法打开或编辑该附件,请点此下载相关软件。");  
        // The last ten characters, "请点此下载相关软件。", become the link; changing the text means changing
        // this offset.
        int start = spanableInfo.length()-10; 
        int end = spanableInfo.length();
        spanableInfo.setSpan(new Clickable(l), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;  
    }  
   
	
	/** 
    *  
    * 可点击的文本span 
     */  
    private class Clickable extends ClickableSpan implements View.OnClickListener{   
        /**
         * LinkMovementMethod, set in initUi, delivers taps on the span to onClick, which forwards
         * them to this listener.
         */
        private final View.OnClickListener mListener;   
        /**Function: 构造函数
          Parameter:  l 
          */
        public Clickable(View.OnClickListener l) {   
            mListener = l;   
        }   
		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
		@Override
		public void updateDrawState(TextPaint ds) {// 设置可点击文本的样式   
			super.updateDrawState(ds);   
			// Uses the paint's link color so the span matches other links but drops the underline.
			ds.setColor(ds.linkColor);// 设置可点击部分颜色   
			ds.setUnderlineText(false);// 不显示下划线   
		}   
     }  

	private UploadTask task;
	/** 
	 * 上传文件
	 */
	private void uploadFile(String name) {
		customProgressDialog();
		title_tview_.setText("正在上传附件");
		progressBar_.setProgress(0);
		progress_tview_.setText("当前上传进度：0%");
		task = new UploadTask() {
			@Override
			protected void onPostExecute(RequestResult result) {
				super.onPostExecute(result);
				// Success needs both no error and a non-empty response; on failure the error is
				// shown and the dialog closed, leaving the activity open.
				if (result.error == null && !TextUtils.isEmpty(result.response)) {
					attachFileSymbol_ = result.response;
					handler_.sendEmptyMessage(1234869);
				} else {
					showToastMsg(result.error);
					if(cProgress_ != null && cProgress_.isShowing()){
						cProgress_.dismiss();
					}
				}
			}
			@Override
			protected void onProgressUpdate(Integer... progress) {
				super.onProgressUpdate(progress);
				LogUtil.showPrint("上传附件进度:" + progress[0]);
				// Progress is forwarded as message 9016, with the percentage in arg1 for the
				// dialog's bar and text.
				message = handler_.obtainMessage(9016);
				message.arg1 = progress[0];
				handler_.sendMessage(message);
			}
		};
		task.path_file = name;
		cProgress_.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// Cancelling the dialog with back clears the task's uploading flag before
				// cancelling it.
				task.isUploading_ = false;
				task.cancel(true);
			}
		});
		// The dialog is shown before execute, so the first progress update already has visible
		// views to update.
		if (!cProgress_.isShowing()) {
			cProgress_.show();
		}
		task.execute();
	}

}
