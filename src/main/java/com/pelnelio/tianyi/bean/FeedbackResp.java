/*
 * Pairs a result object with a list of feedback entries. The getter returns the stored list
 * itself, so callers share that list with this response.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedbackResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    private ArrayList<FeedbackBean> list;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<FeedbackBean> getList() {
        return list;
    }

    public void setList(ArrayList<FeedbackBean> list) {
        this.list = list;
    }

}
