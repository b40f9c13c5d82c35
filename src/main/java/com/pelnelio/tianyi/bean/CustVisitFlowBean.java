/*
 * Describes one visit flow a user can pick: its id and name, the items to fill in, the customer
 * type, the report and location requirement flags, a report state and an upload time. Several
 * fields overlap CustVisitBeginBean: the item list, cust_type, shangbao, isindoor, isoutside and a
 * GPS boolean. Nothing here copies values between the two classes, so any mapping is done by
 * callers. The requirement flags are Strings, compared as text, while isGps is a primitive that
 * reads false until set.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CustVisitFlowBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private ArrayList<CustVisitBeginItem> custVisitItemList;
    private String flowid;
    private String flowname;
    private String cust_type;  //客户的类型，有三种: 准入客户，非准入且是连锁的客户， 非准入且不是连锁(自带)的客户
    private String shangbao; //是否需要上报过程信息   YES/ NO
    private String item;
    private String isindoor; //是否需要在进行拜访的时候检查现在的位置是否是在和客户约定好的地方   YES/ NO
    private String isoutside; //用户在进行拜访时是否需要上报gps信息 YES/NO
    /**
     * The accessors isGps/setGps differ in letter case from isGPS/setGPS in CustVisitBeginBean, so
     * a case-sensitive name-based mapping between the two classes will not pair them.
     */
    private boolean isGps;

    private String state; // 上报的状态

    private String uploadtime; // 上报的时间

    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public ArrayList<CustVisitBeginItem> getCustVisitItemList() {
        return custVisitItemList;
    }

    public void setCustVisitItemList(
            ArrayList<CustVisitBeginItem> custVisitItemList) {
        this.custVisitItemList = custVisitItemList;
    }

    public String getCust_type() {
        return cust_type;
    }

    public void setCust_type(String cust_type) {
        this.cust_type = cust_type;
    }

    public String getShangbao() {
        return shangbao;
    }

    public void setShangbao(String shangbao) {
        this.shangbao = shangbao;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getIsindoor() {
        return isindoor;
    }

    public void setIsindoor(String isindoor) {
        this.isindoor = isindoor;
    }

    public String getIsoutside() {
        return isoutside;
    }

    public void setIsoutside(String isoutside) {
        this.isoutside = isoutside;
    }

    public boolean isGps() {
        return isGps;
    }

    public void setGps(boolean isGps) {
        this.isGps = isGps;
    }

    public String getFlowname() {
        return flowname;
    }

    public void setFlowname(String flowname) {
        this.flowname = flowname;
    }

    public String getFlowid() {
        return flowid;
    }

    public void setFlowid(String flowid) {
        this.flowid = flowid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
