package com.ralvilin.model;

import java.util.List;

/**
 * Response of the chat list requests: the class chats of a section, or the user's chat states.
 */
public class ClassChat {

    private List<Class_chat> class_chats;
    private List<User_chat_state> user_chat_states;

    public List<Class_chat> getClass_chats() { return class_chats; }
    public List<User_chat_state> getUser_chat_states() { return user_chat_states; }
}
