/*
 * Pairs a ResultBean status with a list of SoftInfo entries. Both are null until their setters
 * run. The list reference is stored and returned without copying.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StructSoftResp implements Serializable{
    private ResultBean resultBean;
    private ArrayList<SoftInfo> softList;
    private static final long serialVersionUID = 1L;
    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<SoftInfo> getSoftList() {
        return softList;
    }
    public void setSoftList(ArrayList<SoftInfo> softList) {
        this.softList = softList;
    }

    

   
}
