/*
 * Carries a ResultBean status, a list of TaskAllocateBean entries, and an int total.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskAllocateResp implements Serializable{
    private static final long serialVersionUID = 1L;
    private ResultBean resultBean;
    /**
     * Set separately from the list and 0 by default. Nothing here keeps it equal to the list's
     * size, so it can hold a count larger than the entries present.
     */
    private int total;
    public int getTotal() {
        return total;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    private ArrayList<TaskAllocateBean> list;
    public ResultBean getResultBean() {
        return resultBean;
    }
    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
    public ArrayList<TaskAllocateBean> getList() {
        return list;
    }
    public void setList(ArrayList<TaskAllocateBean> list) {
        this.list = list;
    }
    
}
