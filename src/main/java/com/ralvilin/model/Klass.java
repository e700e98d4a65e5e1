package com.ralvilin.model;

import java.io.Serializable;

/**
 * The class (course) a section belongs to, sent under the key "klass".
 */
public class Klass implements Serializable {

    private String short_name;
    private String full_name;
    private String details;

    public String getShort_name() { return short_name; }
    public String getFull_name() { return full_name; }
    public String getDetails() { return details; }
}
