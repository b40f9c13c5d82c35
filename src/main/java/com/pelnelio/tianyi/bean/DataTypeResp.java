/*
 * Mirrors DataInfoResp for data-type entries: a result object, one page of entries and a flag for
 * whether more pages follow.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DataTypeResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    private ArrayList<DataTypeBean> list;
    /**
     * As a primitive it cannot be absent: an unset value is false and reads as no further page.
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

    public ArrayList<DataTypeBean> getList() {
        return list;
    }

    public void setList(ArrayList<DataTypeBean> list) {
        this.list = list;
    }

}
