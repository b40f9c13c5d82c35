/*
 * Runs one SOAP 1.1 call through a transport that the caller creates and owns, so the caller
 * chooses the URL and closes the connection. The request carries the map's entries plus the
 * access_token read from preferences, or an empty string if none is stored. There are no retries,
 * and any failure yields null.
 */
package com.pelnelio.tianyi.api;

import com.pelnelio.tianyi.PreferencesManager;
import com.pelnelio.tianyi.URLs;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateContactConn {
	public static SoapObject common(HttpTransportSE transport_,
			String methodName, HashMap<String, Object> map) {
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
		// The token is stored as "access_token" (LoginObject); it was read as "token", which nothing writes.
		soapObject.addProperty("access_token",
				PreferencesManager.getInstance().getString("access_token", ""));
		// An IOException returns null. An XmlPullParserException is only printed, and the method
		// then returns whatever bodyIn the envelope holds.
		try {
			transport_.getServiceConnection().setRequestProperty("keepAlive",
					"false");
			transport_.getServiceConnection().setRequestProperty(
					"Accept-Encoding", "");
			transport_.debug = true;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = soapObject;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			try {
				transport_.call(nameSpace + methodName, envelope);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			SoapObject result = (SoapObject) envelope.bodyIn;
			return result;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
