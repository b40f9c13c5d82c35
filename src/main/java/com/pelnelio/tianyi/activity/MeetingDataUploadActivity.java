package com.pelnelio.tianyi.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.RequestResult;
import com.pelnelio.tianyi.asynctask.UploadTask;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传会议资料: the documents on the storage card; a tap sends the file through the file service
 * (UploadTask) and adds it to the selected meeting's materials, which MeetingDetailZiLiaoActivity
 * shows again when it resumes.
 */
public class MeetingDataUploadActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView title_tv = null;
	private Button back_btn = null;
	private ListView listView = null;
	private DocumentAdapter adapter = null;
	private List<File> documents_ = new ArrayList<File>();

	private AlertDialog cProgress_;// 自定义进度条对话框
	private ProgressBar progressBar_;
	private TextView progress_tview_;
	private TextView title_tview_;
	private UploadTask task;

	@SuppressLint("HandlerLeak")
	private Handler handler_ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000:// 资料已加入会议
				dismissProgressDialog();
				ResultBean resp = (ResultBean) msg.obj;
				if (resp.getRet_() == 0) {
					// On success the message slot holds the file's url, the form the materials list reads.
					userInfo_.getSelMeetingBean_().getMeeting_datas().add(resp.getRegMag_());
					showToastMsg("上传成功");
					finish();
				} else if (resp.getRet_() == 2) {
					showLoginTimeOutDialog();
				} else {
					showToastMsg(resp.getRegMag_());
				}
				break;
			case 7001:
				dismissProgressDialog();
				if (msg.obj != null)
					showToastMsg(msg.obj.toString());
				break;
			case 9016:// 上传进度
				progressBar_.setProgress(msg.arg1);
				progress_tview_.setText("当前上传进度：" + msg.arg1 + "%");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
		if (FileUtils.isSDCardExist()) {
			findDocuments(Environment.getExternalStorageDirectory(), documents_);
			Collections.sort(documents_, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			adapter.notifyDataSetChanged();
			if (documents_.size() == 0) {
				showToastMsg("暂无可上传的资料");
			}
		} else {
			showToastMsg(R.string.sdcard_not_exist);
		}
	}

	private void initUi() {
		setContentView(R.layout.meeting_data_upload);
		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText("上传资料");
		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.document_list);
		adapter = new DocumentAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/** The files under dir, hidden folders left out, whose type Tools.getMIMEType knows (the ones openFile can show). */
	private void findDocuments(File dir, List<File> found) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.getName().startsWith(".")) {
				continue;
			}
			if (f.isDirectory()) {
				findDocuments(f, found);
			} else if (!Tools.getMIMEType(f.getName()).equals("*/*")) {
				found.add(f);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		uploadFile(documents_.get(position));
	}

	/** 自定义进度条 */
	private void customProgressDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_dialog, (ViewGroup) findViewById(R.id.dialog));
		title_tview_ = (TextView) layout.findViewById(R.id.title_tview);
		progress_tview_ = (TextView) layout.findViewById(R.id.progress);
		progressBar_ = (ProgressBar) layout.findViewById(R.id.progreesbar);
		cProgress_ = new AlertDialog.Builder(this).setTitle("").setView(layout).create();
		cProgress_.setCanceledOnTouchOutside(false);
		cProgress_.setCancelable(true);
	}

	/** Sends the file, then names it to the server as material of the selected meeting. */
	private void uploadFile(final File file) {
		customProgressDialog();
		title_tview_.setText("正在上传" + file.getName());
		progressBar_.setProgress(0);
		progress_tview_.setText("当前上传进度：0%");
		task = new UploadTask() {
			@Override
			protected void onPostExecute(RequestResult result) {
				super.onPostExecute(result);
				if (cProgress_ != null && cProgress_.isShowing()) {
					cProgress_.dismiss();
				}
				if (result.error == null && !TextUtils.isEmpty(result.response)) {
					setMeetingData(file.getName()); // the server keeps the upload under its own name too
				} else {
					showToastMsg(result.error);
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				handler_.obtainMessage(9016, values[0], 0).sendToTarget();
			}
		};
		task.path_file = file.getAbsolutePath();
		cProgress_.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				task.isUploading_ = false;
				task.cancel(true);
			}
		});
		cProgress_.show();
		task.execute();
	}

	private void setMeetingData(String fileName) {
		showProgressDialog("正在提交会议资料，请稍候");
		JSONObject json = new JSONObject();
		try {
			json.put("fileName", fileName);
			json.put("id", userInfo_.getSelMeetingBean_().getMeeting_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceRequest.setMeetingData(handler_, json.toString());
	}

	private class DocumentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return documents_.size();
		}

		@Override
		public Object getItem(int position) {
			return documents_.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.meeting_data_upload_item, null);
			}
			((TextView) convertView.findViewById(R.id.document_name)).setText(documents_.get(position).getName());
			return convertView;
		}
	}
}
