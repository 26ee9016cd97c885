/*
 * Callback for a RecyclerView item click, with the view and position.
 */
package com.miterix.androidhelper.callback;

import android.view.View;

/**
 * RecyclerView 条目点击回调
 */
public interface OnRecyclerViewItemCallBack {

    void onItemClick(View v, int position);
}
