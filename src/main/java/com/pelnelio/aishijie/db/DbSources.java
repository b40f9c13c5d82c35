/*
 * Wraps one SQLite database of app data (user, videos, notices, categories, app downloads and
 * shares, video play history and player usage) behind insert, query, update and delete methods. A
 * caller builds an instance with a Context and calls open(), which builds the nested
 * SQLiteOpenHelper and keeps a writable handle in sqlDb_. It then uses the data methods and
 * finally calls close(). Query methods hand back live Cursors that the caller must close, and most
 * write methods wrap their statement in a transaction. Some methods serialize on a static lock
 * shared by every instance; the rest run without it.
 */
package com.pelnelio.aishijie.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelnelio.aishijie.bean.NoticeBean;
import com.pelnelio.aishijie.bean.UserBean;
import com.pelnelio.aishijie.bean.VideoBean;
import com.pelnelio.aishijie.bean.VideoClassBean;
import com.pelnelio.aishijie.utils.DateUtil;
import com.pelnelio.aishijie.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Each instance holds its own helper and handle once opened; instances share only the static lock
 * and the table-name constants.
 */
public class DbSources implements Serializable {
    private static final long serialVersionUID = 1878172105550141458L;

    static final String DATABASE_NAME = "aishijie.db";
    /**
     * Raising this number makes the helper call onUpgrade on existing installs, and onUpgrade
     * rebuilds only the play history table.
     */
    static final int DATABASE_VERSION = 8;
    /**
     * Table names are used both in the CREATE statements and in the queries; updatePlayerHis
     * writes inner_player literally instead of using TB_INNER_PLAYER, so a rename must touch both
     * places.
     */
    static final String TB_USER = "user";
    static final String TB_RECOMMEND_VIDEO = "recommendVideo";
    static final String TB_NOTICES = "notices";
    static final String TB_COLUMNS = "columns";
    static final String TB_CLASSIFY = "classify";
    static final String TB_DOWNLOAD_MANAGER_APP = "downloadmanagerapp";
    static final String TB_INNER_PLAYER = "inner_player";
    static final String TB_APP_SHARE_LIST = "app_share_list";
    static final String TB_APP_DOWNLOAD_TASK = "app_download_task";
    static final String TB_VIDEO_PLAY_HIS = "video_play_his";


    /**
     * Because the lock is static, open, close and the methods that synchronize on it serialize
     * against each other across all instances; methods without a synchronized block never take it.
     */
    static final Object lock = new Object();

    // 程序上下文
    private Context context_;

    // 数据库操作
    private DataBase db_;
    /**
     * The handle is set only by open(), and every data method dereferences it, so calling any of
     * them before open() throws a NullPointerException.
     */
    private SQLiteDatabase sqlDb_;

    public DbSources(Context context) {
        this.context_ = context;
    }

    public DbSources open() throws SQLException {
        synchronized (lock) {
            // A new helper is built on each call, so calling open() twice leaves the earlier
            // helper to whatever still references it.
            this.db_ = new DataBase(this.context_, DATABASE_NAME, null,
                    DATABASE_VERSION);
            // getWritableDatabase is where the helper opens the file and runs onCreate or
            // onUpgrade, so schema errors surface here rather than in the constructor.
            this.sqlDb_ = this.db_.getWritableDatabase();
        }
        // Returning this lets construction and opening be chained in one expression.
        return this;
    }

    public void close() {
        synchronized (lock) {
            // Closing the helper closes the handle held in sqlDb_; the instance must be opened
            // again before any further data call.
            this.db_.close();
        }
    }

