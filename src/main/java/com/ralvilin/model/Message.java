package com.ralvilin.model;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One chat message: text, image or emoji. isTypingMsg and usersTyping are set by the app for the
 * "is typing" row and never come from the server. Ordered by created_at, oldest first; a message
 * without a date sorts last.
 */
public class Message implements Serializable, Comparable<Message> {

    private Integer id;
    private String contents;
    private String full_image_url;
    private String thumb_image_url;
    private Emoji emoji;
    private User user;
    private Date created_at;
    private transient String isTypingMsg;
    private transient Set<Integer> usersTyping;

    public Integer getId() { return id; }
    public String getContents() { return contents; }
    public String getFull_image_url() { return full_image_url; }
    public String getThumb_image_url() { return thumb_image_url; }
    public Emoji getEmoji() { return emoji; }
    public User getUser() { return user; }
    public Date getCreated_at() { return created_at; }
    public String getIsTypingMsg() { return isTypingMsg; }
    public void setIsTypingMsg(String isTypingMsg) { this.isTypingMsg = isTypingMsg; }

    public Set<Integer> getUsersTyping() {
        if (usersTyping == null) {
            usersTyping = new LinkedHashSet<Integer>();
        }
        return usersTyping;
    }

    @Override
    public int compareTo(Message another) {
        if (created_at == null) {
            return another.created_at == null ? 0 : 1;
        }
        if (another.created_at == null) {
            return -1;
        }
        return created_at.compareTo(another.created_at);
    }
}
