/*
 * Carries a dingweiid string and a result object, both null until set. The id is stored exactly as
 * given, with no format check.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

public class DingWeiBeanResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dingweiid;

    private ResultBean resultBean;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public String getDingweiid() {
        return dingweiid;
    }

    public void setDingweiid(String dingweiid) {
        this.dingweiid = dingweiid;
    }


}
