/*
 * Holds int codes that, per their Javadoc, mark the success or failure of each server call, and of
 * app install, uninstall, download and progress steps, mostly as success/fail pairs. It also holds
 * three display tables: video category names, their icons, and a city list. The values are neither
 * contiguous nor ordered: most pairs differ by one, but others do not, such as video list 464/456,
 * notices 7123/7324, login 9023/9034 and flow queries 21999/21232. They are compile-time
 * constants, so callers get the values copied in when compiled and can use them as switch case
 * labels; changing a value means recompiling every class that uses it.
 */
package com.pelnelio.aishijie;

/**
 * 各种接口业务返回码
 * */
public final class HandlerCode {
	
	
	/**
	 * 首页数据获取成功 
	 * */
	public final static int HOME_QUERY_SUCCESS= 1000;
	
	/**
	 * 首页数据获取失败
	 * */
	public final static int HOME_QUERY_FAIL = 1001;
	
	/**
	 * 用户信息获取成功
	 * */
	public final static int USERINFO_QUERY_SUCCESS= 2000;
	
	/**
	 * 用户信息获取失败
	 * */
	public final static int USERINFO_QUERY_FAIL = 2001;
	
	
	/**
	 * 影视投稿历史视频获取成功
	 * */
	public final static int USER_VIDEO_HIS_QUERY_SUCCESS= 2002;
	
	/**
	 * 影视投稿历史视频获取失败
	 * */
	public final static int USER_VIDEO_HIS_QUERY_FAIL = 2003;
	
	/**
	 * 删除影视投稿成功
	 * */
	public final static int USER_VIDEO_HIS_DEL_SUCCESS= 2004;
	
	/**
	 * 删除影视投稿失败
	 * */
	public final static int USER_VIDEO_HIS_DEL_FAIL = 2005;
	
	/**
	 * 用户资讯反馈成功
	 * */
	public final static int USER_FEEDBACK_SUCCESS = 2006;
	
	
	/**
	 * 用户资讯反馈失败
	 * */
	public final static int USER_FEEDBACK_FAIL = 2007;
	
	
	/**
	 * 用户领取活动成功
	 * */
	public final static int ACTIVITES_QUERY_SUCCESS = 2008;
	
	
	/**
	 * 用户领取活动失败
	 * */
	public final static int ACTIVITES_QUERY_FAIL = 2009;
	
	
	/**
	 * 用户积分兑换中
	 * */
	public final static int SCORE_EXCHANGEING  = 2010;
	
	/**
	 * 用户积分兑换成功
	 * */
	public final static int SCORE_EXCHANGE_SUCCESS = 2011;
	
	
	/**
	 * 视频列表获取成功
	 * */
	public final static int VIDEO_LIST_QUERY_SUCCESS = 464;
	
	
	/**
	 * 视频列表获取失败
	 * */
	public final static int VIDEO_LIST_QUERY_FAIL = 456;
	
	
	/**
	 * 获取视频评论成功
	 * */
	public final static int VIDEO_COMMENT_QUERY_SUCCESS= 3000;
	
	
	/**
	 * 获取视频评论失败
	 * */
	public final static int VIDEO_COMMENT_QUERY_FAIL= 3001;
	
	/**
	 * 发布评论成功
	 * */
	public final static int VIDEO_COMMENT_PUBLISH_SUCCESS = 3002;
	
	
	/**
	 * 发布评论失败
	 * */
	public final static int VIDEO_COMMENT_PUBLISH_FAIL = 3003;
	
	
	/**
	 * 获取视频评分成功
	 * */
	public final static int VIDEO_SCORE_QUERY_SUCCESS = 4000;
	
	
	/**
	 * 获取视频评分失败
	 * */
	public final static int VIDEO_SCORE_QUERY_FAIL = 4001;
	
	
	/**
	 * 兑换视频获取成功
	 * */
	public final static int VIDEO_EXSCORE_QUERY_SUCCESS= 4002;
	
	
	/**
	 * 兑换视频获取失败
	 * */
	public final static int VIDEO_EXSCORE_QUERY_FAIL = 4003;
	
	
	/**
	 * 视频投稿成功
	 * */
	public final static int VIDEO_UPLOAD_SUCCESS = 5000;
	
