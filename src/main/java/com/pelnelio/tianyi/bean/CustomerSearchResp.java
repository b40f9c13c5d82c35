/*
 * Holds one page of customer search results, a result object and a boolean telling whether another
 * page exists.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerSearchResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    private ArrayList<CustomerSearchBean> list;
    /**
     * Because this is a primitive, a response whose setHasMore was never called reports false,
     * meaning no next page.
     */
    private boolean hasMore;    //true是还有下一页  false是没有下一页

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<CustomerSearchBean> getList() {
        return list;
    }

    public void setList(ArrayList<CustomerSearchBean> list) {
        this.list = list;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