    /**
     * 创建用户信息
     * @param user
     */
    public void createUser(UserBean user) {
        ContentValues values = new ContentValues();
        values.put("phone", user.phone_);
        values.put("imsi", user.imsi_);
        values.put("score", user.score_);
        values.put("alias", user.alias_);
        values.put("sign", user.sign_);
        values.put("city", user.city_);
        values.put("vip", user.vip_);
        // The boolean is stored as the text "1" or "0"; the column is integer, so SQLite's integer
        // affinity stores them as 1 and 0.
        values.put("isRegister", user.isRegister_ ? "1" : "0");
        LogUtil.showPrint("create user phone:"+user.phone_);
        // This single-row insert sits inside a transaction; insert reports failure through a row
        // id of -1 rather than an exception, and that result is not checked here.
        this.sqlDb_.beginTransaction();
        this.sqlDb_.insert(TB_USER, null, values);
        this.sqlDb_.setTransactionSuccessful();
        this.sqlDb_.endTransaction();
    }

    /**
     * 查询用户信息
     */
    public Cursor queryUser() {
        // Null columns, selection and order return every column of every row; the caller owns the
        // Cursor and must close it.
        return this.sqlDb_.query(TB_USER, null, null, null, null, null, null);
    }

    /**
     * 删除用户信息
     */
    public boolean delUser() {
        // A null where clause makes delete remove every row and return the count, so false means
        // the table was already empty.
        return this.sqlDb_.delete(TB_USER, null, null) > 0;
    }

    /**
     * 查询推荐的视频列表
     */
    public Cursor queryRecommendVideos() {
        // All rows and columns are returned unfiltered; the caller closes the Cursor.
        return this.sqlDb_.query(TB_RECOMMEND_VIDEO, null, null, null, null,
                null, null);
    }

    /**
     * 删除推荐视频列表信息
     */
    public boolean delRecommendVideos() {
        return this.sqlDb_.delete(TB_RECOMMEND_VIDEO, null, null) > 0;
    }

    /**
     * 添加通知实体到数据库表
     *
     * @param notices
     */
    public void createNotices(ArrayList<NoticeBean> notices) {
        // One transaction around the loop commits all rows together instead of once per insert; an
        // empty list commits a transaction with no rows.
        this.sqlDb_.beginTransaction();
        for (NoticeBean notice : notices) {
            ContentValues values = new ContentValues();
            values.put("url", notice.url_);
            values.put("content", notice.content_);
            values.put("html", notice.html_);
            this.sqlDb_.insert(TB_NOTICES, null, values);
        }

        this.sqlDb_.setTransactionSuccessful();
        this.sqlDb_.endTransaction();
    }

    /**
     * 查找通知列表
     */
    public Cursor queryNotices() {
        // All notice rows are returned in storage order, since no ordering is given.
        return this.sqlDb_.query(TB_NOTICES, null, null, null, null, null,
                null);
    }

    /**
     * 删除通知列表信息
     */
    public boolean delNotices() {
        return this.sqlDb_.delete(TB_NOTICES, null, null) > 0;
    }

    /**
     * 查询栏目视频列表
     */
    public Cursor queryColumnVideos() {
        // All column-video rows are returned; the caller filters by columnName if needed.
        return this.sqlDb_.query(TB_COLUMNS, null, null, null, null, null,null);
    }

    /**
     * 删除栏目视频列表信息
     */
    public boolean delColumnVideos() {
        return this.sqlDb_.delete(TB_COLUMNS, null, null) > 0;
    }

    /**
     * 创建栏目分类数据
     * @param videoClasss
     */
    public void createClassify(ArrayList<VideoClassBean> videoClasss) {
        // As in createNotices, all categories commit in one transaction; each ContentValues key
        // matches a column created in onCreate for the classify table.
        this.sqlDb_.beginTransaction();
        for (VideoClassBean videoClass : videoClasss) {
            ContentValues values = new ContentValues();
            values.put("iconId", videoClass.iconId_);
            values.put("name", videoClass.className_);
            values.put("logoPath", videoClass.logoPath_);
            values.put("count", videoClass.videoCount_);
            values.put("link", videoClass.link_);
            this.sqlDb_.insert(TB_CLASSIFY, null, values);
        }

        this.sqlDb_.setTransactionSuccessful();
        this.sqlDb_.endTransaction();
    }

    /**
     * 查询栏目分类数据
     */
    public Cursor queryClassify() {
        // All category rows are returned, with no ordering applied.
        return this.sqlDb_.query(TB_CLASSIFY, null, null, null, null, null,null);
    }

