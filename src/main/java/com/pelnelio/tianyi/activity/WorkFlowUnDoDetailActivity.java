/*
 * Shows one pending work-flow item from the launching Intent and lets the user view its
 * attachments, open its history, end or void it, reply to the sponsor or forward it to a contact.
 * onCreate builds the handler first, reads the extras, inflates the views, then fills them and
 * requests the history. Every server call goes through ServiceRequest with the shared handler, and
 * its 7000/7001 branches read the reply, dismiss the progress dialog and, on success, jump to a
 * list screen. The history list is kept in userInfo_ while this screen lives and is cleared in
 * onDestroy. Forwarding spans a dialog, a contact picker and a later 7232638 message, which share
 * dealContent_ and otherOrTransponder_.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.AttachmentAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.DownLoadFileAsyncTask;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.NoticeAttach;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.bean.WorkFlowDetailBean;
import com.pelnelio.tianyi.bean.WorkFlowDetailResp;
import com.pelnelio.tianyi.bean.WorkFlowListBean;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class WorkFlowUnDoDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Static so getHandler can give it to code outside this instance; each onCreate replaces it,
	 * so it points at the newest instance's handler.
	 */
	private static Handler handler = null;// 消息处理器

	private TextView title_tv = null;
	private Button back_btn = null;
	private Button record_btn = null;// 流转记录

	private Button end_btn = null;// 结束流转
	private Button transpond_btn = null;// 流转

	private TextView title_name_tv = null;// 标题
	private TextView sponsorer_tv = null;// 发起人
	private TextView time_tv = null;// 发起时间
	private TextView content_tv = null;// 内容

	private View attachment_layout = null;// 附件布局
	private TextView attachment_count = null;// 附件数

	private ListView listview = null;// 附件列表

	/**
	 * Created by onCreateDialog(9003) the first time and reused by later showDialog calls; each
	 * download task is given this reference to report progress.
	 */
	private ProgressDialog pBar;// 下载进度条

	private FinalBitmap fb_ = null;// 图片下载器

	private WorkFlowListBean curWorkFlowListBean_ = null; // 当前流转信息对象
	private ArrayList<NoticeAttach> attachmentList_ = new ArrayList<NoticeAttach>(); // 附件列表
	private AttachmentAdapter attachAdapter_ = null; // 附件适配器
	/**
	 * Holds the latest download task so the progress dialog's cancel listener stops the one now
	 * running.
	 */
	private DownLoadFileAsyncTask fileAsync = null; // 文件下载异步任务
	/**
	 * Set only from a history reply with ret 0 and null until then, which is why the record button
	 * shows "暂无流转记录" before the reply arrives.
	 */
	private ArrayList<WorkFlowDetailBean> workFlowRecordList_ = null; // 当前流转记录列表对象

	private ContactInfo contact_ = null; // 转发人信息对象
	private boolean otherOrTransponder_ = false; // 回复给发起人或转发给转发人标示(false:转发；true:回复发起人)
	private String dealContent_ = ""; // 处理意见
	private AlertDialog dialog_ = null; // 转发弹出框
	private int from_ = 0; // 上一个页面标示(0:进行中；1：已超时)
	private List<CustomModulesInfo> customInfos = null;
	private String title_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (userInfo_ != null) {
			customInfos = userInfo_.getCustomInfos_();
			if (customInfos != null && customInfos.size() > 0) {
				// Each module that does not match resets the title to the default, and a match
				// breaks out, so a custom name is kept only when found. For modules [other, 工作流转
				// named "X"], i=0 sets "工作流转", then i=1 sets "X" and stops.
				for (int i = 0; i < customInfos.size(); i++) {
					if ("工作流转".equals(customInfos.get(i).getModuleName())) {
						title_name = customInfos.get(i).getCustomName();
						break;
					} else {
						title_name = "工作流转";
					}

				}
			} else {
				title_name = "工作流转";
			}
		} else {
			title_name = "工作流转";
		}
		// Order matters: the handler must exist before initData builds the adapter and before any
		// request is sent, and from_ must be read before initUi picks transpond_btn's visibility.
		initHandler();
		receivedBundle();
		initUi();

		// Without a bean nothing can be shown, so the screen closes with its views inflated but
		// empty.
		if (curWorkFlowListBean_ == null) {
			finish();
		} else {
			fb_ = FinalBitmap.create(this);
			initData();
			getWorkFlowHis();
		}
	}

	/**
	 * 接收传递过来的值
	 */
	private void receivedBundle() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			curWorkFlowListBean_ = (WorkFlowListBean) bundle
					.getSerializable("bean");
			// getInt returns 0 when "from" is absent, so a missing extra is handled as the
			// in-progress case.
			from_ = bundle.getInt("from");
		}
	}

	/**
	 * 初始化消息处理器
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ResultBean resp = null;
				WorkFlowDetailResp workFlowDetailResp_ = null;

				// Codes: 7000 is a server reply whose arg1 says which request it answers, 7001 a
				// failure with optional text, 8011/8012/9002 toasts, 8005 a finished download,
				// 7232638 a chosen contact.
				switch (msg.what) {
				// 请求成功
				case 7000:
					dismissProgressDialog();
					// arg1 0 carries a WorkFlowDetailResp, 1 to 3 a ResultBean; in each, ret 0 is
					// success, 2 is a login timeout, and any other value shows the server's
					// message.
					if (msg.arg1 == 0) {
						// 查询流转记录
						workFlowDetailResp_ = (WorkFlowDetailResp) msg.obj;

						// 判断返回结果
						if (workFlowDetailResp_.getResultBean().getRet_() == 0) {
							workFlowRecordList_ = workFlowDetailResp_.getList();
							// 添加流转记录到全局对象中
							userInfo_
									.setWorkFlowRecordList_(workFlowRecordList_);
						} else if (workFlowDetailResp_.getResultBean().getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(workFlowDetailResp_.getResultBean()
									.getRegMag_());
						}
					} else if (msg.arg1 == 1) {
						resp = (ResultBean) msg.obj;

						if (resp.getRet_() == 0) {
							showToastMsg("流转已结束");

							// 跳转到未处理流转界面
							Intent intent = new Intent();
							intent.setClass(WorkFlowUnDoDetailActivity.this,
									WorkFlowUndoActivity.class);
							// If the list screen is already in the task, CLEAR_TOP closes the
							// screens above it instead of stacking a new copy; this screen then
							// finishes.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

							finish();
						} else if (resp.getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getRegMag_());
						}
					} else if (msg.arg1 == 2) {
						resp = (ResultBean) msg.obj;

						if (resp.getRet_() == 0) {
							// Replies and forwards share this success path; the flag set by the
							// dialog button that was pressed picks the toast.
							if (otherOrTransponder_) {
								showToastMsg("回复成功");
							} else {
								showToastMsg("转发成功");
							}

							// 跳转到未处理流转界面
							Intent intent = new Intent();
							intent.setClass(WorkFlowUnDoDetailActivity.this,
									WorkFlowUndoActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						} else if (resp.getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getRegMag_());
						}
					} else if (msg.arg1 == 3) {
						resp = (ResultBean) msg.obj;

						if (resp.getRet_() == 0) {
							showToastMsg("操作成功");

							// 跳转到已处理流转界面
							Intent intent = new Intent();
							// Unlike arg1 1 and 2, success here goes to the handled list,
							// WorkFlowDoActivity, not the pending one.
							intent.setClass(WorkFlowUnDoDetailActivity.this,
									WorkFlowDoActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						} else if (resp.getRet_() == 2) {
							showLoginTimeOutDialog();
						} else {
							showToastMsg(resp.getRegMag_());
						}
					}
					break;

				// 请求失败
				case 7001:
					dismissProgressDialog();
					if (msg.obj != null) {
						showToastMsg(msg.obj.toString());
					}
					break;

				// 展示toast
				case 8012:
					showToastMsg(msg.obj.toString());
					break;

				// 展示toast
				case 9002:
					showToastMsg(msg.obj.toString());
					break;

				// 显示sdcard不存在的toast
				case 8011:
					showToastMsg(getString(R.string.sdcard_not_exist));
					break;

				// 文件下载成功
				case 8005:
					// Resets the shared bar so the next download starts from zero, then opens the
					// saved file by name.
					pBar.setProgress(0);
					String fileName = (String) msg.obj;
					openFile(fileName);
					break;

				// 接收选择的联系人通讯录
				case 7232638:
					// Shown here because workFlowTranspondOther shows no dialog; the 7000/7001
					// reply dismisses it. With no contact, or when the reply flag is set, it is
					// dismissed at once.
					showProgressDialog("正在处理数据，请稍候");

					contact_ = (ContactInfo) msg.obj;

					// 判断是否有选择转发对象
					if (contact_ != null) {
						if (!otherOrTransponder_) {
							// 转发给选择的联系人
							workFlowTranspondOther(dealContent_);
						} else {
							dismissProgressDialog();
						}
					} else {
						dismissProgressDialog();
					}
					break;
				}
			}
		};
	}

	/**
	 * 获取消息处理器对象
	 */
	public static Handler getHandler() {
		// Null until some instance has run onCreate.
		return handler;
	}

	/**
	 * 初始化界面
	 */
	private void initUi() {
		setContentView(R.layout.activity_work_flow_undo_detail);

		title_tv = (TextView) findViewById(R.id.title_tview);
		title_tv.setText(title_name + "详情");

		back_btn = (Button) findViewById(R.id.left_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		record_btn = (Button) findViewById(R.id.record_btn);
		record_btn.setOnClickListener(this);

		end_btn = (Button) findViewById(R.id.end_btn);
		end_btn.setOnClickListener(this);
		// Hidden by default; initData shows it only to the sponsor.
		end_btn.setVisibility(View.GONE);

		transpond_btn = (Button) findViewById(R.id.transpond_btn);
		transpond_btn.setOnClickListener(this);

		// 判断上一个页面类型是否为进行中
		if (from_ == 0) {
			transpond_btn.setVisibility(View.VISIBLE);
		} else {
			transpond_btn.setVisibility(View.GONE);
		}

		title_name_tv = (TextView) findViewById(R.id.title_name_tv);
		sponsorer_tv = (TextView) findViewById(R.id.sponsorer_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		content_tv = (TextView) findViewById(R.id.content_tv);

		attachment_layout = findViewById(R.id.attachment_layout);
		attachment_count = (TextView) findViewById(R.id.attachment_count);

		listview = (ListView) findViewById(R.id.listview);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 当前手机号码是否为发起人
		if (userInfo_.getUser_phone()
				.equals(curWorkFlowListBean_.getPhone())) {
			// 判断进入当前页面的状态
			if (from_ == 0) {
				// 0-进行中
				end_btn.setText("结束流转");
				// Reached only when the user's phone equals the sponsor's; otherwise the button
				// stays hidden from initUi.
				end_btn.setVisibility(View.VISIBLE);
			} else if (from_ == 1) {
				// 1-已超时
				end_btn.setText("作废流转");

				// 处理人是手机号码是否都是自己
				String[] items = curWorkFlowListBean_.getReceiver_phone().split(
						",");
				// Starts true so the button shows unless a receiver differs.
				boolean _flag = true;

				// Every entry must equal the user's phone. For example, "a,a,a" for user a shows
				// the button, while "a,b" and "a,b,c" hide it.
				if (items.length > 0) {
					for (String item : items) {
						if (!item.equals(userInfo_.getUser_phone())) {
							_flag = false;
							break;
						}
					}
				}

				if (_flag) {
					end_btn.setVisibility(View.VISIBLE);
				}

			}
		}

		title_name_tv.setText(curWorkFlowListBean_.getTitle());
		sponsorer_tv.setText(curWorkFlowListBean_.getName());

		// 判断是否是今天发起的流转
		if (DateUtil.getNowTimeWithFormat("yyyy-MM-dd").equals(
				curWorkFlowListBean_.getAddTime())) {
			// Only an exact match of addTime with today's yyyy-MM-dd string shows 今天; a value with
			// a time part is shown unchanged.
			time_tv.setText("今天");
		} else {
			time_tv.setText(curWorkFlowListBean_.getAddTime());
		}

		content_tv.setText(curWorkFlowListBean_.getContent());

		// 获取附件数据
		getAttachData(curWorkFlowListBean_.getAttachment(),
				curWorkFlowListBean_.getImage());
		// The attachment section is made visible only when at least one entry was parsed from the
		// two strings.
		if (attachmentList_.size() > 0) {
			attachment_layout.setVisibility(View.VISIBLE);
			attachment_count.setText("附件：" + "共" + attachmentList_.size() + "个");
			attachAdapter_ = new AttachmentAdapter(handler, this,
					attachmentList_);
			setListViewHeightBasedOnChildren(attachAdapter_, listview);
			listview.setAdapter(attachAdapter_);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					NoticeAttach bean = (NoticeAttach) attachAdapter_
							.getItem(position);
					// The suffix check is case-sensitive, so names ending in ".JPG" or any other
					// extension take the open-or-download path instead of the image dialog.
					if (bean != null && (bean.getName_().endsWith(".jpg")
							|| bean.getName_().endsWith(".jpeg"))) {

						showImgDialog(bean.getUrl_());

					} else {
						if (FileUtils.isSDCardExist()) {
							// The local copy is found by file name alone under ROOT_PATH, so two
							// URLs ending in the same name share one local file.
							File f = new File(EsurfingApplication.ROOT_PATH,
									bean.getName_());
							if (f.exists()) {
								// 打开文件
								openAttachFile(bean.getName_());
							} else {
								// 下载附件
								String url = bean.getUrl_();
								// On first use showDialog runs onCreateDialog right away, so pBar
								// is assigned before it is passed to the task below.
								showDialog(9003);
								fileAsync = new DownLoadFileAsyncTask(handler,
										pBar, bean.getName_());

								fileAsync.execute(url);
							}
						} else {
							showToastMsg(getString(R.string.sdcard_not_exist));
						}
					}
				}
			});
		}
	}

	/**
	 * 控件监听
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.left_btn:
			finish();
			break;

		// 流转记录
		case R.id.record_btn:
			if (workFlowRecordList_ != null && workFlowRecordList_.size() > 0) {
				jumpToPage(WorkFlowHisActivity.class);
			} else {
				showToastMsg("暂无流转记录");
			}
			break;

		// 结束流转/作废流转
		case R.id.end_btn:
			// 判断上一个页面类型
			if (from_ == 0) {
				// 0-进行中
				endTranspondDialog();
			} else if (from_ == 1) {
				// 1-已超时
				delWorkFlowDialog();
			}

			break;

		// 转发
		case R.id.transpond_btn:
			transpondDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取流转记录
	 */
	private void getWorkFlowHis() {
		showProgressDialog("正在读取数据，请稍候");
		ServiceRequest.getWorkFlowHis(handler, userInfo_.getZongji(),
				curWorkFlowListBean_.getId());
	}

	/**
	 * 获取附件数据
	 * 
	 * @param attachments
	 * @param image
	 */
	private void getAttachData(String attachments, String image) {
		if (!TextUtils.isEmpty(attachments)) {
			// split takes a regex, so the pipe is escaped; "x/a.doc|y/b.jpg" gives two entries.
			String[] attachmentArray = attachments.split("\\|");

			if (attachmentArray.length > 0) {
				for (String str : attachmentArray) {
					NoticeAttach bean = new NoticeAttach();
					bean.setUrl_(str);

					// The name is the text after the last '/': "x/y/c.pdf" gives "c.pdf"; with no
					// '/', lastIndexOf returns -1 and the whole string is kept.
					String fileName = str
							.substring(str.lastIndexOf("/") + 1,
									str.length());
					bean.setName_(fileName);

					attachmentList_.add(bean);
				}
			}
		}

		// Images are appended after the attachments in the same list, so attachments take the
		// first positions.
		if (!TextUtils.isEmpty(image)) {
			String[] attachmentArray = image.split("\\|");

			if (attachmentArray.length > 0) {
				for (String str : attachmentArray) {
					NoticeAttach bean = new NoticeAttach();
					bean.setUrl_(str);

					String fileName = str
							.substring(str.lastIndexOf("/") + 1,
									str.length());
					bean.setName_(fileName);

					attachmentList_.add(bean);
				}
			}
		}
	}

	/**
	 * 显示大图对话框
	 * 
	 * @param url
	 */
	private void showImgDialog(String url) {
		LogUtil.showLog(getClass(), "url========" + url);

		View imgEntryView = LayoutInflater.from(this).inflate(
				R.layout.dialog_photo_entry, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		ImageView img = (ImageView) imgEntryView
				.findViewById(R.id.large_image);

		// The placeholder images are set before display so they apply to this load.
		fb_.configLoadfailImage(R.drawable.img_load_fail);
		fb_.configLoadingImage(R.drawable.img_load_ing);
		fb_.display(img, url);

		dialog.setView(imgEntryView);
		dialog.show();
		// 点击布局关闭对话框
		imgEntryView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.cancel();
			}
		});
	}

	/**
	 * 打开附件文件
	 * 
	 * @param fileName
	 */
	public void openAttachFile(String fileName) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		File f = new File(EsurfingApplication.ROOT_PATH + fileName);
		String type = Tools.getMIMEType(fileName);
		intent.setDataAndType(Uri.fromFile(f), type);

		// With no app able to handle the type, the ActivityNotFoundException becomes a toast.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToastMsg("您的手机暂未安装支持该附件的程序");
		}
	}

	/**
	 * 弹系统自带进度条
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 9003:
			pBar = new ProgressDialog(this);
			pBar.setMessage("正在下载附件...");
			pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pBar.setCanceledOnTouchOutside(false);
			// The back key cancels but a touch outside does not; cancelling sets the stop flag on
			// the current task.
			pBar.setCancelable(true);
			pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					fileAsync.setStop_(true);
				}
			});
			return pBar;
		default:
			return null;
		}
	}

	/**
	 * 结束流转提示框
	 */
	private void endTranspondDialog() {
		new AlertDialog.Builder(this)
				.setTitle("结束流转")
				.setMessage("您确定要结束流转吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The result comes back to the handler as a 7000 message.
						endWorkFlow();
						dialog.dismiss();
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 结束流转
	 */
	private void endWorkFlow() {
		showProgressDialog("正在处理数据，请稍候");
		ServiceRequest.endWorkFlow(handler, userInfo_.getZongji(),
				curWorkFlowListBean_.getId());
	}

	/**
	 * 转发弹出框
	 */
	private void transpondDialog() {
		dialog_ = new AlertDialog.Builder(this).setCancelable(false).create();
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_work_flow_transpond, null);

		dialog_.setView(v);
		dialog_.show();

		Window window = dialog_.getWindow();
		// The window's content is replaced by a fresh copy of the layout, so the buttons and text
		// box are looked up through the window, not through v.
		window.setContentView(R.layout.dialog_work_flow_transpond);

		Button continue_transpond_btn = (Button) window
				.findViewById(R.id.continue_transpond_btn);
		Button return_btn = (Button) window.findViewById(R.id.return_btn);
		Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);

		// 判断是否为发起人
		if (curWorkFlowListBean_ != null
				&& userInfo_.getUser_phone().equals(
						curWorkFlowListBean_.getPhone())) {
			// The sponsor has no one to reply to, so only forward and cancel remain.
			return_btn.setVisibility(View.GONE);
		}

		final EditText content_et = (EditText) window
				.findViewById(R.id.content_et);

		// 继续转发
		continue_transpond_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dealContent_ = content_et.getText().toString();
				otherOrTransponder_ = false; // the flag was never set: a reply toasted 转发成功

				// An empty opinion blocks the picker; afterwards the handler's 7232638 branch uses
				// dealContent_ and this false flag to forward to the chosen contact.
				if (!TextUtils.isEmpty(dealContent_)) {
					Bundle bundle = new Bundle();
					bundle.putInt("from", 0);

					jumpToPage(ContactWrokSingleSelectActivity.class, bundle,
							false);
				} else {
					showToastMsg("请输入处理意见");
				}
			}
		});

		// 回复
		return_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dealContent_ = content_et.getText().toString();
				// Set before sending so the 7000 reply toasts 回复成功.
				otherOrTransponder_ = true;

				if (TextUtils.isEmpty(dealContent_)) {
					showToastMsg("请输入处理意见");
				} else {
					workFlowTranspondSponsorer(content_et.getText().toString());
				}
			}
		});

		// 取消
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dealContent_ = "";

				dialog_.dismiss();
			}
		});
	}

	/**
	 * 回复给发起人
	 * 
	 * @param content
	 */
	private void workFlowTranspondSponsorer(String content) {
		showProgressDialog("正在处理数据，请稍候");
		// A reply reuses the forward request, with the sponsor's name and phone from the bean as
		// its target.
		ServiceRequest.workFlowTranspondOther(handler, userInfo_.getZongji(),
				curWorkFlowListBean_.getId(), content, userInfo_.getUser_name(),
				userInfo_.getUser_phone(), curWorkFlowListBean_.getName(),
				curWorkFlowListBean_.getPhone(),
				curWorkFlowListBean_.getTypeName(), curWorkFlowListBean_
						.getTitle());
	}

	/**
	 * 转发
	 * 
	 * @param content
	 */
	private void workFlowTranspondOther(String content) {
		// The progress dialog was already shown by the 7232638 branch, which also checks contact_
		// for null before calling this.
		ServiceRequest.workFlowTranspondOther(handler, userInfo_.getZongji(),
				curWorkFlowListBean_.getId(), content, userInfo_.getUser_name(),
				userInfo_.getUser_phone(), contact_.getXingming(),
				contact_.getPhone(), curWorkFlowListBean_.getTypeName(),
				curWorkFlowListBean_.getTitle());
	}

	/**
	 * 作废流转
	 */
	private void delWorkFlow() {
		showProgressDialog("正在处理数据，请稍候");
		ServiceRequest.delWorkFlow(handler, userInfo_.getZongji(),
				curWorkFlowListBean_.getId());
	}

	/**
	 * 作废流转弹出框
	 */
	private void delWorkFlowDialog() {
		new AlertDialog.Builder(this)
				.setTitle("作废流转")
				.setMessage("您确定要作废流转吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The positive button closes this dialog by itself; the result arrives as
						// a 7000 message.
						delWorkFlow();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the shared history list so it does not outlive this screen.
		userInfo_.setWorkFlowRecordList_(null);
	}

}
