/*
 * A data holder for a private chat with its members and latest message; only the latest message
 * can be replaced after parsing.
 */
package com.ralvilin.model;

import java.util.Date;
import java.util.List;

/**
 * A private chat as listed in the chats list, with its latest message.
 */
public class User_chat {

    private Integer id;
    /**
     * User_chat_state sorts by this date, so it must be set for every chat in a list that gets
     * sorted.
     */
    private Date last_activity_date;
    private List<Member> members;
    private int members_count;
    private Message latest_message;

    public Integer getId() { return id; }
    public Date getLast_activity_date() { return last_activity_date; }
    public List<Member> getMembers() { return members; }
    public int getMembers_count() { return members_count; }
    public Message getLatest_message() { return latest_message; }
    public void setLatest_message(Message latest_message) { this.latest_message = latest_message; }
}
