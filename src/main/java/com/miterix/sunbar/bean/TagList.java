package com.miterix.sunbar.bean;

import java.util.List;

/**
 * A list of tags, as sent and received for user tags.
 */
public class TagList {

    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
