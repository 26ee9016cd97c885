package com.miterix.sunbar.activity.bar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.miterix.androidhelper.amap.AMapLoc;
import com.miterix.androidhelper.map.MapManager;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseListActivity;
import com.miterix.sunbar.bean.Bar;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.view.SunbarToolbar;

/**
 * Shows a vertical list of bars in one of two modes picked by the "KEY_MODE" intent extra.
 * MODE_BAR_LIST loads bars for the current city code and location, and adds a search button.
 * MODE_MY_BARS loads the bars the user follows. The mode drives the toolbar in setUpToolbar, the
 * request in requestData and a flag in convertView. Any other mode value, including the default 0,
 * matches no case: the title is left as the base class set it and no request is made. Tapping a
 * row opens that bar's page.
 */
public class BarListActivity extends BaseListActivity<Bar> {
    private static final String TAG = "BarListActivity";
    public static final int MODE_BAR_LIST = 1;
    public static final int MODE_MY_BARS = 2;
    /**
     * Set once from the intent in onCreate; fixed for the life of the activity.
     */
    private int mMode;
    /**
     * Location snapshot taken when the activity is created; every page request reuses it rather
     * than a fresh fix.
     */
    private AMapLoc mAMapLoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mMode = getIntent().getIntExtra("KEY_MODE", 0);
        // Turned on before super.onCreate so it is in place when the base class sets up the list.
        setCacheFunction(true);
        mAMapLoc = MapManager.getAMapLoc();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpToolbar(SunbarToolbar toolbar) {
        super.setUpToolbar(toolbar);
        switch (mMode){
            case MODE_BAR_LIST:
                // Only the bar-list mode gets the search button; it opens SearchBarActivity in its
                // common-search mode.
                toolbar.setRightBtnRes(R.mipmap.ic_release_search);
                toolbar.setRightBtnVisibility(View.VISIBLE);
                toolbar.setTitle(R.string.barSite);
                toolbar.setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchBarActivity.start(getContext(), SearchBarActivity.MODE_COMM_SEARCH);
                    }
                });
                break;
            case MODE_MY_BARS:
                toolbar.setTitle(R.string.focusBar);
                break;
        }
    }

    @Override
    public void setUpRecyclerView(RecyclerView recyclerView) {
        super.setUpRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                LogUtils.d(TAG, "SimpleOnItemClick: " + position);
                // Uses the bar id of the tapped row to open that bar's page.
                BarPageActivity.start(getContext(), mAdapter.getItem(position).getId());
            }
        });
    }

    @Override
    protected void requestData(boolean isCache, int page) {
        switch (mMode){
            case MODE_BAR_LIST:
                // Bar-list mode filters by the map's city code and passes the location snapshot;
                // the third argument is left null.
                APIRequest.getBarList(
                        isCache,
                        MapManager.getCityCode(),
                        null,
                        mAMapLoc,
                        page,
                        getPageSize(),
                        getRetrofitCallback());
                break;
            case MODE_MY_BARS:
                // Followed-bars mode sends no location, only paging.
                APIRequest.getMyFollowBars(isCache, null, page, getPageSize(), getRetrofitCallback());
                break;
        }
    }

    @Override
    protected int getListItemId() {
        return R.layout.list_item_bar;
    }

    @Override
    protected void convertView(Context context, BaseViewHolder holder, Bar bar) {
        super.convertView(context, holder, bar);
        // Bar fills the row itself; the fourth argument is true only in MODE_BAR_LIST, so the two
        // modes render the same layout differently.
        bar.fillingHolder(context, holder, null, mMode == MODE_BAR_LIST, false);
    }

    /**
     * mode should be MODE_BAR_LIST or MODE_MY_BARS; it is read back from "KEY_MODE" in onCreate.
     */
    public static void start(Context context, int mode) {
        Intent starter = new Intent(context, BarListActivity.class);
        starter.putExtra("KEY_MODE", mode);
        context.startActivity(starter);
    }
}
