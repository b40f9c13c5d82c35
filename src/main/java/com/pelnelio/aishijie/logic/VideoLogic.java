/*
 * A singleton that sends the app's video requests to the server and reports each outcome to the
 * caller's Handler. Each method builds a form parameter map, hands it with an endpoint URL and
 * HTTP method to the application's async task factory, and in the callback turns the JSON response
 * into beans or a result value through the parser classes. The outcome goes back as a Message,
 * with one "what" code for success and another for failure. Two queries first replay a locally
 * cached response, then ask the network and refresh that cache. All callbacks build their Message
 * in one shared field.
 */
package com.pelnelio.aishijie.logic;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelnelio.aishijie.VideoApplication;
import com.pelnelio.aishijie.asynctask.AsyncTaskFactory.IResultCallback;
import com.pelnelio.aishijie.bean.TvPlayBean;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.bean.VideoClassBean;
import com.pelnelio.aishijie.logic.localcache.LocalCacheData;
import com.pelnelio.aishijie.network.HttpConnection;
import com.pelnelio.aishijie.network.HttpConnection.HttpMethod;
import com.pelnelio.aishijie.network.RequestResult;
import com.pelnelio.aishijie.object.ResultObject;
import com.pelnelio.aishijie.object.VideoBeanObject;
import com.pelnelio.aishijie.object.VideoClassListObject;
import com.pelnelio.aishijie.object.VideoListObject;
import com.pelnelio.aishijie.utils.LogUtil;
import com.pelnelio.aishijie.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class VideoLogic {
	/**
	 * Shared by every callback: each one assigns it and sends it straight away, so it only holds
	 * the message of the most recent callback.
	 */
	private Message msg_;
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static VideoLogic instance_;
	/**
	 * Each endpoint is the server API base URL plus a path. The hot-search URL also serves as the
	 * local cache key.
	 */
	private final static String VIDEO_UPLOAD_URL = VideoApplication.SERVER_API_BASE_URL + "savevideo.jsp";
	private final static String VIDEO_SEARCH_URL = VideoApplication.SERVER_API_BASE_URL + "search.jsp";
	private final static String VIDEO_COLUMN_URL = VideoApplication.SERVER_API_BASE_URL	+ "ordervideo.jsp";
	private final static String VIDEO_TYPE_URL = VideoApplication.SERVER_API_BASE_URL + "classify.jsp";
	private final static String VIDEO_SHARE_URL = VideoApplication.SERVER_API_BASE_URL + "share.jsp";
	private final static String VIDEO_FAVORITEST_URL = VideoApplication.SERVER_API_BASE_URL + "save.jsp";
	private final static String VIDEO_ADDPLAYTIMES_URL = VideoApplication.SERVER_API_BASE_URL + "playtimesup.jsp";
	private final static String VIDEO_SEARCH_COUNT_UPDATE_URL = VideoApplication.SERVER_API_BASE_URL + "searechup.jsp";
	private final static String VIDEO_CLASS_LIST_QUERY_URL = VideoApplication.SERVER_API_BASE_URL + "class.json";
	private final static String VIDEO_EVALUATION_URL = VideoApplication.SERVER_API_BASE_URL + "step.jsp";
	private final static String VIDEO_CITY_URL = VideoApplication.SERVER_API_BASE_URL + "city.jsp";
	private final static String VIDEO_SEARCH_HOT_URL = VideoApplication.SERVER_API_BASE_URL + "searchhot.json";
	private final static String VIDEO_DIANBO_QUERY_URL = VideoApplication.SERVER_API_BASE_URL + "videodianboquery.jsp";
	
	
	/**
	 * Creates the instance on the first call and returns that same object after that; there is no
	 * locking around the check.
	 */
	public static VideoLogic getInstance() {
		if(instance_ == null) {
			instance_ = new VideoLogic();
		}
		return instance_;
	}
	
	private VideoLogic() {
	   
	}
	
	/**
	 * Uploads the metadata for a file that has already been stored under fileName on the server.
	 * The handler receives what 5000 with the parsed boolean, or what 5001 with an error text.
	 */
	public void uploadVideo(final Handler handler, final String phone, final String type, final String fileName, final String title, final String content){
		LogUtil.showPrint(phone+type+fileName+title+content);
		 final String url =  VIDEO_UPLOAD_URL;	
		 Map<String,String> map = new HashMap<String, String>();
		 map.put("phone", phone);
		 map.put("type",type);
		 map.put("savename", fileName);
		 map.put("name", title);
		 map.put("content", content);
		 
		 // The callback runs when the factory finishes the request. A null result is ignored, so
		 // the handler gets no message at all.
		 VideoApplication.getAsyncTaskFactory().addSyncTask(url,map, HttpMethod.POST,new IResultCallback() {
			 
			 @Override
			 public void resultCallback(RequestResult result) {
				 if (result != null) {
					  // A null error means the response body is JSON to parse. Otherwise the body
					  // itself is passed on as the failure text.
					  if (result.error == null) {
						  try {
							  boolean ret = ResultObject.parseUploadResultFromJSON(result.response);	
							  msg_ = handler.obtainMessage(5000, ret);
						  } catch (JSONException e) {
							 e.printStackTrace();
							 // A parse failure is reported with the same failure code as a
							 // transport error, but with a fixed error text instead of the
							 // response body.
							 msg_ = handler.obtainMessage(5001, "数据解析错误，请稍后再试");											
						   }								    
						 handler.sendMessage(msg_);
					   } else {
						  msg_ = handler.obtainMessage(5001, result.response);
						  handler.sendMessage(msg_);
					    }							   
				  }
		    }
		  });		  
	 }
	
	/**
	 * Keyword search that returns one page. The page number and page size are sent as decimal
	 * strings. The handler receives what 5002 with the list of VideoBean, or what 5003 with an
	 * error text.
	 */
	public void searchVideo(final Handler handler, final String key, final int cPage, final int maxResults){
		String url =  VIDEO_SEARCH_URL;
		Map<String,String> map = new HashMap<String, String>();
		map.put("keyword", key);
		map.put("page",String.valueOf(cPage));
		map.put("count", String.valueOf(maxResults));
		
		VideoApplication.getAsyncTaskFactory().addSyncTask(url,map, HttpMethod.POST,new IResultCallback() {
			 
			@Override
			public void resultCallback(RequestResult result) {
			   if (result != null) {
				  if (result.error == null) {
					 try {
						  ArrayList<VideoBean> videosList = VideoListObject.createObjectFromJson(result.response);	
						  msg_ = handler.obtainMessage(5002, videosList);
						  } catch (JSONException e) {
							 e.printStackTrace();
						     msg_ = handler.obtainMessage(5003, "数据解析错误，请稍后再试");											
				          }								    
					      handler.sendMessage(msg_);
					  } else {						  												
						  msg_ = handler.obtainMessage(5003, result.response);						
						  handler.sendMessage(msg_);							   
					  }							   
				  }
			 }
          });		
	   }
	
	/**
	 * Queries the videos of one column, paged like searchVideo. It reports 5004 or 5005, the same
	 * codes that getSearchHotVideos and queryVideoClassList use, so a handler that serves several
	 * of these cannot tell the replies apart by code.
	 */
	public void queryColumnVideo(final Handler handler, final String type, final int cPage, final int maxResults){
		String url =  VIDEO_COLUMN_URL;
		Map<String,String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("page",String.valueOf(cPage));
		map.put("count", String.valueOf(maxResults));			
		VideoApplication.getAsyncTaskFactory().addSyncTask(url,map, HttpMethod.POST,new IResultCallback() {
				 
			@Override
			public void resultCallback(RequestResult result) {
				if (result != null) {
					if (result.error == null) {
						try {
							ArrayList<VideoBean> videosList = VideoListObject.createObjectFromJson(result.response);	
							msg_ = handler.obtainMessage(5004, videosList);
						} catch (JSONException e) {
							e.printStackTrace();
							msg_ = handler.obtainMessage(5005, "数据解析错误，请稍后再试");											
						}								    
						handler.sendMessage(msg_);
					} else {						  												
					   msg_ = handler.obtainMessage(5005, result.response);						
					   handler.sendMessage(msg_);							   
					}							   
				}
			}
		 });		
	 }
	
	/**
	 * Queries the videos of one classification type, with the same paging parameters. It reports
	 * 5006 with the list, or 5007 with an error text.
	 */
	public void queryTypeVideo(final Handler handler, final String type, final int cPage, final int maxResults){
		
		String url =  VIDEO_TYPE_URL;
		Map<String,String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("page",String.valueOf(cPage));
		map.put("count", String.valueOf(maxResults));
	
		VideoApplication.getAsyncTaskFactory().addSyncTask(url,map, HttpMethod.POST,new IResultCallback() {
			 @Override
			 public void resultCallback(RequestResult result) {
				 if (result != null) {
					 if (result.error == null) {
						 try {
							 ArrayList<VideoBean> videosList = VideoListObject.createObjectFromJson(result.response);	
						     msg_ = handler.obtainMessage(5006, videosList);
						 } catch (JSONException e) {
							 e.printStackTrace();
							 msg_ = handler.obtainMessage(5007, "数据解析错误，请稍后再试");											
						 }								    
						 handler.sendMessage(msg_);
					 } else {	
						 // Logs the raw error body only on this path, before forwarding it as the
						 // failure text.
						 LogUtil.showPrint(result.response+"   ---");
						 msg_ = handler.obtainMessage(5007, result.response);						
						 handler.sendMessage(msg_);							   
					 }							   
				 }
			 }
		});		
	 }
	
	
	/**
	 * Shares a video from one user to another with a reason. The parsed int result arrives as what
	 * 5008, and failures arrive as 5009. The parameters are also printed to standard output.
	 */
	public void shareVideo(final Handler handler, final String sender, final String receiver, final String videoid, final String reason){		  
		String url =  VIDEO_SHARE_URL;		
		Map<String,String> map = new HashMap<String, String>();
		map.put("send", sender);
		map.put("reciever", receiver);
		map.put("videoid", videoid);
		map.put("reason", reason);	
		System.out.println("send:"+sender+" receiver:"+receiver+" videoid="+videoid+" reason="+reason);
		VideoApplication.getAsyncTaskFactory().addSyncTask(url,map, HttpMethod.POST,new IResultCallback() {
			
			@Override
			public void resultCallback(RequestResult result) {
				if (result != null) {
					if (result.error == null) {
						try {
							int ret = ResultObject.parseShareResultFromJSON(result.response);	
							msg_ = handler.obtainMessage(5008, ret);
						} catch (JSONException e) {
							e.printStackTrace();
							msg_ = handler.obtainMessage(5009, "数据解析错误，请稍后再试");	
						}								    
						handler.sendMessage(msg_);
					} else {						  												
						msg_ = handler.obtainMessage(5009, result.response);						
						handler.sendMessage(msg_);							   
					   }							   
					}
				}
			});		
			
		}
	
	
	/**
	 * Saves a video to the user's favourites. The parsed int arrives as what 5010, and both parse
	 * and transport failures arrive as 5012.
	 */
	public void favoritesVideo(final Handler handler, final String phone, final String videoid){		  
		String url =  VIDEO_FAVORITEST_URL;		
		Map<String,String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("videoid", videoid);
		VideoApplication.getAsyncTaskFactory().addSyncTask(url,map, HttpMethod.POST,new IResultCallback() {
			
			@Override
			public void resultCallback(RequestResult result) {
				if (result != null) {
					if (result.error == null) {
						try {
							int ret = ResultObject.parseSaveResultFromJSON(result.response);	
							msg_ = handler.obtainMessage(5010, ret);
						} catch (JSONException e) {
							e.printStackTrace();
							msg_ = handler.obtainMessage(5012, "数据解析错误，请稍后再试");	
						}								    
						handler.sendMessage(msg_);
					} else {						  												
						msg_ = handler.obtainMessage(5012, result.response);						
						handler.sendMessage(msg_);							   
					}							   
				}
			}
		});		
	}
	
	/**
	 * Convenience overload that fills in the device IMSI from Util and sends push as "0".
	 */
	public void addVideoPlayTimes(final Handler handler, final String videoid, final String phone) {
		addVideoPlayTimes(handler, videoid, phone, Util.getImsi(), "0");		
	}
	
	/**
	 * Reports one more play of a video, tagged with phone, IMSI and push flag. It replies with
	 * 5015 and the parsed boolean, or 5016 with an error text.
	 */
	public void addVideoPlayTimes(final Handler handler, final String videoid, final String phone, final String imsi, final String push){		  
		String url =  VIDEO_ADDPLAYTIMES_URL;		
		Map<String,String> map = new HashMap<String, String>();
		map.put("videoid", videoid);
		map.put("phone", phone);
		map.put("push", push);		
		map.put("imsi", imsi);		
		
		VideoApplication.getAsyncTaskFactory().addSyncTask(url,map, HttpMethod.POST,new IResultCallback() {
			
			@Override
			public void resultCallback(RequestResult result) {
				if (result != null) {
					if (result.error == null) {
						try {
							boolean ret = ResultObject.parseAddPlayTimesResultFromJSON(result.response);	
							msg_ = handler.obtainMessage(5015, ret);
						} catch (JSONException e) {
							e.printStackTrace();
							msg_ = handler.obtainMessage(5016, "数据解析错误，请稍后再试");	
						}								    
						handler.sendMessage(msg_);
					} else {						  												
						msg_ = handler.obtainMessage(5016, result.response);						
						handler.sendMessage(msg_);							   
					}							   
				}
			}
		});		
	}
	
	/**
	 * Fire-and-forget: it opens its own thread and connects directly, without the task factory.
	 * Nothing is sent to the handler, and the response is not read here.
	 */
	public void searchCountUpdateVideo(final Handler handler, final String videoid){
		new Thread(new Runnable(){
			@Override
			public void run() {
				String url =  VIDEO_SEARCH_COUNT_UPDATE_URL;		
				Map<String,String> map = new HashMap<String, String>();
				map.put("videoid", videoid);		
				HttpConnection conn = new HttpConnection();
				conn.connect(url, map, HttpMethod.POST);
			}			
		}).start();		
	}
	
	/**
	 * Loads the hot search list without the cache and reports 5004 or 5005, like queryColumnVideo.
	 */
	public void getSearchHotVideos(final Handler handler) {
		String url =  VIDEO_SEARCH_HOT_URL;
		
		// A null map posts the request with no form parameters.
		VideoApplication.getAsyncTaskFactory().addSyncTask(url,null, HttpMethod.POST,new IResultCallback() {
			
			@Override
			public void resultCallback(RequestResult result) {
				if (result != null) {
					if (result.error == null) {
						try {
							ArrayList<VideoBean> videosList = VideoListObject.createObjectFromJson(result.response);	
						    msg_ = handler.obtainMessage(5004, videosList);
						} catch (JSONException e) {
							e.printStackTrace();
							msg_ = handler.obtainMessage(5005, "数据解析错误，请稍后再试");											
						} catch (Exception e) {
							e.printStackTrace();
						}								    
						handler.sendMessage(msg_);
					} else {	
						msg_ = handler.obtainMessage(5005, result.response);						
						handler.sendMessage(msg_);							   
					}							   
				}
			}
	   });		
	 }
	
	/**
	 * Fetches the list of video classes from a static JSON resource with GET. The list of
	 * VideoClassBean arrives under what 5004, the same code as the video-list queries, so the
	 * handler must know which request it made.
	 */
	public void queryVideoClassList(final Handler handler) {
		String url =  VIDEO_CLASS_LIST_QUERY_URL;
		Map<String,String> map = new HashMap<String, String>();		
		// An empty map, not null, is passed here for the GET request.
		VideoApplication.getAsyncTaskFactory().addSyncTask(url,map, HttpMethod.GET,new IResultCallback() {
			
			@Override
			public void resultCallback(RequestResult result) {
				if (result != null) {
					if (result.error == null) {
						try {
							ArrayList<VideoClassBean> _retClassList = VideoClassListObject.createObjectFromJson(result.response);
							msg_ = handler.obtainMessage(5004, _retClassList);
						} catch (JSONException e) {
							e.printStackTrace();
							msg_ = handler.obtainMessage(5005, "数据解析错误，请稍后再试");											
						} catch (Exception e) {
							e.printStackTrace();
						}								    
						handler.sendMessage(msg_);
					} else {	
						msg_ = handler.obtainMessage(5005, result.response);						
						handler.sendMessage(msg_);							   
					}							   
				}
			}
	   });		
	 }
	
	/**
	 * Sends a vote on a video. The type string is passed through as is, and it also decides the
	 * arg1 of the reply.
	 */
	public void evaluationVideo(final Handler handler, final String type, final String videoid){
		String url =  VIDEO_EVALUATION_URL;		
		Map<String,String> map = new HashMap<String, String>();
		map.put("type", type);		
		map.put("videoid", videoid);
		VideoApplication.getAsyncTaskFactory().addSyncTask(url,map, HttpMethod.POST,new IResultCallback() {
			
			@Override
			public void resultCallback(RequestResult result) {
				if (result != null) {
					if (result.error == null) {
						try {
							boolean ret = ResultObject.parseEvaluationResultFromJSON(result.response);
							LogUtil.showLog("VIDEO_EVALUATION_SUCCESS-------------", type);
							int evaluationType;
							// "support" maps to 1, and any other value, for example "oppose", maps
							// to 2. The string must not be null, or equals throws outside the JSON
							// catch.
							if(type.equals("support"))
								evaluationType = 1;
							else
								evaluationType = 2;
							// The reply is what 5013, with arg1 set to the vote kind, arg2 set to
							// 0, and the parsed boolean as obj.
							msg_ = handler.obtainMessage(5013, evaluationType, 0, ret);
						} catch (JSONException e) {
							e.printStackTrace();
							msg_ = handler.obtainMessage(5014, "数据解析错误，请稍后再试");	
						}								    
						handler.sendMessage(msg_);
					} else {						  												
						msg_ = handler.obtainMessage(5014, result.response);						
						handler.sendMessage(msg_);							   
					}							   
				}
			}
		});	
		}
	
	/**
	 * City query, paged like searchVideo. It uses the same 5002/5003 codes as keyword search.
	 */
	public void queryCityVideo(final Handler handler, final String city, final int cPage, final int maxResults){
		
		String url =  VIDEO_CITY_URL;
		Map<String,String> map = new HashMap<String, String>();
		map.put("city", city);		
		map.put("page",String.valueOf(cPage));
		map.put("count", String.valueOf(maxResults));
		VideoApplication.getAsyncTaskFactory().addSyncTask(url,map, HttpMethod.POST,new IResultCallback() {
				 
			@Override
			public void resultCallback(RequestResult result) {
				if (result != null) {
					if (result.error == null) {
						try {
							ArrayList<VideoBean> videosList = VideoListObject.createObjectFromJson(result.response);	
							msg_ = handler.obtainMessage(5002, videosList);
						} catch (JSONException e) {
							e.printStackTrace();
							msg_ = handler.obtainMessage(5003, "数据解析错误，请稍后再试");											
						}								    
						handler.sendMessage(msg_);
					} else {						  												
					   msg_ = handler.obtainMessage(5003, result.response);						
					   handler.sendMessage(msg_);							   
					}							   
				}
			}
		 });		
	 }
	/**
	 * Stale-then-fresh loading. A cached response is parsed and sent first as what 1, then the
	 * network copy is requested and also sent as what 1. The handler can receive the list twice.
	 * Errors are only printed, so on failure it may receive nothing.
	 */
	public void queryHotSearch(final Handler handler) {
		// The cache is keyed by the endpoint URL, and an empty or missing entry skips the cached
		// reply.
		String jsonData = LocalCacheData.getInstance().getLocalCacheData(VIDEO_SEARCH_HOT_URL);
		if(!TextUtils.isEmpty(jsonData)) {
			try {
				ArrayList<VideoBean> videosList = VideoListObject.createObjectFromJson(jsonData);	
				msg_ = handler.obtainMessage(1, videosList);
				handler.sendMessage(msg_);
				} catch (Exception e) {
					e.printStackTrace();
			}
		}

		// This request is queued whether or not the cached copy was sent, so the list is always
		// refreshed once the network answers.
		VideoApplication.getAsyncTaskFactory().addSyncTask(VIDEO_SEARCH_HOT_URL,null, HttpMethod.POST,new IResultCallback() {
		 
		@Override
		public void resultCallback(RequestResult result) {
		   if (result != null) {
			  if (result.error == null) {
				 try {
					  ArrayList<VideoBean> videosList = VideoListObject.createObjectFromJson(result.response);	
				      msg_ = handler.obtainMessage(1, videosList);
				      handler.sendMessage(msg_);
				      // The raw body is stored only after it parsed and was sent, so a malformed
				      // response never replaces a good cached one.
				      LocalCacheData.getInstance().saveLocalCacheData(VIDEO_SEARCH_HOT_URL, result.response);
				  } catch (Exception e) {
					 e.printStackTrace();										
				  }	
			  }
			}
		 }
		});	
	}
	
	/**
	 * Checks the on-demand status of a video for a phone. The parsed int arrives as what 19808,
	 * and failures arrive as 19090. A transport error sends a fixed text in place of the response
	 * body.
	 */
	public void queryVideoDianbo(final Handler handler, final String phone, final String videoid) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("videoid", videoid); 
		VideoApplication.getAsyncTaskFactory().addSyncTask(VIDEO_DIANBO_QUERY_URL, map, HttpMethod.POST, new IResultCallback() {
			
			@Override
			public void resultCallback(RequestResult result) {
				if (result != null) {
					if (result.error == null) {
						try {
							int ret = ResultObject.parseResult(result.response);
							msg_ = handler.obtainMessage(19808, ret);
						} catch (JSONException e) {
							e.printStackTrace();
							msg_ = handler.obtainMessage(19090, "数据解析错误，请稍后再试");
						}								    
						handler.sendMessage(msg_);
					} else {						  												
						msg_ = handler.obtainMessage(19090, "数据返回错误，请检查网络");						
						handler.sendMessage(msg_);							   
					}							   
				}
			}
		});
	}
	
	/**
	 * Loads a TV list from any caller-supplied URL with GET. It is synchronized, but this only
	 * orders the start of calls on the singleton: the callbacks run later, outside the lock.
	 */
	public synchronized void queryTvList(final Handler handler, final String url, final boolean isCache) {
		// With isCache set, a cached body for this URL is replayed first as what 20421. The
		// network result that follows uses the same code, so the handler may get the list twice.
		if(isCache) {
			String jsonData = LocalCacheData.getInstance().getLocalCacheData(url);
			if(!TextUtils.isEmpty(jsonData)) {
				try {
					ArrayList<TvPlayBean> list = VideoBeanObject.createTvListFromJsonData(jsonData);
					msg_ = handler.obtainMessage(20421, list);
					handler.sendMessage(msg_);
					} catch (Exception e) {
						e.printStackTrace();
				}
			}
		}
		
		VideoApplication.getAsyncTaskFactory().addSyncTask(url,null, HttpMethod.GET,new IResultCallback() {
			 
			@Override
			public void resultCallback(RequestResult result) {
			   if (result != null) {
				  if (result.error == null) {
					 try {
						  ArrayList<TvPlayBean> list = VideoBeanObject.createTvListFromJsonData(result.response);	
					      msg_ = handler.obtainMessage(20421, list);
					      // The cache is written only when the caller asked for caching and the
					      // body parsed into the list.
					      if(isCache)
					    	  LocalCacheData.getInstance().saveLocalCacheData(url, result.response);
					  } catch (JSONException e) {
						 e.printStackTrace();
						 msg_ = handler.obtainMessage(20432, "数据解析错误，请稍后再试");						
					  } catch (Exception e) {
						 e.printStackTrace();	
						 msg_ = handler.obtainMessage(20432, "连接错误，请检查网络");
					  }
					  	// sendToTarget delivers to the handler that obtained the Message, so this
					  	// has the same effect as handler.sendMessage in the other branches.
					  	msg_.sendToTarget();
				  } else {
					  msg_ = handler.obtainMessage(20432, "数据返回错误，请检查网络");						
					  handler.sendMessage(msg_);		
				  }	
			  }
			}
		 });	
	}

}
