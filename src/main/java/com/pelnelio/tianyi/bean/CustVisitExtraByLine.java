/*
 * Describes an extra customer found by a route lookup: area text, customer ids, upload time, route
 * name and customer name, all as strings. Every field starts null, and each setter stores its
 * value without checks.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

// 额外客户根据路线查询客户
public class CustVisitExtraByLine implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cust_areas; // 额外客户的地址
    /**
     * Holds whatever single string is set, and nothing in this class splits it into separate ids.
     */
    private String cust_ids; // 客户id
    /**
     * Kept as text, so ordering by time depends on the string format the source uses.
     */
    private String uploadTime; // 上传时间

    private String lineName; // 路线名称
    private String customerName; // 客户名称

    public String getCust_areas() {
        return cust_areas;
    }

    public void setCust_areas(String cust_areas) {
        this.cust_areas = cust_areas;
    }

    public String getCust_ids() {
        return cust_ids;
    }

    public void setCust_ids(String cust_ids) {
        this.cust_ids = cust_ids;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
