/*
 * Holds one meeting agenda response: a ResultBean outcome plus a MeetingAgendaBean list, set and
 * read through plain accessors.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MeetingAgendaResp implements Serializable
{
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    
    /**
     * Null until setAgendaList runs; the setter keeps the caller's list itself, not a copy.
     */
    private ArrayList<MeetingAgendaBean> agendaList;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<MeetingAgendaBean> getAgendaList() {
        return agendaList;
    }

    public void setAgendaList(ArrayList<MeetingAgendaBean> agendaList) {
        this.agendaList = agendaList;
    }

}
