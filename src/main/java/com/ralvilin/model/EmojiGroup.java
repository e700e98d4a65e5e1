/*
 * A group of emojis with the group's own image url, read-only.
 */
package com.ralvilin.model;

import java.util.List;

public class EmojiGroup {

    private String image_url;
    private List<Emoji> emojis;

    public String getImage_url() { return image_url; }
    public List<Emoji> getEmojis() { return emojis; }
}
