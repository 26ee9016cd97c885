package com.miterix.sunbar.bean;

import com.miterix.sunbar.bean.bar.SingerInfo;

import java.util.ArrayList;

/**
 * Request body of a singer verification: the real name and the bars the singer performs in. It is
 * the request form of SingerInfo, so both carry the same JSON fields.
 */
public class VerifySinger extends SingerInfo {

    public VerifySinger() {
        setRole(UserInfo.BAR_START_ROLE_SINGER);
        setBarList(new ArrayList<Bar>());
    }

    public void addBar(Bar bar) {
        getBarList().add(bar);
    }
}
