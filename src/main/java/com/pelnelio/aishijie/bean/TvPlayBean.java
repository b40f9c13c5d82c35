/*
 * Describes one live TV entry: display name, number, path, video and album ids, a checked flag and
 * an int isAlbum_ that tells an album from a single video. The constructor sets every string to
 * empty and num_ to 0, so the string getters return no null unless a setter stores one. Each field
 * is read and written through a plain getter and setter with no checks.
 */
package com.pelnelio.aishijie.bean;

/**
 * 类功能描述：电视直播
 */
public class TvPlayBean extends Bean {
	private static final long serialVersionUID = 253572069991067874L;

	private String name_; // 频道名
	private int num_; // 编号
	private String path_; // 路径
	private String vid_;
	private String albumid_;
	private boolean isChecked_;
	private int isAlbum_; // 用于判断直播段是专辑还是视频
	
	public TvPlayBean() {
		name_ = "";
		num_ = 0;
		path_ = "";
		vid_ = "";
		albumid_ = "";
	}

	public boolean isChecked_() {
		return isChecked_;
	}

	public void setChecked_(boolean isChecked_) {
		this.isChecked_ = isChecked_;
	}

	public String getName_() {
		return name_;
	}

	public void setName_(String name_) {
		this.name_ = name_;
	}

	public int getNum_() {
		return num_;
	}

	public void setNum_(int num_) {
		this.num_ = num_;
	}

	public String getPath_() {
		return path_;
	}

	public void setPath_(String path_) {
		this.path_ = path_;
	}

	public String getVid_() {
		return vid_;
	}

	public void setVid_(String vid_) {
		this.vid_ = vid_;
	}

	public String getAlbumid_() {
		return albumid_;
	}

	public void setAlbumid_(String albumid_) {
		this.albumid_ = albumid_;
	}

	public int getIsAlbum_() {
		return isAlbum_;
	}

	public void setIsAlbum_(int isAlbum_) {
		this.isAlbum_ = isAlbum_;
	}

	/**
	 * Lists all seven fields in declaration order; a fresh instance prints TvPlayBean [name_=,
	 * num_=0, path_=, vid_=, albumid_=, isChecked_=false, isAlbum_=0].
	 */
	@Override
	public String toString() {
		return "TvPlayBean [name_=" + name_ + ", num_=" + num_ + ", path_="
				+ path_ + ", vid_=" + vid_ + ", albumid_=" + albumid_
				+ ", isChecked_=" + isChecked_ + ", isAlbum_=" + isAlbum_ + "]";
	}
	
}
