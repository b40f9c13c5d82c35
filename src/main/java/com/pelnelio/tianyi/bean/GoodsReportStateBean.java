/*
 * Holds one sale report record: an id, sale type, amount, goods type and class, remark and unit
 * type, each kept as a String and exchanged through plain getters and setters. Every field starts
 * null, and nothing is checked or converted on set.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/*我的上报-售卖上报*/
public class GoodsReportStateBean implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String id;
    private String sell_type;
    /**
     * Kept as text rather than a number, so any parsing or validation of the amount happens
     * wherever it is read.
     */
    private String amount;
    private String goods_type;
    private String goods_class;
    private String remark;
    private String unit_type;
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getSell_type() {
        return sell_type;
    }
    public void setSell_type(String sell_type) {
        this.sell_type = sell_type;
    }
    public String getAmount() {
        return amount;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getGoods_type() {
        return goods_type;
    }
    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }
    public String getGoods_class() {
        return goods_class;
    }
    public void setGoods_class(String goods_class) {
        this.goods_class = goods_class;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getUnit_type() {
        return unit_type;
    }
    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }
    
    
}