    /**
     * 删除栏目分类数据
     */
    public boolean delClassify() {
        return this.sqlDb_.delete(TB_CLASSIFY, null, null) > 0;
    }

    /**
     * 下载app的时间
     * @param appName
     */
    public Cursor queryDownloadTime(String appName) {
        // Only download_time is projected; when several rows share the app name all of them are
        // returned, and no match yields an empty Cursor.
        return this.sqlDb_.query(TB_DOWNLOAD_MANAGER_APP,new String[]{"download_time"} ,"app_name=?", new String[]{appName}, null, null,null);
    }

    /**
     * 根据下载状态查询app
     * @param status
     */
    public Cursor queryDownloadApp(String[] status){
        // status supplies the bind values, in order, for the placeholders in selection, so the
        // array length has to match the number of ? marks in whichever selection is passed.
        String selection="app_status=?";
        if(!status.equals("取消")&&!status.equals("下载")){
            selection="app_status=? or app_status=?";
        }
       return this.sqlDb_.query(TB_DOWNLOAD_MANAGER_APP,null,selection, status, null, null,null);
    }


    /**
     * 根据app名查询shareId
     * @param appName
     */
    public Cursor queryDownAppShareId(String appName){
        LogUtil.showPrint("appName:"+appName);
        // Only share_id is projected, and rows match on the exact app_name.
        return this.sqlDb_.query(TB_DOWNLOAD_MANAGER_APP,new String[]{"share_id"},"app_name=?", new String[]{appName}, null, null,null);
    }

    /**
     * 更新下载的app状态
     * @param appName
     */
    public void uqdateDownloadApp(String appName,String status,String packageName){
        ContentValues values = new ContentValues();
        values.put("app_status",status);
        values.put("app_package_name",packageName);
        // Rows are matched by app_name and both status and package name are overwritten; nothing
        // is inserted when no row matches.
        this.sqlDb_.update(TB_DOWNLOAD_MANAGER_APP,values,"app_name=?",new String[]{appName});
    }

    /**
     * 更新下载的app状态
     * @param appStatus
     */
    public void updateDownloadAppForStatus(String appStatus,String toStatus){
        LogUtil.showPrint("appStatus:"+appStatus+" toStatus:"+toStatus);
        ContentValues values = new ContentValues();
        values.put("app_status",toStatus);
        values.put("progress","0");
        // This is a bulk transition: every row currently in appStatus moves to toStatus with
        // progress reset to 0, and ret is the number of rows changed, which is only logged.
        int ret=this.sqlDb_.update(TB_DOWNLOAD_MANAGER_APP,values,"app_status=?",new String[]{appStatus});
        LogUtil.showPrint("ret:"+ret);
    }

    /**
     * 更新更新下载app进度
     * @param appName
     * @param progress
     */
    public void uqdateAppProgress(String appName,int progress){
        ContentValues values = new ContentValues();
        // The int progress goes straight into the integer column, whereas
        // updateDownloadAppForStatus writes the text "0".
        values.put("progress",progress);
        this.sqlDb_.update(TB_DOWNLOAD_MANAGER_APP,values,"app_name=?",new String[]{appName});
    }

    /**
     * 根据packageName或字段名删除下载app
     * @param appNameOrPackageName
     */
    public boolean delDownloadApp(String appNameOrPackageName) {
        // The same argument is bound twice, so a row is deleted when either its package name or
        // its app name equals it, and one call can remove several rows.
        return this.sqlDb_.delete(TB_DOWNLOAD_MANAGER_APP, "app_package_name=? or app_name=?", new String[]{appNameOrPackageName,appNameOrPackageName}) > 0;
    }

    /**
     * 根据下载状态删除下载app
     * @param appStatus
     */
    public boolean delDownloadAppForStatus(String appStatus) {
        // Every row in the given status is removed; String.valueOf turns a null status into the
        // text "null".
        return this.sqlDb_.delete(TB_DOWNLOAD_MANAGER_APP, "app_status=?", new String[]{String.valueOf(appStatus)}) > 0;
    }

