/*
 * Holds one patrol point response: a ResultBean outcome plus a PatrolPoint list, set and read
 * through plain accessors.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

//巡更点列表
public class PatrolPointResp implements Serializable
{
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    
    /**
     * Null until setList runs; the given list is stored by reference.
     */
    private ArrayList<PatrolPoint> list;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<PatrolPoint> getList() {
        return list;
    }

    public void setList(ArrayList<PatrolPoint> list) {
        this.list = list;
    }
    
   
    
}
