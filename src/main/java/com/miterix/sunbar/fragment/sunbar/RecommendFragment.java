/*
 * Shows the recommended-blog feed: a header with a banner carousel and two entry links sits above
 * a paged list of blogs fetched through APIRequest. At start, each fetch is sent twice, once from
 * cache and once from the network. Blog pages share mRetrofitCallback, which fills the adapter,
 * tracks mCurPage and stops the refresh and load-more indicators. Pull-to-refresh asks for page 1
 * and load-more for mCurPage + 1. Banner answers are kept in mBanner, which supplies both the
 * carousel images and the page each click opens, and FocusEvent keeps follow state in the rows
 * current.
 */
package com.miterix.sunbar.fragment.sunbar;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;

import cn.finalteam.rxgalleryfinal.rxbus.RxBus;

import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.net.PageData;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.androidhelper.widget.ImgPageSelector;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.bar.BarListActivity;
import com.miterix.sunbar.activity.bar.BarUserActivity;
import com.miterix.sunbar.adapter.FriendsStateAdapter;
import com.miterix.sunbar.base.BaseFragment;
import com.miterix.sunbar.base.BaseHtmlActivity;
import com.miterix.sunbar.bean.AdInfo;
import com.miterix.sunbar.bean.blog.BlogWrapper2;
import com.miterix.sunbar.business.FriendStateHelper;
import com.miterix.sunbar.event.FocusEvent;
import com.miterix.sunbar.event.SmsEvent;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.SpManager;
import com.miterix.sunbar.view.MyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import rx.functions.Action1;

/**
 * Description: 推荐广场
 */

