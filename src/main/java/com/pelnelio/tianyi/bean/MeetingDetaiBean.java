/*
 * Groups a list of MeetingAgendaBean entries under one riqi_ string, both exchanged through plain
 * getters and setters.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MeetingDetaiBean implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Starts as an empty string, not null, so reading it before setRiqi_ still gives a usable
     * String.
     */
    private String riqi_ = "";
    
    private ArrayList<MeetingAgendaBean> meetingAgendaList_;

    public String getRiqi_() {
        return riqi_;
    }

    public void setRiqi_(String riqi_) {
        this.riqi_ = riqi_;
    }

    public ArrayList<MeetingAgendaBean> getMeetingAgendaList_() {
        return meetingAgendaList_;
    }

    public void setMeetingAgendaList_(ArrayList<MeetingAgendaBean> meetingAgendaList_) {
        this.meetingAgendaList_ = meetingAgendaList_;
    }
}
