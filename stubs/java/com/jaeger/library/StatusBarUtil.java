// Stand-in for StatusBarUtil 1.4/1.5 (com.jaeger.library, served by no registry): makes the window's status
// bar see-through so the content draws under it, tints it with a black StatusBarView of the given alpha
// (0-255) laid over the decor view, and moves a given view down by the status bar's height.
// Written from the app's callers.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class StatusBarUtil {

    private static final Set<View> sOffsetViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static void setTranslucent(Activity activity, int statusBarAlpha) {
        setTransparentStatusBar(activity);
        addTranslucentView(activity, statusBarAlpha);
    }

    public static void setTranslucentForCoordinatorLayout(Activity activity, int statusBarAlpha) {
        setTransparentStatusBar(activity);
        addTranslucentView(activity, statusBarAlpha);
    }

    /**
     * For a picture at the top of the screen: the content draws under the status bar, and
     * needOffsetView (may be null) moves down by the status bar's height, once.
     */
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        setTransparentStatusBar(activity);
        addTranslucentView(activity, statusBarAlpha);
        if (needOffsetView != null && !sOffsetViews.contains(needOffsetView)
                && needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            params.topMargin += getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(params);
            sOffsetViews.add(needOffsetView);
        }
    }

    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
        setTranslucentForImageView(activity, 0, needOffsetView);
    }

    private static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private static void addTranslucentView(Activity activity, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        StatusBarView barView = null;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof StatusBarView) {
                barView = (StatusBarView) decor.getChildAt(i);
            }
        }
        if (barView == null) {
            barView = new StatusBarView(activity);
            decor.addView(barView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
        }
        barView.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