public class RecommendFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.layout_srl)
    MyRefreshLayout mRefreshLayout;
    public static final int PAGE_SIZE = 10;

    private ImgPageSelector mPageSelector;

    private FriendsStateAdapter mAdapter;

    private AdInfo<AdInfo.BannerBean> mBanner;

    /**
     * Number of the last blog page placed in the adapter; it starts at 0 and is reset to 1
     * whenever a first page arrives.
     */
    private int mCurPage;

    private static final String TAG = "RecommendFragment";

    public RecommendFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comm_rv, container, false);
    }

    @Override
    protected void initView() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(false, 1);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.comm_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FriendsStateAdapter(getContext(), FriendsStateAdapter.TYPE_RECOMMEND);
        recyclerView.setAdapter(mAdapter);
        initHead();
        mRefreshLayout.forceShowIcon();
        // The cached and network requests for page 1, and for the banner, go through the same
        // handlers, so whichever answers later overwrites the earlier data.
        requestData(true, 1);
        requestData(false, 1);
        getBanner(true);
        getBanner(false);
        mAdapter.setLoadMoreListener(new FriendsStateAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData(false, mCurPage + 1);
            }
        });
    }

    private void initImgWall() {
        mPageSelector.setPlay(true);
//         空数据提示语
        mPageSelector.setNullDataViewRes(R.mipmap.banner_0, R.color.white, ImageView.ScaleType.CENTER_CROP);
        mPageSelector.setOnPagerSelectorCallback(new ImgPageSelector.OnPagerSelectorCallback() {
            @Override
            public void onLoadNetImg(ImageView imageView, String url) {
                ImgLoader.displayCrop(getContext(), url, imageView);
            }

            @Override
            public void onNullDataClick(ImageView imageView) {

            }

            @Override
            public void onImgClick(ImageView imageView, int position, String tag, @DrawableRes int drawableRes) {
                LogUtils.d(TAG, "onImgClick: " + tag);
                // The click position maps to banner items in the order fillBanner added their
                // photos. With no items, or a position past the end such as while only the
                // placeholder shows, startBanner is opened instead.
                if (mBanner != null && !CommonUtils.isEmpty(mBanner.getItems()) && mBanner.getItems().size() > position) {
                    AdInfo.BannerBean bean = mBanner.getItems().get(position);
                    BaseHtmlActivity.start(getContext(), bean.getTitle(), bean.getUrl());
                } else {
                    BaseHtmlActivity.startBanner(getContext());
                }

            }

        });
        // This single placeholder image stays until fillBanner supplies real URLs.
        mPageSelector.setImagesRes(new int[]{R.mipmap.banner_0});
    }

    private void initHead() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.head_recommend, null, false);
        view.findViewById(R.id.rBlog_head_bar).setOnClickListener(this);
        view.findViewById(R.id.rBlog_head_singer).setOnClickListener(this);
        mPageSelector = (ImgPageSelector) view.findViewById(R.id.rBlog_head_imgWall);
        initImgWall();
        // The header with the carousel and the two buttons becomes the adapter's head layout, so
        // it scrolls with the blog list.
        mAdapter.addHeadLayout(view);
        mAdapter.addFootSpace(false);
    }

    private void requestData(boolean isCache, int page) {
        // mCurPage moves only when a page arrives, so a load-more that failed asks for the same
        // page again.
        APIRequest.getRecommendBlog(isCache, page, PAGE_SIZE, mRetrofitCallback);
    }

    @Override
    protected void registerEvent() {
        addRxBusEvent(FocusEvent.class, new Action1<FocusEvent>() {
            @Override
            public void call(FocusEvent focusEvent) {
                LogUtils.d(TAG, "call: " + focusEvent);
                // Applies the user id and follow flag carried by the event to the adapter's rows
                // through FriendStateHelper.
                FriendStateHelper.upDateFocusState(mAdapter, focusEvent.getUserId(), focusEvent.isFollow());
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rBlog_head_singer:
                BarUserActivity.start(getContext(), null, BarUserActivity.MODE_SINGER_LIST);
                break;
            case R.id.rBlog_head_bar:
                BarListActivity.start(getContext(), BarListActivity.MODE_BAR_LIST);
                break;
        }
    }

    private void getBanner(boolean isCache) {
        APIRequest.getBanner(isCache, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                AdInfo<AdInfo.BannerBean> data = (AdInfo<AdInfo.BannerBean>) body.getPayload();
                // A null payload keeps the banner from an earlier answer, so a cached banner
                // survives an empty network reply; fillBanner runs either way.
                if (data != null) {
                    mBanner = data;
                }
                fillBanner();
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
            }
        });
    }


    private void fillBanner() {
        // Does nothing without items, which leaves the previous images in place; two items give a
        // list of two photo URLs in item order.
        if (mBanner != null && !CommonUtils.isEmpty(mBanner.getItems())) {
            List<String> urlList = new ArrayList<>();
            for (AdInfo.BannerBean item : mBanner.getItems()) {
                urlList.add(item.getPhoto());
            }
            mPageSelector.setImagesUrl(urlList);
        }
    }

    /**
     * Created as a field initializer, so it exists before initView issues the first requests.
     */
    private RetrofitCallback mRetrofitCallback = new RetrofitCallback() {
        @Override
        public void onStandardSucceed(Call call, ResponseDto body) {
            super.onStandardSucceed(call, body);
            // Every successful answer, cached or network, clears the new-recommend flag and posts
            // TYPE_RECOMMEND_REFRESH. NotifyFragment's SmsEvent handler reacts only to
            // TYPE_NOTIFY, so it does not reload on this event.
            SpManager.setRecommendNew(false);
            RxBus.getDefault().post(new SmsEvent(SmsEvent.TYPE_RECOMMEND_REFRESH));
            // Rows come from getPageData and the paging flags from the PageData payload; an empty
            // or null row list leaves both the adapter and mCurPage unchanged.
            List<BlogWrapper2> blogWrapper2List = (List<BlogWrapper2>) body.getPageData();
            PageData<BlogWrapper2> pageData = (PageData<BlogWrapper2>) body.getPayload();
            if (blogWrapper2List != null && blogWrapper2List.size() != 0) {
                // For example, a refresh for page 1 arrives flagged first, so mCurPage becomes 1
                // and the list is replaced. A load-more for page 2 then appends and raises
                // mCurPage to 2. isLast goes to the adapter with the rows.
                if (pageData.isFirst()) {
                    mCurPage = 1;
                    mAdapter.setData(blogWrapper2List, pageData.isLast());
                } else {
                    mCurPage++;
                    mAdapter.appendData(blogWrapper2List, pageData.isLast());
                }
            }
        }


        @Override
        public void onRequestFinish() {
            super.onRequestFinish();
            // A load-more that failed may be asked again once its row is shown again.
            mAdapter.setLoadingMore(false);
            // Ends the pull-to-refresh spinner along with the load-more flag, for cached and
            // network answers alike.
            mRefreshLayout.setRefreshing(false);
        }
    };
}
