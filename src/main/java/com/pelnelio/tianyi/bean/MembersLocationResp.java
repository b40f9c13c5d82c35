/*
 * Holds one members location response: a ResultBean outcome plus a MemberLocation list, set and
 * read through plain accessors.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MembersLocationResp implements Serializable
{
    private static final long serialVersionUID = 1L;

    private ResultBean resultBean;
    
    /**
     * Null until setMemberLocationList runs; the setter keeps the caller's list itself, so later
     * edits to that list show here.
     */
    private ArrayList<MemberLocation> memberLocationList;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<MemberLocation> getMemberLocationList() {
        return memberLocationList;
    }

    public void setMemberLocationList(ArrayList<MemberLocation> memberLocationList) {
        this.memberLocationList = memberLocationList;
    }

}
