/*
 * Holds one page of customers, a result object and a next-page indicator, all null until set.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.List;

// 客户列表
public class CustomList implements Serializable {
    private static final long serialVersionUID = 1L;
    private ResultBean result_;
    private List<Custom> customList_;
    /**
     * The next-page indicator is a String, unlike the boolean hasMore in CustomerSearchResp, so
     * callers compare text instead of testing a flag.
     */
    private String hasNextPage_;

    public List<Custom> getCustomList_() {
        return customList_;
    }

    public void setCustomList_(List<Custom> customList_) {
        this.customList_ = customList_;
    }

    public ResultBean getResult_() {
        return result_;
    }

    public void setResult_(ResultBean result_) {
        this.result_ = result_;
    }

    public String getHasNextPage_() {
        return hasNextPage_;
    }

    public void setHasNextPage_(String hasNextPage_) {
        this.hasNextPage_ = hasNextPage_;
    }
}
