package com.ralvilin.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A chat with its messages and members, as the messages and members requests return it.
 */
public class Chat implements Serializable {

    private Integer id;
    private Date created_at;
    private List<Message> messages;
    private List<Member> members;
    private int members_count;
    private Class_section class_section;

    public Integer getId() { return id; }
    public Date getCreated_at() { return created_at; }
    public List<Message> getMessages() { return messages; }
    public List<Member> getMembers() { return members; }
    public int getMembers_count() { return members_count; }
    public Class_section getClass_section() { return class_section; }
}
