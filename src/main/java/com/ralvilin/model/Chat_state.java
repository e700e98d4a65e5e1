package com.ralvilin.model;

import java.util.List;

/**
 * The current user's state in one chat: a class chat state or a user chat state, or neither when
 * the user is not a member.
 */
public class Chat_state {

    private List<Class_chat_state> class_chat_states;
    private List<User_chat_state> user_chat_states;

    public List<Class_chat_state> getClass_chat_states() { return class_chat_states; }
    public List<User_chat_state> getUser_chat_states() { return user_chat_states; }
}