	/**
	 * 视频投稿失败
	 * */
	public final static int VIDEO_UPLOAD_FAIL = 5001;
	
	
	/**
	 * 视频搜索成功
	 * */
	public final static int VIDEO_SEARCH_SUCCESS = 5002;
	
	
	/**
	 * 视频搜索失败
	 * */
	public final static int VIDEO_SEARCH_FAIL = 5003;
	
	
	
	/**
	 * 精彩推荐列表获取成功
	 * */
	public final static int VIDEO_COLUMN_QUERY_SUCCESS = 5004;
	
	
	/**
	 * 精彩推荐列表获取失败
	 * */
	public final static int VIDEO_COLUMN_QUERY_FAIL = 5005;
	
	
	/**
	 * 影视分类列表获取成功
	 * */
	public final static int VIDEO_TYPE_QUERY_SUCCESS = 5006;
	
	/**
	 * 影视分类列表获取失败
	 * */
	public final static int VIDEO_TYPE_QUERY_FAIL = 5007;
	
	
	/**
	 * 影视分享获取积分成功
	 * */
	public final static int VIDEO_SHARE_SUCCESS = 5008;
	
	
	/**
	 * 影视分享获取积分失败
	 * */
	public final static int VIDEO_SHARE_FAIL = 5009;
	
	
	/**
	 * 影视最喜欢成功
	 * */
	public final static int VIDEO_FAVORITEST_SUCCESS= 5010;
	
	/**
	 * 影视最喜欢失败
	 * */
	public final static int VIDEO_FAVORITEST_FAIL= 5012;
	
	
	/**
	 * 影视评论成功
	 * */
	public final static int VIDEO_EVALUATION_SUCCESS= 5013;
	
	/**
	 * 影视评论失败
	 * */
	public final static int VIDEO_EVALUATION_FAIL= 5014;
	
	
	/**
	 * 影视播放次数成功
	 * */
	public final static int VIDEO_PLAYTIMES_SUCCESS= 5015;
	
	/**
	 * 影视播放次数失败
	 * */
	public final static int VIDEO_PLAYTIMES_FAIL= 5016;
	
	
	/**
	 * 最新消息获取成功
	 * */
	public final static int NOTICE_QUERY_SUCCESS= 7123;
	
	
	/**
	 * 最新消息获取失败
	 * */
	public final static int NOTICE_QUERY_FAIL= 7324;
	
	/**
	 * 注册用户成功
	 * */
	public final static int REG_USER_SECCESS= 8021;
	
	/**
	 * 注册用户失败
	 * */
	public final static int REG_USER_FAIL= 8034;
	
	/**
	 * 登录成功
	 * */
	public final static int LOGIN_SECCESS= 9023;
	
	/**
	 * 登录失败
	 * */
	public final static int LOGIN_FAIL= 9034;
	
	
	/**
	 * 获取用户个人信息成功
	 * */
	public final static int USER_QUERY_SUCCESS= 6174;
	
	/**
	 * 获取用户个人信息失败
	 * */
	public final static int USER_QUERY_FAIL= 6277;
	
	/**
	 * 注册用户成功
	 * */
	public final static int REGISTER_SUCC= 14123;
	
	/**
	 * 注册用户失败
	 * */
	public final static int REGISTER_FAIL= 14234;
	
	
	/**
	 * 试用设置成功
	 * */
	public final static int REGISTER_FREE_SUCC= 14323;
	
	/**
	 * 试用设置失败
	 * */
	public final static int REGISTER_FREE_FAIL= 14434;
	
	/**
	 * 用户已经注册
	 * */
	public final static int REGISTER_ALREADY= 14545;
	
	
	/**
	 * 用户取消注册成功
	 * */
	public final static int UN_REG_SUCC= 14634;
	
	/**
	 * 用户取消注册失败
	 * */
	public final static int UN_REG_FAIL= 14756;
	
	/**
	 * 获取随机码成功
	 * */
	public final static int GET_RANDOM_SUCC= 15123;
	/**
	 * 获取随机码失败
	 * */
	public final static int GET_RANDOM_FAIL= 15234;
	
	/**
	 * 请求下载的URL成功
	 * */
	public final static int RESULT_BEAN= 16234;
	
	
	/**
	 * 安装应用
	 * */
	public final static int INSTALL_APP= 13232;
	
	/**
	 * 卸载应用
	 * */
	public final static int UNINSTALL_APP= 13242;
	
	/**
	 * 修改本地的应用 下载进度
	 * */
	public final static int DOWNLOADING_APP_REFRESH= 17676;
	
