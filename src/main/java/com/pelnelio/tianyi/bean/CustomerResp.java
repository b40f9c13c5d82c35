/*
 * Wraps a reply that carries a single customer and a result object, both null until their setters
 * run. No list is involved.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

/**
 * 与服务器交互使用的对象模板
 */
public class CustomerResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private Custom customer;

    private ResultBean resultBean;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public Custom getCustomer() {
        return customer;
    }

    public void setCustomer(Custom customer) {
        this.customer = customer;
    }
}
