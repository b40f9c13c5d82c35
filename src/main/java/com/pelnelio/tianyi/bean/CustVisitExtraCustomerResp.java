/*
 * Pairs a result object with a list of customer info entries for extra-customer queries.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CustVisitExtraCustomerResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    /**
     * The list stays null until set and is returned by reference, so edits through the getter
     * change this response.
     */
    private ArrayList<Custom> custInfoList;

    public ArrayList<Custom> getCustInfoList() {
        return custInfoList;
    }

    public void setCustInfoList(ArrayList<Custom> custInfoList) {
        this.custInfoList = custInfoList;
    }
}
