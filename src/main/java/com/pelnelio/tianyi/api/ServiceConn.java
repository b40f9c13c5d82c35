/*
 * Wraps ksoap2 SOAP 1.1 calls in .NET style: each public method turns a parameter map into a
 * SoapObject under URLs.namespace, sends it with the action namespace plus methodName and returns
 * the response body. common is the general call; it adds the access token and resolves the URL
 * from the runtime override or the preferences. commonLogin and commonLoginSwitchover serve login,
 * and the latter can switch to a second server. All three retry failed calls according to the
 * exception type, and transport_ holds the live connection so disConnnect can close it.
 */
package com.pelnelio.tianyi.api;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.URLs;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * webservice链接方法
 * 
 * 
 */
public class ServiceConn {

	/**
	 * Transport of the call in progress; common clears it when done, while the login methods leave
	 * it set.
	 */
	private HttpTransportSE transport_;

	private static ServiceConn instance_;

	/**
	 * Every call builds a new ServiceConn and stores it in instance_, so callers do not share a
	 * transport_.
	 */
	public static ServiceConn getInstance() {
		instance_ = new ServiceConn();
		return instance_;
	}

	/**
	 * 断开连接
	 */
	public void disConnnect() {
		// Does nothing when no call has opened a transport; a failing disconnect is printed, not
		// thrown.
		if (transport_ != null) {
			try {
				transport_.getServiceConnection().disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * webservice通用
	 * 
	 * @param methodName
	 *            方法名称
	 * @param map
	 *            需要传递的参数
	 * @return SoapObject
	 * @throws XmlPullParserException
	 * @throws HttpResponseException
	 */
	public SoapObject common(String methodName, HashMap<String, Object> map)
			throws IOException, XmlPullParserException {
		String nameSpace = URLs.namespace;
		SoapObject soapObject = new SoapObject(nameSpace, methodName);

		/* 添加参入参数 */
		if (map != null && map.size() > 0) {
			Object[] key = map.keySet().toArray();
			for (int i = 0; i < key.length; i++) {
				LogUtil.showPrint("key:" + key[i].toString());
				LogUtil.showPrint("value:" + map.get(key[i]));
				soapObject.addProperty(key[i].toString(), map.get(key[i]));
			}
		}
		LogUtil.showPrint("token:[hidden]");
		soapObject.addProperty("access_token", EsurfingApplication
				.getApplication().getAccess_token_());
		String serviceUrl;
		// A non-empty SERVICE_URL_ on the application wins over the webserviceUrl preference,
		// which in turn falls back to URLs.SERVICE_URL.
		if (!EsurfingApplication.SERVICE_URL_.equals(""))
			serviceUrl = EsurfingApplication.SERVICE_URL_;
		else
			serviceUrl = PreferencesManager.getInstance().getString(
					"webserviceUrl", URLs.SERVICE_URL);
		LogUtil.showPrint("getServerurl()=" + serviceUrl);
		LogUtil.showPrint("方法名:" + methodName);
		transport_ = new HttpTransportSE(serviceUrl);
		// The retry transports below set the same two headers, so every attempt sends the same
		// request properties.
		transport_.getServiceConnection()
				.setRequestProperty("keepAlive", "false");
		transport_.getServiceConnection().setRequestProperty("Accept-Encoding",
				"");
		transport_.debug = true;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		// HttpResponseException is caught before IOException because it is a subclass of it. It
		// gets one retry on the same transport, and an IOException from that retry propagates. A
		// plain IOException gets two more attempts, each on a freshly built transport, so there
		// are three attempts in all before the last error is rethrown. An XmlPullParserException
		// gets one retry.
		try {
			transport_.call(nameSpace + methodName, envelope);
		} catch (HttpResponseException e) {
			try {
				LogUtil.showPrint(" HttpResponseException失败一次");
				transport_.call(nameSpace + methodName, envelope);
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				throw e1;
			}
		} catch (IOException e) {
			try {
				LogUtil.showPrint(" IOException失败一次");
				transport_ = new HttpTransportSE(serviceUrl);
				transport_.getServiceConnection().setRequestProperty(
						"keepAlive", "false");
				transport_.getServiceConnection().setRequestProperty(
						"Accept-Encoding", "");
				transport_.debug = true;
				transport_.call(nameSpace + methodName, envelope);
			} catch (IOException e1) {
				try {
					LogUtil.showPrint(" IOException失败二次");
					transport_ = new HttpTransportSE(serviceUrl);
					transport_.getServiceConnection().setRequestProperty(
							"keepAlive", "false");
					transport_.getServiceConnection().setRequestProperty(
							"Accept-Encoding", "");
					transport_.debug = true;
					transport_.call(nameSpace + methodName, envelope);

				} catch (IOException e2) {
					e2.printStackTrace();
					throw e2;
				}

			}
		} catch (XmlPullParserException e) {
			try {
				LogUtil.showPrint(" XmlPullParserException失败一次");
				transport_.call(nameSpace + methodName, envelope);

			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				throw e1;
			}
		}

		// The body is read before disConnnect, and transport_ is cleared so a later disConnnect
		// does nothing.
		SoapObject result = (SoapObject) envelope.bodyIn;
		disConnnect();
		transport_ = null;
		return result;
	}

	/**
	 * 登陆webservice通用
	 * 
	 * @param methodName
	 *            方法名称
	 * @param map
	 *            需要传递的参数
	 * @return SoapObject
	 * @throws XmlPullParserException
	 * @throws HttpResponseException
	 */
	public SoapObject commonLogin(String methodName, HashMap<String, Object> map)
			throws HttpResponseException, IOException, XmlPullParserException {
		// Unlike common, no access token is added and parameter values are masked in the log; the
		// URL is resolved the same way.
		String nameSpace = URLs.namespace;
		SoapObject soapObject = new SoapObject(nameSpace, methodName);

		/* 添加参入参数 */
		if (map != null && map.size() > 0) {
			Object[] key = map.keySet().toArray();
			for (int i = 0; i < key.length; i++) {
				LogUtil.showPrint("key:" + key[i].toString());
				LogUtil.showPrint("value:[hidden]");
				soapObject.addProperty(key[i].toString(), map.get(key[i]));
			}
		}
		String serviceUrl;
		if (!EsurfingApplication.SERVICE_URL_.equals(""))
			serviceUrl = EsurfingApplication.SERVICE_URL_;
		else
			serviceUrl = PreferencesManager.getInstance().getString(
					"webserviceUrl", URLs.SERVICE_URL);
		LogUtil.showPrint("方法名:" + methodName);
		transport_ = new HttpTransportSE(serviceUrl);
		transport_.debug = true;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		// Retries follow common's pattern by exception type, but every retry reuses the same
		// transport_. The method returns without calling disConnnect, which leaves transport_ set.
		try {
			transport_.call(nameSpace + methodName, envelope);
		} catch (HttpResponseException e) {
			try {
				LogUtil.showPrint(" HttpResponseException失败一次");
				transport_.call(nameSpace + methodName, envelope);
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				throw e1;
			}
		} catch (IOException e) {
			try {
				LogUtil.showPrint(" IOException失败一次");
				transport_.call(nameSpace + methodName, envelope);
			} catch (IOException e1) {
				try {
					LogUtil.showPrint(" IOException失败二次");
					transport_.call(nameSpace + methodName, envelope);
				} catch (IOException e2) {
					e2.printStackTrace();
					throw e2;
				}

			}
		} catch (XmlPullParserException e) {
			try {
				LogUtil.showPrint(" XmlPullParserException失败一次");
				transport_.call(nameSpace + methodName, envelope);

			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				throw e1;
			}
		}

		SoapObject result = (SoapObject) envelope.bodyIn;
		return result;
	}

	/**
	 * 登陆webservice通用
	 * 
	 * @param methodName
	 *            方法名称
	 * @param map
	 *            需要传递的参数
	 * @return SoapObject
	 * @throws XmlPullParserException
	 * @throws HttpResponseException
	 */
	public SoapObject commonLoginSwitchover(String methodName,
			HashMap<String, Object> map) throws HttpResponseException,
			IOException, XmlPullParserException {
		String nameSpace = URLs.namespace;
		SoapObject soapObject = new SoapObject(nameSpace, methodName);

		/* 添加参入参数 */
		if (map != null && map.size() > 0) {
			Object[] key = map.keySet().toArray();
			for (int i = 0; i < key.length; i++) {
				LogUtil.showPrint("key:" + key[i].toString());
				LogUtil.showPrint("value:" + map.get(key[i]));
				soapObject.addProperty(key[i].toString(), map.get(key[i]));
			}
		}
		// Always starts on URLs.SERVICE_URL and ignores both the runtime override and the stored
		// webserviceUrl.
		String serviceUrl = URLs.SERVICE_URL;
		LogUtil.showPrint("方法名:" + methodName);
		transport_ = new HttpTransportSE(serviceUrl);
		transport_.debug = true;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		try {
			transport_.call(nameSpace + methodName, envelope);
		} catch (HttpResponseException e) {
			try {
				LogUtil.showPrint(" HttpResponseException失败一次");
				transport_.call(nameSpace + methodName, envelope);
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				throw e1;
			}
		} catch (IOException e) {
			try {
				LogUtil.showPrint(" IOException失败一次");
				transport_.call(nameSpace + methodName, envelope);
			} catch (IOException e1) {
				LogUtil.showPrint("IOException失败2次");
				// primary server still reachable: report a login timeout instead of switching
				if (URLAvailability.isConnect(serviceUrl)) {
					LogUtil.showPrint("59可用");
					SoapObject result = new SoapObject(nameSpace, methodName
							+ "Response");
					result.addProperty(methodName + "Result", loginOutReturn());
					return result;
				}
				// The call moves to URLs.SERVICE_URL_58, with a fresh envelope, only when the
				// primary URL is also unreachable. An IOException there is rethrown, and an
				// XmlPullParserException is not caught here at all.
				transport_ = new HttpTransportSE(URLs.SERVICE_URL_58);
				transport_.debug = true;
				envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.bodyOut = soapObject;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				try {
					LogUtil.showPrint("59无法连接,使用58");
					transport_.call(nameSpace + methodName, envelope);
				} catch (IOException e2) {
					e2.printStackTrace();
					throw e2;
				}
			}
		} catch (XmlPullParserException e) {
			try {
				LogUtil.showPrint(" XmlPullParserException失败一次");
				transport_.call(nameSpace + methodName, envelope);

			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				throw e1;
			}
		}

		SoapObject result = (SoapObject) envelope.bodyIn;
		return result;
	}

	// 登出返回值
	private String loginOutReturn() {
		// Produces a JSON string with ret -1 and a retMsg telling the user the login timed out and
		// to log in again.
		JSONObject obj = new JSONObject();
		try {
			obj.put("ret", -1);
			obj.put("retMsg", "登录超时，请重新登录");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
