package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Pairs a result with the list of visit flows. Both are null until set.
 */
public class CustVisitFlowBeanResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    /**
     * This is returned as the stored list, so edits by the caller change this response.
     */
    private ArrayList<CustVisitFlowBean> custVisitFlowList;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<CustVisitFlowBean> getCustVisitFlowList() {
        return custVisitFlowList;
    }

    public void setCustVisitFlowList(
            ArrayList<CustVisitFlowBean> custVisitFlowList) {
        this.custVisitFlowList = custVisitFlowList;
    }
}
