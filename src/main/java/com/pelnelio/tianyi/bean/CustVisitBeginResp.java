/*
 * Wraps the reply when a visit begins: the pre-visit details, a result object and the visit id as
 * a string.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 与服务器交互使用的对象模板
 */
public class CustVisitBeginResp implements Serializable {
    private static final long serialVersionUID = 1L;
    private CustVisitBeginBean custVisitBegin;

    private ResultBean resultBean;

    /**
     * Stays null if never set, for example when a reply carries no id, so check it before use.
     */
    private String visitId;

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public CustVisitBeginBean getCustVisitBegin() {
        return custVisitBegin;
    }

    public void setCustVisitBegin(CustVisitBeginBean custVisitBegin) {
        this.custVisitBegin = custVisitBegin;
    }
}
