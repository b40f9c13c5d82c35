/*
 * Holds one meeting notice: the meeting id, its content, when it was added, and the publisher's
 * phone and name. All five are Strings that start null and pass through plain getters and setters
 * with no checks.
 */
package com.pelnelio.tianyi.bean;

import java.io.Serializable;

public class MeetingNoticeBean implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String meeting_id;
    private String content;
    /**
     * Kept as text as received, so any date parsing or ordering by add time is left to the code
     * that reads it.
     */
    private String add_time;
    private String publisher_phone;
    private String publisher_name;
    
    public String getMeeting_id() {
        return meeting_id;
    }
    public void setMeeting_id(String meeting_id) {
        this.meeting_id = meeting_id;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    
    public String getAdd_time() {
        return add_time;
    }
    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
    public String getPublisher_phone() {
        return publisher_phone;
    }
    public void setPublisher_phone(String publisher_phone) {
        this.publisher_phone = publisher_phone;
    }
    public String getPublisher_name() {
        return publisher_name;
    }
    public void setPublisher_name(String publisher_name) {
        this.publisher_name = publisher_name;
    }
}
