/*
 * Records the visit state of one customer within a plan: customer id, area and name, upload time,
 * state, plan id and two string flags. The flags isProduceNewVisit and hasReport start as "n" in
 * each new instance rather than null. Code that reads them therefore need not handle null unless a
 * setter has stored one.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

// 客户拜访状态
public class CustVisitStateBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to "n", and a setter may replace it with any string, including null.
     */
    private String isProduceNewVisit = "n";

    private String cust_id;
    private String cust_area;

    private String custName; // 客户姓名

    private String uploadTime; // 上传时间

    private String state; // 拜访状态

    private String planId; // 计划id

    public String getCust_area() {
        return cust_area;
    }

    public void setCust_area(String cust_area) {
        this.cust_area = cust_area;
    }

    public String getCust_id() {
        return cust_id;
    }

    public void setCust_id(String cust_id) {
        this.cust_id = cust_id;
    }

    /**
     * Although declared among the methods, it is initialised like any other field when the object
     * is built.
     */
    private String hasReport = "n"; // 是否已上报，默认 "n"

    public String getHasReport() {
        return hasReport;
    }

    public void setHasReport(String hasReport) {
        this.hasReport = hasReport;
    }

    public String getIsProduceNewVisit() {
        return isProduceNewVisit;
    }

    public void setIsProduceNewVisit(String isProduceNewVisit) {
        this.isProduceNewVisit = isProduceNewVisit;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
