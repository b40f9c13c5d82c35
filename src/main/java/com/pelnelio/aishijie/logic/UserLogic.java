/*
 * Wraps the user-related server calls (registration, user lookup, notices, the favorites list and
 * deletion from it, feedback, password retrieval and change, the random-code login and alias
 * change) as asynchronous POST requests through the application's AsyncTaskFactory. Each public
 * method builds a string parameter map and queues the request with a callback. The callback parses
 * the JSON reply through the object and ResultObject parsers and posts a Handler message whose
 * what code tells success or failure. A null RequestResult sends no message at all, so a caller
 * waiting on its handler hears nothing in that case. One shared instance is created lazily by
 * getInstance.
 */
package com.pelnelio.aishijie.logic;

import android.os.Handler;
import android.os.Message;

import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.aishijie.asynctask.AsyncTaskFactory;
import com.pelnelio.aishijie.bean.NoticeBean;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.network.HttpConnection;
import com.pelnelio.aishijie.network.RequestResult;
import com.pelnelio.aishijie.object.NoticeObject;
import com.pelnelio.aishijie.object.ResultObject;
import com.pelnelio.aishijie.object.UserObject;
import com.pelnelio.aishijie.object.VideoListObject;
import com.pelnelio.aishijie.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UserLogic {
	/**
	 * Created on the first getInstance call and then kept for the life of the process.
	 */
	private static UserLogic instance_;

	/**
	 * Every endpoint is the server base URL with a JSP name appended, built once when the class is
	 * initialized.
	 */
	public static final String GET_RANDOM_RUL = VideoApplication.SERVER_API_BASE_URL + "getrandom.jsp";
	public static final String GET_PWD_URL = VideoApplication.SERVER_API_BASE_URL + "getpwd.jsp";
	public static final String CHANGE_PWD_URL = VideoApplication.SERVER_API_BASE_URL + "changepwd.jsp";
	public static final String QUERY_USER_URL = VideoApplication.SERVER_API_BASE_URL + "getuserinfo.jsp";
	public static final String REG_USER_URL = VideoApplication.SERVER_API_BASE_URL + "register.jsp";
	private static final String QUERY_USER_VIDEO_HIS_URL = VideoApplication.SERVER_API_BASE_URL + "history.jsp";
	private static final String DEL_VIDEO_HIS_URL = VideoApplication.SERVER_API_BASE_URL + "delvideo.jsp";
	private static final String FEEDBACK_URL = VideoApplication.SERVER_API_BASE_URL + "feedback.jsp";
	public static final String NOTICE_URL = VideoApplication.SERVER_API_BASE_URL + "getnotice.jsp";
	public static final String REAL_TASK_URL = VideoApplication.SERVER_API_BASE_URL + "realtime.jsp";
	public static final String VIDEO_INFO_BY_ID = VideoApplication.SERVER_API_BASE_URL + "getvideoinfo.jsp";
	public static final String SUCC_NUM_UP = VideoApplication.SERVER_API_BASE_URL + "playtimesup.jsp";
	public static final String MODIFY_ALIAS = VideoApplication.SERVER_API_BASE_URL + "modifyalias.jsp";

	/**
	 * Holds the message most recently built by a callback. Each callback assigns it and sends it
	 * within the same branch, so its value between requests carries no meaning.
	 */
	private Message msg_;

	private UserLogic() {
	}

	/**
	 * Every call after the first returns the same object, because instance_ is only assigned while
	 * it is null.
	 */
	public static UserLogic getInstance() {
		if (instance_ == null) {
			instance_ = new UserLogic();
		}
		return instance_;
	}

	/**
	 * 用户注册接口
	 * 
	 * @param handler
	 * @param phone
	 *            手机号码
	 * @param imsi
	 *            IMsi码
	 * @param random
	 *            随机数（未发送，请求中总是为空）
	 */
	public void regUserInfo(final Handler handler, final String phone, final String imsi, String random) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("imsi", imsi);
		// The random argument is ignored, and the key is always sent with an empty value.
		params.put("random", "");
		AsyncTaskFactory factory = VideoApplication.getAsyncTaskFactory();
		// The callback receives the RequestResult. A null result falls through every branch
		// without sending anything.
		factory.addSyncTask(REG_USER_URL, params, HttpConnection.HttpMethod.POST, new AsyncTaskFactory.IResultCallback() {

			@Override
			public void resultCallback(RequestResult result) {
				if (null != result) {
					if (result.error == null) {
						try {
							// On success, what 8021 carries the registration outcome boxed as a
							// Boolean in obj. On failure, 8034 carries error text.
							boolean regResult = UserObject.regUserResult(result.response);

							msg_ = handler.obtainMessage(8021, regResult);
							LogUtil.showLog("response", (result == null) + "");
							LogUtil.showLog("response", (result.response == null) + "");
							LogUtil.showLog("reg result==", regResult + "");
						} catch (JSONException e) {
							e.printStackTrace();
							msg_ = handler.obtainMessage(8034, "数据解析错误，请稍后再试");
						}
						// Sent after the try/catch, so exactly one message goes out whether
						// parsing succeeded or threw.
						handler.sendMessage(msg_);
					} else {
						// On a transport error the server's response text itself becomes obj,
						// unlike getRandom and modifyAlias, which send fixed network-error text.
						msg_ = handler.obtainMessage(8034, result.response);
						handler.sendMessage(msg_);
					}
				}
			}
		});

	}

	/**
	 * 查询用户信息的接口
	 * 
	 * @param handler
	 * @param phone
	 *            手机号码
	 */
	public void queryUserInfo(final Handler handler, String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		AsyncTaskFactory factory = VideoApplication.getAsyncTaskFactory();
		factory.addSyncTask(QUERY_USER_URL, params, HttpConnection.HttpMethod.POST, new AsyncTaskFactory.IResultCallback() {

			@Override
			public void resultCallback(RequestResult result) {
				if (null != result) {
					if (result.error == null) {
						try {
							// 2000 carries the user, or null when the server has no userInfo for the
							// phone; 2001 carries error text.
							msg_ = handler.obtainMessage(2000, UserObject.createObjectFromJson(result.response));
						} catch (JSONException e) {
							e.printStackTrace();
							msg_ = handler.obtainMessage(2001, "数据解析错误，请稍后再试");
						}
						handler.sendMessage(msg_);
					} else {
						msg_ = handler.obtainMessage(2001, result.response);
						handler.sendMessage(msg_);
					}
				}
			}
		});
	}

	/**
	 * 查询通知的接口
	 * 
	 * @param handler
	 */
	public void queryNotice(final Handler handler) {
		AsyncTaskFactory factory = VideoApplication.getAsyncTaskFactory();
		// This request sends no parameters, so a null map is passed.
		factory.addSyncTask(NOTICE_URL, null, HttpConnection.HttpMethod.POST, new AsyncTaskFactory.IResultCallback() {

			@Override
			public void resultCallback(RequestResult result) {
				if (null != result) {
					if (null == result.error) {
						List<NoticeBean> list = null;
						try {
							list = NoticeObject.createFromJson(result.response);
							// What 7123 carries the parsed notice list.
							msg_ = handler.obtainMessage(7123, list);
						} catch (JSONException e) {
							// Parse failures and transport errors both produce 7324 with an empty
							// string, so the receiver cannot tell them apart.
							msg_ = handler.obtainMessage(7324, "");
							e.printStackTrace();
						}
					} else {
						msg_ = handler.obtainMessage(7324, "");
					}
					// Placed outside the if/else so that whichever branch ran, its message is sent
					// once.
					handler.sendMessage(msg_);
				}
			}
		});
	}

	/**
	 * 查看用户收藏列表的接口
	 * 
	 * @param handler
	 * @param type
	 * @param cPage
	 * @param maxResults
	 */
	public void queryUserVideoHis(final Handler handler, final String type, final int cPage, final int maxResults) {
		Map<String, String> params = new HashMap<String, String>();
		// The phone comes from the global VideoApplication.user rather than a parameter, so that
		// user must be set before this is called. Paging values go out as decimal strings: cPage 2
		// and maxResults 20 become "2" and "20".
		params.put("phone", VideoApplication.user.phone_);
		params.put("type", type);
		params.put("page", String.valueOf(cPage));
		params.put("count", String.valueOf(maxResults));
		AsyncTaskFactory factory = VideoApplication.getAsyncTaskFactory();
		factory.addSyncTask(QUERY_USER_VIDEO_HIS_URL, params, HttpConnection.HttpMethod.POST, new AsyncTaskFactory.IResultCallback() {

			@Override
			public void resultCallback(RequestResult result) {
				if (null != result) {
					if (result.error == null) {
						try {
							ArrayList<VideoBean> videosList = VideoListObject.createObjectFromJson(result.response);
							// What 2002 carries the parsed video list. 2003 carries parse-error
							// text, or on a transport error the server response.
							msg_ = handler.obtainMessage(2002, videosList);
						} catch (JSONException e) {
							e.printStackTrace();
							msg_ = handler.obtainMessage(2003, "数据解析错误，请稍后再试");
						}
						handler.sendMessage(msg_);
					} else {
						msg_ = handler.obtainMessage(2003, result.response);
						handler.sendMessage(msg_);
					}
				}
			}

		});
	}

	/**
	 * 删除用户收藏列表的接口
	 * 
	 * @param handler
	 * @param type
	 * @param videoId
	 */
	public void delUserVideoHis(final Handler handler, final String type, final String videoId) {
		LogUtil.showPrint(type + " " + videoId);
		Map<String, String> params = new HashMap<String, String>();
		// Like the list query, this identifies the user through the global user's phone.
		params.put("phone", VideoApplication.user.phone_);
		params.put("type", type);
		params.put("videoid", videoId);
		AsyncTaskFactory factory = VideoApplication.getAsyncTaskFactory();
		factory.addSyncTask(DEL_VIDEO_HIS_URL, params, HttpConnection.HttpMethod.POST, new AsyncTaskFactory.IResultCallback() {

			@Override
			public void resultCallback(RequestResult result) {
				if (null != result) {
					if (result.error == null) {
						try {
							boolean ret = ResultObject.parseDelVideoResultFromJSON(result.response);
							// What 2004 carries the server's delete outcome as a Boolean. 2005
							// carries error text.
							msg_ = handler.obtainMessage(2004, ret);
						} catch (JSONException e) {
							e.printStackTrace();
							msg_ = handler.obtainMessage(2005, "数据解析错误，请稍后再试");
						}
						handler.sendMessage(msg_);
					} else {
						msg_ = handler.obtainMessage(2005, result.response);
						handler.sendMessage(msg_);
					}
				}
			}
		});
	}

	/**
	 * 对大家的意见正反馈接口
	 * 
	 * @param handler
	 * @param phone
	 * @param content
	 */
	public void feedbackInfo(final Handler handler, String phone, String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("content", content);
		AsyncTaskFactory factory = VideoApplication.getAsyncTaskFactory();
		factory.addSyncTask(FEEDBACK_URL, params, HttpConnection.HttpMethod.POST, new AsyncTaskFactory.IResultCallback() {

			@Override
			public void resultCallback(RequestResult result) {
				if (null != result) {
					if (result.error == null) {
						try {
							boolean ret = ResultObject.parseFeekbackResultFromJSON(result.response);
							// What 2006 carries the feedback outcome as a Boolean. 2007 carries
							// error text.
							msg_ = handler.obtainMessage(2006, ret);
						} catch (JSONException e) {
							e.printStackTrace();
							msg_ = handler.obtainMessage(2007, "数据解析错误，请稍后再试");
						}
						handler.sendMessage(msg_);
					} else {
						msg_ = handler.obtainMessage(2007, result.response);
						handler.sendMessage(msg_);
					}
				}
			}
		});
	}

	/**
	 * 取回密码接口
	 * 
	 * @param handler
	 * @param phone
	 */
	public void getPwd(final Handler handler, String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		AsyncTaskFactory factory = VideoApplication.getAsyncTaskFactory();
		factory.addSyncTask(GET_PWD_URL, params, HttpConnection.HttpMethod.POST, new AsyncTaskFactory.IResultCallback() {

			@Override
			public void resultCallback(RequestResult result) {
				if (null != result) {
					if (result.error == null) {
						try {
							// The parsed server code is sent directly as the message's what, with
							// no obj. For example, a reply that parses to 1 reaches the handler as
							// what 1. Parse or transport failure sends -100, so server codes share
							// the same what space as -100.
							int ret = ResultObject.parseResult(result.response);
							handler.sendEmptyMessage(ret);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(-100);
						}
					} else {
						handler.sendEmptyMessage(-100);
					}
				}

			}
		});
	}

	/**
	 * 修改密码接口
	 * 
	 * @param handler
	 * @param phone
	 * @param oldPwd
	 * @param newPwd
	 */
	public void changePwd(final Handler handler, String phone, String oldPwd, String newPwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("oldPwd", oldPwd);
		params.put("newPwd", newPwd);
		AsyncTaskFactory factory = VideoApplication.getAsyncTaskFactory();
		factory.addSyncTask(CHANGE_PWD_URL, params, HttpConnection.HttpMethod.POST, new AsyncTaskFactory.IResultCallback() {

			@Override
			public void resultCallback(RequestResult result) {
				if (null != result) {
					if (result.error == null) {
						try {
							// Same reply handling as getPwd: the server code becomes what, and
							// -100 marks any failure.
							int ret = ResultObject.parseResult(result.response);
							handler.sendEmptyMessage(ret);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(-100);
						}
					} else {
						handler.sendEmptyMessage(-100);
					}
				}

			}
		});
	}

	/**
	 * 伪登录接口
	 * 
	 * @param handler
	 * @param phone
	 * @param random
	 */
	public void getRandom(final Handler handler, String phone, String random) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		// Unlike regUserInfo, the caller's random value is passed through as given.
		params.put("random", random);
		AsyncTaskFactory factory = VideoApplication.getAsyncTaskFactory();
		factory.addSyncTask(GET_RANDOM_RUL, params, HttpConnection.HttpMethod.POST, new AsyncTaskFactory.IResultCallback() {

			@Override
			public void resultCallback(RequestResult result) {
				if (null != result) {
					if (result.error == null) {
						try {
							int ret = ResultObject.parseResult(result.response);
							// What 15123 carries the server code boxed as an Integer in obj. 15234
							// carries error text, with a fixed network message on a transport
							// error instead of the server response.
							msg_ = handler.obtainMessage(15123, ret);
						} catch (JSONException e) {
							e.printStackTrace();
							msg_ = handler.obtainMessage(15234, "数据解析错误，请稍后再试");
						}
						handler.sendMessage(msg_);
					} else {
						msg_ = handler.obtainMessage(15234, "连接错误，请检查网络");
						handler.sendMessage(msg_);
					}
				}
			}

		});

	}

	/**
	 * 修改网名
	 * 
	 * @param handler
	 * @param phone
	 * @param alias
	 */
	public void modifyAlias(final Handler handler, String phone, String alias) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("alias", alias);
		AsyncTaskFactory factory = VideoApplication.getAsyncTaskFactory();
		factory.addSyncTask(MODIFY_ALIAS, params, HttpConnection.HttpMethod.POST, new AsyncTaskFactory.IResultCallback() {

			@Override
			public void resultCallback(RequestResult result) {
				if (null != result) {
					if (result.error == null) {
						try {
							int ret = ResultObject.parseResult(result.response);
							// Follows the getRandom pattern. What 18090 carries the parsed code as
							// an Integer, and 18099 carries parse-error or fixed network-error
							// text.
							msg_ = handler.obtainMessage(18090, ret);
						} catch (JSONException e) {
							e.printStackTrace();
							msg_ = handler.obtainMessage(18099, "数据解析错误，请稍后再试");
						}
						handler.sendMessage(msg_);
					} else {
						msg_ = handler.obtainMessage(18099, "连接错误，请检查网络");
						handler.sendMessage(msg_);
					}
				}
			}

		});
	}
}
