/*
 * A read-only data holder for a class section; it is Serializable so it can travel in a Bundle or
 * Intent together with its Klass.
 */
package com.ralvilin.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A section of a class. last_activity_date is null while it has no conversation.
 */
public class Class_section implements Serializable {

    private Integer id;
    private String section_name;
    private String professor_name;
    private Integer conversation_count;
    private Date last_activity_date;
    /**
     * Serialized with the section, which is why Klass is Serializable too.
     */
    private Klass klass;

    public Integer getId() { return id; }
    public String getSection_name() { return section_name; }
    public String getProfessor_name() { return professor_name; }
    public Integer getConversation_count() { return conversation_count; }
    public Date getLast_activity_date() { return last_activity_date; }
    public Klass getKlass() { return klass; }
}
