/*
 * Carries one batch of PushInfoBean entries, taken from another package, with a ResultBean status
 * and a hasMore flag. resultBean starts explicitly null, list is null until set, and hasMore
 * defaults to false.
 */
package com.pelnelio.tianyi.bean;

import com.pelnelio.tianyiguanjia.PushInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息类
 *
 */
public class PushInfoListResp implements Serializable {
    private static final long serialVersionUID = 1L;
    private ResultBean resultBean = null;
    private ArrayList<PushInfoBean> list;
    /**
     * Read through isHasMore; false when the setter was never called.
     */
    private boolean hasMore;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<PushInfoBean> getList() {
        return list;
    }

    public void setList(ArrayList<PushInfoBean> list) {
        this.list = list;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
