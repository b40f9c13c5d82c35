/*
 * Holds one page of data-info entries, a result object and a more-pages flag. The list is returned
 * by reference and is null until set.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DataInfoResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    private ArrayList<DataInfoBean> list;
    /**
     * Defaults to false when unset, which reads as the last page.
     */
    private boolean hasMore;    //true是还有下一页  false是没有下一页

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<DataInfoBean> getList() {
        return list;
    }

    public void setList(ArrayList<DataInfoBean> list) {
        this.list = list;
    }

}
