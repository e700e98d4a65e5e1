/*
 * Holds a class chat's name and push setting for the current user, read-only.
 */
package com.ralvilin.model;

public class Class_chat_state {

    private String chat_name;
    private boolean push_enabled;

    public String getChat_name() { return chat_name; }
    public boolean getPush_enabled() { return push_enabled; }
}
