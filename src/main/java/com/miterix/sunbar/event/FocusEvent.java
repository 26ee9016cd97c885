/*
 * A value object fixed at construction: both fields are set once, read only through the getters,
 * and printed by toString.
 */
package com.miterix.sunbar.event;

/**
 * Description : 关注状态改变事件，userId 为被关注（取关）的用户
 */
public class FocusEvent {

    private String userId;
    private boolean isFollow;

    public FocusEvent(String userId, boolean isFollow) {
        this.userId = userId;
        this.isFollow = isFollow;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFollow() {
        return isFollow;
    }

    @Override
    public String toString() {
        return "FocusEvent{" +
                "userId='" + userId + '\'' +
                ", isFollow=" + isFollow +
                '}';
    }
}