	/**
	 * 通知UI 下载完成的应用
	 * */
	public final static int DOWNLOADED_APP= 17346;
	
	/**
	 * 查询点播成功
	 * */
	public final static int QUERY_DIANBO_SUCC= 19808;
	/**
	 * 查询点播失败
	 * */
	public final static int QUERY_DIANBO_FAIL= 19090;
	
	
	/**
	 * 查询安装应用流量结果的OK
	 * */
	public final static int QUERY_FLOW_SUCC= 21999;
	
	/**
	 * 查询安装应用流量结果的失败
	 * */
	public final static int QUERY_FLOW_FAIL= 21232;
	
	/**
	 * 查询tv列表的成功
	 * */
	public final static int QUERY_TV_LIST_SUCC= 20421;
	
	/**
	 * 查询tv列表的失败
	 * */
	public final static int QUERY__TV_LIST_FAIL= 20432;
	
	
	/**
	 * 获取推荐的应用的成功
	 * */
	public final static int GET_REC_APP_SUCC= 20212; 
	
	/**
	 * 获取推荐的应用的失败
	 * */
	public final static int GET_REC_APP_FAIL= 20321; 
	
	/**
	 * 已经下载的应用成功的回调
	 * */
	public final static int APP_QUERY_SUCCESS= 12313;
	
	/**
	 * 已经下载的应用失败的回调
	 * */
	public final static int APP_QUERY_FAIL= 12123;
	
	/**
	 * 通知活动列表更新下载进度
	 * */
	public final static int APP_DOWNLOAD_ACTIVITY_UPDATE= 13122;
	
	/**
	 * 应用分享成功
	 * */
	public final static int APP_SHARE_SUCC= 12232;
	
	/**
	 * 应用分享失败
	 * */
	public final static int APP_SHARE_FAIL= 12434;
	
	
	/**
	 * 卸载成功后的提醒
	 * */
	public final static int APP_UNINSTALL_SUCCESS= 13306;
	
	/**
	 * 安装成功后的提醒
	 * */
	public final static int APP_INSTALL_SUCCESS= 13343;
	
	/**
	 * 应用下载完成的通知下载activity更新进度
	 * */
	public final static int APP_DOWNLOADED= 13003;
	
	/**
	 * 应用下载进度更新
	 * */
	public final static int APP_DOWNLOAD_PROGRESS_UPDATE= 13543;
	
	/**
	 * 更改别名成功
	 * */
	public final static int MODIFY_ALIAS_SUCC= 18090;
	/**
	 * 更改别名失败
	 * */
	public final static int MODIFY_ALIAS_FAIL= 18099;
	
	/**
	 * Video category names in display order, ten entries with "精品专区" first. Index i here belongs
	 * with index i of VIDEO_CLASS_ICON_ID, so adding, removing or reordering a name needs the same
	 * change there. The array is public, static and not final, so any code can replace it or
	 * overwrite its elements at run time.
	 */
	public static String[] VIDEO_CLASS_LIST = {"精品专区"
		,"影视","娱乐","资讯","综艺","原创","音乐"
		,"体育","动漫","中原风采"};
		
	/**
	 * Drawable resource ids for the category icons, ten entries matching VIDEO_CLASS_LIST by
	 * position: class_3g goes with "精品专区", class_ys with "影视", and so on to class_zyfc with
	 * "中原风采". R is resolved from this same package, so it needs no import. The ids are boxed as
	 * Integer, and like the names this array is public and mutable.
	 */
	public static Integer[] VIDEO_CLASS_ICON_ID = {R.drawable.class_3g
	, R.drawable.class_ys,R.drawable.class_yl,
	R.drawable.class_zx,R.drawable.class_zy,
	R.drawable.class_yc,R.drawable.class_yy,
	R.drawable.class_ty,R.drawable.class_dm,
	R.drawable.class_zyfc};
	
	/**
	 * City choices, nineteen entries in all: "全部" ("all") sits at index 0, followed by eighteen
	 * city names. Code that treats index 0 as no city filter depends on "全部" staying first.
	 */
	public static String[]CITYS_LIST = {"全部","郑州","商丘","安阳" ,
		"新乡"
		, "许昌", "平顶山", "信阳" , "南阳" , "开封" , "洛阳" , "济源", 
		"焦作", "鹤壁", 
		"濮阳" , "周口" , "漯河", "驻马店" , "三门峡"
	};
}
