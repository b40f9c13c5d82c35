/*
 * Holds one patrol normal point response: a ResultBean outcome plus a PatrolNormalPoint list, set
 * and read through plain accessors.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

//巡更正常点列表
public class PatrolNormalPointResp implements Serializable
{
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    
    /**
     * Null until setList runs; the given list is stored by reference, not copied.
     */
    private ArrayList<PatrolNormalPoint> list;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<PatrolNormalPoint> getList() {
        return list;
    }

    public void setList(ArrayList<PatrolNormalPoint> list) {
        this.list = list;
    }
    
   
    
}
