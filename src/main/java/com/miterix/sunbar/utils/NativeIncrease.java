/*
 * Helps with TabLayout red-dot badges and AppBarLayout collapse tracking. setUpCusPointTabText
 * swaps each tab's view for a RedCircleTextView carrying the tab's text, and setTabPoint later
 * toggles the dot on one tab's view. AppBarStateChangeListener turns raw scroll offsets into three
 * states and reports only changes, ending in a collapsed-or-not callback for subclasses to
 * override.
 */
package com.miterix.sunbar.utils;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.view.Gravity;

import com.miterix.androidhelper.widget.RedCircleTextView;
import com.miterix.sunbar.R;

public class NativeIncrease {


    /**
     * Must run after the tabs exist, since only tabs present at that time get the custom view;
     * setTabPoint depends on it.
     */
    public static void setUpCusPointTabText(Context context, TabLayout tabLayout) {

        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if (tab != null) {
                RedCircleTextView textView = new RedCircleTextView(context);
                textView.setTextAppearance(context, R.style.MyCustomTabTextAppearance);
                textView.setGravity(Gravity.CENTER);
                textView.setText(tab.getText());
                tab.setCustomView(textView);
            }

        }

    }

    /**
     * @param tabLayout
     * @param position
     * @param isShow
     * @see #setUpCusPointTabText(Context, TabLayout) 使用这个方法
     */
    public static void setTabPoint(TabLayout tabLayout, int position, boolean isShow) {
        if (tabLayout != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            // A position with no tab, or a tab whose custom view is not a RedCircleTextView, is
            // left unchanged.
            if (tab != null && tab.getCustomView() instanceof RedCircleTextView) {
                ((RedCircleTextView) tab.getCustomView()).showPoint(isShow);
            }
        }

    }

    //根据AppBarLayout的偏移判断展开、折叠或中间状态
    public static class AppBarStateChangeListener implements
            AppBarLayout.OnOffsetChangedListener {
        public static final int MODE_EXPANDED = 1;//展开
        public static final int MODE_COLLAPSED = 2;//折叠
        public static final int MODE_IDLE = 3;     //中间状态

        /**
         * Starts idle, so a first offset of 0 reports EXPANDED, while a first offset in the middle
         * reports nothing.
         */
        private int mCurrentState = MODE_IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // With a scroll range of 300, offset 0 is expanded, -300 or beyond is collapsed, and
            // -150 is idle. onStateChanged fires only when the new state differs from the stored
            // one.
            if (verticalOffset == 0) {
                if (mCurrentState != MODE_EXPANDED) {
                    onStateChanged(appBarLayout, MODE_EXPANDED);
                }
                mCurrentState = MODE_EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                if (mCurrentState != MODE_COLLAPSED) {
                    onStateChanged(appBarLayout, MODE_COLLAPSED);
                }
                mCurrentState = MODE_COLLAPSED;
            } else {
                if (mCurrentState != MODE_IDLE) {
                    onStateChanged(appBarLayout, MODE_IDLE);
                }
                mCurrentState = MODE_IDLE;
            }
        }

        /**
         * Only the collapsed state maps to true, so moving between expanded and idle gives two
         * calls with false in a row.
         */
        public void onStateChanged(AppBarLayout appBarLayout, int state) {
            switch (state) {

                case MODE_EXPANDED:
                    onCollapsedChange(appBarLayout, false);
                    break;
                case MODE_COLLAPSED:
                    onCollapsedChange(appBarLayout, true);
                    break;
                case MODE_IDLE:
                    onCollapsedChange(appBarLayout, false);
                    break;
            }
        }

        /**
         * 折叠状态变化时回调
         *
         * @param appBarLayout
         * @param isCollapsed
         * @see #onStateChanged(AppBarLayout, int) 第一步判断
         */
        public void onCollapsedChange(AppBarLayout appBarLayout, boolean isCollapsed) {

        }
    }

}
