/*
 * A horizontal bottom tab bar. addTab inflates one item view per tab and records it in order; a
 * tap either starts the tab's Activity or calls setCurrentSelectedTab. Selecting a fragment tab
 * runs one transaction over every fragment tab: it adds the target under a class-based tag the
 * first time, shows it on later switches, and hides any other visible tab fragment. Each holder
 * then redraws its icon, title colour and underline. The Context must be an Activity, and
 * app:containerId names where the fragments go.
 */
package com.miterix.androidhelper.widget;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.androidhelper.R;
import com.miterix.androidhelper.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏. Each tab is a (framework) Fragment class, shown in the container that
 * app:containerId names, or an Activity class, which a tap starts instead of switching tabs.
 * Switching hides the other tab fragments, so they get onHiddenChanged.
 */
public class MainNavigateTabBar extends LinearLayout {

    private static final String TAG = "MainNavigateTabBar";

    private static final int COLOR_TITLE_SELECTED = Color.WHITE;
    /**
     * Unselected titles are white at 60% alpha (0x99 is 153 of 255).
     */
    private static final int COLOR_TITLE_NORMAL = 0x99ffffff;

    /**
     * Indexed by position: a holder's index equals its place here, because addTab passes
     * mTabs.size() before adding it.
     */
    private final List<ViewHolder> mTabs = new ArrayList<>();
    private int mContainerId;
    /**
     * Stays -1 until a tab is selected; only fragment tabs ever become selected.
     */
    private int mSelectedTab = -1;

    public MainNavigateTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainNavigateTabBar);
        // 0 when the attribute is missing from the layout.
        mContainerId = ta.getResourceId(R.styleable.MainNavigateTabBar_containerId, 0);
        ta.recycle();
    }

    /**
     * @param clazz a Fragment class, or an Activity class that the tab starts
     */
    public void addTab(Class<?> clazz, TabParam param) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_main_tab, this, false);
        final ViewHolder holder = new ViewHolder(view, clazz, param, mTabs.size());
        // 0 means no colour was given, so the layout's own background stays.
        if (param.backgroundColor != 0) {
            view.setBackgroundColor(param.backgroundColor);
        }
        holder.tabIcon.setImageResource(param.iconResId);
        holder.tabTitle.setText(param.titleStringRes);
        holder.tabTitle.setVisibility(param.isHideTitle ? GONE : VISIBLE);
        ((TextView) holder.redPoint).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activity tabs never become selected; the bar stays on the current tab.
                if (holder.isActivityTab()) {
                    getContext().startActivity(new Intent(getContext(), holder.tabClass));
                } else {
                    setCurrentSelectedTab(holder.index);
                }
            }
        });
        mTabs.add(holder);
        addView(view);
    }

    public void setDefaultSelectedTab(int index) {
        setCurrentSelectedTab(index);
    }

    /**
     * Shows the fragment of a fragment tab; an Activity tab or an unknown index changes nothing.
     */
    public void setCurrentSelectedTab(int index) {
        ViewHolder target = getViewHolder(index);
        if (target == null || target.isActivityTab()) {
            return;
        }
        // The cast needs the bar to be inflated with an Activity context; any other Context throws
        // ClassCastException.
        FragmentManager fm = ((Activity) getContext()).getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (ViewHolder holder : mTabs) {
            if (holder.isActivityTab()) {
                continue;
            }
            // Fragments are looked up by tag on every switch, so fragments the manager restored
            // after recreation are reused instead of being added twice.
            Fragment fragment = fm.findFragmentByTag(holder.getFragmentTag());
            if (holder == target) {
                if (fragment == null) {
                    // Created from the class name, which needs a public no-argument constructor.
                    fragment = Fragment.instantiate(getContext(), holder.tabClass.getName());
                    ft.add(mContainerId, fragment, holder.getFragmentTag());
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null && !fragment.isHidden()) {
                ft.hide(fragment);
            }
        }
        // Allowing state loss keeps a switch after onSaveInstanceState from throwing; such a
        // switch may be lost on restore.
        ft.commitAllowingStateLoss();
        mSelectedTab = index;
        LogUtils.d(TAG, "setCurrentSelectedTab: " + index);
        // Every holder redraws, so exactly one fragment tab looks selected.
        for (ViewHolder holder : mTabs) {
            holder.setSelected(holder.index == mSelectedTab);
        }
    }

    /**
     * @return null when there is no tab at the index
     */
    public ViewHolder getViewHolder(int index) {
        // Negative or out-of-range indexes return null instead of throwing.
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    /**
     * 显示角标: a positive count is shown as a number (99+ above 99), a negative one as a dot
     * without number, 0 hides it.
     */
    public void showTipsOfRedPoint(int index, int count) {
        ViewHolder holder = getViewHolder(index);
        if (holder == null) {
            return;
        }
        TextView redPoint = (TextView) holder.redPoint;
        if (count == 0) {
            redPoint.setVisibility(GONE);
            return;
        }
        // For example, -1 gives an empty dot, 5 gives "5" and 150 gives "99+".
        redPoint.setText(count < 0 ? "" : count > 99 ? "99+" : String.valueOf(count));
        redPoint.setVisibility(VISIBLE);
    }

    public static class TabParam {

        public int backgroundColor;
        /**
         * On by default: a selected tab's title is underlined unless this is set to false.
         */
        public boolean isShowIndicator = true;
        public boolean isHideTitle;
        /**
         * The icons and the title are fixed at construction, while the colour and the flags above
         * may be changed afterwards.
         */
        public final int iconResId;
        public final int iconSelectedResId;
        public final int titleStringRes;

        public TabParam(int iconResId, int iconSelectedResId, int titleStringRes) {
            this.iconResId = iconResId;
            this.iconSelectedResId = iconSelectedResId;
            this.titleStringRes = titleStringRes;
        }
    }

    public static class ViewHolder {

        public ImageView tabIcon;
        public TextView tabTitle;
        public View redPoint;
        final Class<?> tabClass;
        final TabParam param;
        final int index;

        ViewHolder(View view, Class<?> tabClass, TabParam param, int index) {
            this.tabIcon = view.findViewById(R.id.tab_icon);
            this.tabTitle = view.findViewById(R.id.tab_title);
            this.redPoint = view.findViewById(R.id.tab_redPoint);
            this.tabClass = tabClass;
            this.param = param;
            this.index = index;
        }

        boolean isActivityTab() {
            // True for any Activity subclass; every other class is treated as a Fragment class.
            return Activity.class.isAssignableFrom(tabClass);
        }

        String getFragmentTag() {
            // The tag is built from the class name, so two tabs with the same class share one
            // fragment.
            return TAG + ":" + tabClass.getName();
        }

        /**
         * Selected: the selected icon, a bright title, underlined when the tab shows an indicator.
         */
        void setSelected(boolean selected) {
            tabIcon.setImageResource(selected ? param.iconSelectedResId : param.iconResId);
            tabTitle.setTextColor(selected ? COLOR_TITLE_SELECTED : COLOR_TITLE_NORMAL);
            // The current flags are read first, so only the underline bit changes and the other
            // paint flags stay.
            int flags = tabTitle.getPaintFlags();
            tabTitle.setPaintFlags(selected && param.isShowIndicator
                    ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
