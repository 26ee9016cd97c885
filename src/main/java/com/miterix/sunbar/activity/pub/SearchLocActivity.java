/*
 * Lets the user pick a place from AMap POI results: either places near the stored location, or
 * places in the location's city that match a typed keyword. Two adapters share one RecyclerView.
 * The nearby list is shown first, the search list is swapped in when a keyword is submitted, and
 * the nearby list comes back when the text is cleared. Every request goes through searchAddr and
 * is answered asynchronously by one shared listener, which routes each page by the keyword it was
 * sent with. Tapping a result either returns it to the caller as a Bar or opens PubActivity,
 * depending on the KEY_FROM extra.
 */
package com.miterix.sunbar.activity.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.miterix.androidhelper.map.MapManager;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.androidhelper.widget.ClearAbleEditText;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseRvAdapter;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.bean.Bar;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地址
 */

public class SearchLocActivity extends BaseSunbarActivity {

    private static final String TAG = "SelectLocActivity";

    /**
     * Intent extra holding an address string; when it is present and non-empty, it is stored on
     * the nearby adapter.
     */
    public static final String KEY_ADDRESS = "Address";

    /**
     * 最多允许搜索多少页 , 10页后滑动 list , 搜索不到更多
     */
    public static final int MAX_PAGE = 10;

    /**
     * 搜索每页多少条
     */
    public static final int PAGE_SIZE = 30;

    /**
     * Request code used by start(context, addr), so the caller's onActivityResult has to check for
     * this value.
     */
    public static final int REQUEST_CODE_SELECT_AROUND = 2336;

    private ClearAbleEditText mSearchBar;

    /**
     * Empty means nearby mode; a non-empty value is the submitted keyword, which searchAddr sends
     * and the result listener compares against.
     */
    private String mKeyword = "";

    /**
     * Last page requested for the nearby list.
     */
    private int mPage;

    /**
     * Last page requested for the current keyword; reset to 0 by each new search.
     */
    private int mSearchPage;

    private RecyclerView mRecyclerView;

    private AddChoiceAdapter mAdapter;

    private AddChoiceAdapter mSearchAdapter;

    /**
     * The caller's KEY_FROM value, PAGE_HOME when absent; it decides what a tap on a result does.
     */
    private int    mFrom;


