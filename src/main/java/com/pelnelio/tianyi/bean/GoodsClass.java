/*
 * Describes one goods class by its name, its own code and a super_code, all plain strings.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

public class GoodsClass implements Serializable {
    private static final long serialVersionUID = 1L;
    private String classname;
    /**
     * Stored as given, and nothing here checks that it matches the code of any other GoodsClass.
     */
    private String super_code;
    private String code;

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getSuper_code() {
        return super_code;
    }

    public void setSuper_code(String super_code) {
        this.super_code = super_code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
