/*
 * Holds one meeting list response: a ResultBean outcome plus MeetingBean entries, set and read
 * through plain accessors.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MeetingResp implements Serializable
{
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    
    /**
     * Null until setMeetingList runs; the setter stores the caller's list itself.
     */
    private ArrayList<MeetingBean> meetingList;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<MeetingBean> getMeetingList() {
        return meetingList;
    }

    public void setMeetingList(ArrayList<MeetingBean> meetingList) {
        this.meetingList = meetingList;
    }

}
