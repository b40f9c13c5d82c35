/*
 * Carries a result object and the list of route-matched extra customers from a lookup. A null list
 * means the setter was never called, which is not the same as an empty list, so callers should
 * check both before iterating.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CustVisitExtraByLineResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    private ArrayList<CustVisitExtraByLine> custVisitExtraByLineList;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<CustVisitExtraByLine> getCustVisitExtraByLineList() {
        return custVisitExtraByLineList;
    }

    public void setCustVisitExtraByLineList(
            ArrayList<CustVisitExtraByLine> custVisitExtraByLineList) {
        this.custVisitExtraByLineList = custVisitExtraByLineList;
    }

}
