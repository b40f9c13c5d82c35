/*
 * Holds one submitted report as plain string fields, covering who reported it, where, its type,
 * status, title, remarks, reply and media paths, plus one boolean order flag. Every setter stores
 * its argument unchanged with no checks, so null or empty text passes straight through and getters
 * hand it back as is.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

public class PhotoReportBean implements Serializable{
	/**
	 * Fixed at 1L, so serialized instances still deserialize after compatible field changes;
	 * editing this value makes previously serialized reports unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String date_;             //上报日期  
	private String id_;               //上报ID
	private String zongji_;           //组织机构
	private String reporter_phone_;   //上报人手机号
	private String reporter_name_;    //上报人
	private String report_type_;      //上报类别
	private String location_;         //地点
	/**
	 * Coordinates are kept as text, so no numeric parsing or range check happens here; a caller
	 * needing numbers must parse them and handle malformed strings itself.
	 */
	private String longitude_;		  //经度
	private String latitude_;         //纬度
	private String pattern_;          //状态
	private String lac_;              //拜访ID
	/**
	 * This reply flag is a String, while PhotoTemplate keeps its isReplay_ as a boolean, so code
	 * moving the value between the two must convert it.
	 */
	private String isReplay_;         //是否需要回复
	private String replay_;           //回复意见
	private String title_;            //上报标题
	private String remarks_;          //备注 
    private String images_;           //图片路径
    private String videourl_;		  //视频路径
    /**
     * Defaults to false when never set.
     */
    private boolean isSendOrders_;
    public String getId_() {
		return id_;
	}
	public void setId_(String id_) {
		this.id_ = id_;
	}
	public String getZongji_() {
		return zongji_;
	}
	public void setZongji_(String zongji_) {
		this.zongji_ = zongji_;
	}
    public String getReporter_phone_() {
		return reporter_phone_;
	}
	public void setReporter_phone_(String reporter_phone_) {
		this.reporter_phone_ = reporter_phone_;
	}
	public String getReporter_name_() {
		return reporter_name_;
	}
	public void setReporter_name_(String reporter_name_) {
		this.reporter_name_ = reporter_name_;
	}
	public String getReport_type_() {
		return report_type_;
	}
	public void setReport_type_(String report_type_) {
		this.report_type_ = report_type_;
	}
	public String getDate_() {
        return date_;
    }
    public void setDate_(String date_) {
        this.date_ = date_;
    }
    public String getLocation_() {
        return location_;
    }
    public void setLocation_(String location_) {
        this.location_ = location_;
    }

    public String getLongitude_() {
        return longitude_;
    }
    public void setLongitude_(String longitude_) {
        this.longitude_ = longitude_;
    }
    public String getLatitude_() {
        return latitude_;
    }
    public void setLatitude_(String latitude_) {
        this.latitude_ = latitude_;
    }
    public String getPattern_() {
        return pattern_;
    }
    public void setPattern_(String pattern_) {
        this.pattern_ = pattern_;
    }
    public String getLac_() {
        return lac_;
    }
    public void setLac_(String lac_) {
        this.lac_ = lac_;
    }
    public String getIsReplay_() {
        return isReplay_;
    }
    public void setIsReplay_(String isReplay_) {
        this.isReplay_ = isReplay_;
    }
    public String getReplay_() {
        return replay_;
    }
    public void setReplay_(String replay_) {
        this.replay_ = replay_;
    }
    public String getTitle_() {
        return title_;
    }
    public void setTitle_(String title_) {
        this.title_ = title_;
    }
    public String getRemarks_() {
        return remarks_;
    }
    public void setRemarks_(String remarks_) {
        this.remarks_ = remarks_;
    }
    public String getImages_() {
        return images_;
    }
    public void setImages_(String images_) {
        this.images_ = images_;
    }
    /**
     * The boolean accessor pair drops the "is" prefix in its setter name, following the JavaBeans
     * convention, so introspection sees a property called sendOrders_.
     */
    public boolean isSendOrders_() {
        return isSendOrders_;
    }
    public void setSendOrders_(boolean isSendOrders_) {
        this.isSendOrders_ = isSendOrders_;
    }
	public String getVideourl_() {
		return videourl_;
	}
	public void setVideourl_(String videourl_) {
		this.videourl_ = videourl_;
	}
    
}
