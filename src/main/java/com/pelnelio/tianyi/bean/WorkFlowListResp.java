/*
 * Pairs a ResultBean status with a list of WorkFlowListBean entries. Both are null until their
 * setters run, and no copy is made on get or set.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkFlowListResp implements Serializable{
    private static final long serialVersionUID = 1L;
    private ResultBean resultBean;
    private ArrayList<WorkFlowListBean> list;
    public ResultBean getResultBean() {
        return resultBean;
    }
    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
    public ArrayList<WorkFlowListBean> getList() {
        return list;
    }
    public void setList(ArrayList<WorkFlowListBean> list) {
        this.list = list;
    }
    
}
