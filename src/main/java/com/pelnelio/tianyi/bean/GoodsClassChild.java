/*
 * Pairs a list of goods classes with a list of goods info entries, both null until set and
 * returned without copying. The two lists are independent, and nothing in this class ties a goods
 * entry to a class.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsClassChild implements Serializable {
    private static final long serialVersionUID = 1L;
    private ArrayList<GoodsClass> goodsClassList;
    private ArrayList<GoodsInfo> goodsInfoList;

    public ArrayList<GoodsClass> getGoodsClassList() {
        return goodsClassList;
    }

    public void setGoodsClassList(ArrayList<GoodsClass> goodsClassList) {
        this.goodsClassList = goodsClassList;
    }

    public ArrayList<GoodsInfo> getGoodsInfoList() {
        return goodsInfoList;
    }

    public void setGoodsInfoList(ArrayList<GoodsInfo> goodsInfoList) {
        this.goodsInfoList = goodsInfoList;
    }

}
