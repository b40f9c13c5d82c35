/*
 * Holds a result object and a list of goods info entries, both null until set. Goods classes are
 * not stored here; that list lives in GoodsClassChild.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsAndClassResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    private ArrayList<GoodsInfo> goodsInfoList;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<GoodsInfo> getGoodsInfoList() {
        return goodsInfoList;
    }

    public void setGoodsInfoList(ArrayList<GoodsInfo> goodsInfoList) {
        this.goodsInfoList = goodsInfoList;
    }

}
