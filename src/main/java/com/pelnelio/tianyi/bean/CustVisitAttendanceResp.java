/*
 * Bundles the reply to a visit-attendance request: a list of visit states, a list of attendance
 * records and a result object. The getters return the stored list references, so changes made
 * through them alter this response. All three fields are null until set.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

// 客户拜访考勤
public class CustVisitAttendanceResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<CustVisitStateBean> custVisitStateList;
    private ArrayList<CustVisitAttendanceBean> custVisitAttendanceList_;

    /**
     * The field and accessor names keep their trailing underscores as written, so any name-based
     * mapping must use them exactly.
     */
    private ResultBean reslutBean_;

    public ArrayList<CustVisitStateBean> getCustVisitStateList() {
        return custVisitStateList;
    }

    public void setCustVisitStateList(
            ArrayList<CustVisitStateBean> custVisitStateList) {
        this.custVisitStateList = custVisitStateList;
    }

    public ArrayList<CustVisitAttendanceBean> getCustVisitAttendanceList_() {
        return custVisitAttendanceList_;
    }

    public void setCustVisitAttendanceList_(
            ArrayList<CustVisitAttendanceBean> custVisitAttendanceList_) {
        this.custVisitAttendanceList_ = custVisitAttendanceList_;
    }

    public ResultBean getReslutBean_() {
        return reslutBean_;
    }

    public void setReslutBean_(ResultBean reslutBean_) {
        this.reslutBean_ = reslutBean_;
    }
}
