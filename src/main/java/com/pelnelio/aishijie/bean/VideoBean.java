/*
 * Holds one video's or album's data: descriptive text and paths, play and share counters kept as
 * strings, album counts, the current play number and download progress. Every instance field is
 * private and reached through a plain getter and setter that neither validates nor converts the
 * value. Defaults come from field initializers: currentPlayNum, tolCount_ and updateper_ start at
 * 1, download state and sizes at 0, and both boolean flags at false. Three private download state
 * codes, 0, 1 and 2, are read through static getters.
 */
package com.pelnelio.aishijie.bean;

import java.io.Serializable;

/**
 * 类功能描述：视频信息
 */
public class VideoBean extends Bean implements Serializable {
	private static final long serialVersionUID = 8629126123494367326L;

	/**
	 * Sets isPush_ to 0 and vips_ to null, the values Java would give anyway; initialized fields
	 * declared further down, such as currentPlayNum = 1, are assigned before this body runs
	 * despite their position.
	 */
	public VideoBean() {
		isPush_ = 0;
		vips_ = null;
	}

	/**
	 * These text fields, like every other field without an initializer, start as null, so their
	 * getters can return null on a fresh bean.
	 */
	private String id_;
	private String name_;
	private String content_;
	private String fileSize_;
	private String path_; // 视频地址
	private String imgPath_; // 图片路径
	private String label_;

	/**
	 * Counts are held as strings, so callers must parse them before any arithmetic, and an unset
	 * count reads as null rather than 0.
	 */
	private String playTimes_;
	private String shareTimes_;
	private String saveTimes_;
	private String commentTimes_;
	private String supportTimes_;
	private String stepTimes_;

	private String downloadTimes_;
	private String lastPlayTime_;

	private int isPush_;
	private String vips_;

	private int isAlbum_; // 是否专辑，若是专辑，则专辑视频的个数和更新的个数

	public int getCurrentPlayNum() {
		return currentPlayNum;
	}

	public void setCurrentPlayNum(int currentPlayNum) {
		this.currentPlayNum = currentPlayNum;
	}

	/**
	 * Starts at 1, as do tolCount_ and updateper_ below, so a bean built without setters reads 1
	 * for these three counts rather than 0.
	 */
	private int currentPlayNum = 1; //当前播放编号

	private int tolCount_ = 1;

	private int updateper_ = 1;
	private String showTime_; // 展映时间
	private String actor_; // 主演
	private String tag_;
	private String detailUrl_; // 详情
	private String level_; // 等级
	
	private boolean isSelect = false; //是否选中
	private int continue_play = 0;
	private boolean isDianbo_ = false;
	
	private String downloadTime_; // 下载时间
	/**
	 * Starts at 0, the same value as DOWNLOADING, so a fresh bean reads as downloading until a
	 * state is set.
	 */
	private int downloadState_=0; //下载状态
	private long downloadComplete_=0;  // 文件已经下载大小
	/**
	 * Starts at 0 like downloadComplete_; a caller computing progress as complete divided by total
	 * must handle a zero total, since long division by zero throws ArithmeticException.
	 */
	private long downloadTotalsize_ = 0;
	
	private String relate_videos_url_;

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public String getName_() {
		return name_;
	}

	public void setName_(String name_) {
		this.name_ = name_;
	}

	public String getContent_() {
		return content_;
	}

	public void setContent_(String content_) {
		this.content_ = content_;
	}

	public String getFileSize_() {
		return fileSize_;
	}

	public void setFileSize_(String fileSize_) {
		this.fileSize_ = fileSize_;
	}

	public String getPath_() {
		return path_;
	}

	public void setPath_(String path_) {
		this.path_ = path_;
	}

	public String getImgPath_() {
		return imgPath_;
	}

	public void setImgPath_(String imgPath_) {
		this.imgPath_ = imgPath_;
	}

	public String getLabel_() {
		return label_;
	}

	public void setLabel_(String label_) {
		this.label_ = label_;
	}

	public String getPlayTimes_() {
		return playTimes_;
	}

	public void setPlayTimes_(String playTimes_) {
		this.playTimes_ = playTimes_;
	}

	public String getShareTimes_() {
		return shareTimes_;
	}

	public void setShareTimes_(String shareTimes_) {
		this.shareTimes_ = shareTimes_;
	}

	public String getSaveTimes_() {
		return saveTimes_;
	}

	public void setSaveTimes_(String saveTimes_) {
		this.saveTimes_ = saveTimes_;
	}

	public String getCommentTimes_() {
		return commentTimes_;
	}

