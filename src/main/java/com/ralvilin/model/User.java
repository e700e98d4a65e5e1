package com.ralvilin.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * A user as the server sends it, and the row of the local store. The stored user is the row with
 * no parent; the users it blocked are rows whose parentUser points at it, read back eagerly into
 * blocked_users. The class section lists are not stored.
 */
public class User implements Serializable {

    @DatabaseField(id = true)
    private Integer id;
    @DatabaseField
    private String username;
    @DatabaseField
    private String first_name;
    @DatabaseField
    private String last_name;
    @DatabaseField
    private String email;
    @DatabaseField
    private String phone_number;
    @DatabaseField
    private String avatar_url;
    @DatabaseField
    private String avatar_thumb_url;
    @DatabaseField
    private String authentication_token;
    @DatabaseField
    private String state_name;
    @DatabaseField
    private Boolean hide_email;
    @DatabaseField
    private Integer blocked_user_count;
    @DatabaseField
    private boolean is_student;
    @DatabaseField
    private Integer is_blocked;
    @ForeignCollectionField(eager = true, foreignFieldName = "parentUser")
    private Collection<User> blocked_users;
    // Local only: the server never sends it, so Gson must skip it.
    @DatabaseField(foreign = true)
    private transient User parentUser;

    private List<Class_section> class_sections;
    private List<Class_section> potential_class_sections;

    public Integer getId() { return id; }
    public String getUsername() { return username; }
    public String getFirst_name() { return first_name; }
    public String getLast_name() { return last_name; }
    public String getEmail() { return email; }
    public String getPhone_number() { return phone_number; }
    public String getAvatar_url() { return avatar_url; }
    public String getAvatar_thumb_url() { return avatar_thumb_url; }
    public String getAuthentication_token() { return authentication_token; }
    public String getState_name() { return state_name; }
    public Boolean getHide_email() { return hide_email; }
    public Integer getBlocked_user_count() { return blocked_user_count; }
    public boolean getIs_student() { return is_student; }
    public Integer getIs_blocked() { return is_blocked; }
    public Collection<User> getBlocked_users() { return blocked_users; }
    public User getParentUser() { return parentUser; }
    public void setParentUser(User parentUser) { this.parentUser = parentUser; }
    public List<Class_section> getClass_sections() { return class_sections; }
    public List<Class_section> getPotential_class_sections() { return potential_class_sections; }
}
