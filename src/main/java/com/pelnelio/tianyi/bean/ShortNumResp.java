/*
 * Wraps a list of ShortNumBean entries with a ResultBean status. Both fields stay null until set.
 * getShortNumList returns the stored ArrayList itself, so a caller's changes show up in this
 * response.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

//短号列表返回
public class ShortNumResp implements Serializable{
    private static final long serialVersionUID = 1L;
    private ResultBean resultBean;
    private ArrayList<ShortNumBean> shortNumList;
    public ArrayList<ShortNumBean> getShortNumList() {
        return shortNumList;
    }
    public void setShortNumList(ArrayList<ShortNumBean> shortNumList) {
        this.shortNumList = shortNumList;
    }
    public ResultBean getResultBean() {
        return resultBean;
    }
    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
   
}
