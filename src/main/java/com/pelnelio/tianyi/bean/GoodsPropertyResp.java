/*
 * Holds one goods property response: a ResultBean outcome plus a GoodsProperty list, set and read
 * through plain accessors.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsPropertyResp implements Serializable
{
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    
    /**
     * Starts null; setList stores the caller's list reference, so later edits to that list show
     * here.
     */
    private ArrayList<GoodsProperty> list;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<GoodsProperty> getList() {
        return list;
    }

    public void setList(ArrayList<GoodsProperty> list) {
        this.list = list;
    }

}
