/*
 * Pairs a list of Template entries with a ResultBean status. Both are null until set, and list
 * references pass through unchanged.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.List;

public class TemplateList implements Serializable {

	private static final long serialVersionUID = 98129231L;

	private List<Template> list_;
	private ResultBean result_;

	public List<Template> getList_() {
		return list_;
	}

	public void setList_(List<Template> list_) {
		this.list_ = list_;
	}

	public ResultBean getResult_() {
		return result_;
	}

	public void setResult_(ResultBean result_) {
		this.result_ = result_;
	}

}
