/*
 * Groups visit-count entries under one date string, together with a hidden flag.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CustVisitCountAdapterData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Because this is a primitive, a new instance is not hidden (false) until setHidden(true) is
     * called.
     */
    private boolean isHidden; // 是否隐藏 默认为false 不隐藏

    private String riqi; // 日期
    /**
     * Null until set, and the getter returns this same list rather than a copy.
     */
    private ArrayList<CustVisitCountBean> list;

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public String getRiqi() {
        return riqi;
    }

    public void setRiqi(String riqi) {
        this.riqi = riqi;
    }

    public ArrayList<CustVisitCountBean> getList() {
        return list;
    }

    public void setList(ArrayList<CustVisitCountBean> list) {
        this.list = list;
    }

}
