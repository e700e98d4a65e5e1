/*
 * A data holder filled from the server response, with getters only and one ordering.
 */
package com.ralvilin.model;

import java.util.Date;
import java.util.List;

/**
 * A chat of a class section. Ordered by last activity, most recent first.
 */
public class Class_chat implements Comparable<Class_chat> {

    private Integer id;
    private String default_name;
    private Integer messages_count;
    private Date last_activity_date;
    private List<Member> members;

    public Integer getId() { return id; }
    public String getDefault_name() { return default_name; }
    public Integer getMessages_count() { return messages_count; }
    public Date getLast_activity_date() { return last_activity_date; }
    public List<Member> getMembers() { return members; }

    @Override
    public int compareTo(Class_chat another) {
        // Compares the other chat's date against this one, which reverses the natural order so
        // that a chat active later sorts first. Both dates must be non-null.
        return another.last_activity_date.compareTo(last_activity_date);
    }
}
