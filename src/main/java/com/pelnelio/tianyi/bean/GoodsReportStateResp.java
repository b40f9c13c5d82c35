/*
 * Holds one sale report list response: a ResultBean outcome and the GoodsReportStateBean records,
 * each set and read through plain accessors.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsReportStateResp implements Serializable
{
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    
    /**
     * Null until setGoodsReportStateList is called; the list reference is stored as given, not
     * copied.
     */
    private ArrayList<GoodsReportStateBean> goodsReportStateList;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<GoodsReportStateBean> getGoodsReportStateList() {
        return goodsReportStateList;
    }

    public void setGoodsReportStateList(ArrayList<GoodsReportStateBean> goodsReportStateList) {
        this.goodsReportStateList = goodsReportStateList;
    }

}