    /**
     * 删除分享给某个朋友的app记录
     * @param friendName
     */
    public boolean delAppShareListForGroup(String friendName){
        // Every share record whose group_name equals friendName is removed, and the result reports
        // whether any existed.
        return this.sqlDb_.delete(TB_APP_SHARE_LIST, "group_name=?", new String[]{String.valueOf(friendName)}) > 0;
    }

    /**
     * 删除全部分享app记录
     */
    public boolean delAppShareListAll(){
        return this.sqlDb_.delete(TB_APP_SHARE_LIST, null, null) > 0;
    }

    /**
     * 查询分享app给某个好友的历史列表
     * @param groupName
     */
    public Cursor queryAppShareListForGroup(String groupName){
        // All columns of the share records for one group are returned, unordered.
        return this.sqlDb_.query(TB_APP_SHARE_LIST,null,"group_name=?",new String[]{groupName},null,null,null);
    }

    /**
     * 查询app分享的相关联好友的群组名字
     */
    public Cursor queryAppShareHisGroupNames(){
               // GROUP BY group_name returns each group name once, and the rows are ordered by id
               // descending.
               return  this.sqlDb_.query(TB_APP_SHARE_LIST,new String[]{"group_name"},null,null,"group_name",null,"id desc");
    }

    /**
     * 更新下载记录里某个app的完成状态
     * @param downloadUrl
     * @param appComplete
     */
    public void updateDownloadAppComplete(String downloadUrl,int appComplete) {
        // The shared lock is held for the whole transaction, so other locked methods cannot run
        // between its begin and end.
        synchronized (lock) {
            this.sqlDb_.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("app_complete",appComplete);
            // Every task row with this download_url gets the new app_complete value.
            this.sqlDb_.update(TB_APP_DOWNLOAD_TASK,values,"download_url=?",new String[]{downloadUrl});
            this.sqlDb_.setTransactionSuccessful();
            this.sqlDb_.endTransaction();
        }
    }

    /**
     * 删除下载的app,根据下载的downloadUrl
     * @param downloadUrl
     */
    public boolean delDownloadAppTask(String downloadUrl){
        synchronized (lock) {
            // Returning from inside the synchronized block releases the lock on exit.
            return this.sqlDb_.delete(TB_APP_DOWNLOAD_TASK,"download_url=?",new String[]{downloadUrl})>0;
        }
    }

    /**
     * 根据downloadPackageName取shareId
     * @param packageName
     */
    public Cursor getDownlaodAppShareIdByPackageName(String packageName){
        // Only share_id is projected from the download task table, matched on the exact package
        // name.
        return this.sqlDb_.query(TB_APP_DOWNLOAD_TASK,new String[]{"share_id"},"app_package_name=?",new String[]{packageName},null,null,null);
    }

    /**
     * 通过appPackageName获取下载app的信息
     * @param appPackageName
     */
    public Cursor queryAppInfoByPackageName(String appPackageName){
        // All task columns are returned for every row with this package name.
        return this.sqlDb_.query(TB_APP_DOWNLOAD_TASK, null, "app_package_name=?", new String[]{appPackageName}, null, null, null);
    }

