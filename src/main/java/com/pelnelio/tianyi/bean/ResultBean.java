/*
 * Holds a status code and message. Until set, the code is -1000 and the message is empty rather
 * than 0 and null. No serialVersionUID is declared, so the JVM derives one from the class shape.
 */
package com.pelnelio.tianyi.bean;

public class ResultBean implements java.io.Serializable {
    private int ret_ = -1000;
    private String regMag_ = "";
    public int getRet_() {
        return ret_;
    }
    public void setRet_(int ret_) {
        this.ret_ = ret_;
    }
    public String getRegMag_() {
        return regMag_;
    }
    public void setRegMag_(String regMag_) {
        this.regMag_ = regMag_;
    }
}
