package com.ralvilin.model;

import java.io.Serializable;

/**
 * Another user as listed in friends and chats. is_friend and is_blocked are null or 0 when not
 * set, otherwise a user id.
 */
public class Member implements Serializable {

    private Integer id;
    private String first_name;
    private String last_name;
    private String avatar_url;
    private boolean is_student;
    private Integer is_friend;
    private Integer is_blocked;

    public Integer getId() { return id; }
    public String getFirst_name() { return first_name; }
    public String getLast_name() { return last_name; }
    public String getAvatar_url() { return avatar_url; }
    public boolean getIs_student() { return is_student; }
    public Integer getIs_friend() { return is_friend; }
    public void setIs_friend(Integer is_friend) { this.is_friend = is_friend; }
    public Integer getIs_blocked() { return is_blocked; }
    public void setIs_blocked(Integer is_blocked) { this.is_blocked = is_blocked; }
}
