/*
 * Runs the app's start-up sign-in. onCreate checks connectivity and picks the device identity: the
 * SIM IMSI, or the IMEI if the user agrees. checkUser then asks ServiceRequest for an
 * authorisation key. Every reply, whether from the service, the update-download thread or the SMS
 * receivers, arrives as a message on the one Handler built in onCreate, which switches on msg.what
 * and msg.arg1 to choose the next step. The usual path is checkUser, then 7000/100 (company
 * choice), then getLoginUserInfo, then 7000/0, then showPromptInfo, then 7000/3, which opens
 * TabsActivity or SimpleMainActivity. Fields such as isImsi_, imsi_, imei_, authorize_,
 * selCompanyBean_ and progressDialog carry state between these steps, so each step relies on the
 * ones before it.
 */
package com.pelnelio.tianyi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.pelnelio.tianyi.AppManager;
import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.bean.AppModules;
import com.pelnelio.tianyi.bean.AuthorizeResp;
import com.pelnelio.tianyi.bean.CompanyBean;
import com.pelnelio.tianyi.bean.LoginResp;
import com.pelnelio.tianyi.bean.UserInfo;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.listener.MyBDLocationListener;
import com.pelnelio.tianyi.utils.Base64Utils;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.DialogUtil;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.NetworkStatueUtil;
import com.pelnelio.tianyi.utils.RSAUtils;
import com.pelnelio.tianyi.utils.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	/**
	 * Handler what-codes for the SMS registration flow; they sit apart from the other codes the
	 * handler switches on (0 to 6, 7000, 7001, 7034 and 8010).
	 */
	private static final int REGISTER_SMS_RECEIVED = 10001;
	private static final int REGISTER_SMS_RESEND = 10002;
	private static final int REGISTER_SMS_OVERTIME = 10003;

	/**
	 * Posted by SmsSendReceiver when the radio reports that the registration SMS could not be
	 * sent.
	 */
	private static final int REGISTER_SMS_SEND_FAIL = 10004;

	public static String isFinish = "";

	private EsurfingApplication storageApp = null;

	/**
	 * Mirrors the "HASSHORTCUT" preference; clearData writes it back after wiping all preferences,
	 * so the shortcut is not created a second time.
	 */
	private boolean hasShortcut = false;

	private Message message = null;

	private ProgressDialog progressDialog = null;

	private Handler handler;

	/**
	 * Written by the download thread and read on the main thread when the handler gets messages 0
	 * and 1.
	 */
	private int fileLength;

	private int downedFileLength = 0;

	private Thread thread = null;

	private ProgressDialog pargressDown = null;

	/**
	 * Set by the download dialog's cancel listener; the read loop in downFile checks it before
	 * each buffer and stops early when it is true.
	 */
	private boolean isinterrupt = false;

	private HttpURLConnection urlConnection;

	private InputStream inputStream;

	private OutputStream outputStream;

	private AlertDialog alertDialog = null;

	/**
	 * Becomes true once the user chooses to continue despite low storage, so the next downThread
	 * run skips the free-space check and goes straight to downFile.
	 */
	private boolean isContinue = false;

	private SmsSendReceiver smsSendReceiver = null;

	/**
	 * Selects which identity is sent to the server: the IMSI when true, the IMEI when false.
	 * checkUser sets it again from the prefix of imsi_.
	 */
	private boolean isImsi_ = true;

	private String imei_ = "";

	private String imsi_ = "";
	private ArrayList<CompanyBean> companyList_ = new ArrayList<CompanyBean>();
	private CompanyBean selCompanyBean_ = null;
	private String authorize_ = "";
	/**
	 * zongji_ is the value saved under "zongji" by an earlier session. all_zongji_ collects the
	 * zongji of every company in the authorize reply, comma-joined; two companies with "A" and "B"
	 * give "A,B".
	 */
	private String zongji_ = "";
	private String all_zongji_ = "";
	/**
	 * Text that showPromptInfo shows before the main screen opens. It stays empty unless the login
	 * reply returns ret 4 or a probation user, and empty means no prompt.
	 */
	private String authenTiShi_ = "";

	/**
	 * Built once and kept, so later calls show the same dialog again instead of building a new
	 * one.
	 */
	private Dialog isHeNanTelecomDialog_ = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView, so these calls must
		// stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_login);

		AppManager.getAppManager().addActivity(this);
		storageApp = (EsurfingApplication) getApplication();
		if (storageApp == null) {
			finish();
		} else {
			// A launch intent with kind 1 means exit: the location listener is removed and the
			// process is killed. onNewIntent handles the same case when the activity is already
			// running.
			int kind = getIntent().getIntExtra("kind", -1);

			if (kind == 1) {
				if (MyBDLocationListener
						.getBDLocationListener(getApplicationContext()) != null) {
					MyBDLocationListener
							.getBDLocationListener(getApplicationContext())
							.removeListener();
				}
				android.os.Process.killProcess(android.os.Process.myPid());
				this.finish();
			} else {
				// Every normal start turns the simulate flag off, both on the application object
				// and in preferences.
				storageApp.setSimulate(false);

				PreferencesManager.getInstance().putString("simulate", "0");

				zongji_ = PreferencesManager.getInstance().getString("zongji",
						"");
				hasShortcut = PreferencesManager.getInstance().getBoolean(
						"HASSHORTCUT", false);
				LogUtil.showLog(getClass(), "---------------------hasShortcut="
						+ hasShortcut);
				// The Handler is created on the main thread, so every case below runs on the UI
				// thread, even when the message was posted from the download thread or from a
				// broadcast receiver.
				handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						// Codes 0, 1 and 2 come from downFile: 0 once the content length is known,
						// 1 after each buffer is written, and 2 when the file has been read to the
						// end without a cancel.
						case 0:
							pargressDown.setMax(fileLength);
							break;
						case 1:
							pargressDown.setProgress(downedFileLength);
							break;
						case 2:
							pargressDown.dismiss();
							// Opens the package installer on the file downFile wrote, which is
							// ROOT_PATH plus login_apk_name, then closes this screen.
							Intent intent = new Intent(Intent.ACTION_VIEW);
							String apkName = getString(R.string.login_apk_name);
							String rootPath = EsurfingApplication.ROOT_PATH;
							intent.setDataAndType(Uri.fromFile(new File(
									rootPath, apkName)),
									"application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);

							finish();
							break;
						// Posted by the download thread when FileUtils.isAvaiableSpace(5) is
						// false. Its buttons post 5 (retry without the space check) or 6 (close).
						case 4:
							pargressDown.dismiss();

							alertDialog = new AlertDialog.Builder(
									LoginActivity.this)
									.setCancelable(false)
									.setMessage(
											"手机存储卡可能不存在或空闲容量低于5M,继续安装可能会失败!")
									.setPositiveButton(
											"继续",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													handler.sendEmptyMessage(5);
												}
											})
									.setNegativeButton(
											"退出",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													handler.sendEmptyMessage(6);
												}
											}).create();
							alertDialog.show();
							break;
						case 5:
							alertDialog.dismiss();

							isContinue = true;
							downThread();
							break;
						case 6:
							alertDialog.dismiss();
							LoginActivity.this.finish();
							break;
						// arg1 picks the kind of reply: 0 carries a LoginResp, 3 is the go-ahead
						// posted by showPromptInfo, and 100 carries an AuthorizeResp.
						case 7000:
							if (msg.arg1 == 0) {
								LoginResp loginResp = (LoginResp) msg.obj;
								// Both ret 0 and ret 4 count as a successful login; ret 4 also
								// sets the login_remind prompt that showPromptInfo will show.
								if (loginResp.getResultBean_().getRet_() == 0
										|| loginResp.getResultBean_().getRet_() == 4) {
									LogUtil.showLog(getClass(), "ret==="
											+ loginResp.getResultBean_()
													.getRet_());
									if (loginResp.getResultBean_().getRet_() == 0
											|| loginResp.getResultBean_()
													.getRet_() == 4) {

										if (loginResp.getResultBean_()
												.getRet_() == 4) {
											authenTiShi_ = getResources()
													.getString(
															R.string.login_remind);
										}
										UserInfo userInfo = loginResp
												.getUserInfo_();

										if (userInfo != null) {
											// After the first successful IMEI login this flag is
											// cleared, so showImeiDialog skips the consent dialog
											// on later starts.
											if (!isImsi_) {
												PreferencesManager
														.getInstance()
														.putBoolean(
																"imei_first_login",
																false);
											}

											if (userInfo.isProbation_) {
												authenTiShi_ = getResources()
														.getString(
																R.string.login_remind_probational);
											}
											storageApp.setUserInfo(userInfo);

											progressDialog.dismiss();
											// showPromptInfo only queues the 7000/3 message, which
											// is handled after this case returns, so the install
											// and root flags set below are already on userInfo
											// when the main screen is chosen.
											showPromptInfo();

											if (userInfo != null) {
												if (Tools
														.isInstalled(LoginActivity.this)) {
													userInfo.setIsInstallOtherApp_(1);
												} else {
													userInfo.setIsInstallOtherApp_(0);
												}
												if (Tools.isRootSystem()) {
													userInfo.setIsRoot_(1);
												} else {
													userInfo.setIsRoot_(0);
												}
											}

										} else {
											progressDialog.dismiss();
											loginFailDialog();
										}
									} else {
										progressDialog.dismiss();
										loginFailDialog();
									}
								} else if (loginResp.getResultBean_().getRet_() == 1) {
									progressDialog.dismiss();
									if (isImsi_) {
										if (Tools.isChinaTelecom(Tools
												.getImsi(LoginActivity.this))) {
											showSendSMSAlertDialog(getString(R.string.unregist));
										} else {
											String strstr = "本机手机卡识别码为"
													+ Tools.getImsi(LoginActivity.this)
													+ "，请报给本单位管理员。";
											DialogUtil
													.showAlertDialog(
															0,
															"",
															strstr,
															LoginActivity.this);
										}
									} else {
										String str = String.valueOf(getResources()
												.getString(
														R.string.login_remind_unregistered));
										DialogUtil
												.showAlertDialog(
														0,
														"",
														str + imei_,
														LoginActivity.this);
									}
								} else if (loginResp.getResultBean_().getRet_() == -2) {
									DialogUtil.showAlertDialog(
											0, "",
											loginResp.getResultBean_()
													.getRegMag_(),
											LoginActivity.this);
								} else if (loginResp.getResultBean_().getRet_() == 3) {
									DialogUtil.showAlertDialog(
											0,
											"",
											getResources()
													.getString(
															R.string.login_remind_login_failed),
											LoginActivity.this);
								} else {
									DialogUtil
											.showAlertDialog(
													0,
													"",
													loginResp
															.getResultBean_()
															.getRegMag_(),
													LoginActivity.this);
								}

							} else if (msg.arg1 == 3) {

								progressDialog.dismiss();

								// The module count, the client_model preference, the city-admin
								// flag and the user's phone go through Tools.getClientModelSize. A
								// result above 12 opens TabsActivity as the standard version; for
								// example 13 opens TabsActivity, while 12 opens
								// SimpleMainActivity.
								int _count = storageApp.getUserInfo()
										.getModules().size();

								if (Tools.getClientModelSize(
										_count,
										PreferencesManager.getInstance()
												.getString("client_model", ""),
										storageApp.getUserInfo()
												.isCityAdmin(), storageApp
												.getUserInfo().getUser_phone()) > 12) {

									storageApp.getUserInfo().setStandardVersion_(
											true);
									startActivity(new Intent(LoginActivity.this,
											TabsActivity.class));

								} else {
									storageApp.getUserInfo().setStandardVersion_(
											false);
									startActivity(new Intent(LoginActivity.this,
											SimpleMainActivity.class));
								}

								finish();
							} else if (msg.arg1 == 100) {
								progressDialog.dismiss();
								AuthorizeResp resp = (AuthorizeResp) msg.obj;
								// On ret 0 the reply's authorize string becomes authorize_, which
								// getLoginUserInfo later uses as the public key for RSA
								// encryption.
								if (resp.getResultBean().getRet_() == 0) {
									authorize_ = resp.getAuthorize();
									if (resp.getCompanyList().size() > 0) {
										// Each company's zongji is appended to all_zongji_ and
										// saved at once, because clearData writes all_zongji back
										// after wiping preferences.
										for (int i = 0; i < resp
												.getCompanyList().size(); i++) {
											if (all_zongji_.equals("")) {
												all_zongji_ = resp
														.getCompanyList()
														.get(i).getZongji();
											} else {
												all_zongji_ += ","
														+ resp.getCompanyList()
																.get(i)
																.getZongji();
											}
										}
										PreferencesManager.getInstance()
												.putString("all_zongji",
														all_zongji_);
									}
									// More than one company lets the user choose; exactly one is
									// used directly. With none, an IMSI that Tools.isChinaTelecom
									// accepts gets the two-item choice dialog, and everyone else
									// goes to account and password login.
									if (resp.getCompanyList().size() > 1) {
										companyList_ = resp.getCompanyList();
										showCompanyListDialog();
									} else if (resp.getCompanyList().size() == 1) {
										selCompanyBean_ = resp.getCompanyList()
												.get(0);
										// A company whose zongji differs from the saved one wipes
										// preferences and the database; the same zongji wipes them
										// only if the SIM IMSI has changed (clearCache).
										if (!selCompanyBean_.getZongji()
												.equals(zongji_)) {
											clearData();
										} else {
											clearCache();
										}
										getLoginUserInfo(authorize_);
									} else {
										if (isImsi_) {

											if (Tools
													.isChinaTelecom(Tools
															.getImsi(LoginActivity.this))) {
												showIsHeNanTelecomeDialog();
											} else {
												jumpAccountPwdLoginActivity();
											}
										} else {
											jumpAccountPwdLoginActivity();
										}
									}
								} else {
									DialogUtil.showAlertDialog(
											0, "", resp
													.getResultBean().getRegMag_(),
											LoginActivity.this);
								}
							}
							break;
						// With arg1 1 this offers SMS registration. Otherwise it shows msg.obj as
						// text, as the cancel button of showSendSMSAlertDialog posts it, with arg1
						// left at 0.
						case 7001:
							progressDialog.dismiss();
							if (msg.arg1 == 1) {
								showSendSMSAlertDialog(getString(R.string.unregist));
							} else {
								DialogUtil.showAlertDialog(
										0, "", msg.obj
												.toString(), LoginActivity.this);
							}
							break;
						case 7034:
							progressDialog.dismiss();
							downNewVerCode();
							break;
						case 8010:
							pargressDown.dismiss();
							DialogUtil.showAlertDialog(
									0, "", msg
											.obj.toString(), LoginActivity.this);
							break;
						// A matching reply SMS cancels the pending resend and timeout and
						// unregisters both receivers. If the body contains either
						// regist_sms_content string, the whole identity check runs again through
						// checkUser.
						case REGISTER_SMS_RECEIVED:
							progressDialog.dismiss();

							handler.removeMessages(REGISTER_SMS_RESEND);
							handler.removeMessages(REGISTER_SMS_OVERTIME);
							unregisterReceiver(smsSendReceiver);
							unregisterReceiver(smsReceiver);

							String content = msg.obj.toString();
							if (content
									.contains(getString(R.string.regist_sms_content))
									|| content
											.contains(getString(R.string.regist_sms_content_1))) {
								checkUser();
							} else {
								DialogUtil.showAlertDialog(0,
										"", getString(R.string.autoregistfail),
										LoginActivity.this);
							}
							break;
						// The resend fires 60 s after the first SMS and schedules the timeout 60 s
						// later, so with no reply the screen closes about two minutes after the
						// first send.
						case REGISTER_SMS_RESEND:
							resendSMS();
							break;
						case REGISTER_SMS_OVERTIME:
							unregisterReceiver(smsSendReceiver);
							unregisterReceiver(smsReceiver);
							progressDialog.dismiss();
							finish();
							break;
						case REGISTER_SMS_SEND_FAIL:
							progressDialog.dismiss();

							handler.removeMessages(REGISTER_SMS_RESEND);
							handler.removeMessages(REGISTER_SMS_OVERTIME);

							// The failure text ends with the current IMSI, so the user can pass it
							// on by hand.
							String nowImsi = Tools.getImsi(LoginActivity.this);

							unregisterReceiver(smsSendReceiver);
							unregisterReceiver(smsReceiver);

							String tisi = String.valueOf(getString(R.string.sms_send_fail));
							String strstr = tisi + nowImsi;
							DialogUtil.showAlertDialog(0, "",
									strstr, LoginActivity.this);

							break;
						}
					}

				};

				// With no network only the dialogs are shown. Otherwise an empty IMSI switches to
				// the IMEI path, which asks for consent on first use; an IMSI present creates the
				// shortcut once and starts the check.
				if (!NetworkStatueUtil.isConnectInternet(this)) {
					showNotConnectInternetDialog();
				} else {

					String _imsi = Tools.getImsi(this);
					if (TextUtils.isEmpty(_imsi)) {
						isImsi_ = false;

						showImeiDialog();

					} else {
						isImsi_ = true;
						if (!hasShortcut) {
							setUpShortCut();
						}
						checkUser();
					}
				}
			}
		}
	}

	/**
	 * Shows a cancellable progress dialog whose cancel closes the screen. It then prunes day-old
	 * data, reads the device identifiers and requests authorisation; the reply comes back as 7000
	 * with arg1 100.
	 */
	private void checkUser() {
		progressDialog = ProgressDialog.show(this, "", "正在校验身份，请稍候", true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						LoginActivity.this.finish();
					}
				});
		delSomeDataHis();
		initDeviceInfo();

		// Any IMSI that does not start with "460", including an empty one, switches the request to
		// the IMEI identity.
		if (imsi_.startsWith("460")) {
			isImsi_ = true;
		} else {
			isImsi_ = false;
		}

		ServiceRequest.getAuthorize(handler, getAuthorJson());

	}

	private void initDeviceInfo() {
		// Index 2 of getPhoneInfo is used as the IMEI; getLoginUserInfo passes the same index as
		// the third device field.
		imei_ = Tools.getPhoneInfo(this)[2];
		imsi_ = Tools.getImsi(this);

	}

	/**
	 * Builds a body such as {"imsi":"...","versionCode":N}, or the same with "imei". A
	 * JSONException is only logged, and whatever was put so far is still returned.
	 */
	private String getAuthorJson() {

		JSONObject obj = new JSONObject();
		try {
			if (isImsi_) {
				obj.put("imsi", imsi_);
			} else {
				obj.put("imei", imei_);
			}
			obj.put("versionCode", Tools.getVerCode(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();

	}

	/**
	 * key is authorize_ from the authorize reply. The progress dialog is shown again only when one
	 * already exists and is hidden; a null dialog skips this block.
	 */
	private void getLoginUserInfo(String key) {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(this, "", "正在校验身份，请稍候", true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							LoginActivity.this.finish();
						}
					});
		}

		String[] _data = Tools.getPhoneInfo(this);

		String _imsi = imsi_;

		String app_name = getResources().getString(R.string.app_name);

		String app_version = Tools.getVerName(this);
		try {

			String isImsi = "y";

			byte[] __imsi;

			// The chosen identity is RSA-encrypted with key, Base64-encoded and sent with the
			// "y"/"n" flag and the selected company's zongji. selCompanyBean_ must already be set.
			// Any exception on the way, including a failed encryption, shows the "登录验证失败" (login
			// check failed) dialog.
			if (isImsi_) {
				__imsi = RSAUtils.encryptByPublicKey(_imsi.getBytes(), key);
			} else {
				isImsi = "n";
				__imsi = RSAUtils.encryptByPublicKey(_data[2].getBytes(), key);
			}

			String keyStr = Base64Utils.encode(__imsi);

			ServiceRequest.loginAndroidV2(handler, keyStr, _data[0], _data[1],
					_data[2], app_version, app_name, isImsi,
					selCompanyBean_.getZongji(), "n");

		} catch (Exception e) {
			DialogUtil.showAlertDialog(0, "", "登录验证失败",
					LoginActivity.this);
			e.printStackTrace();
		}

	}

	/**
	 * Shows a dialog that cannot be cancelled; its single button starts the update download.
	 */
	private void downNewVerCode() {
		StringBuffer sb = new StringBuffer();
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.login_remind_update);
		dialog.setMessage(sb.toString());
		dialog.setCancelable(false);
		dialog.setPositiveButton("更新",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downThread();
						dialog.cancel();
					}
				});
		dialog.show();
	}

	/**
	 * Resets the byte counter and shows a horizontal progress dialog; cancelling it sets
	 * isinterrupt and disconnects the open connection. The worker thread checks for 5 MB free
	 * unless isContinue is set; when space is short it posts 4.
	 */
	private void downThread() {
		downedFileLength = 0;

		pargressDown = new ProgressDialog(LoginActivity.this);
		pargressDown.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pargressDown.setTitle("下载中,请稍候");
		pargressDown.setIndeterminate(false);
		pargressDown.setCanceledOnTouchOutside(false);
		pargressDown.setCancelable(true);

		pargressDown
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (urlConnection != null) {
							isinterrupt = true;
							urlConnection.disconnect();
						}
					}
				});

		pargressDown.show();

		thread = new Thread() {

			@Override
			public void run() {
				if (!isContinue) {
					if (FileUtils.isAvaiableSpace(5)) {
						downFile();
					} else {
						handler.sendEmptyMessage(4);
					}
				} else {
					downFile();
				}
			}
		};
		thread.start();

	}

	/**
	 * Streams the URL from R.string.url into ROOT_PATH plus login_apk_name in 4 KiB chunks,
	 * reporting progress through handler codes 0, 1 and 2. Failures post 8010 with a reason.
	 * FileNotFoundException is a subclass of IOException, so it must be caught before IOException
	 * to get its own message.
	 */
	private void downFile() {
		URL url;
		try {
			url = new URL(getString(R.string.url));

			urlConnection = (HttpURLConnection) url.openConnection();
			// Redirects are not followed, so the body read here is always that of the first
			// response.
			urlConnection.setInstanceFollowRedirects(false);
			inputStream = urlConnection.getInputStream();
			String saveFileName = EsurfingApplication.ROOT_PATH
					+ getResources().getString(R.string.login_apk_name);
			File file = new File(saveFileName);
			if (!file.exists()) {
				file.createNewFile();
			}

			outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[1024 * 4];
			int length = 0;
			// HttpURLConnection returns -1 when the length is unknown, and that value then becomes
			// the progress bar maximum.
			fileLength = urlConnection.getContentLength();

			handler.sendEmptyMessage(0);
			while (!isinterrupt && (length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
				downedFileLength += length;
				handler.sendEmptyMessage(1);
			}
			outputStream.close();
			inputStream.close();

			// After a cancel the partly written file is kept and the screen closes; only a full
			// read leads to the install step.
			if (!isinterrupt) {
				handler.sendEmptyMessage(2);
			} else {
				LoginActivity.this.finish();
			}
		} catch (MalformedURLException e) {
			message = handler.obtainMessage(
					8010,
					"更新失败,"
							+ getString(R.string.url_protocol_error));
			handler.sendMessage(message);
		} catch (FileNotFoundException e) {
			message = handler
					.obtainMessage(8010,
							"更新失败,"
									+ getString(R.string.download_address_error));
			handler.sendMessage(message);
		} catch (IOException e) {
			message = handler.obtainMessage(8010,
					"更新失败,"
							+ getString(R.string.save_file_error));
			handler.sendMessage(message);
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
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
	 * Broadcasts a launcher install-shortcut request that points back at this activity, with
	 * duplicates turned off. It then saves the IMSI that clearCache later compares against, the
	 * shortcut flag, and the install time with ":00" appended.
	 */
	private void setUpShortCut() {
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutintent.putExtra("duplicate", false);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				LoginActivity.this, R.drawable.ic_launcher);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		ComponentName comp = new ComponentName(getPackageName(), getClass()
				.getName());
		intent.setComponent(comp);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		sendBroadcast(shortcutintent);

		PreferencesManager.getInstance().putString("imsi",
				Tools.getImsi(LoginActivity.this));
		hasShortcut = true;
		PreferencesManager.getInstance().putBoolean("HASSHORTCUT", true);
		PreferencesManager.getInstance().putString(
				"install_time",
				DateUtil.getNowTime() + ":00");
	}

	private PendingIntent sentPI;

	private IntentFilter smsIntentFilter;

	private SmsReceiver smsReceiver;

	private SmsManager sms;

	/**
	 * The progress dialog's cancel stops both timers, unregisters both receivers and closes the
	 * screen. The registration text is "59_" plus the IMSI, sent to sms_port.
	 */
	private void processSMSRegister() {

		progressDialog = ProgressDialog.show(LoginActivity.this, "", "正在注册您的信息,请稍候",
				true);
		progressDialog.setCancelable(true);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						handler.removeMessages(REGISTER_SMS_RESEND);
						handler.removeMessages(REGISTER_SMS_OVERTIME);

						unregisterReceiver(smsReceiver);
						unregisterReceiver(smsSendReceiver);

						LoginActivity.this.finish();
					}
				});

		String sms_body = "59_" + Tools.getImsi(LoginActivity.this);
		sendSMS(getString(R.string.sms_port), sms_body);

		Message resendSMS = handler.obtainMessage(REGISTER_SMS_RESEND);
		// 1 * 60 * 1000 = 60 000 ms before the one resend.
		handler.sendMessageDelayed(resendSMS, 1 * 60 * 1000);

		// The incoming-SMS receiver is registered after the send, so it is live only for the reply
		// window.
		registerSMSReceiver();

	}

	/**
	 * Reuses sms and sentPI, which sendSMS sets, so this may run only after processSMSRegister.
	 */
	private void resendSMS() {

		String sms_body = "59_" + Tools.getImsi(LoginActivity.this);
		sms.sendTextMessage(getString(R.string.sms_port), null, sms_body, sentPI,
				null);
		Message resendSMS = handler.obtainMessage(REGISTER_SMS_OVERTIME);
		handler.sendMessageDelayed(resendSMS, 1 * 60 * 1000);
	}

	/**
	 * sentPI fires the "SMS_SENT" broadcast that SmsSendReceiver listens for. The receiver object
	 * is created once and reused on every call.
	 */
	private void sendSMS(String theSmsName, String sms_body) {
		String SENT = "SMS_SENT";

		sentPI = PendingIntent
				.getBroadcast(this, 0, new Intent(SENT ), 0);

		if (smsSendReceiver == null) {
			smsSendReceiver = new SmsSendReceiver();
		}

		registerReceiver(smsSendReceiver, new IntentFilter(SENT));

		sms = SmsManager.getDefault();
		sms.sendTextMessage(theSmsName,
				null,
				sms_body,
				sentPI,
				null);
	}

	private void registerSMSReceiver() {
		smsReceiver = new SmsReceiver();
		smsIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, smsIntentFilter);
	}

	public class SmsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Only the first PDU's sender is checked against sms_port and sms_port1. When it
				// matches, all PDUs are joined, and abortBroadcast stops the ordered broadcast
				// from reaching lower-priority receivers.
				Object[] pdus = (Object[]) bundle.get("pdus");
				if (pdus.length > 0) {
					SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[0]);
					if (sms.getOriginatingAddress().contains(getString(R.string.sms_port))
							|| sms.getOriginatingAddress().contains(getString(R.string.sms_port1))) {
						String sms_body = parseSMS(pdus);
						abortBroadcast();
						handleReceivedMsg(sms_body);
					}
				}
			}
		}

		/**
		 * Hands the body to the UI thread as REGISTER_SMS_RECEIVED with the text in msg.obj.
		 */
		public void handleReceivedMsg(String sms) {
			Message msg = handler.obtainMessage(REGISTER_SMS_RECEIVED, sms);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Joins the bodies of all PDUs in order, so a multipart SMS is read as one string; an empty
	 * array gives "".
	 */
	private String parseSMS(Object[] pdus) {
		SmsMessage[] sms = new SmsMessage[pdus.length];
		String sms_body = "";
		for (int i = 0; i < sms.length; i++) {
			sms[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			sms_body += sms[i].getMessageBody();
		}
		return sms_body;
	}

	private class SmsSendReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the three listed error codes count as failure. RESULT_OK and any other code are
			// ignored, and the resend and timeout timers then decide the outcome.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			case SmsManager.RESULT_ERROR_RADIO_OFF:
			case SmsManager.RESULT_ERROR_NULL_PDU:
				handler.sendEmptyMessage(REGISTER_SMS_SEND_FAIL);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The confirm button starts SMS registration. The cancel button posts 7001 with the IMSI text,
	 * which the handler shows because arg1 is 0.
	 */
	private void showSendSMSAlertDialog(String str) {
		new AlertDialog.Builder(LoginActivity.this).setMessage(str)
				.setCancelable(false)
				.setPositiveButton("确定", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						processSMSRegister();
					}
				}).setNegativeButton("取消", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String imsi = Tools.getImsi(LoginActivity.this);
						String strstr = "本机手机卡识别码为" + imsi + "，请报给本单位管理员。";
						message = handler.obtainMessage(
								7001, strstr);
						handler.sendMessage(message);
					}

				}).create().show();
	}

	/**
	 * Either path ends by posting 7000 with arg1 3; a non-empty prompt only delays it until the
	 * user presses confirm.
	 */
	private void showPromptInfo() {

		String text = authenTiShi_;

		if (!TextUtils.isEmpty(text)) {
			new AlertDialog.Builder(LoginActivity.this).setMessage(text)
					.setCancelable(false)
					.setPositiveButton("确定", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							message = handler.obtainMessage(7000);
							message.arg1 = 3;
							handler.sendMessage(message);
							dialog.dismiss();
						}
					}).create().show();

		} else {
			message = handler.obtainMessage(7000);
			message.arg1 = 3;
			handler.sendMessage(message);
		}

	}

	/**
	 * Counts module names after dropping six excluded names. tasksDistribute and tasksSearch fold
	 * into a single tasksSendOrder entry; for example [workSeach, tasksDistribute, tasksSearch, X]
	 * gives [tasksSendOrder, X], which is 2. Other repeated names are each counted.
	 */
	public int ModuleCount(UserInfo userInfo) {
		ArrayList<AppModules> modules = userInfo.getModules();
		ArrayList<String> nameList_ = new ArrayList<String>();
		String workSeach = getString(R.string.login_work_seach);
		String visitCount = getString(R.string.login_visit_count);
		String photographCount = getString(R.string.login_photograph_count);
		String dailyReportReply = getString(R.string.login_daily_report_reply);
		String customerServiceInfo = getString(R.string.login_customer_service_info);
		String videoCount = getString(R.string.login_video_count);
		String tasksDistribute = getString(R.string.login_tasks_distribute);
		String tasksSearch = getString(R.string.login_tasks_search);
		String tasksSendOrder = getString(R.string.login_tasks_sendorder);
		for (int i = 0; i < modules.size(); i++) {
			String _mName = modules.get(i).getName();
			if (!_mName.equals(workSeach) && !_mName.equals(visitCount)
					&& !_mName.equals(photographCount)
					&& !_mName.equals(dailyReportReply)
					&& !_mName.equals(customerServiceInfo)
					&& !_mName.equals(videoCount)) {
				if (_mName.equals(tasksDistribute) || _mName.equals(tasksSearch)) {
					if (!nameList_.contains(tasksSendOrder)) {
						nameList_.add(tasksSendOrder);
					}
				} else {
					nameList_.add(_mName);
				}
			}
		}

		return nameList_.size();
	}

	/**
	 * Clears stored data only when the current IMSI differs from the one setUpShortCut saved under
	 * "imsi".
	 */
	public void clearCache() {
		String _imsi = Tools.getImsi(LoginActivity.this);

		String _prefer_imsi = PreferencesManager.getInstance().getString(
				"imsi", "");
		LogUtil.showLog(getClass(), "imsi===" + _prefer_imsi + " _imsi="
				+ _imsi);

		if (!_imsi.equals(_prefer_imsi)) {

			clearData();
		}
	}

	/**
	 * Each address is read before clearAllValue, because the wipe would otherwise lose it; the
	 * local tianyi.db database is deleted as well.
	 */
	private void clearData() {
		// The server addresses that the authorize reply has just stored stay, as all_zongji does.
		String[] servers = { "webserviceUrl", "server_ip", "pushUrl", "pushTcp" };
		String[] addresses = new String[servers.length];
		for (int i = 0; i < servers.length; i++) {
			addresses[i] = PreferencesManager.getInstance().getString(servers[i], "");
		}

		PreferencesManager.getInstance().clearAllValue();
		for (int i = 0; i < servers.length; i++) {
			PreferencesManager.getInstance().putString(servers[i], addresses[i]);
		}

		File _file = getDatabasePath("tianyi.db");

		if (_file.exists()) {
			_file.delete();
		}
		// The shortcut flag is written back so a wipe does not lead to a second shortcut being
		// created.
		if (hasShortcut) {
			PreferencesManager.getInstance().putBoolean("HASSHORTCUT", true);
		}
		PreferencesManager.getInstance().putString("all_zongji", all_zongji_);

	}

	private void loginFailDialog() {
		new AlertDialog.Builder(LoginActivity.this).setMessage(
				"登录失败")
				.setPositiveButton("取消", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						LoginActivity.this.finish();
					}
				}).create().show();
	}

	/**
	 * Handles the kind 1 exit request when this activity is already running and receives a new
	 * intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int kind = intent.getIntExtra("kind", -1);
		if (kind == 1) {
			if (MyBDLocationListener.getBDLocationListener(getApplicationContext()) != null) {
				MyBDLocationListener.getBDLocationListener(
						getApplicationContext()).removeListener();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			this.finish();
		}
	}

	/**
	 * The IMEI consent dialog is shown until one IMEI login succeeds, which sets imei_first_login
	 * to false.
	 */
	private void showImeiDialog() {
		boolean _isFirstUseImeiLogin = PreferencesManager.getInstance()
				.getBoolean("imei_first_login", true);
		if (_isFirstUseImeiLogin) {
			showFirstImeiLoginDialog();
		} else {
			checkUser();
		}
	}

	/**
	 * "是" (yes) starts the identity check with the IMEI; "否" (no) removes the location listener
	 * and kills the process.
	 */
	private void showFirstImeiLoginDialog() {
		new AlertDialog.Builder(LoginActivity.this)
				.setCancelable(false)
				.setTitle("提示")
				.setMessage("检测不到手机卡识别码，是否使用手机串号做为登录身份识别？")
				.setPositiveButton("是", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						checkUser();
					}
				})
				.setNegativeButton("否", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (MyBDLocationListener
								.getBDLocationListener(getApplicationContext()) != null) {
							MyBDLocationListener
									.getBDLocationListener(
											getApplicationContext())
									.removeListener();
						}
						android.os.Process.killProcess(android.os.Process
								.myPid());
						LoginActivity.this.finish();
					}
				}).show();
	}

	/**
	 * Runs once per calendar day, keyed by "yyyy-MM-dd". It clears the extra-visit and report
	 * preferences and records, then saves today so later calls on the same day do nothing.
	 */
	private void delLastDayExtraVisit() {
		String time = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");
		String _hisTime = PreferencesManager.getInstance().getString(
				"extra_visit_day", "");

		if (!time.equals(_hisTime)) {

			PreferencesManager.getInstance().putString("kaoqin_record", "");

			PreferencesManager.getInstance()
					.putString("extra_visit_day", time);

			PreferencesManager.getInstance().putString("extra_visit_cust_name",
					"");

			PreferencesManager.getInstance().putString("sale_report_record", "");

			DbTools.delVisitStateRecord(this);
			DbTools.delSalesGoodsRecordByType(this, "1");

		}
	}

	/**
	 * Shows a DialogUtil alert and then a second dialog. Both the wireless-settings button and the
	 * exit button close this screen.
	 */
	private void showNotConnectInternetDialog() {

		DialogUtil.showAlertDialog(0, "",
				getString(R.string.no_network), LoginActivity.this);

		new AlertDialog.Builder(LoginActivity.this)
				.setMessage("没有找到可用的网络,请确认WLAN、3G至少一项可以使用")
				.setCancelable(false).setPositiveButton("设置",
						new OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent _intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(_intent);
								finish();
							}
						}).setNegativeButton("退出", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create().show();

	}

	/**
	 * Runs before every authorisation request, so stale attendance, visit and push history is
	 * pruned on each login attempt.
	 */
	private void delSomeDataHis() {
		delNotIsTodayAttendanceHis();

		delLastDayExtraVisit();

		DbTools.delPushHis(this);
	}

	private void delNotIsTodayAttendanceHis() {
		String _kaoqin_day = PreferencesManager.getInstance().getString(
				"kaoqin_day", "");

		String _now_day = DateUtil.getNowTimeWithFormat("yyyy-MM-dd");

		// Any stored day other than today, including an empty one, resets both attendance keys.
		if (!_kaoqin_day.equals(_now_day)) {
			PreferencesManager.getInstance().putString("kaoqin_day", "");
			PreferencesManager.getInstance().putString("kaoqin_record", "");
		}
	}

	/**
	 * Lists the company names in the order of companyList_, so which indexes the chosen company
	 * directly. Cancel exits the process.
	 */
	private void showCompanyListDialog() {
		String[] ss = new String[companyList_.size()];
		for (int i = 0; i < companyList_.size(); i++) {
			ss[i] = companyList_.get(i).getName();
		}
		new AlertDialog.Builder(LoginActivity.this)
				.setCancelable(false)
				.setTitle(R.string.login_company_list)
				.setItems(ss, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						selCompanyBean_ = companyList_.get(which);

						if (!selCompanyBean_.getZongji().equals(zongji_)) {
							LogUtil.showLog(getClass(),
									"-1235-showCompanyListDialog--总计不一致");
							clearData();
						} else {
							LogUtil.showLog(getClass(),
									"-1235-showCompanyListDialog--总计一致");
							clearCache();
						}
						getLoginUserInfo(authorize_);
					}
				})
				.setNegativeButton("取消", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialogCancelExit();
					}
				}).show();
	}

	/**
	 * Removes the location listener if it exists, then kills the whole process rather than only
	 * finishing this activity.
	 */
	private void dialogCancelExit() {
		if (MyBDLocationListener
				.getBDLocationListener(getApplicationContext()) != null) {
			MyBDLocationListener.getBDLocationListener(getApplicationContext())
					.removeListener();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		this.finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on this screen always ends the process through dialogCancelExit.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			dialogCancelExit();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Item 0 leads to the SMS registration offer, item 1 to account and password login, and the
	 * cancel button closes this screen.
	 */
	private void showIsHeNanTelecomeDialog() {
		if (isHeNanTelecomDialog_ == null) {
			String[] items = new String[] { "河南电信用户", "非河南电信用户" };
			isHeNanTelecomDialog_ = new AlertDialog.Builder(LoginActivity.this)
					.setTitle("请选择：")
					.setCancelable(false)
					.setItems(items,
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {
										showSendSMSAlertDialog(getString(R.string.unregist));
									} else {
										jumpAccountPwdLoginActivity();
									}
								}
							})
					.setPositiveButton("取消", new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							isHeNanTelecomDialog_.dismiss();
							LoginActivity.this.finish();
						}
					}).show();
		} else {
			isHeNanTelecomDialog_.show();
		}
	}

	/**
	 * Passes both identifiers, either of which may be empty, to AccountPwdLoginActivity and closes
	 * this screen.
	 */
	private void jumpAccountPwdLoginActivity() {
		Bundle bundle = new Bundle();
		bundle.putString("imsi", imsi_);
		bundle.putString("imei", imei_);
		Intent intent = new Intent(LoginActivity.this,
				AccountPwdLoginActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();

	}

}
