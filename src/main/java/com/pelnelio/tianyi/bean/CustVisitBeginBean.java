/*
 * Carries what a client needs before a visit starts: the customer type, the chosen flow name, the
 * items to fill in and the per-step report states. It also holds whether results, a GPS track and
 * an in-area location must be reported. The requirement flags (shangbao, isoutside, isindoor) and
 * their outcome counterparts (shangbaostate, isoutsidestate, isindoorstate) are parallel String
 * pairs, while isGPS is a primitive boolean. No method links a requirement to its outcome, since
 * each setter only stores its argument, so keeping them consistent is up to callers.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 开始拜访前获取的信息
 */
public class CustVisitBeginBean implements Serializable {
    private static final long serialVersionUID = 1L;
    // 客户的类型， 客户自带拜访分为准入客户，非准入的连锁客户，非准入的非连锁客户
    private String cust_type;
    // 是否要上报拜访结果
    private String shangbao;
    // 当前被选中的拜访流程名称
    private String flowname;
    // 拜访过程中用户要填入的一些信息，比如问题反馈，备注， 提成等
    private ArrayList<CustVisitBeginItem> custVisitItemList;
    // 是否需要上报过程中的GPS位置信息
    private String isoutside;
    // 是否需要在上报的时候GPS信息，也就是用来限制在拜访的区域内拜访
    private String isindoor;

    // 拜访中间过程的所有上报状态
    private ArrayList<ShangBaoStateBean> shangbaoStateList;
    /**
     * Because this is a primitive, an instance whose setGPS was never called reads false. The
     * accessors are named isGPS and setGPS, which gives a JavaBeans property name of GPS, not the
     * field name.
     */
    private boolean isGPS;
    // 是否上报了拜访的过程信息  有就YES，没有就N0
    private String shangbaostate;
    // 用户进行拜访定位时是否在指定的区域内拜访 有就YES，没有就N0
    private String isindoorstate;
    // 用户在拜访时是否有上报GPS信息 有就YES，没有就N0
    private String isoutsidestate;

    /**
     * The upload time is stored as raw text, with no parsing or format check.
     */
    private String upload_time;

    public String getUpload_time() {
        return upload_time;
    }

    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

    public boolean isGPS() {
        return isGPS;
    }

    public void setGPS(boolean isGPS) {
        this.isGPS = isGPS;
    }

    public String getShangbaostate() {
        return shangbaostate;
    }

    public void setShangbaostate(String shangbaostate) {
        this.shangbaostate = shangbaostate;
    }

    public String getIsindoorstate() {
        return isindoorstate;
    }

    public void setIsindoorstate(String isindoorstate) {
        this.isindoorstate = isindoorstate;
    }

    public String getIsoutsidestate() {
        return isoutsidestate;
    }

    public void setIsoutsidestate(String isoutsidestate) {
        this.isoutsidestate = isoutsidestate;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * bean.
     */
    public ArrayList<ShangBaoStateBean> getShangbaoStateList() {
        return shangbaoStateList;
    }

    public void setShangbaoStateList(
            ArrayList<ShangBaoStateBean> shangbaoStateList) {
        this.shangbaoStateList = shangbaoStateList;
    }

    public String getIsoutside() {
        return isoutside;
    }

    public void setIsoutside(String isoutside) {
        this.isoutside = isoutside;
    }

    public String getIsindoor() {
        return isindoor;
    }

    public void setIsindoor(String isindoor) {
        this.isindoor = isindoor;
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

    public String getFlowname() {
        return flowname;
    }

    public void setFlowname(String flowname) {
        this.flowname = flowname;
    }

    public ArrayList<CustVisitBeginItem> getCustVisitItemList() {
        return custVisitItemList;
    }

    public void setCustVisitItemList(
            ArrayList<CustVisitBeginItem> custVisitItemList) {
        this.custVisitItemList = custVisitItemList;
    }
}
