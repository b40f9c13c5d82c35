/*
 * Groups classification entries under one heading: lable_ holds the label text and classify_ the
 * ClassifyBean list, which stays null until setClassify_ stores one.
 */
package com.pelnelio.aishijie.bean;

import java.util.List;

/** 
 * 类功能描述：分类界面的专题
 */
public class ClassifyHomeBean extends Bean {
	private static final long serialVersionUID = 6631714289329832023L;
	
    private String lable_;
    
    public String getLable_() {
		return lable_;
	}
	public void setLable_(String lable_) {
		this.lable_ = lable_;
	}
	public List<ClassifyBean> getClassify_() {
		return classify_;
	}
	public void setClassify_(List<ClassifyBean> classify_) {
		this.classify_ = classify_;
	}
	private List<ClassifyBean> classify_;
    
   
}