	public void setCommentTimes_(String commentTimes_) {
		this.commentTimes_ = commentTimes_;
	}

	public String getSupportTimes_() {
		return supportTimes_;
	}

	public void setSupportTimes_(String supportTimes_) {
		this.supportTimes_ = supportTimes_;
	}

	public String getStepTimes_() {
		return stepTimes_;
	}

	public void setStepTimes_(String stepTimes_) {
		this.stepTimes_ = stepTimes_;
	}

	public String getDownloadTimes_() {
		return downloadTimes_;
	}

	public void setDownloadTimes_(String downloadTimes_) {
		this.downloadTimes_ = downloadTimes_;
	}

	public int getIsPush_() {
		return isPush_;
	}

	public void setIsPush_(int isPush_) {
		this.isPush_ = isPush_;
	}

	public String getVips_() {
		return vips_;
	}

	public void setVips_(String vips_) {
		this.vips_ = vips_;
	}

	public String getLastPlayTime_() {
		return lastPlayTime_;
	}

	public void setLastPlayTime_(String lastPlayTime_) {
		this.lastPlayTime_ = lastPlayTime_;
	}

	public int getIsAlbum_() {
		return isAlbum_;
	}

	public void setIsAlbum_(int isAlbum_) {
		this.isAlbum_ = isAlbum_;
	}

	public int getTolCount_() {
		return tolCount_;
	}

	public void setTolCount_(int tolCount_) {
		this.tolCount_ = tolCount_;
	}

	public int getUpdateper_() {
		return updateper_;
	}

	public void setUpdateper_(int updateper_) {
		this.updateper_ = updateper_;
	}

	public String getShowTime_() {
		return showTime_;
	}

	public void setShowTime_(String showTime_) {
		this.showTime_ = showTime_;
	}

	public String getActor_() {
		return actor_;
	}

	public void setActor_(String actor_) {
		this.actor_ = actor_;
	}

	public String getTag_() {
		return tag_;
	}

	public void setTag_(String tag_) {
		this.tag_ = tag_;
	}

	public String getDetailUrl_() {
		return detailUrl_;
	}

	public void setDetailUrl_(String detailUrl_) {
		this.detailUrl_ = detailUrl_;
	}

	public String getLevel_() {
		return level_;
	}

	public void setLevel_(String level_) {
		this.level_ = level_;
	}

	public boolean isDianbo_() {
		return isDianbo_;
	}

	public void setDianbo_(boolean isDianbo_) {
		this.isDianbo_ = isDianbo_;
	}

	public String getDownloadTime_() {
		return downloadTime_;
	}

	public void setDownloadTime_(String downloadTime_) {
		this.downloadTime_ = downloadTime_;
	}

	public int getDownloadState_() {
		return downloadState_;
	}

	/**
	 * Stores any int; nothing here limits it to the codes 0, 1 and 2 declared at the end of the
	 * class.
	 */
	public void setDownloadState_(int downloadState_) {
		this.downloadState_ = downloadState_;
	}

	public long getDownloadComplete_() {
		return downloadComplete_;
	}

	/**
	 * Stored as given, with no comparison against downloadTotalsize_.
	 */
	public void setDownloadComplete_(long downloadComplete_) {
		this.downloadComplete_ = downloadComplete_;
	}
	
	public long getDownloadTotalsize_() {
		return downloadTotalsize_;
	}

	public void setDownloadTotalsize_(long downloadTotalsize_) {
		this.downloadTotalsize_ = downloadTotalsize_;
	}

	/**
	 * Static accessor returning the serialization id constant declared at the top of the class.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * With the next two getters, gives outside code the private download state codes: 0 for
	 * downloading, 1 for paused, 2 for downloaded.
	 */
	public static int getDownloading() {
		return DOWNLOADING;
	}

	public static int getDownloadPause() {
		return DOWNLOAD_PAUSE;
	}

	public static int getDownloaded() {
		return DOWNLOADED;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * continue_play is an int starting at 0, read and written as is with no range check.
	 */
	public int getContinue_play() {
		return continue_play;
	}

	public void setContinue_play(int continue_play) {
		this.continue_play = continue_play;
	}

	public String getRelate_videos_url_() {
		return relate_videos_url_;
	}

	public void setRelate_videos_url_(String relate_videos_url_) {
		this.relate_videos_url_ = relate_videos_url_;
	}
	
	private final static int DOWNLOADING=0;
	private final static int DOWNLOAD_PAUSE=1;
	private final static int DOWNLOADED=2;
}
