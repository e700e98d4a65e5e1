package com.ralvilin.model;

import java.util.List;

/**
 * Response of the friends requests; each request fills the list it is about.
 */
public class Friends {

    private List<Member> friends;
    private List<Member> recommended_friends;
    private List<Member> searched_for_friends;
    private List<Member> invitable_to_chat;

    public List<Member> getFriends() { return friends; }
    public List<Member> getRecommended_friends() { return recommended_friends; }
    public List<Member> getSearched_for_friends() { return searched_for_friends; }
    public List<Member> getInvitable_to_chat() { return invitable_to_chat; }
}
