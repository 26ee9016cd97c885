package com.miterix.sunbar.bean;

import java.util.List;

/**
 * Request body listing user ids, whose profiles the server returns.
 */
public class UserIdList {

    private List<String> userIdList;

    public UserIdList(List<String> userIdList) {
        this.userIdList = userIdList;
    }

    public List<String> getUserIdList() {
        return userIdList;
    }
}
