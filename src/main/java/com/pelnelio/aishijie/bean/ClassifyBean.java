/*
 * Holds one entry of a classification screen: name, icon and link strings, an int type and a
 * checked flag, each read and written through a plain getter and setter.
 */
package com.pelnelio.aishijie.bean;

/** 
 * 类功能描述：分类界面的专题
 */
public class ClassifyBean extends Bean {
    private int type_;
    private boolean isChecked_;
	private static final long serialVersionUID = 6631714289329832023L;
	
	private String name_;
    private String icon_;
    private String link_;
    
    /**
     * Sets type_ to 0 explicitly; isChecked_ stays false and the three strings stay null, so their
     * getters return null until the setters run.
     */
    public ClassifyBean(){
		type_ = 0;
	}
    
    public int getType_() {
		return type_;
	}
	public void setType_(int type_) {
		this.type_ = type_;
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
		public String getIcon_() {
			return icon_;
		}
		public void setIcon_(String icon_) {
			this.icon_ = icon_;
		}
		public String getLink_() {
			return link_;
		}
		public void setLink_(String link_) {
			this.link_ = link_;
		}
}
