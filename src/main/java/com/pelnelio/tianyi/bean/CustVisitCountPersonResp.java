/*
 * Pairs a result object with a list of per-person visit counts. Both stay null until their setters
 * run, and the getter returns the stored list as is.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CustVisitCountPersonResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    private ArrayList<CustVisitCountPersonBean> list;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<CustVisitCountPersonBean> getList() {
        return list;
    }

    public void setList(ArrayList<CustVisitCountPersonBean> list) {
        this.list = list;
    }

}
