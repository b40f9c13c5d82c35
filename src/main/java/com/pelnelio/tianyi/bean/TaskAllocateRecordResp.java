/*
 * Wraps a list of TaskAllocateRecordBean entries with a ResultBean status. Both fields are null
 * until set. The getter returns the same ArrayList the setter received.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskAllocateRecordResp implements Serializable{
    private static final long serialVersionUID = 1L;
    private ResultBean resultBean;
    private ArrayList<TaskAllocateRecordBean> list;
    public ResultBean getResultBean() {
        return resultBean;
    }
    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
    public ArrayList<TaskAllocateRecordBean> getList() {
        return list;
    }
    public void setList(ArrayList<TaskAllocateRecordBean> list) {
        this.list = list;
    }
    
}
