/*
 * Holds one share platform's display name and icon resource id, through plain getters and setters
 * with no checks.
 */
package com.miterix.androidhelper.bean;

/**
 * 分享平台: 名称和图标
 */
public class ShareInfo {

    private String plateName;
    private int resId;

    public String getPlateName() {
        return plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
