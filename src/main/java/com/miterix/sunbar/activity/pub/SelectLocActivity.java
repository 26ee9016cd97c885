/*
 * Lets the user pick a place near the stored location from one scrolling list. A header shows bars
 * fetched from the server through APIRequest.getBarList, and AMap POIs inside a circle around the
 * location follow below it. The bar list pages when its load-more text is tapped; the POI list
 * pages on scroll. Both requests need a location stored in MapManager. Without one, requestNearBar
 * calls startLocation, and every location update then sends both requests again. For PAGE_PUBLIC a
 * pick is returned to the caller; otherwise PubActivity opens and this screen closes.
 */
package com.miterix.sunbar.activity.pub;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.miterix.androidhelper.callback.MapCallBack;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.map.MapManager;
import com.miterix.androidhelper.net.PageData;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseRvAdapter;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.bean.Bar;
import com.miterix.sunbar.net.APIRequest;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/*
 * 选择酒吧 , 选择地址
 * */
public class SelectLocActivity extends BaseSunbarActivity {
    private static final String TAG = "SelectLocActivity";


    /**
     * Values for KEY_FROM that tell this screen and SearchLocActivity who opened them; PAGE_PUBLIC
     * is the only value the two compare against.
     */
    public static final int PAGE_HOME = 2301;
    public static final int PAGE_PUBLIC = 2302;
    public static final int PAGE_MY = 2303;
    public static final String KEY_FROM = "KEY_FROM";

    @Bind(R.id.ll_search_bar)
    LinearLayout llSearchBar;
    @Bind(R.id.rec_near_addr)
    RecyclerView recNearAddr;
    @Bind(R.id.ll_content)
    LinearLayout llContent;
    @Bind(R.id.ll_location)
    LinearLayout llLocation;

    /**
     * Page of the server bar list, starting at 1; each load-more tap raises it, and
     * retryLoadMoreBar lowers it again on failure.
     */
    private int mPageNo = 1;
    /**
     * Page size shared by the bar request and the POI search.
     */
    private int mPageSize = 20;
    private MyAdapter mAdapter;
    private RecyclerView recNearBar;

    /**
     * Page of the POI search, starting at 1 and raised before each scroll load-more request.
     */
    private int mAddrPage = 1;
    private TextView txtLoadMoreBar;
    private AddChoiceAdapter mAddChoiceAdapter;
    /**
     * The caller's KEY_FROM value, PAGE_HOME when absent.
     */
    private int    mFrom;
    private boolean isLoadFinish;

