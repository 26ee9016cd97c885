/*
 * Pairs a chat id with a list of icon strings; the constructor and setters store the given list
 * reference, and both fields are also public for direct access.
 */
package com.miterix.sunbar.bean;

import java.util.List;

public class GroupIconBean {
    public String chatId;
    public List<String> groupIconList;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public List<String> getGroupIconList() {
        return groupIconList;
    }

    public void setGroupIconList(List<String> groupIconList) {
        this.groupIconList = groupIconList;
    }

    public GroupIconBean(String chatId, List<String> groupIconList) {
        this.chatId = chatId;
        this.groupIconList = groupIconList;
    }
}
