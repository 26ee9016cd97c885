/*
 * Extends the StatusBarUtil library with wrappers that apply a library status-bar mode and then,
 * through setNavTrans, optionally undo a translucent navigation bar. It also reads the system
 * status-bar and navigation-bar heights from the platform's dimen resources. The status-bar height
 * is used to push views down by a top margin or to build a colored bar of matching height.
 */
package com.miterix.sunbar.utils;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jaeger.library.StatusBarUtil;
import com.jaeger.library.StatusBarView;
import com.miterix.sunbar.MyApplication;

/**
 * <pre>
 *     desc   : 对原状态栏Util 的改良，当切换到虚拟按键所在的activity时候，提升用户体验
 * </pre>
 */

public class MyStatusBarUtils extends StatusBarUtil {
    private static final String TAG = "MyStatusBarUtils";


    public static void setTranslucentForCoordinatorLayout(Activity activity,
                                                          @IntRange(from = 0, to = 255) int statusBarAlpha,
                                                          boolean isNavTrans) {
        StatusBarUtil.setTranslucentForCoordinatorLayout(activity, statusBarAlpha);
        setNavTrans(activity,isNavTrans);
    }

    public static void setTranslucentStatus(Activity activity, boolean isNavTrans) {
        // An alpha of 1 out of 255 leaves the status bar almost fully transparent.
        StatusBarUtil.setTranslucent(activity, 1);
        setNavTrans(activity, isNavTrans);

    }

    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView,boolean isNavTrans) {
        StatusBarUtil.setTransparentForImageViewInFragment(activity, needOffsetView);
        setNavTrans(activity, isNavTrans);

    }

    private static void setNavTrans(Activity activity, boolean isNavTrans) {
        // Acts only when the caller does not want a translucent navigation bar, and only on KitKat
        // and later, where these window flags exist.
        if (!isNavTrans) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //取消透明导航栏
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                //透明状态栏
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * @return 状态栏的高度
     */
    public static int getStatusBarHeight() {
        // Looks up the framework's status_bar_height dimension by name at run time and returns it
        // in pixels.
        int resourceId = MyApplication.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return MyApplication.getContext().getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * @return 虚拟按键高度
     */
    public static int getNavigationBarHeight() {
        int id = MyApplication.getContext().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = 0;
        // A zero id means the platform has no such dimension, so the height stays 0.
        if (id > 0) {
            navigationBarHeight = MyApplication.getContext().getResources().getDimensionPixelSize(id);
        }
        // dp2px(8) is added in every case, so the result includes that padding even when there is
        // no navigation bar.
        return navigationBarHeight + UtilsSunbar.dp2px(8);
    }


    public static void setMarginStatusBar(View view) {

        if (view != null) {
            // 设置margin
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The view must already have margin-capable layout params. All four margins are
                // overwritten, leaving only the top one non-zero.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
            }
        }

    }

    public static StatusBarView createStatusBarView(Activity activity, @ColorInt int color) {
        // 绘制一个和状态栏一样高的栏
        StatusBarView statusBarView = new StatusBarView(activity);
        // LinearLayout params with full width and the status-bar height, so the bar fits a
        // LinearLayout parent.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    public static void translucentNoBar(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


}
