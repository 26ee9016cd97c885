/*
 * Pull-to-refresh container that gives every instance the same fixed id and the accent progress
 * colour. It can also show the spinner once the first layout has run.
 */
package com.miterix.sunbar.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.miterix.sunbar.R;

/**
 * 下拉刷新
 */

public class MyRefreshLayout extends SwipeRefreshLayout {

    private static final String TAG = "MyRefreshLayout";

    public MyRefreshLayout(Context context) {
        super(context);
        initView();
    }

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    private void initView() {
        setId(R.id.layout_srl);
        //用于设置进度条颜色的资源id
        setColorSchemeResources(R.color.colorAccent);
    }

    /**
     * 强制显示刷新icon，第一次进入页面自动刷新时使用
     */
    public void forceShowIcon() {
        // setRefreshing is deferred to the next global layout pass. On its first call the listener
        // removes itself from the root view's observer and then turns the indicator on.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                getRootView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                MyRefreshLayout.this.setRefreshing(true);
            }
        });
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
    }


}
