/*
 * Shows a paged feed of posts from followed users in one RecyclerView, and swaps the view's
 * adapter to a recommended-user list when the first page comes back empty. initView loads page 1
 * twice, first from cache and then from the network. Every feed answer goes through the single
 * mRetrofitCallback, which replaces the list on a first page, appends otherwise and advances
 * mCurPage. Pull-to-refresh, the recommend list's Done button and a published-blog event all
 * reload page 1, and load-more asks for mCurPage + 1. Follow changes arriving over RxBus are
 * applied to both adapters.
 */
package com.miterix.sunbar.fragment.sunbar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.finalteam.rxgalleryfinal.rxbus.RxBus;

import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.net.PageData;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.adapter.FriendsStateAdapter;
import com.miterix.sunbar.adapter.recyclerview.RecommendUserAdapter;
import com.miterix.sunbar.base.BaseFragment;
import com.miterix.sunbar.bean.blog.BlogWrapper2;
import com.miterix.sunbar.bean.blog.RecommendUser;
import com.miterix.sunbar.business.FriendStateHelper;
import com.miterix.sunbar.event.BlogEvent;
import com.miterix.sunbar.event.FocusEvent;
import com.miterix.sunbar.event.SmsEvent;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.SpManager;
import com.miterix.sunbar.view.MyRefreshLayout;

import java.util.List;

import retrofit2.Call;

import rx.functions.Action1;

/**
 * Description: 关注的动态。While the feed of followed users is empty, recommended users are listed
 * instead; their Done button goes back to the feed.
 */
public class FocusFragment extends BaseFragment {

    private MyRefreshLayout mRefreshLayout;
    public static final int PAGE_SIZE = 10;

    private RecyclerView mRecyclerView;
    private FriendsStateAdapter mAdapter;
    private RecommendUserAdapter mRecommendUserAdapter;

    /**
     * Set when a request is sent. Load-more asks for this page plus one.
     */
    private int mCurPage;

    private static final String TAG = "FocusFragment";

    public FocusFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_comm_rv, container, false);
    }

    @Override
    protected void initView() {
        mRefreshLayout = (MyRefreshLayout) findViewById(R.id.layout_srl);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh asks the network for page 1. Its answer is a first page, so it
                // replaces the list and resets mCurPage.
                requestData(false, 1);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.comm_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FriendsStateAdapter(getContext(), FriendsStateAdapter.TYPE_FOCUS);
        mAdapter.addFootSpace(false);
        mAdapter.setLoadMoreListener(new FriendsStateAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: once page 1 has loaded, mCurPage is 1 and this asks for page 2; when
                // page 2 arrives the callback raises mCurPage to 2.
                requestData(false, mCurPage + 1);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.forceShowIcon();
        // Both answers are first pages, and each replaces the whole list through setData in
        // mRetrofitCallback.
        requestData(true, 1);
        requestData(false, 1);
    }

    /**
     * mCurPage moves only when a page arrives, so a load-more that failed asks for the same page
     * again.
     */
    private void requestData(boolean isCache, int page) {
        APIRequest.getFocusBlogList(isCache, page, PAGE_SIZE, mRetrofitCallback);
    }

    /**
     * Shows the feed again and reloads it from the network.
     */
    private void showFeed() {
        // The adapter is swapped back only when another one is set, so a feed that is already
        // shown is not reset.
        if (mRecyclerView.getAdapter() != mAdapter) {
            mRecyclerView.setAdapter(mAdapter);
        }
        requestData(false, 1);
    }

    private void showRecommendUser() {
        // The recommend adapter and its Done listener are created on the first empty feed and
        // reused on later switches.
        if (mRecommendUserAdapter == null) {
            mRecommendUserAdapter = new RecommendUserAdapter(getContext());
            mRecommendUserAdapter.setDoneBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFeed();
                }
            });
        }
        if (mRecyclerView.getAdapter() != mRecommendUserAdapter) {
            mRecyclerView.setAdapter(mRecommendUserAdapter);
        }
        // Always asks for the first page of recommendations. A null list leaves the adapter's
        // current rows as they are.
        APIRequest.getRecommendUser(1, PAGE_SIZE, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                List<RecommendUser> users = (List<RecommendUser>) body.getPageData();
                if (users != null) {
                    mRecommendUserAdapter.setNewData(users);
                }
            }
        });
    }

    @Override
    protected void registerEvent() {
        addRxBusEvent(FocusEvent.class, new Action1<FocusEvent>() {
            @Override
            public void call(FocusEvent focusEvent) {
                LogUtils.d(TAG, "call: " + focusEvent);
                // The same follow change goes to the feed and, once it exists, to the recommend
                // list, so a user followed in one shows as followed in the other.
                FriendStateHelper.upDateFocusState(mAdapter, focusEvent.getUserId(), focusEvent.isFollow());
                if (mRecommendUserAdapter != null) {
                    mRecommendUserAdapter.updateFocusState(focusEvent);
                }
            }
        });
        addRxBusEvent(BlogEvent.class, new Action1<BlogEvent>() {
            @Override
            public void call(BlogEvent blogEvent) {
                // A new blog shows at the top of the feed.
                if (blogEvent != null && blogEvent.getOpera() == BlogEvent.OPERA_PUB && mAdapter != null) {
                    // showFeed puts the feed adapter back before reloading. If page 1 is still
                    // empty, the callback switches to the recommend list again.
                    showFeed();
                }
            }
        });
    }

    /**
     * Serves every feed page, cached and from the network.
     */
    private RetrofitCallback mRetrofitCallback = new RetrofitCallback() {
        @Override
        public void onStandardSucceed(Call call, ResponseDto body) {
            super.onStandardSucceed(call, body);
            // Every successful answer, cached or not and even one with no page data, clears the
            // stored focus-new flag and posts a focus-refresh SmsEvent.
            SpManager.setFocusNew(false);
            RxBus.getDefault().post(new SmsEvent(SmsEvent.TYPE_FOCUS_REFRESH));
            List<BlogWrapper2> blogWrapper2List = (List<BlogWrapper2>) body.getPageData();
            PageData<BlogWrapper2> pageData = (PageData<BlogWrapper2>) body.getPayload();
            // Without page data the list, the adapter shown and mCurPage all stay as they were.
            if (pageData == null) {
                return;
            }
            if (blogWrapper2List != null && blogWrapper2List.size() != 0) {
                // A non-empty page brings the feed back, also when the recommend list was being
                // shown.
                if (mRecyclerView.getAdapter() != mAdapter) {
                    mRecyclerView.setAdapter(mAdapter);
                }
                if (pageData.isFirst()) {
                    // A first page resets the count and replaces the rows; isLast is passed so the
                    // adapter knows whether this is the final page.
                    mCurPage = 1;
                    mAdapter.setData(blogWrapper2List, pageData.isLast());
                } else {
                    // A later page counts up by one and is appended after the rows already shown.
                    mCurPage++;
                    mAdapter.appendData(blogWrapper2List, pageData.isLast());
                }
            } else if (pageData.isFirst()) {
                // Nobody followed has posted yet.
                showRecommendUser();
            }
        }

        @Override
        public void onRequestFinish() {
            super.onRequestFinish();
            mRefreshLayout.setRefreshing(false);
            // A load-more that failed may be asked again once its row is shown again.
            mAdapter.setLoadingMore(false);
        }
    };
}
