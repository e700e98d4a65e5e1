/*
 * An emoji's id and image url; Serializable because a Serializable Message holds one.
 */
package com.ralvilin.model;

import java.io.Serializable;

public class Emoji implements Serializable {

    private Integer id;
    private String image_url;

    public Integer getId() { return id; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
}
