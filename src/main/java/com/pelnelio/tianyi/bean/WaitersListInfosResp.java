/*
 * Wraps a list of WaiterInfo entries with a ResultBean status and a description string. Each field
 * is null until its setter runs.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WaitersListInfosResp implements Serializable{
	private static final long serialVersionUID = 1L;
	private ResultBean resultBean;
	private String description_;
	/**
	 * This field starts with a capital letter, so the bean property is still waiterInfos through
	 * its getter and setter, while the raw field name differs.
	 */
	private ArrayList<WaiterInfo> WaiterInfos;
    public ResultBean getResultBean() {
        return resultBean;
    }
    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
    public ArrayList<WaiterInfo> getWaiterInfos() {
        return WaiterInfos;
    }
    public void setWaiterInfos(ArrayList<WaiterInfo> waiterInfos) {
        // Assigns without "this." because the parameter differs from the field only in the case of
        // its first letter.
        WaiterInfos = waiterInfos;
    }
    public String getDescription_() {
        return description_;
    }
    public void setDescription_(String description_) {
        this.description_ = description_;
    }
	
}
