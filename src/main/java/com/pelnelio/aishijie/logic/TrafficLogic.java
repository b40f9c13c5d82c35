/*
 * Reads stored traffic records from the local database, sends them to the server as one JSON
 * string, and deletes them once the reply parses as success. It also queries flow data for a phone
 * on a background thread and posts the answer to a Handler. Each upload calls jsonData first,
 * because that call fills the static list_ used by both the size check and the deletion.
 */
package com.pelnelio.aishijie.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.aishijie.bean.TrafficBean;
import com.pelnelio.aishijie.db.DbTrafficMonit;
import com.pelnelio.aishijie.network.HttpConnection;
import com.pelnelio.aishijie.network.RequestResult;
import com.pelnelio.aishijie.object.ResultObject;
import com.pelnelio.aishijie.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficLogic {
	
	private static final String UPlOAD_TRAFFIC_URL = VideoApplication.SERVER_API_BASE_URL + "flowdata.jsp";
	private static TrafficLogic instance = null;
	/**
	 * Holds the records last read by jsonData. It is null until the first call, and because it is
	 * static every caller shares it.
	 */
	private static ArrayList<TrafficBean> list_ = null;
	
	private TrafficLogic(){};
	
	public static TrafficLogic getInstance(){
		if(instance == null){
			instance = new TrafficLogic();
		}
		return instance;
	}
	
	public void uploadTraffic2(Context context){
		boolean _bRet = false;
		String datas =jsonData(context);
		// This counts every queried record, including those jsonData left out, so a list holding
		// only sub-1 KB records still sends an empty infos array.
		if(list_.size() > 0){
			String ret = sendData(UPlOAD_TRAFFIC_URL,datas);
			// sendData returns "" on a non-200 status or any exception, so in that case nothing is
			// parsed or deleted.
			if(!TextUtils.isEmpty(ret)){
				try {
					_bRet = ResultObject.parseTrafficResultFromJSON(ret);
					// Records are deleted only when the parsed result is true; otherwise they stay
					// in the database for the next upload.
					if(_bRet){
						delTraffic(list_,context);
						list_.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}		
	}
	
	public void uploadTraffic(Context context){
		boolean _bRet = false;
		Map<String,String> params = new HashMap<String,String>();
		params.put("data", jsonData(context));
		if(list_.size() > 0){
			RequestResult result = new RequestResult();
			HttpConnection httpConnect = new HttpConnection();
			// The result is used as soon as the call returns; a null result or a set error leaves
			// the records in place.
			result = httpConnect.asyncConnect(UPlOAD_TRAFFIC_URL, params, HttpConnection.HttpMethod.POST);
			if (result != null && result.error == null) {
				try {
					_bRet = ResultObject.parseTrafficResultFromJSON(result.response);
					if(_bRet){
						delTraffic(list_,context);
						list_.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}	
	}
	
	public String jsonData(Context context){
		DbTrafficMonit _dbTraffic = new DbTrafficMonit(context);
		_dbTraffic.open();
		// This replaces list_ with the full query result; records are filtered only while the
		// string is built, not in the list.
		list_ = _dbTraffic.queryTraffic(context);
		String _tmpStr = "";
		for(TrafficBean bean : list_){
			// The count is up plus down flow divided by 1024: 1024 up and 1024 down give 2, and a
			// zero total is skipped. Skipped records stay in list_, so a successful upload deletes
			// them too.
			if((bean.upFlow_+bean.downFlow_)/1024 !=0 ){
				if(_tmpStr.length() != 0){
					_tmpStr +=",";
				}
				_tmpStr += String.format("{\"phone\":\"%s\",\"imsi\":\"%s\",\"count\":%s,\"time\":\"%s\"}", bean.phone_,bean.imsi_,(bean.upFlow_+bean.downFlow_)/1024+"",bean.time_);
			}
		}
		_dbTraffic.close();
		// If no record passes the filter, the result is {"infos":[]}.
		String _data = "{\"infos\":["+_tmpStr+"]}";
		return _data;
	}
	
	/**
	 * Opens its own database handle and deletes each bean by its id_.
	 */
	public void delTraffic(ArrayList<TrafficBean> list,Context context){
		DbTrafficMonit _dbTraffic = new DbTrafficMonit(context);
		_dbTraffic.open();
		for(TrafficBean bean : list){
			_dbTraffic.delete(bean.id_);
		}
		_dbTraffic.close();
	}
	
	/**
	 * Posts datas as the form field "data" with 20-second connect and read timeouts and returns
	 * the body only on HTTP 200. Any other case returns "", and the client is shut down either
	 * way.
	 */
	public String sendData(String url,String datas){
		HttpClient httpClient = null;
		String ret = "";
		try {
			httpClient = new DefaultHttpClient(); 
			HttpPost request = new HttpPost(url); 
			// 建立一个NameValuePair列表，用于存储欲传送的参数 
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("data", datas));
			// 添加请求参数到请求对象
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs,"utf-8"));
			// 请求超时
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			// 读取超时
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
			HttpResponse httpResponse = httpClient.execute(request);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				ret = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
		}finally{
			if(httpClient != null){
				httpClient.getConnectionManager().shutdown();
			}
		}
		return ret;
	}
	
	
	/**
	 * @description 查询流量
	 */
	public void queryFlow(final Handler handler, final String url, final String key, final String phone,final String areacode){
		// The request runs on a new thread, so the handler gets the answer as a Message instead of
		// a return value.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = null;
				String ret = "";
				try {
					httpClient = new DefaultHttpClient(); 
					HttpPost request = new HttpPost(url); 
					// 建立一个NameValuePair列表，用于存储欲传送的参数 
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("key", key));
					nameValuePairs.add(new BasicNameValuePair("phone", phone));
					nameValuePairs.add(new BasicNameValuePair("areacode", areacode));
					// 添加请求参数到请求对象
					request.setEntity(new UrlEncodedFormEntity(nameValuePairs,"utf-8"));
					// 请求超时
					httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
					// 读取超时
					httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
					HttpResponse httpResponse = httpClient.execute(request);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						ret = EntityUtils.toString(httpResponse.getEntity());
					}
					LogUtil.showPrint("queryFlow ret=" +ret);
					// A non-200 status leaves ret empty, so this parse throws and control goes to
					// the catch below.
					JSONObject jsonObject = new JSONObject(ret);
					// A "ret" of 0 sends 21999 with the server's "msg"; any other value sends
					// 21232 with it.
					if(jsonObject.getInt("ret") == 0){
						Message msg = handler.obtainMessage(21999, jsonObject.getString("msg"));
						msg.sendToTarget();
					}else{
						Message msg = handler.obtainMessage(21232, jsonObject.getString("msg"));
						msg.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Every failure, whether in the network or the parsing, reports 21232 with a
					// fixed text instead of the server's message.
					Message msg = handler.obtainMessage(21232, "数据解析异常，请稍后再试");
					msg.sendToTarget();
				}finally{
					if(httpClient != null){
						httpClient.getConnectionManager().shutdown();
					}
				}
			}
		}).start();
	}
	
}
