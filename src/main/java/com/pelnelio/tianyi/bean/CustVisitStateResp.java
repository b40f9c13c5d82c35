/*
 * Carries a result object and a list of per-customer visit states, the same element type that
 * CustVisitAttendanceResp also holds.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CustVisitStateResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;

    /**
     * Null until set and returned without copying, so callers must check for null before
     * iterating.
     */
    private ArrayList<CustVisitStateBean> custVisitStateList;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<CustVisitStateBean> getCustVisitStateList() {
        return custVisitStateList;
    }

    public void setCustVisitStateList(
            ArrayList<CustVisitStateBean> custVisitStateList) {
        this.custVisitStateList = custVisitStateList;
    }
}
