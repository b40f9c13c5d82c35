/*
 * Wraps the DbSources data layer in static helpers that each open a new DbSources on the given
 * Context, make one call and close it again, so callers never hold a connection or follow an
 * open/close order. Write and delete helpers pass their arguments straight through to DbSources.
 * Query helpers walk the returned Cursor and copy fixed column positions into UserBean,
 * VideoClassBean, NoticeBean or VideoBean objects. Play history, fail counts and play positions
 * are looked up by the VideoBean or id handed to DbSources.
 */
package com.pelnelio.aishijie.db;

import android.content.Context;
import android.database.Cursor;

import com.pelnelio.aishijie.bean.NoticeBean;
import com.pelnelio.aishijie.bean.UserBean;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.bean.VideoClassBean;

import java.util.ArrayList;

public class DbTools{
	public static void createUser(Context context, UserBean user){
		DbSources db = new DbSources(context);
		db.open();
		db.createUser(user);
		db.close();
	}

	public static void delUser(Context context){
		DbSources db = new DbSources(context);
		db.open();
		db.delUser();
		db.close();
	}

	/**
	 * Returns null when the cursor is null or has no rows. Otherwise only the first row is read,
	 * from columns 1 to 8 with column 0 skipped. isRegister_ is true only when column 8 holds the
	 * text "1", so "0", "true" or any other text gives false.
	 */
	public static UserBean queryUser(Context context){
		UserBean user = null;
		DbSources db = new DbSources(context);
		db.open();
		Cursor cursor = db.queryUser();
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				user = new UserBean();
				user.phone_ = cursor.getString(1);
				user.imsi_ = cursor.getString(2);
				user.score_ = cursor.getString(3);
				user.alias_ = cursor.getString(4);
				user.sign_ = cursor.getString(5);
				user.city_ = cursor.getString(6);
				user.vip_ = cursor.getString(7);
				user.isRegister_ = cursor.getString(8).equals("1");
			}
			cursor.close();
			db.close();
		}else{
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return user;
	}
	
	/**
	 * Returns null only when DbSources gives no cursor. An empty cursor gives an empty list,
	 * because moveToFirst fails and isAfterLast is then true. Columns 1 and 4 go through
	 * Integer.parseInt, so text such as "12" becomes 12 and non-numeric text throws
	 * NumberFormatException out of this method.
	 */
	public static ArrayList<VideoClassBean> queryClassify(Context context){
		ArrayList<VideoClassBean> classList = null;
		DbSources db = new DbSources(context);
		db.open();
		Cursor cursor = db.queryClassify();
		if (cursor != null) {
			classList = new ArrayList<VideoClassBean>();
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				VideoClassBean b = new VideoClassBean();
				b.iconId_ = Integer.parseInt(cursor.getString(1));
				b.className_ = cursor.getString(2);
				b.logoPath_ = cursor.getString(3);
				b.videoCount_ = Integer.parseInt(cursor.getString(4));
				b.link_ = cursor.getString(5);
				classList.add(b);
				cursor.moveToNext();
			}
			cursor.close();
		}
		db.close();
		return classList;
	}
	
	public static void createNotices(Context context,ArrayList<NoticeBean> lNoticeList){
		DbSources db = new DbSources(context);
		db.open();
		db.createNotices(lNoticeList);
		db.close();
	}
	
	public static void delNotices(Context context){
		DbSources db = new DbSources(context);
		db.open();
		db.delNotices();
		db.close();
	}
	
	/**
	 * Walks the cursor the same way as queryClassify: null for no cursor, an empty list for no
	 * rows, and columns 1 to 3 copied as text into url_, content_ and html_.
	 */
	public static ArrayList<NoticeBean> queryNotices(Context context){
		ArrayList<NoticeBean> classList = null;
		DbSources db = new DbSources(context);
		db.open();
		Cursor cursor = db.queryNotices();
		if (cursor != null) {
			classList = new ArrayList<NoticeBean>();
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				NoticeBean b = new NoticeBean();
				b.url_ = cursor.getString(1);
				b.content_ = cursor.getString(2);
				b.html_ = cursor.getString(3);
				classList.add(b);
				cursor.moveToNext();
			}
			cursor.close();
		}
		db.close();
		return classList;
	}

	public static void insertPlayVideoHis(Context mContext, VideoBean curVideo) {
		DbSources db = new DbSources(mContext);
		db.open();
		db.insertPlayVideoHis(curVideo);
		db.close();
	}

	public static void delPlayVideoHis(Context mContext, VideoBean curVideo) {
		DbSources db = new DbSources(mContext);
		db.open();
		db.delPlayVideoHis(curVideo);
		db.close();
	}
	
	public static void delPlayVideoAll(Context mContext) {
		DbSources db = new DbSources(mContext);
		db.open();
		db.delPlayVideoAll();
		db.close();
	}

	public static void delOldPlayVideoHis(Context mContext) {
		DbSources db = new DbSources(mContext);
		db.open();
		db.delOldPlayVideoHis();
		db.close();
	}

	/**
	 * Passes on DbSources' answer; the false here is only a starting value that the call always
	 * overwrites.
	 */
	public static boolean hasPlayVideoHis(Context mContext, VideoBean curVideo) {
		boolean flag = false;
		DbSources db = new DbSources(mContext);
		db.open();
		flag = db.hasPlayVideoHis(curVideo);
		db.close();
		return flag;
	}

	/**
	 * Pagebegin and Pagesize go to DbSources unchanged, and the paging happens there. Each row
	 * fills a VideoBean by fixed position, with columns 0, 9, 11 and 12 not read, so these indices
	 * depend on the column order of the cursor DbSources returns.
	 */
	public static ArrayList<VideoBean> getPlayVideoHis(Context mContext, int Pagebegin, int Pagesize) {
		ArrayList<VideoBean> dLoadInfos = null;
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor cursor = db.getPlayVideoHis(Pagebegin, Pagesize);
		if (cursor != null) {
			dLoadInfos = new ArrayList<VideoBean>();
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				VideoBean info = new VideoBean();
				info.setId_(cursor.getString(1));
				info.setName_(cursor.getString(2));
				info.setContent_(cursor.getString(3));
				info.setFileSize_(cursor.getString(4));
				info.setPath_(cursor.getString(5));
				info.setImgPath_(cursor.getString(6));
				info.setLabel_(cursor.getString(7));
				info.setLastPlayTime_(cursor.getString(8));
				info.setVips_(cursor.getString(10));
				info.setIsAlbum_(cursor.getInt(13));
				info.setTolCount_(cursor.getInt(14));
				info.setUpdateper_(cursor.getInt(15));
				info.setShowTime_(cursor.getString(16));
				info.setActor_(cursor.getString(17));
				info.setTag_(cursor.getString(18));
				info.setDetailUrl_(cursor.getString(19));
				info.setLevel_(cursor.getString(20));
				info.setCurrentPlayNum(cursor.getInt(21));
				dLoadInfos.add(info);
				cursor.moveToNext();
			}
			cursor.close();
		}
		db.close();
		return dLoadInfos;
	}
	
	/**
	 * Reads column 12 of the cursor DbSources returns for this video as the fail count, and yields
	 * 0 when no cursor comes back.
	 */
	public static int getPlayFailNum(Context mContext, VideoBean curVideo){
		int flag = 0;
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.getPlayFailNum(curVideo);
		if(mCursor != null){
			flag = mCursor.getInt(12);
			mCursor.close();
		}
		db.close();
		return flag;
	}

	/**
	 * Counts the rows in the cursor rather than summing a column, so three matching rows give 3
	 * whatever fail counts they hold; a null cursor gives 0.
	 */
	public static int getAllPlayFailNum(Context mContext){
		int flag = 0;
		DbSources db = new DbSources(mContext);
		db.open();
		Cursor mCursor = db.getAllPlayFailNum();
		if(mCursor != null){
			flag = mCursor.getCount();
			mCursor.close();
		}
		db.close();
		return flag;
	}

	public static void setPlayFailNum(Context mContext,VideoBean curVideo, int num){
		DbSources db = new DbSources(mContext);
		db.open();
		db.setPlayFailNum(curVideo, num);
		db.close();
	}
	
	public static void updatePlayHisTimeNow(Context mContext, VideoBean curVideo){
		DbSources db = new DbSources(mContext);
		db.open();
		db.updatePlayHisTimeNow(curVideo);
		db.close();
	}
	
	public static boolean updatePlayPosition(Context mContext,String id,long position){
		boolean flag = false;
		DbSources db = new DbSources(mContext);
		db.open();
		flag = db.updatePlayPosition(id, position);
		db.close();
		return flag;
	}
	
	/**
	 * Reads column 0 of the first row as the stored position. Any exception is caught and reported
	 * as 0, including the one getLong throws on an empty cursor. That is the same value a missing
	 * cursor gives.
	 */
	public static long queryPlayPosition(Context mContext,String id){
		long position = 0;
		DbSources db = new DbSources(mContext);
		db.open();
		
		try {
			Cursor cursor = db.queryPlayPosition(id);
			
			if (cursor != null) {
				cursor.moveToFirst();
				position = cursor.getLong(0);
			}
			db.close();
		} catch (Exception e) {
			position = 0;
		}
		
		return position;
	}
}