    /**
     * Results for both lists arrive here; when rCode is anything other than 1000, nothing is added
     * and neither list is told that loading ended.
     */
    private PoiSearch.OnPoiSearchListener mOnPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int rCode) {
            if ( rCode == 1000)
            {
                LogUtils.d(TAG , "onPoiSearched: ");
                // The target list is chosen by the keyword the request was sent with. An empty
                // keyword feeds the nearby list, the current keyword feeds the search list, and a
                // page of an earlier keyword is dropped. Results are appended; a new keyword
                // empties the search list before its first page is asked for.
                String keyword = poiResult.getQuery().getQueryString();
                if ( TextUtils.isEmpty(keyword) )
                {
                    mAdapter.addData(poiResult.getPois());
                    LogUtils.d(TAG, "onPoiSearched: mAdapter");
                }else if (keyword.equals(mKeyword)) {
                    LogUtils.d(TAG, "onPoiSearched: mSearchAdapter");

                    mSearchAdapter.addData(poiResult.getPois());
                }

            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {
            LogUtils.d(TAG , "onPoiItemSearched: ");
        }
    };

    /**
     * initView must run before searchAddr, because the results are written into the adapters it
     * creates. mFrom is read last; it is only used later, in the click listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_loc);
        initView();

        // Nearby paging starts at 0, asked for here. Load-more pre-increments it, so the first
        // load-more request asks for page 1.
        mPage = 0;

        mKeyword = "";
        // If no location has been stored yet, this sends nothing.
        searchAddr(mKeyword, mPage);

        mFrom = getIntent().getIntExtra(SelectLocActivity.KEY_FROM , SelectLocActivity.PAGE_HOME);

    }

    private void initView() {
        initSearchBar();

        mRecyclerView = findViewById(R.id.loc_choice_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The tapped row is read from whichever adapter is attached at that moment, so this one
        // handler serves both lists.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                PoiItem poiItem = (PoiItem) baseQuickAdapter.getData().get(i);
                Bar bar = new Bar(poiItem);

                // For PAGE_PUBLIC the Bar goes back under "KeyBar" with RESULT_OK and this screen
                // closes; for any other value PubActivity opens and this screen stays open beneath
                // it.
                if (mFrom == SelectLocActivity.PAGE_PUBLIC) {
                    Intent intent = new Intent();
                    intent.putExtra("KeyBar", bar);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    PubActivity.start(getContext(), bar);
                }
            }
        });

        // onCreate asks for the first page; load-more asks for the next ones.
        mAdapter = new AddChoiceAdapter(getContext(), null);
        mRecyclerView.setAdapter(mAdapter);
        // A missing or empty extra leaves the adapter's address as the empty string.
        mAdapter.setAddr(getIntent().getStringExtra(KEY_ADDRESS));
        mAdapter.openLoadMore(20);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Log.d(TAG, "onLoadMoreRequested: ");
                // Trace: mPage is 0 after onCreate, so the first load-more asks for page 1. The
                // call that raises mPage from 9 to 10 asks for page 10, and after that this check
                // stops any further requests.
                if (mPage < MAX_PAGE) {
                    searchAddr(mKeyword, ++mPage);
                }

            }
        });

    }

    private void initSearchBar()
    {
        // Starts with its own empty list, so cleanData can clear it before any result has arrived.
        mSearchAdapter = new AddChoiceAdapter(getContext() , new ArrayList<PoiItem>());
        mSearchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Log.d(TAG, "onLoadMoreRequested: ");
                // The search list pages with its own counter, so switching lists leaves the nearby
                // page count as it was.
                if (mSearchPage < MAX_PAGE) {
                    searchAddr(mKeyword, ++mSearchPage);
                }
            }
        });

        mSearchBar = findViewById(R.id.search_bar);
        mSearchBar.setOnTextCleanListener(new ClearAbleEditText.OnTextCleanListener() {
            @Override
            public void OnTextBeenClean() {
                LogUtils.d(TAG , "OnTextBeenClean: " + mKeyword);
                // Acts only when a search was active. Resetting the keyword makes the listener
                // drop late pages for it; the search list is emptied, and the nearby list is shown
                // again with the pages it already had.
                if ( !TextUtils.isEmpty(mKeyword) ) {
                    mKeyword = "";
                    mSearchAdapter.cleanData();
                    mRecyclerView.setAdapter(mAdapter);
                }
            }
        });

        mSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    // A blank or whitespace-only entry is consumed without searching. The keyword
                    // is set before the request so the listener accepts its pages, and the old
                    // results are cleared before the first page is asked for.
                    case EditorInfo.IME_ACTION_SEARCH:
                        String word = mSearchBar.getText().toString().trim();
                        if (!TextUtils.isEmpty(word)) {
                            mRecyclerView.setAdapter(mSearchAdapter);
                            mKeyword = word;
                            mSearchAdapter.cleanData();
                            mSearchPage = 0;
                            searchAddr(mKeyword , 0);
                            mSearchBar.closeKeyboard();
                        }
                        // true marks the search action as handled; every other action is left to
                        // the default handling.
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Builds one AMap POI query limited to the stored location's city code, with PAGE_SIZE results
     * per page; with no stored location nothing is sent and no callback follows. Trace:
     * searchAddr("", 0) sends an empty keyword for page 0, limited to a circle of radius 1000
     * around the location. searchAddr("bar", 2) asks for page 2 of that keyword across the whole
     * city, with no circle.
     */
    private void searchAddr(String keyword , int page )
    {
        LogUtils.d(TAG , "searchAddr: keyword---" + keyword);
        LogUtils.d(TAG , "searchAddr: page------" + page);

        AMapLocation mapLocation = MapManager.getAMapLocation();
        if (mapLocation != null) {
            PoiSearch.Query query = new PoiSearch.Query(keyword, "", mapLocation.getCityCode());
            query.setPageSize(PAGE_SIZE);
            query.setPageNum(page);
            PoiSearch poiSearch = new PoiSearch(SearchLocActivity.this, query);


            if ( TextUtils.isEmpty(keyword) ) {
                poiSearch.setBound(
                        new PoiSearch.SearchBound( new LatLonPoint(mapLocation.getLatitude(), mapLocation.getLongitude()), 1000)
                );
            }

            poiSearch.setOnPoiSearchListener(mOnPoiSearchListener);
            poiSearch.searchPOIAsyn();

        }
    }

    /**
     * Rows show the POI title and its city name; null items leave the row unbound.
     */
    class AddChoiceAdapter extends BaseRvAdapter<PoiItem> {

        private String mAddr = "";

        public AddChoiceAdapter(Context context, List<PoiItem> data) {
            super(context, R.layout.item_near_bar, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, PoiItem poiItem) {
            if (null == poiItem) return;

            baseViewHolder.setText(R.id.txt_bar_name, poiItem.getTitle());
            baseViewHolder.setText(R.id.txt_bar_addr, poiItem.getCityName());
        }

        public String getAddr() {
            return mAddr;
        }

        /**
         * Null and empty values are ignored, so the address keeps its last non-empty value or the
         * initial empty string.
         */
        public void setAddr(String addr) {
            if (!TextUtils.isEmpty(addr)) {
                mAddr = addr;
            }
        }

        /**
         * Empties the adapter's backing list in place and redraws it; used before a new search and
         * when the search text is cleared.
         */
        public void cleanData()
        {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException. No KEY_FROM is sent, so
     * the screen runs as PAGE_HOME and taps open PubActivity.
     */
    public static void start(Context context, String addr , int requestCode) {
        Intent intent = new Intent(context, SearchLocActivity.class);
        intent.putExtra(KEY_ADDRESS, addr);
        ((Activity)context).startActivityForResult(intent , requestCode);
    }

    public static void start(Context context, String addr) {
        start(context , addr , REQUEST_CODE_SELECT_AROUND);
    }

    /**
     * Starts with no result request and no extras, so taps open PubActivity.
     */
    public static void start(Context context)
    {
        Intent intent = new Intent(context, SearchLocActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the caller's from value; for PAGE_PUBLIC, a tap returns the Bar through setResult.
     * context must be an Activity.
     */
    public static void startFroResult(Context context , int from , int requestCode)
    {
        Intent starter = new Intent(context, SearchLocActivity.class);
        starter.putExtra(SelectLocActivity.KEY_FROM, from);
        ((Activity)context).startActivityForResult( starter, requestCode);
    }
}
