/*
 * Keeps the given list itself rather than a copy, so later changes to that list show here too.
 */
package com.miterix.sunbar.bean;

import java.util.List;

/**
 * Request body listing chat group ids.
 */
public class GroupIdBean {

    private List<String> groupIdList;

    public GroupIdBean(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }
}
