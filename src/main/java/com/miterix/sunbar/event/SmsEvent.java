/*
 * Posts typed notification codes on the shared RxBus so screens can set or clear point markers.
 * Codes are grouped by range, with 100s for the circle tabs and 300s for chat, and subscribers
 * switch on getType.
 */
package com.miterix.sunbar.event;

import cn.finalteam.rxgalleryfinal.rxbus.RxBus;

/**
 * 短信等事件
 */
public class SmsEvent {

    public static final int TYPE_ALL_NOTIFY = 1;

    public static final int TYPE_TAB = 100;
    public static final int TYPE_RECOMMEND = 110;
    public static final int TYPE_RECOMMEND_REFRESH = 111;
    public static final int TYPE_FOCUS = 120;
    public static final int TYPE_FOCUS_REFRESH = 121;

    public static final int TYPE_CHAT = 310;
    public static final int TYPE_CHAT_REFRESH = 311;
    public static final int TYPE_NOTIFY = 320;


    private int mType;

    public SmsEvent(int type) {
        mType = type;
    }


    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Posts two separate events in order, the tab code and then the chat code, so each subscriber
     * receives both.
     */
    public static void chatPointRefresh() {
        RxBus.getDefault().post(new SmsEvent(TYPE_TAB));
        RxBus.getDefault().post(new SmsEvent(TYPE_CHAT));
    }

    public static void chatListRefresh() {
        RxBus.getDefault().post(new SmsEvent(TYPE_CHAT_REFRESH));
    }
}
