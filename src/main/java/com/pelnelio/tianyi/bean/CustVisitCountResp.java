/*
 * Holds a result object and a list of visit-count entries, the same entry type that
 * CustVisitCountAdapterData groups by date.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CustVisitCountResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    /**
     * Returned by reference, so sorting or filtering it in place also changes this response.
     */
    private ArrayList<CustVisitCountBean> custVisitCountList;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<CustVisitCountBean> getCustVisitCountList() {
        return custVisitCountList;
    }

    public void setCustVisitCountList(ArrayList<CustVisitCountBean> custVisitCountList) {
        this.custVisitCountList = custVisitCountList;
    }

}
