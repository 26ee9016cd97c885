/*
 * Extends the quick adapter library with a stored context, a blank spacer footer and a
 * bounds-checked item getter. The first setNewData call, while foot views are enabled, appends a
 * blank footer whose height is either the navigation bar height or 16dp. A counter stops later
 * calls from adding another footer. setEmptyView builds a vertical icon-plus-text view in code and
 * hands it to the library as the empty view. getDataSize and getItem treat a null data list as
 * empty.
 */
package com.miterix.sunbar.base;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.sunbar.utils.MyStatusBarUtils;
import com.miterix.sunbar.utils.UtilsSunbar;

import java.util.List;

/**
 * 通用RecyclerView adapter，用法和BaseQuickAdapter一致。
 */
public abstract class BaseRvAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Used to build the footer and empty views in code, so the constructors need a usable context
     * before those methods run.
     */
    private Context mContext;
    /**
     * Counts spacer footers added by setNewData; only the step from 0 to 1 adds one.
     */
    private int mDifFootViewCount;
    private boolean isShowDifFootView = true;
    /**
     * Picks the spacer height when setNewData adds the footer.
     */
    private boolean isFitNav;

    public BaseRvAdapter(Context context) {
        super(null);
        initAdapter(context);
    }

    public BaseRvAdapter(Context context, int layoutResId) {
        super(layoutResId, null);
        initAdapter(context);
    }

    public BaseRvAdapter(Context context, int layoutResId, List<T> data) {
        super(layoutResId, data);
        initAdapter(context);
    }

    public BaseRvAdapter(Context context, List<T> data) {
        super(data);
        initAdapter(context);
    }

    private void initAdapter(Context context) {
        mContext = context;
    }

    /**
     * 底部留白；isFitNav为true时按底部导航栏高度适配，否则留白16dp
     */
    public void addFootSpace(boolean isFitNav) {
        // A bare View with only a minimum height acts as padding below the last item. Each direct
        // call adds one more footer.
        View footView = new View(mContext);
        int minHeight;
        if (isFitNav) {
            minHeight = MyStatusBarUtils.getNavigationBarHeight();
        } else {
            minHeight = UtilsSunbar.dp2px(16);
        }
        footView.setMinimumHeight(minHeight);

        addFooterView(footView);
    }


    public Context getContext() {
        return mContext;
    }

    public int getDataSize() {
        // mData is the library's backing list; null counts as zero items.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void setNewData(List<T> data) {
        super.setNewData(data);
        // Checked after the library stores the data. Turning the spacer off after the first load
        // does not remove one that was already added.
        if (isShowDifFootView && mDifFootViewCount == 0) {
            addFootSpace(isFitNav);
            mDifFootViewCount++;
        }
    }

    public void setShowDifFootView(boolean showDifFootView) {
        isShowDifFootView = showDifFootView;
    }

    /**
     * @param iconRes  图标
     * @param topPadding 顶部内边距(dp)
     * @param message  文本信息
     */
    public void setEmptyView(@DrawableRes int iconRes, int topPadding, String message) {
        LinearLayout layout = new LinearLayout(mContext);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParams);
        // topPadding is a dp value used as the top padding of the whole empty view.
        layout.setPadding(0, CommonUtils.dp2px(mContext, topPadding), 0, 0);
        ImageView iv = new ImageView(mContext);
        iv.setImageResource(iconRes);
        layout.addView(iv);
        if (!TextUtils.isEmpty(message)) {

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_HORIZONTAL;
            TextView tx = new TextView(mContext);
            tx.setText(message);
            textParams.setMargins(0, CommonUtils.dp2px(mContext, 10), 0, 0);
            layout.addView(tx, textParams);
        }

        // Hands the built layout to the library's View-taking overload.
        this.setEmptyView(layout);
    }

    @Override
    public T getItem(int position) {
        // Positions outside the data, such as -1 or a footer position equal to getDataSize, return
        // null without reaching the library lookup.
        return position >= 0 && position < getDataSize() ? super.getItem(position) : null;
    }

}