    /**
     * 插入新的视频播放历史
     * @param video
     */
    public void insertPlayVideoHis(VideoBean video) {
        // This is an upsert keyed on vid: an existing row only gets its playtime and
        // currentPlayNum refreshed through updatePlayHisTimeNow, so its other columns keep the
        // values from the first insert.
        boolean flag=hasPlayVideoHis(video);
        LogUtil.showPrint("hasPlayVideoHis flag="+flag);
        if(flag){
            updatePlayHisTimeNow(video);
        }else {
            ContentValues values = new ContentValues();
            values.put("vid", video.getId_());
            values.put("name", video.getName_());
            values.put("content", video.getContent_());
            values.put("filesize", video.getFileSize_());
            values.put("path", video.getPath_());
            values.put("imgPath", video.getImgPath_());
            values.put("lable", video.getLabel_());
            // playtime is text from DateUtil; getPlayVideoHis sorts on it and delOldPlayVideoHis
            // compares it as text, so both depend on this same pattern.
            values.put("playtime", DateUtil.parseDate2Str(new Date(), DateUtil.YYYY_MM_DD_HH_MM_SS));
            values.put("vips", video.getVips_());
            values.put("isAlbum",video.getIsAlbum_());
            values.put("tolCount",video.getTolCount_());
            values.put("updateper",video.getUpdateper_());
            values.put("showTime",video.getShowTime_());
            values.put("actor",video.getActor_());
            values.put("tag",video.getTag_());
            values.put("detailUrl",video.getDetailUrl_());
            values.put("level", video.getLevel_());
            values.put("currentPlayNum", video.getCurrentPlayNum());
            this.sqlDb_.beginTransaction();
            // ret is the new row id, or -1 on failure, and is only logged.
            long ret=this.sqlDb_.insert(TB_VIDEO_PLAY_HIS, null, values);
            LogUtil.showPrint("ret="+ret);
            this.sqlDb_.setTransactionSuccessful();
            this.sqlDb_.endTransaction();
        }
    }

