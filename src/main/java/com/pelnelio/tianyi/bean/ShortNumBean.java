/*
 * Maps one short number to a phone number. Both are strings, so leading zeros are kept. Setters
 * store values unchanged.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

//短号bean
public class ShortNumBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String short_num;
    private String phone;
    public String getShort_num() {
        return short_num;
    }
    public void setShort_num(String short_num) {
        this.short_num = short_num;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    
}
