package com.miterix.sunbar.bean;

/**
 * Data heard from a sound-wave code: an action (e.g. "url"), its value and a title.
 */
public class SonicDataResult {

    private String action;
    private String value1;
    private String title;

    public String getAction() {
        return action;
    }

    public String getValue1() {
        return value1;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "SonicDataResult{" +
                "action='" + action + '\'' +
                ", value1='" + value1 + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