    /**
     * 更新视频历史播放时间
     * @param video
     */
    public void updatePlayHisTimeNow(VideoBean video) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            // The same DateUtil pattern as the insert keeps refreshed rows comparable with new
            // ones.
            values.put("playtime", DateUtil.parseDate2Str(new Date(), DateUtil.YYYY_MM_DD_HH_MM_SS));
            values.put("currentPlayNum",video.getCurrentPlayNum());
            this.sqlDb_.beginTransaction();
            // The vid column is varchar, so the id is bound as a String and matched textually.
            this.sqlDb_.update(TB_VIDEO_PLAY_HIS, values, "vid=?", new String[]{video.getId_()});
            this.sqlDb_.setTransactionSuccessful();
            this.sqlDb_.endTransaction();
        }
    }

    /**
     * 根据视频的id删除播放历史
     * @param video
     */
    public boolean delPlayVideoHis(VideoBean video) {
        this.sqlDb_.beginTransaction();
        // The result is taken before commit, so the method reports whether any row with this vid
        // was removed.
        boolean ret = (this.sqlDb_.delete(TB_VIDEO_PLAY_HIS, "vid=?", new String[]{video.getId_()}) > 0);
        this.sqlDb_.setTransactionSuccessful();
        this.sqlDb_.endTransaction();
        return ret;
    }

    /**
     * 删除全部播放历史
     */
    public void delPlayVideoAll() {
        this.sqlDb_.beginTransaction();
        // A null where clause clears the whole history table.
        this.sqlDb_.delete(TB_VIDEO_PLAY_HIS, null, null);
        this.sqlDb_.setTransactionSuccessful();
        this.sqlDb_.endTransaction();
    }

    /**
     * 查询视频是否已被播放过
     * @param video
     */
    public boolean hasPlayVideoHis(VideoBean video) {
        // All columns are fetched only to count rows; any count above zero means the vid is
        // already in the history.
        Cursor mCursor = this.sqlDb_.query(TB_VIDEO_PLAY_HIS, null, "vid=?", new String[]{video.getId_()}, null, null, null);
        boolean flag = false;
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                flag = true;
            } else {
                flag = false;
            }
            // The Cursor never leaves this method, so it is closed here.
            mCursor.close();
        }
        return flag;
    }

    /**
     * 删除30天前播放的历史记录
     */
    public void delOldPlayVideoHis() {
        // 3600000L*24*30 is 2,592,000,000 ms, thirty days; the L suffix keeps the product in long
        // arithmetic, since as an int it would pass 2,147,483,647 and wrap.
        String oldPlayTime = DateUtil.parseDate2Str(new Date(System.currentTimeMillis()-3600000L*24*30), DateUtil.YYYY_MM_DD_HH_MM_SS);
        LogUtil.showPrint("oldPlayTime:"+oldPlayTime);
        this.sqlDb_.beginTransaction();
        // The comparison is textual, so it follows time order as long as the stored values and
        // oldPlayTime share the same DateUtil pattern; rows whose playtime is null never match.
        int count=this.sqlDb_.delete(TB_VIDEO_PLAY_HIS, "playtime<?",new String[]{oldPlayTime}) ;
        this.sqlDb_.setTransactionSuccessful();
        this.sqlDb_.endTransaction();
        LogUtil.showPrint("count:"+count);
    }

    /**
     * 获取播放历史
     */
    public Cursor getPlayVideoHis(int currentPageNum,int eachPageItems) {
        // Pages are 1-based and newest first, and the limit string is "offset,count": page 3 with
        // 20 items gives "40,20", which skips 40 rows and returns rows 41 to 60, while page 1
        // gives offset 0.
        return this.sqlDb_.query(TB_VIDEO_PLAY_HIS, null, null, null, null, null, "playtime desc", String.valueOf((currentPageNum - 1) * eachPageItems) + "," + eachPageItems);
    }

    /**
     *获取播放失败的次数
     * @param video
     */
    public Cursor getPlayFailNum(VideoBean video) {
        synchronized (lock) {
            // The full row for the vid is returned so the caller can read player_fail_num; the
            // lock covers only creating the Cursor, not reading it later, and the caller must
            // close it.
            Cursor mCursor = this.sqlDb_.query(TB_VIDEO_PLAY_HIS, null, "vid=?", new String[]{video.getId_()}, null, null, null);
            return mCursor;
        }
    }

    /**
     * 设置播放失败的次数
     * @param video
     */
    public void setPlayFailNum(VideoBean video,int value) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            // The value is written as text, and the column's integer affinity stores numeric text
            // as an integer, which lets getAllPlayFailNum match it against "1".
            values.put("player_fail_num", ""+value);
            this.sqlDb_.beginTransaction();
            this.sqlDb_.update(TB_VIDEO_PLAY_HIS, values, "vid=?", new String[]{video.getId_()});
            this.sqlDb_.setTransactionSuccessful();
            this.sqlDb_.endTransaction();
        }
    }

    /**
     * 查询全部的播放失败的视频
     */
    public Cursor getAllPlayFailNum() {
        synchronized (lock) {
            // Only rows whose player_fail_num is exactly 1 match; rows set to 0, or to 2 or more,
            // are not returned.
            Cursor mCursor = this.sqlDb_.query(TB_VIDEO_PLAY_HIS, null, "player_fail_num=?", new String[]{"1"}, null, null, null);
            return mCursor;
        }
    }

    /**
     * 把正在使用的播放器插入到数据库，使用次数赋值成1
     * @param packagename
     * @param name
     */
    public void insertPlayerHis(String packagename,String name) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("packagename", packagename);
            values.put("name", name);
            // A new row always starts at use_num 1; no existing packagename is checked, so
            // repeated calls create duplicate rows that updatePlayerHis would then all increment.
            values.put("use_num", 1);
            this.sqlDb_.beginTransaction();
            this.sqlDb_.insert(TB_INNER_PLAYER, null, values);
            this.sqlDb_.setTransactionSuccessful();
            this.sqlDb_.endTransaction();
        }
    }

    /**
     * use_num is set to 0 on every inner_player row while the rows themselves are kept; the null
     * where clause matches all rows.
     */
    public void resetPlayerHis() {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("use_num", 0);
            this.sqlDb_.beginTransaction();
            this.sqlDb_.update(TB_INNER_PLAYER, values, null, null);
            this.sqlDb_.setTransactionSuccessful();
            this.sqlDb_.endTransaction();
        }
    }

    /**
     * 递增使用播放器的次数
     * @param packagename
     */
    public void updatePlayerHis(String packagename) {
        synchronized (lock) {
            this.sqlDb_.beginTransaction();
            // The increment is done in SQL as use_num=use_num+1, so no prior read is needed; rows
            // with another packagename are untouched, and no row is created when none matches.
            this.sqlDb_.execSQL("update inner_player set use_num=use_num+1 where packagename=?", new Object[]{String.valueOf(packagename)});
            this.sqlDb_.setTransactionSuccessful();
            this.sqlDb_.endTransaction();
        }
    }

    /**
     * 更新播放位置
     * @param url
     * @param position
     */
    public boolean updatePlayPosition(String url,long position) {
        synchronized (lock) {
            int flag;
            ContentValues values = new ContentValues();
            values.put("play_position", position);
            this.sqlDb_.beginTransaction();
            // Rows are matched on path, not vid, so every history row with this url gets the
            // position; the result is true when at least one row changed.
            flag = this.sqlDb_.update(TB_VIDEO_PLAY_HIS, values, "path=?", new String[]{url});
            this.sqlDb_.setTransactionSuccessful();
            this.sqlDb_.endTransaction();
            return flag>0;
        }
    }

    /**
     * 查询播放位置
     * @param url
     */
    public Cursor queryPlayPosition(String url) {
        synchronized (lock) {
            // Only play_position is projected; no matching row gives an empty Cursor, and rows
            // never updated read the column default of 0.
            Cursor cursor=this.sqlDb_.query(TB_VIDEO_PLAY_HIS, new String[]{"play_position"}, "path=?", new String[]{url}, null, null, null);
            return cursor;
        }
    }

    /**
     * This helper owns the schema: Android calls onCreate when the file has no tables yet and
     * onUpgrade when the stored version is below DATABASE_VERSION, both from getWritableDatabase
     * in open().
     */
    private static class DataBase extends SQLiteOpenHelper {

        public DataBase(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS lets onUpgrade rerun this whole method: tables that already exist are
            // skipped, so only the dropped play history table is rebuilt.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_USER + "("
                    + "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + "phone" + "  varchar NOT NULL," + "imsi"
                    + " varchar NOT NULL," + "score"
                    + " integer NOT NULL default 0," + "alias" + " varchar,"
                    + "sign" + " varchar," + "city"
                    + " varchar NOT NULL," + "vip" + " varchar NOT NULL,"
                    + "isRegister" + " integer NOT NULL default 0"
                    + ")");

            // The counter columns are NOT NULL with a default of 0, so rows can be inserted
            // without supplying them.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_RECOMMEND_VIDEO + "("
                    + "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + "vid" + " integer NOT NULL,"
                    + "name" + " varchar NOT NULL,"
                    + "content" + " varchar NOT NULL,"
                    + "filesize" + " varchar,"
                    + "path" + " varchar NOT NULL,"
                    + "imgPath" + " varchar,"
                    + "lable" + " varchar NOT NULL,"
                    + "playTimes" + " integer not null default 0,"
                    + "shareTimes" + " integer not null default 0,"
                    + "saveTimes" + " integer not null default 0,"
                    + "commendTimes" + " integer not null default 0,"
                    + "supportTimes" + " integer not null default 0,"
                    + "stepTimes" + " integer not null default 0,"
                    + "isPush" + " integer not null default 0"
                    + ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NOTICES + "("
                    + "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + "url" + "  varchar NOT NULL,"
                    + "content" + " varchar NOT NULL,"
                    + "html" + " varchar NOT NULL"
                    + ")");

            // This table holds the same video columns as recommendVideo plus columnName, which
            // ties a row to its column, and link.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_COLUMNS + "("
                    + "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + "columnName" + " varchar not null,"
                    + "vid" + "  integer NOT NULL,"
                    + "name" + " varchar NOT NULL,"
                    + "content" + " varchar NOT NULL,"
                    + "filesize" + " varchar,"
                    + "path" + " varchar NOT NULL,"
                    + "imgPath" + " varchar,"
                    + "lable" + " varchar NOT NULL,"
                    + "playTimes" + " integer not null default 0,"
                    + "shareTimes" + " integer not null default 0,"
                    + "saveTimes" + " integer not null default 0,"
                    + "commendTimes" + " integer not null default 0,"
                    + "supportTimes" + " integer not null default 0,"
                    + "stepTimes" + " integer not null default 0,"
                    + "isPush" + " integer not null default 0,"
                    + "link" + " varchar"
                    + ")");

            // The column names here match the keys createClassify writes; iconId and count default
            // to 0 when omitted.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_CLASSIFY + "("
                    + "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + "iconId" + " integer default 0,"
                    + "name" + " varchar NOT NULL,"
                    + "logoPath" + " varchar,"
                    + "count" + " integer not null default 0,"
                    + "link" + " varchar"
                    + ")");

            // progress is NOT NULL with no default, so any insert must supply it;
            // updateDownloadAppForStatus resets it to 0 and uqdateAppProgress overwrites it.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_DOWNLOAD_MANAGER_APP + "("
                            + "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
                            + "app_name" + " varchar NOT\u3000NULL,"
                            + "app_status" + " varchar\u3000NOT\u3000NULL,"
                            + "app_package_name" + " varchar,"
                            + "progress" + " integer NOT NULL,"
                            + "share_id" + " varchar,"
                            + "download_time" + " varchar,"
                            + "download_url" + " varchar" + ")"
            );

            // sender defaults to an empty string; the queries in this class filter and group only
            // by group_name.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_APP_SHARE_LIST + "("
                            + "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
                            + "group_name" + " varchar not null,"
                            + "sender" + " varchar not null default '',"
                            + "app_id" + " integer not null,"
                            + "app_name" + " varchar NOT\u3000NULL,"
                            + "app_type" + " varchar,"
                            + "app_icon_url" + "," + "send_time" + " varchar" + ")"
            );

            // app_totalsize and app_complete are NOT NULL without defaults, so inserts must supply
            // both; updateDownloadAppComplete later rewrites app_complete per download_url.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_APP_DOWNLOAD_TASK +"("
                            + "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
                            + "app_name" + " varchar NOT\u3000NULL,"
                            + "app_status_int" + " integer,"
                            + "app_status" + " varchar\u3000NOT\u3000NULL,"
                            + "app_type" + " varchar,"
                            + "app_package_name" + " varchar,"
                            + "app_totalsize" + " integer NOT NULL,"
                            + "app_complete" + " integer not null,"
                            + "share_id" + " varchar,"
                            + "download_time" + " varchar,"
                            + "download_url" + " varchar,"
                            + "app_icon_url" + " varchar"+")"
            );

            // vid is varchar, so lookups bind the video id as text; play_position and
            // player_fail_num default to 0 and currentPlayNum to 1 for rows that never set them.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_VIDEO_PLAY_HIS + "("
                    + "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + "vid" + " varchar NOT NULL,"
                    + "name" + " varchar NOT NULL,"
                    + "content" + " varchar,"
                    + "filesize" + " varchar,"
                    + "path" + " varchar NOT NULL,"
                    + "imgPath" + " varchar,"
                    + "lable" + " varchar NOT NULL,"
                    + "playtime" + " varchar,"
                    + "play_position" + " integer not null default 0,"
                    + "vips" + " varchar,"
                    + "player_user" + " varchar,"
                    + "player_fail_num" + " integer not null default 0,"
                    + "isAlbum"+" integer default 0,"
                    + "tolCount"+" integer default 0,"
                    + "updateper"+" integer default 0,"
                    + "showTime" + " varchar,"
                    + "actor" + " varchar,"
                    + "tag" + " varchar,"
                    + "detailUrl" + " varchar,"
                   + "level" + " varchar,"
                   + "currentPlayNum" + " integer default 1"

                    + ")");

            // use_num defaults to 0, and insertPlayerHis, resetPlayerHis and updatePlayerHis are
            // the methods that change it.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_INNER_PLAYER + "("
                    + "id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + "packagename varchar,"
                    + "name varchar,"
                    + "use_num integer not null default 0"
                    + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only the play history table is dropped, so an upgrade loses all history rows while
            // every other table keeps its old columns and data.
            db.execSQL("DROP TABLE IF EXISTS " + TB_VIDEO_PLAY_HIS);
            // onCreate recreates the dropped table with the current columns; its IF NOT EXISTS
            // guards skip the tables that were kept.
            onCreate(db);
        }

    }

}
