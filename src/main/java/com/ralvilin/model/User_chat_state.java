package com.ralvilin.model;

/**
 * The current user's state in a private chat. Ordered by the chat's last activity, oldest first.
 */
public class User_chat_state implements Comparable<User_chat_state> {

    private String chat_name;
    private boolean push_enabled;
    private int unread_message_count;
    private User_chat user_chat;

    public String getChat_name() { return chat_name; }
    public boolean getPush_enabled() { return push_enabled; }
    public int getUnread_message_count() { return unread_message_count; }
    public User_chat getUser_chat() { return user_chat; }

    @Override
    public int compareTo(User_chat_state another) {
        return user_chat.getLast_activity_date().compareTo(another.user_chat.getLast_activity_date());
    }
}
