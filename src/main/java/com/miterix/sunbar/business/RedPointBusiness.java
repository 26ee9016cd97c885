package com.miterix.sunbar.business;

import com.miterix.sunbar.utils.SpManager;
import com.miterix.sunbar.utils.UtilsSunbar;

/**
 * Badge counts of the main tabs.
 */
public class RedPointBusiness {

    private static final String TAG = "RedPointBusiness";

    /**
     * 1 while the recommend or the focus feed has news not yet loaded, else 0. The home tab shows
     * it as a dot only.
     */
    public static int getHomeUnRead() {
        return SpManager.isRecommendNew() || SpManager.isFocusNew() ? 1 : 0;
    }

    /**
     * Unread chat messages plus unread notifications.
     */
    public static int getSmsUnRead() {
        return UtilsSunbar.getUnReadNum();
    }
}
