/*
 * Holds one meeting sign response: a ResultBean outcome plus a MeetingUserSignBean list, set and
 * read through plain accessors.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MeetingUserSignResp implements Serializable
{
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    
    /**
     * Null until setList runs; the given list is stored by reference.
     */
    private ArrayList<MeetingUserSignBean> list;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<MeetingUserSignBean> getList() {
        return list;
    }

    public void setList(ArrayList<MeetingUserSignBean> list) {
        this.list = list;
    }
}
