/*
 * Holds one customer-visit attendance record as text: who visited, their phone, the actual start
 * and end times, the route, the customer and whether an order was placed. Every field is a String
 * that stays null until its setter runs. No setter checks or converts its input, so times and
 * flags keep whatever text the producer sent. Java serialization checks the fixed serialVersionUID
 * of 1L. If fields change but the UID stays the same, older streams still read. Fields missing
 * from a stream get default values, and extra fields in a stream are ignored.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

// 客户拜访考勤
public class CustVisitAttendanceBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cust_ids;
    private String planstate;

    private String id;
    private String visit_name; // 拜访人
    private String visit_phone; // 电话
    private String start_time; // 实际开始时间
    private String end_time; // 实际结束时间
    private String line;
    private String customer; // 拜访客户

    /**
     * The order flag is text, not a boolean, so a comparison must match the exact string the
     * source sends.
     */
    private String isorder;  // 是否订货

    public String getCust_ids() {
        return cust_ids;
    }

    public void setCust_ids(String cust_ids) {
        this.cust_ids = cust_ids;
    }

    public String getPlanstate() {
        return planstate;
    }

    public void setPlanstate(String planstate) {
        this.planstate = planstate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVisit_name() {
        return visit_name;
    }

    public void setVisit_name(String visit_name) {
        this.visit_name = visit_name;
    }

    public String getVisit_phone() {
        return visit_phone;
    }

    public void setVisit_phone(String visit_phone) {
        this.visit_phone = visit_phone;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getIsorder() {
        return isorder;
    }

    public void setIsorder(String isorder) {
        this.isorder = isorder;
    }
}
