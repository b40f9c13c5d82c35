/*
 * Holds one goods class response: a ResultBean outcome and a GoodsClass list, set and read through
 * plain accessors.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsClassResp implements Serializable
{
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    
    /**
     * Null until setGoodsClassList runs; the setter keeps the given list itself, not a copy.
     */
    private ArrayList<GoodsClass> goodsClassList;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<GoodsClass> getGoodsClassList() {
        return goodsClassList;
    }

    public void setGoodsClassList(ArrayList<GoodsClass> goodsClassList) {
        this.goodsClassList = goodsClassList;
    }

}