    /**
     * Appends to the address list only when rCode is 1000; any other code ends the list's loading.
     */
    private PoiSearch.OnPoiSearchListener mOnPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int rCode) {
            if ( rCode == 1000)
            {
                LogUtils.d(TAG , "onPoiSearched: ");

                mAddChoiceAdapter.addData(poiResult.getPois());
            } else {
                mAddChoiceAdapter.loadComplete();
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {
            LogUtils.d(TAG , "onPoiItemSearched: ");
        }
    };

    /**
     * initView must run first, because it creates both adapters and the header views that the
     * responses write to. With no stored location, requestNearBar starts locating and searchAddr
     * sends nothing; the location callback then repeats both calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_loc);
        ButterKnife.bind(this);

        mFrom = getIntent().getIntExtra(KEY_FROM , PAGE_HOME);

        initView();
        requestNearBar();
        searchAddr();

    }


    /**
     * Runs again after request code 111 is granted, so it must match the code passed at
     * requestPermissions. Only the location permission is required.
     */
    @AfterPermissionGranted(GPS_PERMISSION)
    private void startLocation() {
        final String[] locPerms = {
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // Without the permission, it is requested here, and the annotation runs this method again
        // once it is granted.
        if (EasyPermissions.hasPermissions(this, locPerms)) {
            // The connect, disconnect and failure callbacks do nothing, so no request is sent when
            // locating fails.
            MapManager.startLocation(this, new MapCallBack() {
                @Override
                public void locationConnect() {

                }

                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // The fix is stored globally, and the bar list and the address list are
                    // requested with it.
                    MapManager.setAMapLocation(aMapLocation);
                    // Every update sends both requests again with the current page numbers, and
                    // the POI results are appended to what the list already holds.
                    requestNearBar();
                    searchAddr();
                }

                @Override
                public void locationDisconnect() {

                }

                @Override
                public void onLocationFailed() {

                }
            });
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_gps),
                    GPS_PERMISSION, locPerms);
        }
    }



    public void initView() {
        mAddChoiceAdapter = new AddChoiceAdapter(getContext());
        // Scroll paging of the POI list. The page is raised before the request, so the first
        // load-more asks for page 2.
        mAddChoiceAdapter.openLoadMore(20);
        mAddChoiceAdapter.addHeaderView(getHeaderView());
        mAddChoiceAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mAddrPage++;
                searchAddr();
            }
        });

        recNearAddr.setLayoutManager(new LinearLayoutManager(getContext()));
        recNearAddr.setAdapter(mAddChoiceAdapter);
        recNearAddr.addOnItemTouchListener(
                new OnItemClickListener() {
                    @Override
                    public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                        // The item at the tapped position becomes a Bar before the
                        // caller-dependent choice below.
                        PoiItem poiItem = mAddChoiceAdapter.getData().get(i);
                        Bar bar = new Bar(poiItem);

                        if (mFrom == PAGE_PUBLIC) {
                            back2Public(bar);
                        }else {
                            // mFrom is passed on, and this screen closes.
                            PubActivity.start(getContext(), bar , mFrom);
                            finish();
                        }
                    }
                }
        );

        llSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For PAGE_PUBLIC, the search screen opens with request code 3001, and
                // onActivityResult forwards its result to this screen's caller. Otherwise it opens
                // with no result and no KEY_FROM, so it treats taps as PAGE_HOME.
                if ( mFrom == PAGE_PUBLIC ) {
                    SearchLocActivity.startFroResult(getContext(), mFrom, 3001);
                }else {
                    SearchLocActivity.start(getContext());
                }
            }
        });
    }

    /**
     * Builds the header that holds the bar list and its load-more text. It is called once from
     * initView and creates mAdapter and txtLoadMoreBar, which requestNearBar uses later.
     */
    public View getHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.head_bar, null);
        txtLoadMoreBar = view.findViewById(R.id.txt_load_more_bar);
        recNearBar = view.findViewById(R.id.rec_near_bar);

        txtLoadMoreBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is hidden while the next page loads, so it cannot be tapped twice for
                // the same page. The response shows it again if more pages remain, and a failure
                // brings it back through retryLoadMoreBar.
                txtLoadMoreBar.setVisibility(View.GONE);
                mPageNo++;
                requestNearBar();
            }
        });

        recNearBar.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MyAdapter(getContext());
        // Paging of this list is driven only by the text tap; the scroll load-more callback does
        // nothing.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                return;
            }
        });
        recNearBar.setAdapter(mAdapter);
        recNearBar.addOnItemTouchListener(
                new OnItemClickListener() {
                    @Override
                    public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                        // Same caller-dependent choice as for POI rows, but here the row is
                        // already a Bar from the server.
                        if ( mFrom == PAGE_PUBLIC )
                        {
                            Bar bar = mAdapter.getData().get(i);
                            back2Public(bar);
                        }else
                        {
                            PubActivity.start(getContext(), mAdapter.getData().get(i) , mFrom);
                            finish();
                        }
                    }
                }
        );

        return view;
    }


    /**
     * Requests page mPageNo of nearby bars for the stored location; with no location it calls
     * startLocation instead, whose callback calls this again.
     */
    public void requestNearBar() {
        if (MapManager.getAMapLocation() != null) {
            APIRequest.getBarList(false, "", "",
                    MapManager.getAMapLoc(), mPageNo, mPageSize, new RetrofitCallback<ResponseDto<PageData<Bar>>>(true) {
                        @Override
                        public void onStandardSucceed(Call<ResponseDto<PageData<Bar>>> call, ResponseDto<PageData<Bar>> rd) {
                            super.onStandardSucceed(call, rd);
                            PageData<Bar> pagerData = rd.getPayload();

                            if (null != pagerData) {
                                // A first page replaces the list, so a repeated page-1 request
                                // after a location update adds no duplicate rows; later pages are
                                // appended.
                                if (pagerData.isFirst()) {
                                    mAdapter.setNewData(pagerData.getContent());
                                } else {
                                    mAdapter.addData(pagerData.getContent());
                                }
                                // The load-more text shows only while the server reports more
                                // pages. Trace: page 1 of 3 shows it; a tap hides it and asks for
                                // page 2; page 3, marked last, keeps it hidden.
                                if (pagerData.isLast()) {
                                    mAdapter.loadComplete();
                                    txtLoadMoreBar.setVisibility(View.GONE);
                                } else {
                                    txtLoadMoreBar.setVisibility(View.VISIBLE);
                                }
                            }else
                            {
                                // A success with no payload ends loading and leaves mPageNo and
                                // the text as they are.
                                mAdapter.loadComplete();
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            // A null body only ends loading and skips super's handling; the
                            // load-more text comes back for the same page.
                            if ( response.body() == null ) {
                                mAdapter.loadComplete();
                                retryLoadMoreBar();
                            }else
                                super.onResponse(call, response);
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            // A network failure takes the same path as a null body.
                            mAdapter.loadComplete();
                            retryLoadMoreBar();
                        }
                    });
        } else {
            startLocation();
        }
    }

    /**
     * After a failed load-more tap, the page number goes back and the text shows again.
     */
    private void retryLoadMoreBar() {
        // Trace: a tap raises mPageNo from 2 to 3 and the request fails. This lowers it back to 2
        // and shows the text, so the next tap asks for page 3 again. At page 1, the initial
        // request, nothing changes.
        if (mPageNo > 1) {
            mPageNo--;
            txtLoadMoreBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the search screen opened with code 3001 is handled; the returned
        // "KeyBar" Bar is passed straight on to this screen's caller.
        if ( resultCode == RESULT_OK ) {
            switch (requestCode) {
                // 搜索地址页返回的结果
                case 3001:
                    if (null != data ) {
                        Bar bar = data.getParcelableExtra("KeyBar");
                        back2Public(bar);
                    }
                    break;
            }
        }
    }

    /**
     * Ends this screen with the Bar as its result under "KeyBar". A null Bar does nothing, and the
     * screen stays open.
     */
    public void back2Public(Bar bar) {
        if (bar != null) {
            Intent intent = new Intent();
            intent.putExtra("KeyBar", bar);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Asks AMap for page mAddrPage of keyword-free POIs in the location's city, limited to a
     * circle of radius 1000 around the stored point; with no stored location nothing is sent.
     */
    private void searchAddr() {

        AMapLocation mapLocation = MapManager.getAMapLocation();
        if (mapLocation != null) {
            PoiSearch.Query query = new PoiSearch.Query("", "", mapLocation.getCityCode());
            query.setPageSize(mPageSize);
            query.setPageNum(mAddrPage);
            PoiSearch poiSearch = new PoiSearch(SelectLocActivity.this, query);
            poiSearch.setBound(
                    new PoiSearch.SearchBound( new LatLonPoint(mapLocation.getLatitude(), mapLocation.getLongitude()), 1000)
            );
            poiSearch.setOnPoiSearchListener(mOnPoiSearchListener);
            poiSearch.searchPOIAsyn();

        }
    }

    /**
     * Rows show the POI title, and for the address line the province, city and snippet joined with
     * no separator.
     */
    class AddChoiceAdapter extends BaseRvAdapter<PoiItem> {

        private String mAddr = "";

        public AddChoiceAdapter(Context context) {
            super(context, R.layout.item_near_bar);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, PoiItem poiItem) {
            if (null == poiItem) return;

            baseViewHolder.setText(R.id.txt_bar_name, poiItem.getTitle());
            baseViewHolder.setText(R.id.txt_bar_addr, poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getSnippet());
        }

        public String getAddr() {
            return mAddr;
        }

        /**
         * Keeps the old value when given null or empty input.
         */
        public void setAddr(String addr) {
            if (!TextUtils.isEmpty(addr)) {
                mAddr = addr;
            }
        }


        /**
         * Empties the backing list in place and redraws it.
         */
        public void cleanData()
        {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 附近的酒吧数据
     */
    public class MyAdapter extends BaseRvAdapter<Bar> {

        public MyAdapter(Context context) {
            super(context, R.layout.item_near_bar);
        }

        @Override
        protected void convert(BaseViewHolder helper, Bar item) {
            // The Bar must carry a non-null address, or binding the row throws.
            helper.setText(R.id.txt_bar_name, item.getName());
            helper.setText(R.id.txt_bar_addr, item.getAddress().getAddress());
        }
    }


    /**
     * context must be an Activity, or the cast throws. For PAGE_PUBLIC, the result carries the Bar
     * under "KeyBar".
     */
    public static void startFroResult(Context context , int from , int requestCode)
    {
        Intent starter = new Intent(context, SelectLocActivity.class);
        starter.putExtra(KEY_FROM, from);
        ((Activity)context).startActivityForResult( starter, requestCode);
    }

    /**
     * Opens with no result request and passes fromType on to PubActivity when a place is picked.
     */
    public static void start(Context context , int fromType)
    {
        Intent starter = new Intent(context, SelectLocActivity.class);
        starter.putExtra(KEY_FROM, fromType);
        context.startActivity(starter);
    }

    /**
     * No KEY_FROM extra is sent, so the screen runs as PAGE_HOME.
     */
    public static void start(Context context)
    {
        Intent starter = new Intent(context, SelectLocActivity.class);
        context.startActivity(starter);
    }

}
