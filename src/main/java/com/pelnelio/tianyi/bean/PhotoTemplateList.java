/*
 * Pairs a list of PhotoTemplate entries with a ResultBean status. Both are null until set. It
 * reuses PhotoTemplate's serialVersionUID value, and since the ID is checked per class the match
 * has no effect.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.List;

public class PhotoTemplateList implements Serializable {

	private static final long serialVersionUID = 1695464L;
	
	private List<PhotoTemplate> list_;
	private ResultBean result_;

	public List<PhotoTemplate> getList_() {
		return list_;
	}

	public void setList_(List<PhotoTemplate> list_) {
		this.list_ = list_;
	}

	public ResultBean getResult_() {
		return result_;
	}

	public void setResult_(ResultBean result_) {
		this.result_ = result_;
	}

}
